package Logic;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Vector;

/**
 * The parser of terms and formulas, with its scanner and the nodes it builds.
 */

public final class Parser {
  /** the operators of more than one character */
  private static final String operators = " <= <=> => ~= >= /\\ \\/ .. ";
  /** the relations */
  private static final String relations = " = ~= < <= > >= ";

  /** the tokenizer */
  private StreamTokenizer tokenizer;
  /** the current token (null at the end of input) */
  String token;

  /**
   * Create a parser that reads from a given reader.
   */
  public Parser (Reader r) {
    tokenizer = new StreamTokenizer(r);
    tokenizer.resetSyntax();
    tokenizer.whitespaceChars(0, ' ');
    tokenizer.wordChars('a', 'z');
    tokenizer.wordChars('A', 'Z');
    tokenizer.wordChars('0', '9');
    tokenizer.wordChars('_', '_');
  }

  /**
   * Read the next token.
   */
  void next () throws IOException {
    int t = tokenizer.nextToken();
    if (t == StreamTokenizer.TT_EOF) token = null;
    else if (t == StreamTokenizer.TT_WORD) token = tokenizer.sval;
    else {
      token = String.valueOf((char)t);
      // An operator is extended while the next character continues it; other characters, ';'
      // among them, are never followed by a read.
      while (operators.indexOf(" "+token) >= 0) {
        int c = tokenizer.nextToken();
        if (c < 0 || operators.indexOf(" "+token+(char)c+" ") < 0) {
          tokenizer.pushBack();
          break;
        }
        token += (char)c;
      }
    }
  }

  /** a syntax error */
  ParseException error (String message) {
    return new ParseException(message, tokenizer.lineno());
  }

  /** a syntax error at the current token */
  private ParseException unexpected () {
    return error(token == null ? "unexpected end of input" : "unexpected '"+token+"'");
  }

  /**
   * Check that the current token is s.
   */
  void check (String s) throws ParseException {
    if (!s.equals(token)) throw unexpected();
  }

  /**
   * Check that the current token is s and read the next one.
   */
  void expect (String s) throws IOException, ParseException {
    check(s);
    next();
  }

  /**
   * Read a name.
   */
  String name () throws IOException, ParseException {
    String n = token;
    if (n == null || !Character.isLetter(n.charAt(0))) throw unexpected();
    next();
    return n;
  }

  /** the expression as a term */
  Term term (Object e) throws ParseException {
    if (e instanceof Term) return (Term) e;
    throw error("term expected");
  }

  /** the expression as a formula */
  Formula formula (Object e) throws ParseException {
    if (e instanceof Formula) return (Formula) e;
    throw error("formula expected");
  }

  /**
   * Parse an expression (a term or a formula).
   */
  Object expression () throws IOException, ParseException {
    Object e = implication();
    while ("<=>".equals(token)) {
      next();
      e = new Junction("<=>", formula(e), formula(implication()));
    }
    return e;
  }

  /** F => F (right associative) */
  private Object implication () throws IOException, ParseException {
    Object e = disjunction();
    if (!"=>".equals(token)) return e;
    next();
    return new Junction("=>", formula(e), formula(implication()));
  }

  /** F \/ F */
  private Object disjunction () throws IOException, ParseException {
    Object e = conjunction();
    while ("\\/".equals(token)) {
      next();
      e = new Junction("\\/", formula(e), formula(conjunction()));
    }
    return e;
  }

  /** F /\ F */
  private Object conjunction () throws IOException, ParseException {
    Object e = negation();
    while ("/\\".equals(token)) {
      next();
      e = new Junction("/\\", formula(e), formula(negation()));
    }
    return e;
  }

  /** ~F */
  private Object negation () throws IOException, ParseException {
    if (!"~".equals(token)) return relation();
    next();
    return new Negation(formula(negation()));
  }

  /** T = T, T ~= T, T < T, T <= T, T > T, T >= T */
  private Object relation () throws IOException, ParseException {
    Object e = sum();
    String op = token;
    if (op == null || relations.indexOf(" "+op+" ") < 0) return e;
    next();
    return new Relation(op, term(e), term(sum()));
  }

  /** T + T, T - T */
  private Object sum () throws IOException, ParseException {
    Object e = product();
    while ("+".equals(token) || "-".equals(token)) {
      String op = token;
      next();
      e = new Arithmetic(op, term(e), term(product()));
    }
    return e;
  }

  /** T * T, T / T, T % T */
  private Object product () throws IOException, ParseException {
    Object e = minus();
    while ("*".equals(token) || "/".equals(token) || "%".equals(token)) {
      String op = token;
      next();
      e = new Arithmetic(op, term(e), term(minus()));
    }
    return e;
  }

  /** -T (as 0-T) */
  private Object minus () throws IOException, ParseException {
    if (!"-".equals(token)) return primary();
    next();
    return new Arithmetic("-", new Numeral(BigInteger.ZERO), term(minus()));
  }

