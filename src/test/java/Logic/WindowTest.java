package Logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TextArea;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import org.junit.Assume;
import org.junit.Test;

public class WindowTest {
  /** wait until the output area holds s, scrolled to its end */
  private void waitFor (Main main, String s) throws InterruptedException {
    TextArea o = main.output;
    for (int i=0; i<100 && !(o.getText().contains(s) && o.getCaretPosition() == o.getText().length()); i++)
      Thread.sleep(100);
    assertTrue(o.getText(), o.getText().contains(s));
    assertEquals(o.getText().length(), o.getCaretPosition());
  }

  @Test
  public void window () throws Exception {
    Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
    Main.main(new String[] {"-window", "-screen", "on", "-exec", "pred q(x,y) <=> x = y;\\ndraw q;\\n1;;2;"});
    Main main = null;
    for (Frame f : Frame.getFrames())
      if (f.getComponent(0) instanceof Main) main = (Main) f.getComponent(0);
    waitFor(main, "pred q(x,y) <=> x = y;\n> predicate q/2 defined.\ndraw q;\n> predicate q/2 drawn.");
    // the character after two semicolons is run too
    waitFor(main, "> 2.");
    FocusEvent e = new FocusEvent(main.input, FocusEvent.FOCUS_GAINED);
    for (FocusListener l : main.input.getFocusListeners())
      l.focusGained(e);
    // a line with a character of two bytes is passed on whole, with its newline
    main.input.setText("// \u00e9");
    for (ActionListener l : main.input.getActionListeners())
      l.actionPerformed(null);
    main.input.setText("2*3;");
    for (ActionListener l : main.input.getActionListeners())
      l.actionPerformed(null);
    waitFor(main, "2*3;\n> 6.");
  }
}
