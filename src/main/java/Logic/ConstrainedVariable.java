package Logic;

/**
 * A variable whose values are checked (a parameter).
 */

public interface ConstrainedVariable {
  /** get the variable's name */
  public String name ();

  /** check a value for the variable */
  public void check (Value v) throws EvalException;
}
