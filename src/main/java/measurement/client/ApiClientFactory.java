/*
 * Builds the service client for a clientType that is fixed when the factory is constructed. Two
 * factory hooks split the types between them. createClient handles types 2, 7 and 8 with one
 * listener pair. createClientImpl handles 0, 1 and 3 through 6 with o_2 listeners. Each method
 * hands any other type to the CommonUtils implementation. Every call builds a new client, and
 * NotificationApiClient creates one factory per API definition, using types 0 and 1.
 */
package measurement.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import base.BaseServiceClient;
import base.TelemetryOptions;

import com.google.android.gms.common.api.internal.o_2;
import com.google.android.gms.common.api.j_2;
import com.google.android.gms.internal.measurement.qa_2;

import app.core.ErrorCodeFactory;

import app.crypto.AesCtrHmacParametersBuilder;

import app.util.CommonUtils;

public final class ApiClientFactory extends CommonUtils {

    // Selects which client this factory builds.
    public final int clientType;

    public ApiClientFactory(int clientType) {
        // Passes 4 to CommonUtils; the switches in this class branch only on clientType, never on
        // this value.
        super(4);
        this.clientType = clientType;
    }

    @Override
    public BaseServiceClient createClient(Context context, Looper looper, AesCtrHmacParametersBuilder aesCtrHmacParametersBuilder, Object obj, com.google.android.gms.common.api.i_2 connectionCallbacks, j_2 connectionFailedListener) {
        // Each branch that returns builds a fresh client, so repeated calls never share an
        // instance.
        switch (this.clientType) {
            case 2: {
                // The cast throws ClassCastException when obj is not an a_2, before any client is
                // built.
                com.google.android.gms.common.api.a_2 apiOptions = (com.google.android.gms.common.api.a_2) obj;
                return new qa_2(context, looper, 51, aesCtrHmacParametersBuilder, connectionCallbacks, connectionFailedListener);
            }
            case 7: {
                signin.SignInConfig apiOptions2 = (signin.SignInConfig) obj;
                // getClass() throws NullPointerException for a null builder before its aesKeySize
                // field is read.
                aesCtrHmacParametersBuilder.getClass();
                // aesKeySize is used as the session id; when it is null, the sessionId key is left
                // out of the bundle entirely.
                Integer num = (Integer) aesCtrHmacParametersBuilder.aesKeySize;
                Bundle bundle = new Bundle();
                // The other entries are fixed defaults: no requested account, offline access and
                // ID token off, prompt mode for auth codes on, and no server client id, hosted
                // domain or log session id.
                bundle.putParcelable("com.google.android.gms.signin.internal.clientRequestedAccount", null);
                if (num != null) {
                    bundle.putInt("com.google.android.gms.common.internal.ClientSettings.sessionId", num.intValue());
                }
                bundle.putBoolean("com.google.android.gms.signin.internal.offlineAccessRequested", false);
                bundle.putBoolean("com.google.android.gms.signin.internal.idTokenRequested", false);
                bundle.putString("com.google.android.gms.signin.internal.serverClientId", null);
                bundle.putBoolean("com.google.android.gms.signin.internal.usePromptModeForAuthCode", true);
                bundle.putBoolean("com.google.android.gms.signin.internal.forceCodeForRefreshToken", false);
                bundle.putString("com.google.android.gms.signin.internal.hostedDomain", null);
                bundle.putString("com.google.android.gms.signin.internal.logSessionId", null);
                bundle.putBoolean("com.google.android.gms.signin.internal.waitForAccessTokenRefresh", false);
                return new signinclient.SignInServiceClient(context, looper, aesCtrHmacParametersBuilder, bundle, connectionCallbacks, connectionFailedListener);
            }
            case 8:
                // Type 8 never builds a client; it always throws the exception that
                // ErrorCodeFactory makes from obj.
                throw ErrorCodeFactory.createException(obj);
            default:
                return super.createClient(context, looper, aesCtrHmacParametersBuilder, obj, connectionCallbacks, connectionFailedListener);
        }
    }

    @Override
    public BaseServiceClient createClientImpl(Context context, Looper looper, AesCtrHmacParametersBuilder aesCtrHmacParametersBuilder, Object obj, o_2 connectionCallbacks, o_2 connectionFailedListener) {
        switch (this.clientType) {
            case 0: {
                com.google.android.gms.common.api.a_2 apiOptions = (com.google.android.gms.common.api.a_2) obj;
                return new NotificationClient(context, looper, 449, aesCtrHmacParametersBuilder, connectionCallbacks, connectionFailedListener);
            }
            case 1: {
                // Only type 1 passes its options object on, handing the TelemetryOptions to
                // TelemetryClient.
                TelemetryOptions clientOptions = (TelemetryOptions) obj;
                return new TelemetryClient(context, looper, aesCtrHmacParametersBuilder, clientOptions, connectionCallbacks, connectionFailedListener);
            }
            case 3: {
                com.google.android.gms.common.api.a_2 apiOptions = (com.google.android.gms.common.api.a_2) obj;
                return new service300.Service300Client(context, looper, 300, aesCtrHmacParametersBuilder, connectionCallbacks, connectionFailedListener);
            }
            case 4: {
                com.google.android.gms.common.api.a_2 apiOptions = (com.google.android.gms.common.api.a_2) obj;
                return new service258.Service258Client(context, looper, 258, aesCtrHmacParametersBuilder, connectionCallbacks, connectionFailedListener);
            }
            case 5: {
                com.google.android.gms.common.api.a_2 apiOptions = (com.google.android.gms.common.api.a_2) obj;
                return new service457.Service457Client(context, looper, 457, aesCtrHmacParametersBuilder, connectionCallbacks, connectionFailedListener);
            }
            case 6: {
                com.google.android.gms.common.api.a_2 apiOptions = (com.google.android.gms.common.api.a_2) obj;
                // Only type 6 null-checks context, looper and options through getClass(), and it
                // fails with NullPointerException before construction.
                context.getClass();
                looper.getClass();
                apiOptions.getClass();
                return new service380.Service380Client(context, looper, 380, aesCtrHmacParametersBuilder, connectionCallbacks, connectionFailedListener);
            }
            default:
                // Types 2, 7 and 8 also end up here, because this method has no case for them.
                return super.createClientImpl(context, looper, aesCtrHmacParametersBuilder, obj, connectionCallbacks, connectionFailedListener);
        }
    }
}
