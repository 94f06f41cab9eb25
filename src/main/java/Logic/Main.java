package Logic;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The main class for executing the interpreter in an Applet.
 */

@SuppressWarnings("deprecation")
public final class Main extends Applet {
  /** the documentation URL */
  public static final String url = "http://www.logic-evaluator.example/software/formal";
  /** the version */
  private static final String version =
    "Logic Evaluator 1.0 (C) 1999, Alex Example";
  /** command line arguments */
  private static String[] arguments = null;

  /** executing inside an applet? */
  protected boolean isApplet = true;
  /** the drawing screen */
  protected Screen screen;
  /** the output panel */
  protected TextArea output;
  /** the stream connected to the output panel */
  protected TextAreaStream outputStream;
  /** the input panel */
  protected TextField input;
  /** the stream connected to the input panel */
  protected TextFieldStream inputStream;
  /** the help button */
  protected Button help;
  /** the control information */
  protected Control control;
  /** the thread currently executing */
  protected static Thread executing = null;
  /** synchronization object for executing */
  protected static Object key = new Object();
  /** the logical model */
  protected Model model = new Model();
  /** the initial context */
  protected Context context = new Context();
  /** the interpreter thread */
  protected Thread thread;

  /** color to be set when interface is unlocked */
  protected Color focusColor = new Color(165,165,165);

  /**
   * Standalone main (without applet viewer).
   */
  public static void main (String args[]) {
    // With "-window" first, the interpreter runs in its own frame and later arguments are read as
    // "-key value" pairs. Otherwise it reads the console until end of input.
    if (args.length > 0 && args[0].equals("-window")) {
      arguments = args;
      new AppletFrame(640, 480);
    }
    else {
      Control control = new Control(false, null, System.in, System.out);
      // The console path installs the static model and context directly, because no lock is ever
      // taken there.
      Model.model = new Model();
      Context.context = new Context();

      control.println("> "+version+".");
      control.println("> type 'help;' for help.");

      InputStreamReader read = new InputStreamReader(control.getInputStream());
      Interpreter interpreter = new Interpreter(control);
      interpreter.run(read);

      control.println("> end of input stream.");
    }
  }

  /******************************************************************
   *
   * Standalone Main:
   *
   ******************************************************************/

  /* the applet frame */
  private static class AppletFrame extends Frame {
    public AppletFrame (int width, int height) {
      super(version);
      Main applet = new Main(false);
      add("Center", applet);
      setSize(width, height);
      show();
      addWindowListener(new WindowHandler());
      applet.init();
      applet.start();
      // The applet's components are added after the frame is shown, so it is laid out again.
      validate();
    }
  }

  /*
   * the window handler
   */
  private static class WindowHandler implements WindowListener {
    public void windowOpened(WindowEvent e) {}
    /**
     * Closing the frame ends the whole program.
     */
    public void windowClosing(WindowEvent e) {
      System.exit(0);
    }
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
  }

  /******************************************************************
   *
   * Applet Methods:
   *
   ******************************************************************/

  public Main () {}

  public Main (boolean isApplet) {
    this.isApplet = isApplet;
  }

  /** get the value of the parameter */
  public String getParameter (String key) {
    if (isApplet)
      return super.getParameter(key);

    // Pairs start at index 1, after "-window". A key given last with no value yields null.
    for (int i=1; i<arguments.length; i+=2)
      if (arguments[i].equals("-"+key)) {
        if (i+1 < arguments.length) return arguments[i+1];
        else return null;
      }

    return null;
  }

  public String getAppletInfo() {
    return "A Logic Evaluator";
  }

  public String[][] getParameterInfo() {
    String[][] info = {
      {"exec", "String", "input to be executed"},
      {"input", "String", "text of input field"},
      {"screen", "String", "set if screen is to be displayed"},
      {"swidth", "Integer", "width of screen (default 50)"},
      {"sheight", "Integer", "height of screen (default 50)"},
      {"lines", "Integer", "number of output lines (default 6)"}
    };
    return info;
  }

  public void init() {
    /* output panel */
    int lines = 6;
    String l = getParameter("lines");
    // A malformed value is reported and the default of 6 lines is kept.
    try {
      if (l != null)
        lines = (new Integer(l)).intValue();
    } catch (NumberFormatException e) {
      System.out.println("illegal parameter format");
    }
    output = new TextArea("", lines, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);

    /* input panel */
    input = new TextField("");

    /* help button */
    help = new Button("?");

    /* drawing screen */
    screen = newScreen();

    /* windows layout */
    int offset = (screen == null) ? 0 : 1;
    // When a screen is present it takes row 0 and absorbs extra height. Output, input and help
    // then shift down one row.
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);

