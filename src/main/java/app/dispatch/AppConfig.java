/*
 * Immutable pair of an Android Application and a boolean flag, both set once in the constructor.
 */
package app.dispatch;

public final class AppConfig {
    public final android.app.Application application;
    public final boolean enabled;

    public AppConfig(android.app.Application application, boolean enabled) {
        this.application = application;
        this.enabled = enabled;
    }
}
