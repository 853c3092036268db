/*
 * Declares a single callback method, perform, with no arguments and no result.
 */
package app.core;

public interface Action {
  void perform();
}
