package Logic;

/**
 * A predefined function.
 */

public final class DefinedFunction implements Function {
  /** the function's name */
  private String name;
  /** the function's parameters */
  private ConstrainedVariable[] params;
  /** the function's term */
  private Term term;

  /** allocate an defined function */
  public DefinedFunction (String n, ConstrainedVariable ps[], Term t) {
    name = n; params = ps; term = t;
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
    /* check the parameters */
    if (Model.model.check) {
      // Checks run before anything is bound, so a rejected argument leaves the context unchanged.
      // vs must hold at least arity values.
      for (int i=0; i<params.length; i++)
        params[i].check(vs[i]);
    }

    /* bind the parameters */
    for (int i=0; i<params.length; i++)
      Context.begin(params[i].name(), vs[i]);

    /* evaluate */
    Value v = term.eval();

    /* undo bindings */
    for (int i=0; i<params.length; i++)
      Context.end();

    // As many bindings have been popped as were pushed, so the caller's context is as before.
    return v;
  }
}
