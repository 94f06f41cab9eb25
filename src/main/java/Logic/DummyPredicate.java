package Logic;

/**
 * A dummy predefined predicate (just containing the information
 * required for parsing a definition).
 */

public final class DummyPredicate implements Predicate {
  /** the predicate's name */
  private String name;
  /** the predicate's parameters */
  private ConstrainedVariable[] params;

  /** allocate an dummy predicate */
  public DummyPredicate (String n, ConstrainedVariable ps[]) {
    name = n; params = ps;
  }

  /** get the predicate's name */
  public String name () {
    return name;
  }

  /** get the predicate's arity */
  public int arity () {
    return params.length;
  }

  /** apply the predicate to a list of parameters */
  public boolean apply (Value vs[]) throws EvalException {
    // Only the name and arity are usable. This placeholder lets a definition be parsed, and any
    // application throws.
    throw new EvalException("cannot apply dummy predicate "+name+"/"+params.length);
  }
}
