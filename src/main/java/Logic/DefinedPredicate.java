package Logic;

/**
 * A predefined predicate.
 */

public final class DefinedPredicate implements Predicate {
  /** the predicate's name */
  private String name;
  /** the predicate's parameters */
  private ConstrainedVariable[] params;
  /** the predicate's formula */
  private Formula formula;

  /** allocate an defined predicate */
  public DefinedPredicate (String n, ConstrainedVariable ps[], Formula f) {
    name = n; params = ps; formula = f;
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
    /* check the parameters */
    if (Model.model.check) {
      // Checks run before binding, so a rejected argument leaves the context untouched. vs needs
      // at least arity entries.
      for (int i=0; i<params.length; i++)
        params[i].check(vs[i]);
    }

    /* bind the parameters */
    for (int i=0; i<params.length; i++)
      Context.begin(params[i].name(), vs[i]);

    /* evaluate */
    boolean v = formula.eval();

    /* undo bindings */
    for (int i=0; i<params.length; i++)
      Context.end();

    // The pushes and pops balance, so the caller sees its own bindings again.
    return v;
  }
}
