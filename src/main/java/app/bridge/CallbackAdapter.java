/*
 * Routes many callback and listener interfaces to static helper methods through one class. Each
 * instance pairs a target object with an int kind fixed at construction; methods that serve
 * several roles switch on kind to choose the helper and cast target to the type that helper
 * expects, with a default branch for every unmatched kind. Single-role methods ignore kind and
 * cast target directly. Whoever creates an instance must pair kind and target type consistently,
 * or the cast throws ClassCastException when the callback fires.
 */
package app.bridge;

import app.bootstrap.ErrorSupport;

import android.os.Handler;
import android.view.View;

import campaigns.CampaignResponse;

import com.bumptech.glide.d_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider;
import com.google.firebase.appcheck.internal.DefaultTokenRefresher;
import com.google.firebase.appcheck.recaptcha.internal.RecaptchaAppCheckProvider;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.internal.AnalyticsEventsManager;
import com.google.firebase.inappmessaging.internal.MetricsLoggerClient;
import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers;
import com.google.firebase.inappmessaging.internal.ProxyAnalyticsConnector;
import com.google.firebase.inappmessaging.internal.TestDeviceHelper;
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule;
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule;
import com.google.firebase.inappmessaging.model.TriggeredInAppMessage;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.ironsource.Aa;
import com.ironsource.B;
import com.ironsource.C;
import com.ironsource.E;
import com.ironsource.Gc;
import com.ironsource.I;
import com.ironsource.L2;
import com.ironsource.L5;
import com.ironsource.Mf;
import com.ironsource.N2;
import com.ironsource.hc_2;
import com.ironsource.j9_2;
import com.ironsource.kg_2;
import com.ironsource.lg_2;
import com.ironsource.q6_2;
import com.unity3d.ads.adplayer.AndroidWebViewContainer;
import com.unity3d.services.core.webview.WebView;

import consumers.ValueConsumer;

import emitters.ManagedEmitter;

import factory.InstanceFactory;

import failures.MessageErrors;

import functions.Action;

import insets.InsetsListener;
import insets.InsetsSnapshot;

import io.flutter.plugins.firebase.crashlytics.ElfBuildIdReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;

import reflect.ReflectionSupport;

import stream.EmitterSource;
import stream.EventEmitter;

import transport.EventTransport;

