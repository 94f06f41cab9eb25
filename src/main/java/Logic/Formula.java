package Logic;

/**
 * A formula (denoting a truth value).
 */

public interface Formula {
  /** evaluate the formula in the current context */
  public boolean eval () throws EvalException;
}
