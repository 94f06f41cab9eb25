package Logic;

/**
 * A dummy predefined function (just containing the information
 * required for parsing a definition).
 */

public final class DummyFunction implements Function {
  /** the function's name */
  private String name;
  /** the function's parameters */
  private ConstrainedVariable[] params;

  /** allocate an dummy function */
  public DummyFunction (String n, ConstrainedVariable ps[]) {
    name = n; params = ps;
  }

  /** get the function's name */
  public String name () {
    return name;
  }

  /** get the function's arity */
  public int arity () {
    return params.length;
  }

  /** apply the function to a list of parameters */
  public Value apply (Value vs[]) throws EvalException {
    // Only the name and arity are usable. This placeholder lets a definition be parsed, and any
    // application throws.
    throw new EvalException("cannot apply dummy function "+name+"/"+params.length);
  }
}