public final class CallbackAdapter
        implements EmitterSource, ProgramaticContextualTriggers.Listener,
        MetricsLoggerClient.EngagementMetricsLoggerInterface, OnSuccessListener, OnFailureListener, Continuation, Deferred.DeferredHandler,
        ValueConsumer, N2, E, Mf.a_2, Gc, kg_2, InsetsListener, ElfBuildIdReader.StreamSource, InstanceFactory {


    /**
     * Object the callbacks act on; its runtime type must match the cast in whichever method and
     * branch the kind selects.
     */
    public final Object target;
    /**
     * Selector read only by the multi-role methods; for example, kind 14 sends accept to an
     * AnalyticsEventsManager, while kind 13 sends it to FirebaseInAppMessaging.
     */
    public final int kind;

    /**
     * Stores both values as given, without checking that they belong together.
     */
    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public L2 a_6(boolean adInfo) {
        return Aa.b((Aa) target, adInfo);
    }

    @Override
    public final void a(Action action) {
        // Kind 22 treats target as an Android Handler and uses lg_2.b; every other kind treats it
        // as a b_2 and uses lg_2.d.
        switch (kind) {
            case 22: {
                lg_2.b((Handler) target, action);
                break;
            }
            default: {
                lg_2.d((com.ironsource.environment.thread.b_2) target, action);
            }
        }
    }

    @Override
    public B a(C params, I secureValue) {
        // Kind 20 casts target to hc_2 and kind 18 to L2; all other kinds treat it as a q6_2, so
        // an instance built for some other role reaches this default and fails the cast unless its
        // target is a q6_2.
        return switch (kind) {
            case 20: {
                yield hc_2.l((hc_2) target, params, secureValue);
            }
            case 18: {
                yield L2.l((L2) target, params, secureValue);
            }
            default: {
                yield q6_2.c((q6_2) target, params, secureValue);
            }
        };
    }

    @Override
    public final void a(boolean enabled) {
        j9_2.c((j9_2) target, enabled);
    }

    @Override
    public final void accept(Object obj) {
        // Worked case: an instance built with kind 14 and an AnalyticsEventsManager passes each
        // CampaignResponse to updateContextualTriggers; kind 13 expects a TriggeredInAppMessage,
        // and any other kind sends the response to a TestDeviceHelper.
        switch (kind) {
            case 13: {
                FirebaseInAppMessaging.a((FirebaseInAppMessaging) target, (TriggeredInAppMessage) obj);
                break;
            }
            case 14: {
                ((AnalyticsEventsManager) target).updateContextualTriggers((CampaignResponse) obj);
                break;
            }
            default: {
                ((TestDeviceHelper) target).processCampaignFetch((CampaignResponse) obj);
            }
        }
    }

    @Override
    public InsetsSnapshot applyInsets(View view, InsetsSnapshot windowInsetsCompat){
        // Kind 25 treats target as an AndroidWebViewContainer and any other kind as a WebView; the
        // snapshot returned is whatever the chosen helper produces.
        return (switch (kind) {
            case 25 -> AndroidWebViewContainer.b((AndroidWebViewContainer) target, view, windowInsetsCompat);
            default -> WebView.a((WebView) target, view, windowInsetsCompat);
        });
    }

    @Override
    public final void cancel() {
        L5.b((ScheduledFuture) target);
    }

    @Override
    public final Object construct() {
        // Target must be a Constructor; passing null as the varargs array invokes it with zero
        // arguments, so a constructor that takes parameters throws IllegalArgumentException, which
        // none of these catch blocks handles.
        Constructor e = (Constructor) target;
        try {
            return e.newInstance(null);
        } catch (InstantiationException ex) {
            MessageErrors.raise("Failed to invoke constructor '", ReflectionSupport.describe(e), "' with no args", ex);
            return null;
        } catch (InvocationTargetException ex2) {
            // The constructor itself threw, so the unwrapped cause rather than the reflection
            // wrapper is passed on, letting the report show the real error.
            ErrorSupport.raise("Failed to invoke constructor '" + ReflectionSupport.describe(e) + "' with no args", ex2.getCause());
            return null;
        } catch (IllegalAccessException ex3) {
            d_2 accessor = ReflectionSupport.ACCESSOR;
            // Reached when Java access checks refuse the call; the report carries the original
            // exception before null is returned.
            ErrorSupport.raise("Unexpected IllegalAccessException occurred (Gson " + "2.13.2" + "). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", ex3);
            return null;
        }
    }

    @Override
    public final void handle(Provider provider) {
        // Kind 7 sends the provider to CrashlyticsNativeComponentDeferredProxy; kind 8 calls
        // RemoteConfigDeferredProxy's helper but casts target to CrashlyticsRemoteConfigListener,
        // so the target must be that listener; any other kind expects a ProxyAnalyticsConnector.
        switch (kind) {
            case 7: {
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) target, provider);
                break;
            }
            case 8: {
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) target, provider);
                break;
            }
            default: {
                ProxyAnalyticsConnector.a((ProxyAnalyticsConnector) target, provider);
            }
        }
    }

    @Override
    public void logEvent(byte[] logRequest) {
        // Ignores kind; target must be an EventTransport, and the request bytes are handed on as
        // they are.
        TransportClientModule.a((EventTransport) target, logRequest);
    }

    @Override
    public void onEventTrigger(String trigger) {
        ProgrammaticContextualTriggerFlowableModule.a((EventEmitter) target, trigger);
    }

    @Override
    public final void onFailure(Exception e) {
        DefaultTokenRefresher.a((DefaultTokenRefresher) target, e);
    }

    @Override
    public final void onSuccess(Object obj) {
        // Ignores kind; the success result must be a String and target a DebugAppCheckProvider, or
        // a cast fails.
        DebugAppCheckProvider.d((DebugAppCheckProvider) target, (String) obj);
    }

    @Override
    public final InputStream open() throws FileNotFoundException {
        return ((ElfBuildIdReader.Companion) null).a((File) target);
    }

    @Override
    public void subscribe(EventEmitter entry) {
        // The emitter passed in must also be a ManagedEmitter, in addition to target being the
        // flowable module.
        ProgrammaticContextualTriggerFlowableModule.b((ProgrammaticContextualTriggerFlowableModule) target, (ManagedEmitter) entry);
    }

    @Override
    public final Object then(Task task) throws InterruptedException, ExecutionException, JSONException {
        // Kind picks the continuation: 6 expects a RecaptchaAppCheckProvider, 9 a
        // SessionReportingCoordinator, 10 a CountDownLatch and 11 a Runnable, while any other kind
        // treats target as a SuccessContinuation; the completed task is handed on unchanged in
        // every branch.
        return switch (kind) {
            case 6: {
                yield RecaptchaAppCheckProvider.a((RecaptchaAppCheckProvider) target, task);
            }
            case 9: {
                yield SessionReportingCoordinator.b((SessionReportingCoordinator) target, task);
            }
            case 10: {
                yield Utils.a((CountDownLatch) target, task);
            }
            case 11: {
                yield CrashlyticsWorker.d((Runnable) target, task);
            }
            default: {
                yield CrashlyticsWorker.e((SuccessContinuation) target, task);
            }
        };
    }


}