    if (screen != null) {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      layout.setConstraints(screen, c);
      screen.setBackground(Color.white);
    }

    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = offset;
    c1.gridwidth = 2;
    c1.gridheight = 1;
    c1.weightx = 1.0;
    c1.anchor = GridBagConstraints.SOUTH;
    // Without a screen, the output area takes all spare height instead.
    if (screen == null) {
      c1.fill = GridBagConstraints.BOTH;
      c1.weighty = 1.0;
    }
    else {
      c1.fill = GridBagConstraints.HORIZONTAL;
      c1.weighty = 0.0;
    }
    layout.setConstraints(output, c1);

    output.setFont(new Font("Courier", Font.PLAIN, 12));
    output.setBackground(Color.white);
    output.setForeground(Color.black);
    output.setEditable(false);

    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 0;
    c2.gridy = offset+1;
    c2.gridwidth = 1;
    c2.gridheight = 1;
    c2.weightx = 1.0;
    c2.weighty = 0.0;
    c2.fill = GridBagConstraints.HORIZONTAL;
    layout.setConstraints(input, c2);

    input.setFont(new Font("Courier", Font.BOLD, 12));
    input.setBackground(Color.white);
    input.setForeground(Color.black);

    String b = getParameter("input");
    if (b != null)
      input.setText(b);

    GridBagConstraints c3 = new GridBagConstraints();
    c3.gridx = 1;
    c3.gridy = offset+1;
    c3.gridwidth = 1;
    c3.gridheight = 1;
    c3.weightx = 0.0;
    c3.weighty = 0.0;
    c3.fill = GridBagConstraints.VERTICAL;
    layout.setConstraints(help, c3);

    help.setFont(new Font("Courier", Font.PLAIN, 12));
    help.setBackground(Color.lightGray);
    help.setForeground(Color.black);

    if (screen != null) add(screen);
    add(output);
    add(input);
    add(help);

