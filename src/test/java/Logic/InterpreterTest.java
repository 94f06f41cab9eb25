/*
 * Runs the interpreter over fixed inputs and compares every printed line with expected text,
 * covering precedence, quantifiers, recursion, parameter checks, error recovery, silent mode,
 * comment line endings and drawing. setUp builds a fresh Model and Context before each test
 * because both live in static fields shared by every interpreter. The console test instead goes
 * through Main.main with swapped standard streams.
 */
package Logic;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import org.junit.Before;
import org.junit.Test;

public class InterpreterTest {
  private ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Control control;

  @Before
  public void setUp () {
    // The Control gets a 4-by-3 screen and writes to out; the draw test's pixel arithmetic depends
    // on that screen size.
    control = new Control(false, new Screen(4, 3), null, out);
    Model.model = new Model();
    Context.context = new Context();
  }

  /** run the input, return the lines printed */
  private String run (String input) {
    new Interpreter(control).run(new StringReader(input));
    // Dropping '\r' lets expected text use '\n' on any platform, and the reset makes each call
    // return only its own lines.
    String s = out.toString().replace("\r", "");
    out.reset();
    return s;
  }

  @Test
  public void console () {
    InputStream in = System.in;
    PrintStream stdout = System.out;
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream(("pred nat(x) <=> x >= 0;\n"
      +"fun fact(n:nat) = if n = 0 then 1 else n * fact(n-1);\nfact(25);\nfact(-1);\n").getBytes()));
    System.setOut(new PrintStream(o));
    try {
      Main.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(stdout);
    }
    assertEquals("> Logic Evaluator 1.0 (C) 1999, Alex Example.\n> type 'help;' for help.\n"
      +"> predicate nat/1 defined.\n> function fact/1 defined.\n> 15511210043330985984000000.\n"
      +"> evaluation error: value -1 does not satisfy predicate nat/1 for parameter n.\n"
      +"> end of input stream.\n", o.toString().replace("\r", ""));
  }

  @Test
  public void precedenceAndArithmetic () {
    // -7/2 gives -3 and -7%2 gives -1 since BigInteger truncates toward zero; 'false => false =>
    // false' groups to the right and is true; the else branch takes only a sum, so the last input
    // compares the whole conditional with 1.
    assertEquals("> 3.\n> -6.\n> 3.\n> -3.\n> -1.\n> 14.\n> true.\n> true.\n> 1.\n> true.\n",
      run("1+2*3-4; -2*3; 7/2; -7/2; -7%2; 2*(3+4); 1+2=3 /\\ 2<1 \\/ ~1>=2;\n"
          +"false => false => false; if 1<2 then 1 else 2+3; if 1<2 then 1 else 2 = 1;"));
  }

  @Test
  public void quantifiers () {
    // The first quantifier stops at x=2, where 6/(3-2)=6, and the second fails there, so neither
    // reaches the division by zero at x=3; empty ranges give true for forall and false for exists.
    assertEquals("> true.\n> false.\n> true.\n> false.\n> true.\n> false.\n"
      +"> evaluation error: unknown variable x.\n",
      run("exists x in 1..5: 6/(3-x) = 6; forall x in 1..5: 6/(3-x) ~= 6;\n"
          +"forall x in 2..1: false; exists x in 2..1: true;\n"
          +"forall x in 1..2: exists x in 5..5: x = 5; exists x in 1..2: x = 1 /\\ x = 2;\n"
          +"(forall x in 1..1: true) /\\ x = 1;"));
  }

  @Test
  public void recursionAndRedefinition () {
    // h(0) prints 2 because h finds g by name at evaluation, after g was redefined.
    assertEquals("> function f/1 defined.\n> 6.\n> function g/1 defined.\n> function h/1 defined.\n"
      +"> function g/1 defined.\n> 2.\n> syntax error: unexpected ';'.\n"
      +"> evaluation error: cannot apply dummy function k/1.\n",
      run("fun f(n) = if n = 0 then 0 else f(n-1) + 2; f(3);\n"
          +"fun g(x) = 1; fun h(x) = g(x); fun g(x) = 2; h(0);\n"
          +"fun k(x) = k(x) + ; k(1);"));
  }

  @Test
  public void parameterChecks () {
    assertEquals("> predicate pos/1 defined.\n> function f/2 defined.\n"
      +"> evaluation error: value 0 does not satisfy predicate pos/1 for parameter y.\n"
      +"> evaluation error: unknown variable x.\n> function g/1 defined.\n"
      +"> evaluation error: unknown predicate nope/1.\n",
      run("pred pos(x) <=> x > 0; fun f(x, y:pos) = x; f(1, 0); x;\n"
          +"fun g(x:nope) = x; g(1);"));
    // With checking off, both the failing pos check and the unknown predicate nope are skipped.
    Model.model.check = false;
    assertEquals("> 1.\n> 1.\n", run("f(1, 0); g(1);"));
  }

  @Test
  public void errorsAndRecovery () {
    // Recovery after '1 + ;' resumes at '2;'; 'x;' failing after the division error inside forall
    // shows Context.reset dropped the quantifier's binding.
    assertEquals("> syntax error: unexpected ';'.\n> 2.\n> syntax error: term expected.\n"
      +"> syntax error: formula expected.\n> syntax error: unknown predicate q/2.\n"
      +"> evaluation error: division by zero.\n> evaluation error: unknown variable x.\n"
      +"> syntax error: unexpected end of input.\n",
      run("1 + ; 2; true + 1; 1 /\\ true; draw q;\n"
          +"forall x in 1..1: 1/0 = 0; x; 1 +"));
  }

  @Test
  public void silentOutput () {
    control.setSilent(true);
    assertEquals("> evaluation error: division by zero.\n", run("help; fun f(x) = x; f(1); 1/0;"));
  }

  @Test
  public void commentsAtLineEnds () {
    assertEquals("> 2.\n> 2.\n> 2.\n",
      run("// first\r// second\r1 + 1;\r// a\n// b\n2;\n// a\r\n// b\r\n2 // c\r\n;"));
  }

  @Test
  public void draw () {
    assertEquals("> predicate q/2 defined.\n> predicate q/2 drawn.\n",
      run("pred q(x, y) <=> x = 0 /\\ y = 0 \\/ x = 3 /\\ y = 2; draw q;"));
    Screen s = control.getScreen();
    // 40 by 30 pixels over 4 by 3 points makes each cell 10 by 10: cell (0,0) covers x 0..9, y
    // 20..29, cell (3,2) covers x 30..39, y 0..9, and pixel (5,5) lies in the unset cell (0,2).
    s.setSize(40, 30);
    BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 40, 30);
    s.paint(g);
    // (0,0) is the bottom left cell, (3,2) the top right one.
    assertEquals(0, image.getRGB(5, 25) & 0xffffff);
    assertEquals(0, image.getRGB(35, 5) & 0xffffff);
    assertEquals(0xffffff, image.getRGB(5, 5) & 0xffffff);
  }
}
