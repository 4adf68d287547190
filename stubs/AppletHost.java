// Stand-in for the browser page that hosts the applet: creates the client, hands it the applet
// parameters and a code base on this machine, shows it in a 765 x 503 window and starts it.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

public class AppletHost implements AppletStub, AppletContext {

  final Applet applet;
  final URL codeBase;
  final Properties parameters = new Properties();

  AppletHost(Applet applet, URL codeBase) {
    this.applet = applet;
    this.codeBase = codeBase;
    // Parameter keys are numbers (client.init): 1 world flags, 2 world select mode, 4 environment,
    // 5 development mode, 6 game type, 7 the middle button turns the camera ("true"), 8 a web
    // parameter, 9 world number.
    String[][] defaults = {{"1", "0"}, {"2", "0"}, {"4", "0"}, {"5", "0"}, {"6", "0"}, {"7", "false"}, {"9", "1"}};
    for (String[] entry : defaults) {
      parameters.setProperty(entry[0], System.getProperty("param." + entry[0], entry[1]));
    }
  }

  public static void main(String[] args) throws Exception {
    AppletHost host = open();
    host.frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent event) {
        host.close();
        System.exit(0);
      }
    });
  }

  Frame frame;

  // Shows a new client in a 765 x 503 window and starts it as a browser page would.
  static AppletHost open() throws Exception {
    // The server host is a setting: -Dhost=..., default this machine.
    String host = System.getProperty("host", "127.0.0.1");
    int port = Integer.getInteger("http.port", 8080);
    client game = new client();
    AppletHost stub = new AppletHost(game, new URL("http", host, port, "/"));
    game.setStub(stub);
    stub.frame = new Frame("Game");
    stub.frame.add(game);
    game.setPreferredSize(new Dimension(765, 503));
    stub.frame.pack();
    stub.frame.setVisible(true);
    game.init();
    game.start();
    return stub;
  }

  void close() {
    applet.stop();
    applet.destroy();
    frame.dispose();
  }

  /**
   * Always true here, even after close, where a browser's stub reports the applet inactive once
   * stop is about to run.
   */
  @Override public boolean isActive() { return true; }
  @Override public URL getDocumentBase() { return codeBase; }
  @Override public URL getCodeBase() { return codeBase; }
  @Override public String getParameter(String name) { return parameters.getProperty(name); }
  @Override public AppletContext getAppletContext() { return this; }
  @Override public void appletResize(int width, int height) { applet.setSize(width, height); }

  /**
   * Gives null for every clip, where a browser returns the clip at the URL.
   */
  @Override public AudioClip getAudioClip(URL url) { return null; }
  @Override public Image getImage(URL url) { return applet.getToolkit().getImage(url); }
  /**
   * Gives null even for this host's own applet, where a browser finds an applet on the page by its
   * name.
   */
  @Override public Applet getApplet(String name) { return null; }
  @Override public Enumeration<Applet> getApplets() { return java.util.Collections.enumeration(java.util.List.of(applet)); }

  // The host has no browser: it prints the address it was asked to show.
  @Override public void showDocument(URL url) { System.out.println("showDocument: " + url); }
  @Override public void showDocument(URL url, String target) { System.out.println("showDocument: " + url + " (" + target + ")"); }
  @Override public void showStatus(String status) { System.out.println("status: " + status); }
  /**
   * The stream is dropped, so getStream always gives null and getStreamKeys nothing, where a
   * browser keeps it under its key.
   */
  @Override public void setStream(String key, InputStream stream) { }
  @Override public InputStream getStream(String key) { return null; }
  @Override public Iterator<String> getStreamKeys() { return java.util.Collections.emptyIterator(); }
}
