/*
 * Stand-in applet host (not part of the program): no applet host ships with current JDKs, so
 * this one runs Logic.Main as an applet in a Frame. Parameters are given as name=value arguments;
 * showDocument prints the URL and target it is given. Closing the frame ends the host.
 */

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

@SuppressWarnings("deprecation")
public final class AppletHost {
  public static void main (String args[]) {
    Hashtable<String, String> parameters = new Hashtable<>();
    for (String a : args)
      parameters.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=')+1));

    // One object is both the applet's stub and its context; it answers only what the applet asks.
    Object host = Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
      new Class<?>[] { AppletStub.class, AppletContext.class }, (proxy, method, as) -> {
        switch (method.getName()) {
          case "getParameter": return parameters.get(as[0]);
          case "getAppletContext": return proxy;
          case "showDocument":
            System.out.println("showDocument "+as[0]+(as.length > 1 ? " "+as[1] : ""));
            return null;
          default: return null;
        }
      });

    Logic.Main applet = new Logic.Main();
    applet.setStub((AppletStub) host);
    Frame frame = new Frame("applet host");
    frame.add("Center", applet);
    frame.setSize(640, 480);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing (WindowEvent e) { System.exit(0); }
    });
    frame.setVisible(true);
    applet.init();
    applet.start();
    frame.validate();
  }
}
