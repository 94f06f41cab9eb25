/*
 * Reads commands from a reader and executes them one by one, printing each result or error through
 * the Control given at construction. run drives a Parser over a CommentFilter and calls command
 * once per command. command dispatches on the first token to help, a definition, drawing or
 * evaluating an expression. Definitions go into the static Model, and after an evaluation error
 * Context.reset runs so the next command starts without leftover bindings. A syntax or evaluation
 * error ends only the current command, while an IOException ends the whole run.
 */
package Logic;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.Vector;

/**
 * The interpreter of commands.
 */

public final class Interpreter {
  /** the help text */
  private static final String[] help = {
    "> help;                  this text",
    "> fun f(x:p, y) = T;     define function f/2 (parameter x checked by predicate p/1)",
    "> pred q(x, y:p) <=> F;  define predicate q/2",
    "> draw q;                draw predicate q/2 on the screen",
    "> T;                     print the value of term T",
    "> F;                     print the truth of formula F",
    "> 0, 1, ...              numeral",
    "> x                      variable",
    "> f(T1,...,Tn)           function application",
    "> -T                     minus",
    "> T+T                    sum",
    "> T-T                    difference",
    "> T*T                    product",
    "> T/T                    quotient",
    "> T%T                    remainder",
    "> (T)                    term in parentheses",
    "> if F then T else T     conditional term",
    "> true                   truth",
    "> false                  falsehood",
    "> p(T1,...,Tn)           predicate application",
    "> T=T                    equal",
    "> T~=T                   not equal",
    "> T<T                    less",
    "> T<=T                   less or equal",
    "> T>T                    greater",
    "> T>=T                   greater or equal",
    "> ~F                     not",
    "> F/\\F                   and",
    "> F\\/F                   or",
    "> F=>F                   implies",
    "> F<=>F                  if and only if",
    "> (F)                    formula in parentheses",
    "> forall x in T..T: F    for all x from T to T",
    "> exists x in T..T: F    for some x from T to T",
    "> // ...                 comment up to the end of the line"
  };

  /** the control information */
  private Control control;
  /** the parser of the current input */
  private Parser parser;

  /**
   * Allocate an interpreter.
   */
  public Interpreter (Control c) {
    control = c;
  }

  /**
   * Read and execute commands until the end of the input.
   */
  public void run (Reader r) {
    parser = new Parser(new CommentFilter(r));
    try {
      while (true) {
        // Each pass reads the first token of a command; commands stop with their closing ';' still
        // current, so this read is what steps past it.
        parser.next();
        if (parser.token == null) return;
        try {
          command();
        } catch (ParseException e) {
          control.println("> syntax error: "+e.getMessage()+".");
          // The rest of the command is skipped up to its ';', and no token past it is read.
          while (parser.token != null && !parser.token.equals(";"))
            parser.next();
          if (parser.token == null) return;
        } catch (EvalException e) {
          control.println("> evaluation error: "+e.getMessage()+".");
          // An error leaves the bindings of the evaluation pushed.
          Context.reset();
        }
      }
    } catch (IOException e) {
      control.abort();
    }
  }

  /** print a normal line (unless silent) */
  private void print (String s) {
    // Only normal output is suppressed when silent; the error lines in run call control.println
    // directly and are always printed.
    if (!control.isSilent()) control.println(s);
  }

  /**
   * Execute the command that starts with the current token.
   */
  private void command () throws IOException, ParseException, EvalException {
    String t = parser.token;
    if (t.equals("help")) {
      parser.next();
      // check rather than expect leaves the ';' current, so nothing past the command is read
      // before it runs; run's loop reads the next token.
      parser.check(";");
      for (int i=0; i<help.length; i++)
        print(help[i]);
    }
    else if (t.equals("fun") || t.equals("pred"))
      define(t.equals("fun"));
    else if (t.equals("draw")) {
      parser.next();
      String n = parser.name();
      parser.check(";");
      // Only arity 2 can be drawn, since the screen applies the predicate to (x, y); an unknown
      // name becomes a syntax error, and with ';' already current the skip loop in run stops at
      // once.
      Predicate p = Model.getPredicate(n, 2);
      if (p == null) throw parser.error("unknown predicate "+n+"/2");
      Screen s = control.getScreen();
      if (s == null) throw new EvalException("no screen");
      s.draw(p);
      print("> predicate "+n+"/2 drawn.");
    }
    else {
      // Any other token starts an expression whose class decides the output: a term prints its
      // decimal value ('2*3;' prints '> 6.'), a formula prints true or false.
      Object e = parser.expression();
      parser.check(";");
      if (e instanceof Term)
        print("> "+((Term)e).eval().getString()+".");
      else
        print("> "+((Formula)e).eval()+".");
    }
  }

  /**
   * Define a function or predicate.
   */
  private void define (boolean function) throws IOException, ParseException {
    parser.next();
    String n = parser.name();
    parser.expect("(");
    Vector ps = new Vector();
    // An immediate ')' gives zero parameters, so 'fun c() = 1;' defines c/0.
    if (!")".equals(parser.token)) ps.addElement(parameter());
    while (",".equals(parser.token)) {
      parser.next();
      ps.addElement(parameter());
    }
    parser.expect(")");
    // The parameter count is the arity, and with the name it forms the Model key such as 'f/2';
    // functions and predicates sit in separate tables, so f/2 may be both.
    ConstrainedVariable[] vs = new ConstrainedVariable[ps.size()];
    ps.copyInto(vs);

    // The dummy lets the body call the definition; it stays if the body fails to parse.
    if (function) {
      parser.expect("=");
      Model.putFunction(new DummyFunction(n, vs));
      Term t = parser.term(parser.expression());
      parser.check(";");
      // Replaces the dummy under the same key; because applications look names up when evaluated,
      // an earlier definition that calls n now uses this one.
      Model.putFunction(new DefinedFunction(n, vs, t));
      print("> function "+n+"/"+vs.length+" defined.");
    }
    else {
      parser.expect("<=>");
      Model.putPredicate(new DummyPredicate(n, vs));
      Formula f = parser.formula(parser.expression());
      parser.check(";");
      Model.putPredicate(new DefinedPredicate(n, vs, f));
      print("> predicate "+n+"/"+vs.length+" defined.");
    }
  }

  /** a parameter x or x:p */
  private ConstrainedVariable parameter () throws IOException, ParseException {
    String x = parser.name();
    // Without ':' no predicate name is given; with it only the name is read, so an undefined
    // predicate is accepted here and reported when the function is applied.
    if (!":".equals(parser.token)) return new CheckedVariable(x, null);
    parser.next();
    return new CheckedVariable(x, parser.name());
  }
}
