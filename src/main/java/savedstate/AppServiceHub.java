/*
 * Many small service roles live in one class. Each instance fixes an integer kind when it is
 * built, and the methods that several roles share switch on it. Kind 8 and the default path choose
 * module versions by different rules. Kinds 26 to 28 and the default choose which JCA engine to
 * create, and kinds 1 and 2 pick toString names. The other methods ignore kind: identity mapping,
 * an accept-all filter, no-op hooks, media data sources, HsdpService binding and a named cached
 * thread pool. The static profile check and the line-path helper need no instance.
 */
package savedstate;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Path;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import app.bootstrap.StartupContext;
import app.coroutine.UnitCallback;
import app.user.merge.ClientConfig;
import app.utils.ModuleVersions;
import app.utils.VersionSelector;

import async.Completion;

import com.devlooper.selritor.R;
import com.google.android.gms.internal.measurement.jg_2;

import crypto.EngineFactory;

import functional.Filter;
import functional.Mapper;
import functional.Operation;

import hsdp.HsdpService;
import hsdp.HsdpServiceProxy;
import hsdp.HsdpServiceStub;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

import kotlinutil.MapUtils;
import kotlinutil.UnitValue;

import mapping.Transform;

import metadata.RetrieverSourceBinder;

import org.chromium.support_lib_boundary.SpeculativeLoadingConfigBoundaryInterface;

import playback.ExtractorSourceBinder;

import rpc.RpcUtil;
import rpc.SharedResource;

import scopes.ScopeProvider;

import scroll.ScrollFeedbackListener;

import sdk.InitSettings;
import app.core2.ReplyResult;
import sdk.SessionSettings;
import sdk.StorePlatform;

import startup.AppHook;

import tuples.Pair;

import values.TextValue;
import values.ValueProvider;

