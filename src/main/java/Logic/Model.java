package Logic;

import java.util.Hashtable;

/**
 * A class representing a logical model (the defined functions and predicates).
 */

public final class Model {
  /** the (current) model */
  public static Model model = null;

  /** are parameters checked on application? */
  public boolean check = true;

  /** the functions by name and arity */
  private Hashtable functions = new Hashtable();
  /** the predicates by name and arity */
  private Hashtable predicates = new Hashtable();

  /**
   * Obtain a function.
   * @return the function (null if non-existing)
   */
  public static Function getFunction (String name, int arity) {
    return (Function) model.functions.get(name+"/"+arity);
  }

  /**
   * Obtain a predicate.
   * @return the predicate (null if non-existing)
   */
  public static Predicate getPredicate (String name, int arity) {
    return (Predicate) model.predicates.get(name+"/"+arity);
  }

  /**
   * Enter a function under its name and arity (replacing an earlier one).
   */
  public static void putFunction (Function f) {
    model.functions.put(f.name()+"/"+f.arity(), f);
  }

  /**
   * Enter a predicate under its name and arity (replacing an earlier one).
   */
  public static void putPredicate (Predicate p) {
    model.predicates.put(p.name()+"/"+p.arity(), p);
  }
}
