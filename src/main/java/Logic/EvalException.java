package Logic;

/**
 * An exception raised by the evaluation of a term or formula.
 */

public final class EvalException extends Exception {
  /** allocate an evaluation exception with a message */
  public EvalException (String message) {
    super(message);
  }
}
