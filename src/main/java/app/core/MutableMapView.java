/*
 * Edits and exposes the map held by the h1 message in b_4. removeEntry and putEntry reject a null
 * key and call b$1() before changing the map returned by s(). asMap returns a read-only view of
 * the map from h1.d.
 */
package app.core;

import ads_mobile_sdk.ds0;
import ads_mobile_sdk.h1;
import ads_mobile_sdk.iu0;
import ads_mobile_sdk.ku0;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class MutableMapView extends iu0 {
    public MutableMapView(ku0 base) {
        super(base);
    }

    public final void removeEntry(String key) {
        Objects.requireNonNull(key);
        this.b$1();
        ((h1)this.b_4).s().remove(key);
    }

    public final void putEntry(String key, ds0 value) {
        Objects.requireNonNull(key);
        this.b$1();
        ((h1)this.b_4).s().put(key, value);
    }

    public final Map asMap() {
        return Collections.unmodifiableMap(Collections.unmodifiableMap(h1.d((h1)this.b_4)));
    }
}