  /** numerals, variables, applications, (E), if, true, false, forall, exists */
  private Object primary () throws IOException, ParseException {
    String t = token;
    if ("(".equals(t)) {
      next();
      Object e = expression();
      expect(")");
      return e;
    }
    if ("true".equals(t) || "false".equals(t)) {
      next();
      return new Truth(t.equals("true"));
    }
    if ("if".equals(t)) {
      next();
      Formula f = formula(expression());
      expect("then");
      Term t1 = term(expression());
      expect("else");
      return new Conditional(f, t1, term(sum()));
    }
    if ("forall".equals(t) || "exists".equals(t)) {
      next();
      String x = name();
      expect("in");
      Term lo = term(sum());
      expect("..");
      Term hi = term(sum());
      expect(":");
      return new Quantifier(t.equals("forall"), x, lo, hi, formula(expression()));
    }
    if (t != null && Character.isDigit(t.charAt(0))) {
      try {
        Numeral n = new Numeral(new BigInteger(t));
        next();
        return n;
      } catch (NumberFormatException e) {
        throw error("illegal numeral "+t);
      }
    }
    String n = name();
    if (!"(".equals(token)) return new Variable(n);
    next();
    Vector as = new Vector();
    if (!")".equals(token)) as.addElement(term(expression()));
    while (",".equals(token)) {
      next();
      as.addElement(term(expression()));
    }
    expect(")");
    Term[] args = new Term[as.size()];
    as.copyInto(args);
    // The application keeps the name and looks it up on each evaluation.
    if (Model.getPredicate(n, args.length) != null) return new PredicateApplication(n, args);
    if (Model.getFunction(n, args.length) != null) return new FunctionApplication(n, args);
    throw error("unknown function or predicate "+n+"/"+args.length);
  }

  /** evaluate a list of terms */
  private static Value[] values (Term[] ts) throws EvalException {
    Value vs[] = new Value[ts.length];
    for (int i=0; i<ts.length; i++)
      vs[i] = ts[i].eval();
    return vs;
  }

  /** a numeral */
  private static final class Numeral implements Term {
    private Value value;
    public Numeral (BigInteger i) { value = new Value(i); }
    public Value eval () { return value; }
  }

  /** a variable */
  private static final class Variable implements Term {
    private String name;
    public Variable (String n) { name = n; }
    public Value eval () throws EvalException {
      Value v = Context.get(name);
      if (v == null) throw new EvalException("unknown variable "+name);
      return v;
    }
  }

  /** the application of a function */
  private static final class FunctionApplication implements Term {
    private String name;
    private Term[] args;
    public FunctionApplication (String n, Term[] as) { name = n; args = as; }
    public Value eval () throws EvalException {
      return Model.getFunction(name, args.length).apply(values(args));
    }
  }

  /** an arithmetic operation */
  private static final class Arithmetic implements Term {
    private String op;
    private Term left, right;
    public Arithmetic (String o, Term l, Term r) { op = o; left = l; right = r; }
    public Value eval () throws EvalException {
      BigInteger a = left.eval().getInteger();
      BigInteger b = right.eval().getInteger();
      if (op.equals("+")) return new Value(a.add(b));
      if (op.equals("-")) return new Value(a.subtract(b));
      if (op.equals("*")) return new Value(a.multiply(b));
      if (b.signum() == 0) throw new EvalException("division by zero");
      return new Value(op.equals("/") ? a.divide(b) : a.remainder(b));
    }
  }

  /** if F then T else T */
  private static final class Conditional implements Term {
    private Formula condition;
    private Term then, otherwise;
    public Conditional (Formula c, Term t, Term o) { condition = c; then = t; otherwise = o; }
    public Value eval () throws EvalException {
      return condition.eval() ? then.eval() : otherwise.eval();
    }
  }

  /** true or false */
  private static final class Truth implements Formula {
    private boolean value;
    public Truth (boolean v) { value = v; }
    public boolean eval () { return value; }
  }

  /** the application of a predicate */
  private static final class PredicateApplication implements Formula {
    private String name;
    private Term[] args;
    public PredicateApplication (String n, Term[] as) { name = n; args = as; }
    public boolean eval () throws EvalException {
      return Model.getPredicate(name, args.length).apply(values(args));
    }
  }

  /** a relation between terms */
  private static final class Relation implements Formula {
    private String op;
    private Term left, right;
    public Relation (String o, Term l, Term r) { op = o; left = l; right = r; }
    public boolean eval () throws EvalException {
      int c = left.eval().getInteger().compareTo(right.eval().getInteger());
      if (op.equals("=")) return c == 0;
      if (op.equals("~=")) return c != 0;
      if (op.equals("<")) return c < 0;
      if (op.equals("<=")) return c <= 0;
      if (op.equals(">")) return c > 0;
      return c >= 0;
    }
  }

  /** ~F */
  private static final class Negation implements Formula {
    private Formula formula;
    public Negation (Formula f) { formula = f; }
    public boolean eval () throws EvalException { return !formula.eval(); }
  }

  /** a junction of formulas (both short-circuit but <=>) */
  private static final class Junction implements Formula {
    private String op;
    private Formula left, right;
    public Junction (String o, Formula l, Formula r) { op = o; left = l; right = r; }
    public boolean eval () throws EvalException {
      boolean a = left.eval();
      if (op.equals("/\\")) return a && right.eval();
      if (op.equals("\\/")) return a || right.eval();
      if (op.equals("=>")) return !a || right.eval();
      return a == right.eval();
    }
  }

  /** forall x in T..T: F and exists x in T..T: F */
  private static final class Quantifier implements Formula {
    private boolean forall;
    private String variable;
    private Term low, high;
    private Formula body;
    public Quantifier (boolean a, String x, Term l, Term h, Formula b) {
      forall = a; variable = x; low = l; high = h; body = b;
    }
    public boolean eval () throws EvalException {
      BigInteger i = low.eval().getInteger();
      BigInteger h = high.eval().getInteger();
      // The first value that decides the quantifier ends it.
      for (; i.compareTo(h) <= 0; i = i.add(BigInteger.ONE)) {
        Context.begin(variable, new Value(i));
        boolean b = body.eval();
        Context.end();
        if (b != forall) return b;
      }
      return forall;
    }
  }
}
