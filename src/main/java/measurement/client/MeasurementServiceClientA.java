/*
 * Thin service client that passes its binder, string and version unchanged to the s5_2
 * constructor.
 */
package measurement.client;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.s5_2;

public final class MeasurementServiceClientA extends s5_2 {
    public MeasurementServiceClientA(IBinder binder, String descriptor, int serviceVersion) {
        super(binder, descriptor, serviceVersion);
    }
}
