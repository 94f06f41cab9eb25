package Logic;

/**
 * A predicate on values.
 */

public interface Predicate {
  /** get the predicate's name */
  public String name ();

  /** get the predicate's arity */
  public int arity ();

  /** apply the predicate to a list of parameters */
  public boolean apply (Value vs[]) throws EvalException;
}
