/*
 * Declares a final Module implementation that adds no members of its own.
 */
package app.core;

public final class PassThroughModule implements Module {
}
