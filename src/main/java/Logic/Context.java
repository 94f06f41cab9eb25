package Logic;

import java.util.Vector;

/**
 * A class representing a context (of variable bindings).
 */

public final class Context {
  /** the (current) context */
  public static Context context = null;

  /**
   * Set the current context.
   */
  public static void setContext (Context c) {
    // All static methods act on this shared context, so one must be set before any of them is
    // called.
    context = c;
  }

  /**
   * Reset the context.
   */
  public static void reset () {
    context.bindings = new Vector();
  }

  /**
   * Begin the extension of the context
   * by a new variable binding.
   * @param v the variable to be bound
   * @param x the value of the variable
   */
  public static void begin (String v, Value x) {
    context._begin(v, x);
  }

  /**
   * Undo the most recent extension of the context.
   */
  public static void end () {
    // Pops the newest binding. Every begin needs exactly one matching end, and ending an empty
    // context throws.
    context.bindings.removeElementAt(context.bindings.size()-1);
  }

  /**
   * Obtain the value of a variable.
   * @param v the name of the variable
   * @return its value (null if non-existing)
   */
  public static Value get (String v) {
    return context._get(v);
  }

  /** a variable binding */
  private static final class Binding {
    /** the variable */
    String variable;
    /** the value */
    Value value;
    /** constructor */
    public Binding (String v, Value x) {
      variable = v; value = x;
    }
  }

  /** the current bindings */
  public Vector bindings = new Vector();

  /**
   * Reset the context.
   */
  private void _reset () {
    bindings = new Vector();
  }

  /**
   * Begin the extension of the context
   * by a new variable binding.
   * @param v the variable to be bound
   * @param x the value of the variable
   */
  private void _begin (String v, Value x) {
    Binding b = new Binding(v, x);
    bindings.addElement(b);
  }

  /**
   * Undo the most recent extension of the context.
   */
  private void _end () {
    bindings.removeElementAt(bindings.size()-1);
  }

  /**
   * Obtain the value of a variable.
   * @param v the name of the variable
   * @return its value (null if non-existing)
   */
  private Value _get (String v) {
    // Searching from the newest binding lets an inner binding of a name shadow an outer one until
    // it is ended.
    for (int i=bindings.size()-1; i>=0; i--) {
      Binding b = (Binding) bindings.elementAt(i);
      if (b.variable.equals(v)) return b.value;
    }
    return null;
  }
}
