/*
 * Exposes one static dn1, created once at class initialization from cs3.STRING, cs3.MESSAGE and
 * pp.o().
 */
package app.core;

import ads_mobile_sdk.cs3;
import ads_mobile_sdk.dn1;
import ads_mobile_sdk.pp;

/**
 * # Proto schemas
 *
 * Descriptor built from a string key type and a message value type.
 */
public abstract class ProtoSchemas {

    public static final dn1 schema = new dn1(cs3.STRING, cs3.MESSAGE, pp.o());
}
