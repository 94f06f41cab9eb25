package Logic;

import java.math.BigInteger;

/**
 * A value (an integer of arbitrary size).
 */

public final class Value {
  /** the integer */
  private BigInteger integer;

  /** allocate a value */
  public Value (BigInteger i) {
    integer = i;
  }

  /** get the integer */
  public BigInteger getInteger () {
    return integer;
  }

  /** get the decimal representation of the value */
  public String getString () {
    return integer.toString();
  }
}
