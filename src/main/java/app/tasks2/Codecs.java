/*
 * Holds one shared vg.l_2, built once at class load from mi_2(24).
 */
package app.tasks2;

import com.ironsource.mi_2;

public final class Codecs {
    public static final vg.l_2 codec;

    public static final Codecs Instance = new Codecs();

    static {
        mi_2 mi_version = new mi_2(24);
        codec = new vg.l_2(mi_version);
    }
}