// One class serving many small roles; "kind" selects the behaviour where roles overlap.
public final class AppServiceHub implements
        Operation, Mapper, Filter, ExtractorSourceBinder, AppHook, VersionSelector, SharedResource,
        RetrieverSourceBinder, Transform, SpeculativeLoadingConfigBoundaryInterface, ScrollFeedbackListener,
        ValueProvider, Completion, EngineFactory {
    /**
     * Nothing in this class assigns this field.
     */
    public static AppServiceHub instance;
    /**
     * Read by computeVersionInfo, createCrypto and toString. The constructors that take config
     * objects hard-code 21, 22 or 23.
     */
    public final int kind;

    public AppServiceHub(int kind) {
        this.kind = kind;
    }

    /**
     * Builds app_version, platform, platform_version and sdk_version pairs, each wrapping a
     * TextValue, and passes the four pairs to MapUtils.mapOfPairs.
     */
    public AppServiceHub(ClientConfig config, StartupContext startupContext) {
        this.kind = 21;
        String appVersion = config.appVersion;
        TextValue appVersionValue = new TextValue(appVersion);
        Pair appVersionPair = new Pair("app_version", appVersionValue);
        StorePlatform storePlatform = config.storePlatform;
        String platformName;
        // Only AMAZON maps to "amazon". Every other store platform reports "android".
        switch (storePlatform) {
            case AMAZON:
                platformName = "amazon";
                break;
            default:
                platformName = "android";
                break;
        }

        // The API level as a decimal string, so level 34 becomes "34".
        String sdkInt = String.valueOf(Build.VERSION.SDK_INT);
        Pair platformPair = new Pair("platform", new TextValue(platformName));
        Pair platformVersionPair = new Pair("platform_version", new TextValue(sdkInt));

        Pair sdkVersionPair = new Pair("sdk_version", new TextValue("10.26.0"));

        MapUtils.mapOfPairs(new Pair[]{appVersionPair, platformPair, platformVersionPair, sdkVersionPair});
    }

@Override
   public Object apply(Object value) {
      return value;
   }

@Override
   public Object createExecutor() {
      // A cached pool creates threads on demand and reuses idle ones. RpcUtil's factory names the
      // threads from the "grpc-okhttp-%d" pattern. shutdownExecutor expects a pool of this kind.
      return Executors.newCachedThreadPool(RpcUtil.getThreadFactory("grpc-okhttp-%d"));
   }

@Override
   public void setRetrieverSource(MediaMetadataRetriever retriever, Object source) {
      // The source must be an AssetFileDescriptor, or the cast throws ClassCastException. The
      // start offset and length limit reading to the asset's slice of the shared descriptor.
      AssetFileDescriptor afd = (AssetFileDescriptor) source;
      retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
   }

@Override
   public Object asHsdpService(IBinder binder) {
      int code = HsdpServiceStub.interfaceCode;
      // A null binder gives null, not a proxy.
      if (binder == null) {
         return null;
      } else {
         // An in-process HsdpService is returned directly. Anything else, such as a remote binder,
         // is wrapped in a proxy using the same descriptor string.
         IInterface localInterface = binder.queryLocalInterface("com.google.android.play.core.hsdp.protocol.IHsdpService");
         return localInterface instanceof HsdpService ? (HsdpService) localInterface : new HsdpServiceProxy(binder, "com.google.android.play.core.hsdp.protocol.IHsdpService", 5);
      }
   }

   public AppServiceHub(InitSettings settings) {
      this.kind = 22;
   }

@Override
   public jg_2 computeVersionInfo(Context context, String moduleId, ModuleVersions versions) {
      // Kind 8 asks for the remote version first and queries the local one only when remote is 0.
      // Any non-zero remote gives c = 1. Remote 0 with a non-zero local gives c = -1, and if both
      // are 0, c is left unset.
      switch (this.kind) {
         case 8: {
            jg_2 result = new jg_2();
            if ((result.b = versions.getRemoteVersion(context, moduleId, true)) != 0) {
               result.c = 1;
            } else if ((result.a = versions.getLocalVersion(context, moduleId)) != 0) {
               result.c = -1;
            }
            return result;
         }
         default: {
            // Both versions are read. Both 0 gives c = 0, and a tie or a higher local gives c =
            // -1. For example, local 3 and remote 5 gives 1, while local 5 and remote 5 gives -1.
            jg_2 result = new jg_2();
            result.a = versions.getLocalVersion(context, moduleId);
            result.b = versions.getRemoteVersion(context, moduleId, true);
            if (result.a == 0 && result.b == 0) {
               result.c = 0;
            } else if (result.a >= result.b) {
               result.c = -1;
            } else {
               result.c = 1;
            }
            return result;
         }
      }
   }

@Override
   public boolean test(Object value) {
      // Accepts every value, including null.
      return true;
   }

@Override
   public String toString() {
      // Only kinds 1 and 2 have fixed names; every other kind falls back to Object's
      // class-and-hash form.
      switch (this.kind) {
         case 1:
            return "EmptyAction";
         case 2:
            return "IdentityFunction";
         default:
            return super.toString();
      }

   }

@Override
   public void shutdownExecutor(Object exec) {
      // A non-ExecutorService argument throws ClassCastException. shutdown() lets tasks already
      // submitted finish but rejects new ones.
      ExecutorService executorService = (ExecutorService) ((Executor) exec);
      executorService.shutdown();
   }

@Override
   public void run() {
   }

   // Treats a non-zero user serial or a files dir outside /data/user/0/ as a secondary profile.
   public static boolean isSandboxedProfile(Context context) {
      try {
         Object userManagerService = context.getSystemService(Context.USER_SERVICE);
         UserManager userManager = userManagerService instanceof UserManager ? (UserManager)userManagerService : null;
         // A null serial only arises when the "user" service is not a UserManager.
         Long serial = userManager != null ? userManager.getSerialNumberForUser(android.os.Process.myUserHandle()) : null;

         // A serial of 0 falls through to the path check, and so does any exception, which is
         // logged first.
         if (serial != null && serial > 0) {
            Log.d("OemLookups", "Sandboxed profile detected via user serial: " + serial);
            return true;
         }
      } catch (Throwable t) {
         Log.e("OemLookups", "UserManager serial lookup failed: " + t.getMessage(), t);
      }

      try {
         String filesDir = context.getFilesDir().getAbsolutePath();

         // For example, /data/user/10/pkg/files returns true, while /data/user/0/pkg/files moves
         // on to the final false.
         if (!text.StringUtils.startsWith(filesDir, "/data/user/0/", false)) {
            Log.d("OemLookups", "Sandboxed profile detected via filesDir path: " + filesDir);
            return true;
         }
      } catch (Throwable t) {
         Log.e("OemLookups", "filesDir path lookup failed: " + t.getMessage(), t);
      }

      // Reached when neither check flags a secondary profile or both lookups threw.
      return false;
   }

@Override
   public int getMaxPrefetches() {
      throw null;
   }

@Override
   public Object createCrypto(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
      // A null provider lets the JCA search the installed providers. For example, kind 28 with
      // "HmacSHA256" and no provider returns Mac.getInstance("HmacSHA256"). Any kind other than
      // 26, 27 and 28 returns a Signature.
      switch (this.kind) {
         case 26:
            return provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider);
         case 27:
            return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
         case 28:
            return provider == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
         default:
                 return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
      }
   }

    /**
     * Returns a Path holding one straight segment from (x1, y1) to (x2, y2).
     */
    public static Path createLinePath(float x1, float y1, float x2, float y2) {
        Path linePath = new Path();
        linePath.moveTo(x1, y1);
        linePath.lineTo(x2, y2);
        return linePath;
    }

@Override
   public CharSequence getSummary(Preference preference) {
      EditTextPreference edittextRef = (EditTextPreference)preference;
      return TextUtils.isEmpty(edittextRef.getText()) ? preference.a.getString(R.string.not_set) : edittextRef.getText();
   }

@Override
   public void setExtractorSource(MediaExtractor extractor, Object source) throws IOException {
      // Same cast and slice rules as setRetrieverSource, but any IOException from setDataSource
      // reaches the caller.
      AssetFileDescriptor afd = (AssetFileDescriptor)source;
      extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
   }

@Override
   public int getMaxPrerenders() {
      throw null;
   }

@Override
   public void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart) {
   }

@Override
   public void attachApplication(Application app, UnitCallback attach) {
      // Invokes the callback at once with the Unit value, so attaching finishes synchronously on
      // the caller's thread.
      attach.invoke(UnitValue.INSTANCE);
   }

@Override
   public int getPrefetchTTLSeconds() {
      throw null;
   }

@Override
   public void onScrollProgress(int inputDeviceId, int source, int axis, int delta) {
   }

    public AppServiceHub(ScopeProvider scopeProvider, ReplyResult replyResult, SessionSettings sessionSettings) {
        this.kind = 23;
    }


}
