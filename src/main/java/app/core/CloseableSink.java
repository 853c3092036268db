/*
 * Marks a Sink subtype that declares no methods beyond those of Sink.
 */
package app.core;

public interface CloseableSink extends Sink {
}
