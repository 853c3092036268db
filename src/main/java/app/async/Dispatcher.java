/*
 * Dispatcher switches its behaviour on `kind`, fixed at construction, and on a single `target`
 * object that each method casts to the type its role needs. Its roles include relaying reactive
 * signals, sending request parcels to a bound Play services interface, delegating to a Flutter
 * surface producer, and forwarding log lines to a callback. It also answers a "check" method call
 * with network transport labels, holds a single pending purchase, hides the soft keyboard, returns
 * a reader's buffer to a pool, and prints header pairs. Several methods reassign `target`
 * (onListen, onCancel, release, takePendingPurchase), so each call assumes `target` currently
 * holds the type its branch casts to. A mismatched kind or target fails with a ClassCastException
 * or NullPointerException.
 */
package app.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Parcel;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;

import gf.w0_2;

import app.async.b_2;
import app.async.h_2;

import io.flutter.view.TextureRegistry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import o0.w_2;

import uc.x_2;

import app.core2.f2_2;
import app.core2.p0_2;
import app.core2.r0_2;
import app.core2.x0_2;

public class Dispatcher implements wf.j_2, bg.c_2, io.flutter.plugin.editing.a_2, io.flutter.plugin.platform.n_2, Continuation, ye.l_2, com.google.android.gms.common.api.internal.i_2, nc.i_2, p0_2, wf.q_2, l5.d_2, n.o_2, ye.s_2 {
    /**
     * Selects the branch in the switching methods; the fixed-kind constructors set 14, 19, 20 or
     * 22, while the other constructors take the value from the caller, and methods without a
     * switch ignore it.
     */
    public final int kind;
    /**
     * Not final because onListen, onCancel, release (kind 4) and takePendingPurchase replace it;
     * every method casts it, so its runtime type must match the role the caller uses.
     */
    public Object target;
    /**
     * The second argument is accepted but never stored.
     */
    public Dispatcher(int kind, Object unused, Object target) {
        this.kind = kind;
        this.target = target;
    }
    /**
     * Builds the label list in a fixed order; for example, INTERNET with WIFI and VPN yields
     * ["wifi", "vpn"], while null capabilities or a missing INTERNET capability yield ["none"].
     */
    public static ArrayList transportTypes(NetworkCapabilities networkCapabilities) {
        ArrayList labels = new ArrayList();
        if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            // WIFI and WIFI_AWARE both report as "wifi", and the label is still added only once.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                labels.add("wifi");
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                labels.add("ethernet");
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                labels.add("vpn");
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                labels.add("mobile");
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                labels.add("bluetooth");
            }
            // The SDK check keeps SATELLITE from being queried on platforms below 35, so older
            // devices never report "satellite".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_SATELLITE)) {
                labels.add("satellite");
            }
            // Inside this branch INTERNET is already known to hold, so capabilities with no
            // recognised transport become ["other"].
            if (labels.isEmpty() && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                labels.add("other");
            }
            if (labels.isEmpty()) {
                labels.add("none");
            }
        } else {
            labels.add("none");
        }
        return labels;
    }
    // True for the digits 0-9, '#' and '*'.
    public static boolean isDialChar(int ch) {
        return 48 <= ch && ch <= 57 || ch == 35 || ch == 42;
    }
    public Dispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public void a(yf.a_2 disposable) {
        switch (this.kind) {
            case 0:
                cg.a_2.d((b_2) this.target, disposable);
                return;
            default:
                ((wf.q_2) this.target).a(disposable);
                return;
        }
    }
    @Override
    public void accept(Object obj, Object completion) {
        switch (this.kind) {
            case 10: {
                z6.e_2 client = (k7.d_2) obj;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) completion;
                k7.f_2 callback = new k7.f_2(2, taskCompletionSource);
                k7.e_2 service = (k7.e_2) client.getService();
                w6.a_2 request = (w6.a_2) this.target;
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService");
                parcel.writeStrongBinder(callback);
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
                service.C(parcel, 13);
                return;
            }
            case 11: {
                z6.e_2 client = (k7.d_2) obj;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) completion;
                k7.f_2 callback = new k7.f_2(0, taskCompletionSource);
                k7.e_2 service = (k7.e_2) client.getService();
                w6.e_2 request = (w6.e_2) this.target;
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService");
                parcel.writeStrongBinder(callback);
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
                service.C(parcel, 10);
                return;
            }
            case 12: {
                z6.e_2 client = (k7.d_2) obj;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) completion;
                k7.f_2 callback = new k7.f_2(1, taskCompletionSource);
                k7.e_2 service = (k7.e_2) client.getService();
                w6.b_2 request = (w6.b_2) this.target;
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService");
                parcel.writeStrongBinder(callback);
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
                service.C(parcel, 12);
                return;
            }
            case 24: {
                z6.e_2 client = (p7.e_2) obj;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) completion;
                w7.a_2 request = (w7.a_2) this.target;
                p7.c_2 callback = new p7.c_2(0, taskCompletionSource);
                p7.b_2 service = (p7.b_2) client.getService();
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken("com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService");
                parcel.writeStrongBinder(callback);
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
                service.C(parcel, 2);
                return;
            }
            default: {
                z6.e_2 client = (p7.e_2) obj;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) completion;
                w7.c_2 request = (w7.c_2) this.target;
                p7.c_2 callback = new p7.c_2(1, taskCompletionSource);
                p7.b_2 service = (p7.b_2) client.getService();
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken("com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService");
                parcel.writeStrongBinder(callback);
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
                service.C(parcel, 1);
                return;
            }
        }
    }
    @Override
    public Object apply(Object obj) {
        // Wraps the single value in a one-element array for the combiner stored in the h_2
        // target's field c, then hands the result to dg.c_2.a with the null-value message.
        Object zipped = ((dg.a_2) ((h_2) this.target).c).apply(new Object[]{obj});
        dg.c_2.a(zipped, "The zipper returned a null value");
        return zipped;
    }
    @Override
    public void b(f2_2 errorEvent) {
        // getClass() throws NullPointerException on a null event before anything reaches the
        // callback.
        errorEvent.getClass();
        ((fd.b_2) this.target).a(com.bumptech.glide.e_2.w(errorEvent, wg.t_2.a));
    }
    @Override
    public void c(ArrayList arrayList, boolean remove) {
        arrayList.size();
        if (remove) {
            synchronized (((m5.d_2) this.target).a) {
                ((m5.d_2) this.target).a.removeAll(arrayList);
            }
        }
    }
    @Override
    public void d(String message, Throwable throwable) {
        // For example, "Load failed" with an IOException("x") logs "Load failed. Throwable:
        // java.io.IOException: x" at ERROR; a null message throws at the getClass() check.
        String text = message;
        message.getClass();
        if (throwable != null) {
            text = message.concat(". Throwable: " + throwable);
        }
        log(r0_2.ERROR, text);
    }
    @Override
    public void e(String message, String text) {
        log(r0_2.VERBOSE, text);
    }
    @Override
    public void f(int value) {
    }
    @Override
    public void g(int index, float value) {
    }
    @Override
    public int getHeight() {
        return ((TextureRegistry.SurfaceProducer) this.target).getHeight();
    }
    @Override
    public long getId() {
        return ((TextureRegistry.SurfaceProducer) this.target).id();
    }
    @Override
    public Surface getSurface() {
        return ((TextureRegistry.SurfaceProducer) this.target).getSurface();
    }
    @Override
    public int getWidth() {
        return ((TextureRegistry.SurfaceProducer) this.target).getWidth();
    }
    @Override
    public void h(x0_2 dataEvent) {
        dataEvent.getClass();
        // The data event goes to com.bumptech.glide.d_2.J together with a kc.c_2 built from the
        // fd.b_2 target and 19.
        com.bumptech.glide.d_2.J(dataEvent, new kc.c_2((fd.b_2) this.target, 19));
    }
    @Override
    public void i(int width, int height) {
        ((TextureRegistry.SurfaceProducer) this.target).setSize(width, height);
    }
    @Override
    public void j(String message, String text) {
        text.getClass();
        log(r0_2.INFO, text);
    }
    @Override
    public void k(int value) {
    }
    public Dispatcher() {
        // Kind 19 starts with a ConcurrentHashMap of initial capacity 16, load factor 0.75 and
        // concurrency level 1.
        this.kind = 19;
        this.target = new ConcurrentHashMap(16, 0.75f, 1);
    }
    @Override
    public void onCancel(Object arguments) {
        // Drops the event sink stored by onListen, so the target is null until the next onListen.
        this.target = null;
    }
    @Override
    public void onComplete() {
        switch (this.kind) {
            case 0:
                ((wf.j_2) ((b_2) this.target).b).onComplete();
                return;
            default:
                ((wf.j_2) ((b_2) this.target).b).onComplete();
                return;
        }
    }
    @Override
    public void onError(Throwable error) {
        switch (this.kind) {
            case 0:
                ((wf.j_2) ((b_2) this.target).b).onError(error);
                return;
            default:
                try {
                    InAppMessageStreamManager.t(error);
                } catch (Throwable inner) {
                    bd.a_2.J(inner);
                    error = new zf.b_2(error, inner);
                }
                ((wf.q_2) this.target).onError(error);
                return;
        }
    }
    @Override
    public void onListen(Object arguments, ye.j_2 events) {
        // Replaces whatever the target held with the event sink, cast to ye.k.
        this.target = (ye.k) events;
    }
    @Override
    public void onMethodCall(ye.r_2 call, ye.t_2 result) {
        if (!"check".equals(call.a)) {
            result.notImplemented();
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) ((Dispatcher) this.target).target;
        result.success(transportTypes(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())));
    }
    @Override
    public void onSuccess(Object value) {
        switch (this.kind) {
            case 0:
                ((wf.j_2) ((b_2) this.target).b).onSuccess(value);
                return;
            default:
                ((wf.q_2) this.target).onSuccess(value);
                return;
        }
    }
    @Override
    public void release() {
        // Kind 4 nulls the target after releasing, so later delegate calls throw
        // NullPointerException instead of reaching a released producer.
        switch (this.kind) {
            case 4:
                ((TextureRegistry.SurfaceProducer) this.target).release();
                this.target = null;
                return;
            default:
                // Any other kind treats the target as an ni.j_2 reader and offers its backing
                // array to the shared pool ni.f_2.c under the pool's lock. The array is kept only
                // while its length plus the pool counter b stays below ni.e_2.a, and the counter
                // then rises by half the array length; otherwise the array is dropped.
                ni.j_2 reader = (ni.j_2) this.target;
                reader.getClass();
                ni.f_2 bufferPool = ni.f_2.c;
                byte[] bytes = reader.c.array();
                bytes.getClass();
                bufferPool.getClass();
                synchronized (bufferPool) {
                    int pooled = bufferPool.b;
                    if (bytes.length + pooled < ni.e_2.a) {
                        bufferPool.b = pooled + bytes.length / 2;
                        bufferPool.a.addLast(bytes);
                    }
                }
                return;
        }
    }
    @Override
    public void scheduleFrame() {
        ((TextureRegistry.SurfaceProducer) this.target).scheduleFrame();
    }
    public Dispatcher(cd.b_2 streamingResponse) {
        // Kind 14 copies the list from field b into an array read as alternating name and value
        // entries by toString.
        this.kind = 14;
        ArrayList arrayList = streamingResponse.b;
        this.target = (String[]) arrayList.toArray(new String[arrayList.size()]);
    }
    @Override
    public Object then(Task task) {
        j7.h_2 client = (j7.h_2) this.target;
        if (!task.isSuccessful() && !task.isCanceled() && (task.getException() instanceof com.google.android.gms.common.api.ApiException)) {
            switch (((com.google.android.gms.common.api.ApiException) task.getException()).getStatusCode()) {
                case 15:
                    task = Tasks.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
                    break;
                case 17:
                case 43001:
                case 43002:
                case 43003:
                    task = client.b.getAppSetIdInfo();
                    break;
                case 43000:
                    task = Tasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                    break;
            }
        }
        return task;
    }
    @Override
    public String toString() {
        switch (this.kind) {
            case 14:
                StringBuilder builder = new StringBuilder();
                String[] pairs = (String[]) this.target;
                // Pairs are counted with integer division, so ["a","1","b","2","c"] prints "a:
                // 1\nb: 2\n" and the unpaired last entry is left out.
                int length = pairs.length / 2;
                for (int pair = 0; pair < length; pair++) {
                    int name = pair * 2;
                    builder.append((name < 0 || name >= pairs.length) ? null : pairs[name]);
                    builder.append(": ");
                    int value = name + 1;
                    builder.append((value < 0 || value >= pairs.length) ? null : pairs[value]);
                    builder.append("\n");
                }
                return builder.toString();
            default:
                return super.toString();
        }
    }
    @Override
    public void w(String message, String text) {
        text.getClass();
        log(r0_2.WARN, text);
    }
    public Dispatcher(int kind) {
        // The target stays null until a later assignment sets it.
        this.kind = kind;
    }
    @Override
    public void d(String message, String text) {
        text.getClass();
        log(r0_2.DEBUG, text);
    }
    /**
     * Synchronized so that checking and clearing the slot happen as one step. The stored purchase
     * is returned and cleared only when its state is PURCHASE_INITIATED, the wg.k.M0 check against
     * the list passes, and a timestamp is given that is not earlier than the purchase's time. For
     * example, with purchase time 1000, a timestamp of 1500 takes it, while 900 or null returns
     * null and keeps it stored.
     */
    public synchronized uc.t_2 takePendingPurchase(List list, Long timestamp) {
        boolean reached = false;
        list.getClass();
        uc.t_2 pendingPurchase = (uc.t_2) this.target;
        if (pendingPurchase == null) {
            return null;
        }
        if (timestamp != null) {
            long time = timestamp.longValue();
            if (pendingPurchase.a.b.getTime() <= time) {
                reached = true;
            }
        }
        if (pendingPurchase.c == x_2.PURCHASE_INITIATED && wg.k.M0((Iterable) list, pendingPurchase.b.k_2) && reached) {
            uc.t_2 taken = (uc.t_2) this.target;
            this.target = null;
            return taken;
        }
        return null;
    }
    public void hideKeyboard() {
        // The target must be a View; a null target makes this a no-op.
        View view = (View) this.target;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    public void log(r0_2 level, String message) {
        fd.a_2 callback = (fd.a_2) this.target;
        vg.h_2[] entries = new vg.h_2[2];
        // Locale.ROOT keeps the upper-cased level name the same on every device locale, so "info"
        // always becomes "INFO".
        String upperCase = level.name().toUpperCase(Locale.ROOT);
        upperCase.getClass();
        entries[0] = new vg.h_2("logLevel", upperCase);
        entries[1] = new vg.h_2("message", message);
        callback.invoke(wg.x_2.p0(entries));
    }
    public Dispatcher(View view) {
        // From SDK 30 the target is an o0.w_2 controller that also gets the view in field c; below
        // 30 it is a kind-21 Dispatcher holding the view, whose hideKeyboard can use it.
        this.kind = 22;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            w_2 controller = new w_2(view, 21);
            controller.c = view;
            this.target = controller;
        } else {
            this.target = new Dispatcher(view, 21);
        }
    }
    public Dispatcher(InputStream inputStream) {
        this.kind = 20;
        // The reader wraps the stream with th.a_2.a; release() later offers its buffer back to the
        // pool.
        this.target = new ni.j_2(inputStream, th.a_2.a);
    }
    /**
     * Builds the path "/" plus field h.d of the jf.k target; with a payload it sets flag o and
     * appends "?" plus the payload encoded by w8.e_2.e.c, so d = "rpc" gives "/rpc?…". The request
     * is sent under the lock of field l.w, and vf.b_2.c() runs first. On failure, a problem in the
     * trailing vf.b_2.a step is added as suppressed and the original error is rethrown.
     */
    public void sendRequest(w0_2 request, byte[] payload) {
        vf.b_2.c();
        try {
            String path = "/" + (String) ((jf.k) this.target).h.d;
            if (payload != null) {
                ((jf.k) this.target).o = true;
                path = path + "?" + w8.e_2.e.c(payload);
            }
            synchronized (((jf.k) this.target).l.w) {
                jf.j_2.j(((jf.k) this.target).l, request, path);
            }
        } catch (Throwable error) {
            try {
                vf.b_2.a.getClass();
            } catch (Throwable suppressed) {
                error.addSuppressed(suppressed);
            }
            throw error;
        }
        vf.b_2.a.getClass();
    }
}
