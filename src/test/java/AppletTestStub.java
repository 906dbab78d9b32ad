/*
 * Stands in for a browser hosting an applet. The constructor makes a fresh temp folder whose URL
 * serves as the code base and as the directory of the document base. Tests write files there for
 * the applet to fetch by URL, then poll for the outcome with waitFor.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's side of an applet in the tests: parameters, and a temp folder as code and document base. */
class AppletTestStub implements AppletStub {
  final Path dir;
  final URL codeBase, documentBase;
  final Map<String, String> params = new HashMap<>();

  AppletTestStub(String... nameValues) throws Exception {
    dir = Files.createTempDirectory("applet");
    codeBase = dir.toUri().toURL();
    // This is resolved against the folder URL, so relative URLs taken from either base reach the
    // same temp files.
    documentBase = new URL(codeBase, "index.htm");
    // Arguments are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
    // unpaired last name.
    for (int i = 0; i < nameValues.length; i += 2) {
      params.put(nameValues[i], nameValues[i + 1]);
    }
  }

  void write(String file, String text) throws Exception {
    // ISO-8859-1 writes each char below 256 as one byte, so the test text reaches the applet byte
    // for byte.
    Files.write(dir.resolve(file), text.getBytes(StandardCharsets.ISO_8859_1));
  }

  /**
   * Checks the condition before each 50 ms sleep. It returns true as soon as the condition holds,
   * and false once the deadline has passed.
   */
  static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(50);
    }
    return true;
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return documentBase; }
  public URL getCodeBase() { return codeBase; }
  public String getParameter(String name) { return params.get(name); }
  public AppletContext getAppletContext() { return null; }
  public void appletResize(int width, int height) { }
}
