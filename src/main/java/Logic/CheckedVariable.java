package Logic;

/**
 * A prototype for a value that is checked against a predicate.
 */

public final class CheckedVariable implements ConstrainedVariable {
  /** the variable's name */
  private String name;
  /** the variable's predicate (may be null) */
  private String pred;

  /** allocate a constrained variable */
  public CheckedVariable (String n, String p) {
    name = n;
    pred = p;
  }

  /** get the variable's name */
  public String name () {
    return name;
  }

  /** check a value against the predicate */
  public void check (Value v) throws EvalException {
    // A null predicate accepts every value.
    if (pred == null) return;

    // The predicate is looked up by name and arity 1 on each check, so an unknown name fails only
    // when a value is checked.
    Predicate p = Model.getPredicate(pred, 1);
    if (p == null)
      throw new EvalException("unknown predicate "+pred+"/1");

    Value vs[] = new Value[1];
    vs[0] = v;
    if (! p.apply(vs))
      throw new EvalException("value "+v.getString()+" does not satisfy predicate "
                              +pred+"/1 for parameter "+name);
  }
}