    inputStream = new TextFieldStream(this);
    outputStream = new TextAreaStream(this, output);
    control = new Control(isApplet, screen, inputStream, outputStream);
  }

  private Screen newScreen () {
    String s = getParameter("screen");
    // Any value of "screen", even an empty one, enables the screen.
    if (s == null) return null;

    int width = 50;
    int height = 50;
    // Both sizes share one try block. A malformed width keeps the default height of 50 as well,
    // since height is then never parsed.
    try {
      String w = getParameter("swidth");
      if (w != null)
        width = (new Integer(w)).intValue();
      String h = getParameter("sheight");
      if (h != null)
        height = (new Integer(h)).intValue();
    } catch (NumberFormatException e) {
      System.out.println("illegal parameter format");
    }

    return new Screen(width, height);
  }

  protected void lock (Thread t) {
    // All applets share the static model and context, so only the thread holding this lock may
    // evaluate. It installs this applet's own model and context first.
    synchronized (key) {
      while (executing != null && executing != t) try { key.wait(); } catch (InterruptedException e) {}
      executing = t;
      Model.model = model;
      Context.context = context;
      key.notifyAll();
    }
  }

  protected void unlock () {
    synchronized (key) {
      executing = null;
      // This wakes the waiting threads, which then re-check executing.
      key.notifyAll();
    }
  }

  public void start () {
    // The interpreter thread and the listeners are created only on the first start.
    if (thread == null) {
      Interpreter interpreter = new Interpreter(control);
      Thread t = new InterpreterThread(this, interpreter, control.getInputStream());
      Thread.yield();
      thread = t;
      input.addFocusListener(new FocusHandler());
      input.addActionListener(new InputHandler());
      help.addActionListener(new ButtonHandler());
    }
  }

  private static class InterpreterThread extends Thread {
    private Main main;
    private Interpreter interpreter;
    private InputStream input;

    public InterpreterThread (Main m, Interpreter i, InputStream is) {
      main = m;
      interpreter = i;
      input = is;
      // The thread starts one priority level above its creator. After the exec run it drops two
      // levels, ending one below.
      setPriority(getPriority()+1);
      start();
    }

    public void run () {
      String s = main.getParameter("exec");
      if (s != null) {
        s = filter(s);
        EchoReader read = new EchoReader(main, new StringReader(s+"\n"));
        // Exec input is echoed and run under the lock. The thread then waits until a focus gain
        // hands it the lock, which may happen before it gets here.
        main.lock(this);
        interpreter.run(read);
        // A focus gained while the exec text ran found the lock taken, so the lock is kept then.
        if (!main.input.isFocusOwner()) main.unlock();
      }
      synchronized (key) { while (executing != this) try { key.wait(); } catch (InterruptedException e) {} }

      setPriority(getPriority()-2);
      InputStreamReader read = new InputStreamReader(input);
      interpreter.run(read);
      main.control.println("> end of input stream.");
    }

    /* replace sequences '\n' with newline character */
    private String filter (String s) {
      // Example: the text a\nb (backslash then n) becomes "a", newline, "b". A backslash followed
      // by anything else is kept.
      int length = s.length();
      StringBuffer b = new StringBuffer();
      int n = 0;
      int i = 0;
      while (true) {
        i = s.indexOf('\\', i);
        if (i == -1) {
          b.append(s.substring(n, length));
          break;
        }
        else if (i+1 < length && s.charAt(i+1) == 'n') {
          b.append(s.substring(n, i));
          b.append("\n");
          n = i+2;
          i = n;
          if (n < length) continue;
          break;
        }
        else i++;
      }
      return b.toString();
    }
  }

  public void stop () {
  }

  public void destroy () {
    if (thread != null) { thread.stop(); thread = null; }
  }

  private class InputHandler implements ActionListener {
    public void actionPerformed (ActionEvent e) {
      String s = input.getText();
      // The line is echoed, then queued with a newline so the interpreter receives a complete
      // line.
      control.println(s);
      inputStream.append(s+"\n");
      input.setText("");
    }
  }

  private class FocusHandler implements FocusListener {
    public void focusGained (FocusEvent e) {
      // Gaining focus claims the lock for this applet's thread and lets it run.
      if (thread != null && thread != executing) {
        lock(thread);
        thread.resume();
        input.setBackground(focusColor);
      }
    }

    public void focusLost (FocusEvent e) {
      // Only applets give up the lock on focus loss; a standalone window keeps its thread running.
      if (isApplet && thread != null && thread == executing) {
        input.setBackground(Color.white);
        thread.suspend();
        unlock();
      }
    }
  }

  private class ButtonHandler implements ActionListener {
    public void actionPerformed (ActionEvent e) {
      try {
        URL u = new URL(Main.url+"/language.html");
        // An applet opens the page in a browser window named "logic". Standalone mode shows the
        // address in a popup.
        if (isApplet)
          getAppletContext().showDocument(u, "logic");
        else
          new PopupFrame(Main.this, "See manual at "+u);
      } catch (MalformedURLException ex) {
        control.println("> malformed URL '"+url+"'.");
        control.writer.println("> execution is aborted.");
        System.exit(-1);
      }
    }
  }

  private static class PopupFrame extends Frame {
    private Main main;
    Button dismiss;

    public PopupFrame (Main main, String message) {
      super(version);
      this.main = main;

      Label l = new Label(message, Label.CENTER);
      l.setFont(new Font("Helvetica", Font.PLAIN, 12));
      Button b = new Button("Dismiss");
      b.setFont(new Font("Helvetica", Font.PLAIN, 12));
      b.addActionListener(new CloseHandler(this));
      add("Center", l);
      add("South", b);
      setSize(500, 100);
      Point p = main.help.getLocationOnScreen();
      // The popup is placed 100 pixels left of and above the help button.
      setLocation(p.x-100, p.y-100);
      show();
    }
  }

  private static class CloseHandler implements ActionListener {
    Frame frame;
    public CloseHandler (Frame f) { frame = f; }
    public void actionPerformed (ActionEvent e) {
      frame.dispose();
    }
  }

  private static class TextAreaStream extends OutputStream {
    private Main main;
    private TextArea output;
    private boolean pending;
    private String nl;
    private int len;

    public TextAreaStream (Main m, TextArea o) {
      main = m;
      pending = false;
      nl = System.getProperty("line.separator");
      len = nl.length();
      output = o;
    }

    public void write (byte[] b, int off, int c) {
      // A line separator ending a write is held back and emitted only when more output follows, so
      // the area never ends with an empty line. Example: writing "x" plus separator appends "x",
      // and the next write first appends the separator.
      if (pending) {
        output.append(nl);
        pending = false;
      }
      if (c >= len && nl.equals(new String(b, off+c-len, len))) {
        output.append(new String(b, off, c-len));
        pending = true;
      }
      else
        output.append(new String(b, off, c));
      // The end is scrolled into view: an append from the interpreter thread does not scroll.
      output.setCaretPosition(Integer.MAX_VALUE);
    }

    public void write (byte[] b) {
      write(b, 0, b.length);
    }

    public void write (int c) {
      byte[] b = new byte[1];
      b[0] = (byte) c;
      write(b);
    }
  }

  public static class TextFieldStream extends InputStream {
    private Main main;
    private String text;
    private int index;

    public TextFieldStream (Main m) {
      main = m;
      text = "";
    }

    public synchronized void append (String s) {
      // The text holds the input's bytes, a character each, so a count or read is in bytes.
      text += new String(s.getBytes(), StandardCharsets.ISO_8859_1);
      notify();
    }

    public synchronized int available () {
      return text.length()-index;
    }

    private synchronized void getText () {
      // This blocks until append supplies unread text.
      while (index == text.length()) try { wait(); } catch (InterruptedException e) {}
    }

    private synchronized void clearText () {
      // Once everything is consumed the buffer is emptied, so it does not grow with the whole
      // session.
      if (index == text.length()) {
        index = 0;
        text = "";
      }
    }

    public synchronized int read (byte[] b, int off, int n) {
      /* block while text is empty */
      getText();

      /* number of bytes available */
      int available = available();
      // The result is never more than is buffered, and at least one, since getText waited for
      // text.
      if (available < n)
        n = available;

      /* copy the bytes */
      byte[] bs = text.substring(index, index+n).getBytes(StandardCharsets.ISO_8859_1);
      index += n;
      clearText();

      // A null array just discards n bytes.
      if (b != null)
        System.arraycopy(bs, 0, b, off, n);

      return n;
    }

    public synchronized int read () {
      /* block while text is empty */
      getText();

      /* get the byte */
      char c = text.charAt(index);
      index++;

      /* empty buffer (if end is reached) */
      clearText();

      // This never returns -1, so the stream has no end.
      return c;
    }
  }


  /***
   * An input reader that echoes the input stream
   * to the output text area.
   */

  public final static class EchoReader extends Reader {

    private Main main;

    /** tokens */
    private final int EOF = -1;
    private final int NL = 10;
    private final int SEMICOLON = 59;

    /** the reader */
    private Reader reader;
    /** a one character buffer */
    private char[] buffer = new char[1];
    /** the lookahead of the reader */
    private int ch0 = -2;
    /** end of file */
    private boolean eof = false;

    /**
     * Create an filter that reads from a given input stream
     */
    public EchoReader (Main m, Reader r) {
      this.main = m;
      reader = r;
    }

    /**
     * Read a character.
     */
    public int read() throws IOException {
      /* return the buffered lookahead character */
      if (ch0 != -2) {
        // A character read ahead after a semicolon was already echoed, so it is returned without
        // echoing again.
        int ch1 = ch0;
        ch0 = -2;
        return ch1;
      }

      /* read and echo a character */
      int ch = reader.read();
      if (ch == EOF) return ch;
      buffer[0] = (char)ch;
      // Each character is echoed as it is read. After a semicolon the next one is read and echoed
      // at once, before the caller handles the semicolon.
      main.control.print(new String(buffer));

      /* after a semicolon, read (and echo) one character ahead; it is not itself looked past */
      if (ch == SEMICOLON) {
        ch0 = reader.read();
        buffer[0] = (char)ch0;
        if (ch0 != EOF) main.control.print(new String(buffer));
      }

      return ch;
    }

    /**
     * Read a list of characters.
     * @param cbuf the array of characters
     * @param off the offset at which characters are written
     * @param len the number of characters to be read
     * @return the number of characters read
     */
    public int read (char[] cbuf, int off, int len) throws IOException {
      if (eof) return -1;
      int i = off;
      int upb = off+len;
      while (i<upb) {
        int c = read();
        if (c == EOF) break;
        cbuf[i] = (char)c;
        i++;
      }
      // A short read marks the end of input, so the next call returns -1.
      eof = i < upb;
      return i-off;
    }

    public void close () throws IOException {
      reader.close();
    }
  }
}
