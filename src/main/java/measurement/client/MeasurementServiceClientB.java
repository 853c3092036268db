/*
 * Second thin service client of the same shape, which forwards its binder, string and version
 * unchanged to s5_2.
 */
package measurement.client;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.s5_2;

public final class MeasurementServiceClientB extends s5_2 {
    public MeasurementServiceClientB(IBinder binder, String descriptor, int serviceVersion) {
        super(binder, descriptor, serviceVersion);
    }
}
