/*
 * Reports adapter status before initialization as a single entry, keyed by the MobileAds class
 * name, with a NOT_STARTED state and a message telling callers to call MobileAds.initialize.
 */
package ads.mediation;

import ads_mobile_sdk.sb_2;

import app.core.AdUtils;

import initialization.AdapterState;
import initialization.AdapterStatusSource;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AdapterStatusProvider implements AdapterStatusSource {
    public final Map adapterStatusMap;

    public AdapterStatusProvider() {
        List list = sb_2.A;
        // singletonMap is immutable, so callers of getAdapterStatusMap cannot add or change
        // entries.
        Map map = Collections.singletonMap("com.google.android.libraries.ads.mobile.sdk.MobileAds", AdUtils.createDefaultState(AdapterState.NOT_STARTED, "The Google Mobile Ads SDK has not started initializing, please call MobileAds.initialize.", 4));
        map.getClass();
        this.adapterStatusMap = map;
    }

    @Override
    public final Map getAdapterStatusMap() {
        return this.adapterStatusMap;
    }
}
