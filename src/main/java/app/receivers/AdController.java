/*
 * Base for two kinds of controller that share the same fields. Built from a context and a
 * WorkTaskExecutor (kind 0), it keeps a listener set and pushes changed state to the listeners
 * through the executor's main-thread executor. Built from ad metadata, a request factory and an
 * adapter, loadAd builds an AdRequest from the metadata's ad string and passes it to the
 * subclass's performRequest.
 */
package app.receivers;

import adcallbacks.LoadHandler;

import adsv1.LegacyRequestFactory;

import adsv2.RequestFactory;

import android.content.Context;

import async.Suspension;

import com.google.android.gms.ads.AdRequest;

import java.util.LinkedHashSet;
import java.util.List;

import kotlinutil.CollectionUtils;

import runnables.ListenerDispatch;

import scar.AdMetadata;
import scar.LoadListener;

import tasks.WorkTaskExecutor;

public abstract class AdController {
   /**
    * Holds the WorkTaskExecutor under the first constructor and the AdMetadata under the second.
    * The casts in updateState and loadAd depend on which constructor was used.
    */
   public final Object config;
   /**
    * A private monitor object under the first constructor, or the request factory passed as
    * controller under the second.
    */
   public final Object lock;
    public final Object listeners;

   public final Context appContext;
   public final int kind;
   /**
    * The last state stored by updateState, null until the first update.
    */
   public Object pendingRequest;

    public AdController(Context context, WorkTaskExecutor taskExecutor) {
        this.kind = 0;
        this.config = taskExecutor;
        Context appContext = context.getApplicationContext();
        this.appContext = appContext;
        this.lock = new Object();
        this.listeners = new LinkedHashSet();
    }

    // Stores the new state and notifies a snapshot of the listeners only when it changed.
    public void updateState(Object newState) {
        synchronized (this.lock) {
            // A null current value always counts as a change. Otherwise equals decides, so an
            // equal but distinct object triggers no dispatch.
            if (this.pendingRequest == null || !this.pendingRequest.equals(newState)) {
                this.pendingRequest = newState;
                List listenersSnapshot = CollectionUtils.toList((LinkedHashSet)this.listeners);
                ((WorkTaskExecutor)this.config).mainThreadExecutor.execute(new ListenerDispatch(21, listenersSnapshot, this));
            }
        }
    }

    public AdController(Context context, AdMetadata requestHandler, Object controller, com.unity3d.scar.adapter.common.d_2 adapter, int kind) {
        this.kind = kind;
        this.appContext = context;
        this.config = requestHandler;
        this.lock = controller;
        this.listeners = adapter;
    }

    public abstract void start();
    
    public abstract void stop();
    
    public abstract Object getAdapter();

    public void loadAd(LoadListener adLoadCallback) {
        AdRequest request;
        // Kind 1 builds requests with LegacyRequestFactory, and any other kind uses
        // RequestFactory.
        switch (this.kind) {
            case 1:
                request = ((LegacyRequestFactory)this.lock).buildAdRequest(((AdMetadata)this.config).adString);
                if (adLoadCallback != null) {
                    ((LoadHandler)this.pendingRequest).getClass();
                }
                performRequest(request);
                break;
            default:
                request = ((RequestFactory)this.lock).buildAdRequest(((AdMetadata)this.config).adString);
                if (adLoadCallback != null) {
                    ((Suspension)this.pendingRequest).getClass();
                }
                performRequest(request);
                break;
        }
    }

    public abstract void performRequest(AdRequest request);
}
