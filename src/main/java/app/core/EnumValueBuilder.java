/*
 * Writes an enum number into the c6_2 message in b_4 after calling b$1(), then sets a flag bit in
 * that message.
 */
package app.core;

import ads_mobile_sdk.c6_2;
import ads_mobile_sdk.iu0;
import ads_mobile_sdk.ku0;
import ads_mobile_sdk.yb1;

import failures.Failures;

public final class EnumValueBuilder extends iu0 {
    public EnumValueBuilder(ku0 base) {
        super(base);
    }

    public final void setEnumValue(int value) {
        int number = 0;
        this.b$1();
        c6_2 message = (c6_2)this.b_4;
        // Inputs 1, 2 and 3 store 0, 1 and 2. Input 4 calls Failures.reject, and number stays 0 if
        // that call returns.
        switch (value - 1) {
            case 0:
                number = 0;
                break;
            case 1:
                number = 1;
                break;
            case 2:
                number = 2;
                break;
            case 3:
                byte[] unusedBytes = yb1.a;
                Failures.reject("Can't get the number of an unknown enum value.");
                break;
            default:
                // values outside 1..4 have no mapping
                throw null;
        }

        c6_2.g(number, message);
        // ORs 8 into the value read by c6_2.c, so bits already set there are kept.
        c6_2.d(c6_2.c(message) | 8, message);
    }
}
