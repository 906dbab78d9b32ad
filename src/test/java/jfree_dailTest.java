/*
 * Drives jfree_dail through AppletTestStub. Each test writes javadata.htm, a parenthesized
 * space-separated line that may be followed by a comma-separated line. It then starts the applet
 * in the mode chosen by a P_ parameter and waits until dial 0 shows the expected first value. Dial
 * values, chart titles and scale and range bounds are read straight from the applet's fields and
 * panels. A default uncaught-exception handler collects errors from the applet's background
 * threads so tests can assert that none occurred.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class jfree_dailTest {
  /**
   * The nine space-separated fields after the parenthesis feed the six-dial mode and the last
   * three dials of P_13Meter.
   */
  static final String LINE1 = "(220.0 220.0 219.0 025 50.0 2.27 30.0 00001001 100\n";
  /**
   * The nine comma-separated numbers feed P_3Meter, and the first six feed P_13Meter.
   */
  static final String LINE2 = "201,202,203,204,205,206,207,208,209\n";

  final List<Throwable> thrown = new ArrayList<>();
  AppletTestStub stub;
  jfree_dail applet;

  @Before
  public void catchTimerExceptions() {
    // The default handler catches exceptions from any thread without its own handler, such as the
    // applet's timer threads.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
  }

  @After
  public void stopApplet() {
    if (applet != null) {
      applet.stop();
    }
    // Resetting the handler keeps one test's collector from catching another test's errors.
    Thread.setDefaultUncaughtExceptionHandler(null);
  }

  /** Starts the applet in the given mode and waits for the first tick, which sets dial 0 to first. */
  void start(String data, double first, String... params) throws Exception {
    stub = new AppletTestStub(params);
    stub.write("javadata.htm", data);
    applet = new jfree_dail();
    applet.setStub(stub);
    applet.init();
    applet.start();
    waitForDialZero(first);
  }

  /** Waits for the tick that sets dial 0 to value, and for that tick's rescaling to end. */
  void waitForDialZero(double value) throws Exception {
    // The exact equality holds because each value is parsed from the written text.
    assertTrue("tick", AppletTestStub.waitFor(() -> applet.dataset[0].getValue().doubleValue() == value, 8000));
    // invokeAndWait returns only after events queued ahead of it on the event thread have run.
    EventQueue.invokeAndWait(() -> { });
  }

  String values() {
    // The dial count depends on the mode: 6 for P_Meter and 9 for the three-phase modes.
    double[] v = new double[applet.SERIES_COUNT];
    for (int i = 0; i < v.length; i++) {
      v[i] = applet.dataset[i].getValue().doubleValue();
    }
    return Arrays.toString(v);
  }

  String title(int i) {
    // Content pane component 0 is the grid holding one ChartPanel per dial.
    Container grid = (Container) applet.getContentPane().getComponent(0);
    return ((ChartPanel) grid.getComponent(i)).getChart().getTitle().getText();
  }

  void assertDial(int i, double lower, double upper, double... rangeBounds) {
    assertEquals(lower, applet.meter_scale[i].getLowerBound(), 0);
    assertEquals(upper, applet.meter_scale[i].getUpperBound(), 0);
    // rangeBounds lists lower and upper for each range in turn, so six numbers check ranges 0 to
    // 2.
    for (int r = 0; r * 2 < rangeBounds.length; r++) {
      StandardDialRange range = applet.meter_range[i][r];
      assertEquals("range " + r + " lower", rangeBounds[2 * r], range.getLowerBound(), 0);
      assertEquals("range " + r + " upper", rangeBounds[2 * r + 1], range.getUpperBound(), 0);
    }
  }

  @Test
  public void meterShowsLineOneColumnsOnSixDials() throws Exception {
    start(LINE1 + LINE2, 220, "P_Meter", "1", "T_load", "Last");
    assertEquals(6, applet.SERIES_COUNT);
    assertEquals(6, ((Container) applet.getContentPane().getComponent(0)).getComponentCount());
    // From LINE1 these are fields 0, 2, 6, 4, 3 and 8; the field 025 reads as 25.0.
    assertEquals("[220.0, 219.0, 30.0, 50.0, 25.0, 100.0]", values());
    assertEquals("Input Volt(V)", title(0));
    assertEquals("Frequency(Hz)", title(3));
    // The T_load parameter supplies the text of dial 4's title.
    assertEquals("Last(%)", title(4));
  }

  @Test
  public void threeMeterShowsNineNumbersOfLineTwo() throws Exception {
    start(LINE1 + LINE2, 201, "P_3Meter", "1");
    assertEquals("[201.0, 202.0, 203.0, 204.0, 205.0, 206.0, 207.0, 208.0, 209.0]", values());
    assertEquals("Rectifier(V) V-R", title(0));
    assertEquals("Output(V) V-T", title(8));
    // values above 160 move every dial of this mode to the second band
    assertDial(8, 160, 320, 160, 200, 200, 240, 240, 320);
  }

  @Test
  public void thirteenMeterTakesSixOfLineTwoAndThreeOfLineOne() throws Exception {
    start(LINE1 + LINE2, 201, "P_13Meter", "1");
    // Dials 6 to 8 take fields 2, 3 and 8 of LINE1, giving 219, 25 and 100.
    assertEquals("[201.0, 202.0, 203.0, 204.0, 205.0, 206.0, 219.0, 25.0, 100.0]", values());
    assertEquals("Reservse(V) V-T", title(5));
    assertEquals("Output Volt(V)", title(6));
    assertEquals("Capacity(%)", title(8));
  }

  @Test
  public void dialsRescaleWhenAValueLeavesItsBand() throws Exception {
    start("(350.0 220.0 219.0 150 50.0 2.27 30.0 00001001 100\n", 350, "P_Meter", "1");
    // A value of 350 puts dial 0 on the 320 to 480 band, and a load of 150 puts dial 4 on 120 to
    // 240.
    assertDial(0, 320, 480, 320, 360, 360, 400, 400, 480);
    assertDial(4, 120, 240, 120, 140, 140, 180, 180, 220, 220, 240);
    stub.write("javadata.htm", LINE1.replace("(220.0", "(100.0"));
    waitForDialZero(100);
    // Once 100 is written, both dials drop back to their lowest bands with new ranges.
    assertDial(0, 0, 160, 0, 90, 90, 130, 130, 160);
    assertDial(4, 0, 120, 0, 20, 20, 60, 60, 100, 100, 120);
    assertEquals(new ArrayList<Throwable>(), thrown);
  }

  @Test
  public void emptyOrTruncatedDataThrowsNothing() throws Exception {
    start("", 0, "P_Meter", "1");
    stub.write("javadata.htm", "(230.0 2");
    waitForDialZero(230);
    // The truncated line sets dial 0 to 230 and leaves the other dials at 0.0.
    assertEquals("[230.0, 0.0, 0.0, 0.0, 0.0, 0.0]", values());
    assertEquals(new ArrayList<Throwable>(), thrown);
  }

  @Test
  public void missingDataKeepsTheDialsAndThrowsNothing() throws Exception {
    start(LINE1, 220, "P_Meter", "1");
    Files.delete(stub.dir.resolve("javadata.htm"));
    // Six seconds lets several ticks run against the missing file before the values are checked.
    Thread.sleep(6000);
    EventQueue.invokeAndWait(() -> { });
    assertEquals("[220.0, 219.0, 30.0, 50.0, 25.0, 100.0]", values());
    assertEquals(new ArrayList<Throwable>(), thrown);
  }
}
