package Logic;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * A class containing administrative information.
 */

public final class Control {
  /** is this executed in an applet? */
  private boolean applet;
  /** the associated drawing screen */
  private Screen screen;
  /** the input stream */
  private InputStream in;
  /** the output writer */
  PrintWriter writer;
  /** output suppressed? */
  private boolean silent = false;

  /**
   * Allocate control information.
   */
  public Control (boolean a, Screen s, InputStream i, OutputStream o) {
    applet = a;
    this.screen = s;
    this.in = i;
    // Autoflush flushes only on println, so text written with print may stay buffered until the
    // next println.
    writer = new PrintWriter(o, true);
  }

  /**
   * Test whether execution occurs in an applet.
   */
  public boolean isApplet () {
    return applet;
  }

  /**
   * Set the silence attribute (no normal output).
   */
  public void setSilent (boolean s) {
    silent = s;
  }

  public boolean isSilent () {
    return silent;
  }

  /**
   * Get the associated drawing screen.
   */
  public Screen getScreen () {
    return screen;
  }

  /**
   * Get the input stream.
   */
  public InputStream getInputStream () {
    return in;
  }

  /**
   * Print text to the output area.
   */
  public void print (String s) {
    writer.print(s);
  }

  /**
   * Print text to the output area and append
   * an "end-of-line" terminator.
   */
  public void println (String s) {
    writer.println(s);
  }

  /**
   * Abort execution.
   */
  public void abort () {
    writer.println("> execution is aborted.");
    // This ends the whole virtual machine with a nonzero status, not just the current evaluation.
    System.exit(-1);
  }
}
