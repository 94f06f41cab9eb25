package Logic;

/**
 * A term (denoting a value).
 */

public interface Term {
  /** evaluate the term in the current context */
  public Value eval () throws EvalException;
}
