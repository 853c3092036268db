/*
 * Holds one shared static dn1, built once from cs3.STRING, cs3.MESSAGE and pp.o().
 */
package app.core;

import ads_mobile_sdk.cs3;
import ads_mobile_sdk.dn1;
import ads_mobile_sdk.pp;

public abstract class SchemaHolder {
    public static final dn1 schema = new dn1(
            cs3.STRING, cs3.MESSAGE, pp.o());
}
