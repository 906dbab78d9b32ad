/*
 * Exercises RS232Applet through AppletTestStub. Each test writes a com_recv.cgi of angle-bracketed
 * records into the document base, inits and starts the applet, then waits for its list to fill as
 * the applet polls that file. Items are compared after their time stamp is stripped. The applet is
 * kept in a field so that the @After method can stop it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class RS232AppletTest {
  /**
   * Each record reads number, sent string, number, received string. The first record's received
   * string ends in a real CR LF pair.
   */
  static final String RECORDS = "<html><body><1:AT:2:OK\r\n><3:ATI:4:MODEM></body></html>";
  /**
   * The stamp is 15 chars long: 2 for AM or PM, 2 spaces, 9 for hh:mm:ss:, then 2 spaces. That is
   * why strings() cuts at 15.
   */
  static final String STAMP = "(AM|PM)  \\d\\d:\\d\\d:\\d\\d:  ";

  AppletTestStub stub;
  RS232Applet applet;

  /** Makes and inits the applet on a document base holding com_recv.cgi (none if records is null). */
  RS232Applet applet(String records, String... params) throws Exception {
    stub = new AppletTestStub(params);
    if (records != null) {
      stub.write("com_recv.cgi", records);
    }
    applet = new RS232Applet();
    applet.setStub(stub);
    applet.init();
    return applet;
  }

  @After
  public void stopApplet() {
    if (applet != null) {
      applet.stop();
    }
  }

  /**
   * The name is fully qualified because java.util.List is imported. Component 0 of the applet is
   * its item list.
   */
  java.awt.List list() {
    return (java.awt.List) applet.getComponent(0);
  }

  /** The listed strings without their time stamps. */
  List<String> strings() {
    List<String> strings = new ArrayList<>();
    for (String item : list().getItems()) {
      // Every item must carry a stamp, otherwise substring(15) would cut real text.
      assertTrue(item, item.matches(STAMP + ".*"));
      strings.add(item.substring(15));
    }
    return strings;
  }

  void waitForItems(int count) throws Exception {
    // The current strings are the failure message, so a timeout shows what was listed after 5 s.
    assertTrue(strings().toString(), AppletTestStub.waitFor(() -> list().getItemCount() >= count, 5000));
  }

  /** Lets at least one more poll (every 2 s) run. */
  static void nextPoll() throws InterruptedException {
    Thread.sleep(2500);
  }

  @Test
  public void listsEachReceivedStringOnce() throws Exception {
    applet(RECORDS).start();
    waitForItems(2);
    // This extra poll re-reads the same file; the list must still hold only two items.
    nextPoll();
    // The CR LF is listed as the escapes backslash-r and backslash-n, while setHex shows its bytes
    // 0D 0A.
    assertEquals(Arrays.asList("OK\\r\\n", "MODEM"), strings());
  }

  @Test
  public void listsSentStringsWithCmdOutAndReceivedAfterSetOutCmdFalse() throws Exception {
    applet(RECORDS, "cmd_out", "1").start();
    waitForItems(2);
    assertEquals(Arrays.asList("AT", "ATI"), strings());
    // After the switch, only the new record's received string is added, and the two sent strings
    // already listed stay.
    assertTrue(applet.setOutCmd(false));
    stub.write("com_recv.cgi", RECORDS + "<5:ATZ:6:READY>");
    waitForItems(3);
    assertEquals(Arrays.asList("AT", "ATI", "READY"), strings());
  }

  @Test
  public void setHexListsBytes() throws Exception {
    applet(RECORDS).setHex(true);
    applet.start();
    waitForItems(2);
    assertEquals(Arrays.asList("4F 4B 0D 0A", "4D 4F 44 45 4D"), strings());
  }

  @Test
  public void setMaxItemsTakesOneToNinetyNine() throws Exception {
    applet(RECORDS);
    // The bounds 99 and 0 and 100 are checked: only 1 through 99 is accepted.
    assertTrue(applet.setMaxItems(99));
    assertFalse(applet.setMaxItems(0));
    assertFalse(applet.setMaxItems(100));
  }

  @Test
  public void stopHoldsPollingAndStartResumesIt() throws Exception {
    applet("<1:AT:2:OK>").start();
    waitForItems(1);
    // The file gains a record while polling is held, and nothing is listed until
    // startGetRS232String.
    applet.stopGetRS232String();
    stub.write("com_recv.cgi", "<1:AT:2:OK><3:Q1:4:NEW>");
    nextPoll();
    assertEquals(Arrays.asList("OK"), strings());
    applet.startGetRS232String();
    waitForItems(2);
    assertEquals(Arrays.asList("OK", "NEW"), strings());
    // the host's stop() and start(), as on a page revisit
    applet.stop();
    Thread.sleep(500);
    stub.write("com_recv.cgi", "<1:AT:2:OK><3:Q1:4:NEW><5:Q2:6:AGAIN>");
    applet.start();
    waitForItems(3);
    assertEquals(Arrays.asList("OK", "NEW", "AGAIN"), strings());
  }

  @Test
  public void clearButtonEmptiesTheList() throws Exception {
    applet(RECORDS).start();
    waitForItems(2);
    // Component 1 is the clear button. The event is dispatched on the event thread and
    // invokeAndWait waits for it, so the count below is read after clearing.
    Button clear = (Button) applet.getComponent(1);
    EventQueue.invokeAndWait(() -> clear.dispatchEvent(
        new ActionEvent(clear, ActionEvent.ACTION_PERFORMED, clear.getLabel())));
    assertEquals(0, list().getItemCount());
  }

  @Test
  public void missingFileIsListedAndPollingGoesOn() throws Exception {
    applet(null).start();
    waitForItems(1);
    // A failed read is listed as the exception text rather than stopping the poller.
    assertTrue(strings().get(0), strings().get(0).startsWith("java.io.FileNotFoundException"));
    stub.write("com_recv.cgi", RECORDS);
    assertTrue(AppletTestStub.waitFor(() -> strings().contains("MODEM"), 5000));
  }

  @Test
  public void newInStringSortedBeforeAListedOneIsListed() throws Exception {
    applet("<1:A:2:X>").start();
    waitForItems(1);
    // The new record's receive number 1 is below the listed record's 2, yet Y is listed, and the
    // extra poll shows it only once.
    stub.write("com_recv.cgi", "<1:A:2:X><3:B:1:Y>");
    waitForItems(2);
    nextPoll();
    assertEquals(Arrays.asList("X", "Y"), strings());
  }
}
