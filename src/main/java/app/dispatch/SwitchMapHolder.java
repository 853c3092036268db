/*
 * Maps each ProductType ordinal to a case number, INAPP to 1 and SUBS to 2 with all others left at
 * 0, so a switch can branch on product type.
 */
package app.dispatch;

import billing.ProductType;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$billing$ProductType;

    static {
        int[] map = new int[ProductType.values().length];
        try {
            map[ProductType.INAPP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ProductType.SUBS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$billing$ProductType = map;
    }
}
