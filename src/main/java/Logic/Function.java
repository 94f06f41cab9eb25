package Logic;

/**
 * A function on values.
 */

public interface Function {
  /** get the function's name */
  public String name ();

  /** get the function's arity */
  public int arity ();

  /** apply the function to a list of parameters */
  public Value apply (Value vs[]) throws EvalException;
}
