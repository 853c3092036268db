/*
 * Exposes the single Codecs instance as a constant to implementers.
 */
package app.tasks2;

public interface HasCodecs {
    public static final Codecs Companion = Codecs.Instance;
}
