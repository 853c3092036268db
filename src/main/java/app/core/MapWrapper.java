/*
 * Passes a Map straight to the ov superclass constructor and adds no behavior of its own.
 */
package app.core;

import ads_mobile_sdk.ov;

import java.util.Map;

public final class MapWrapper extends ov {
    public MapWrapper(Map map) {
        super(map);
    }
}
