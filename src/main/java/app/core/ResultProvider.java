/*
 * Extends BaseProvider with one accessor for the provider's ProviderState.
 */
package app.core;

public interface ResultProvider extends BaseProvider {
    ProviderState getState();
}
