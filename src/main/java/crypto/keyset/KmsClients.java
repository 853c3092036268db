/*
 * Global registry of keystore clients, looked up by key URI; the list is copy-on-write, so a
 * lookup can iterate while other threads add clients.
 */
package crypto.keyset;

import app.core.ErrorCodeFactory;

import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import kms.KeystoreClient;

public abstract class KmsClients {

    public static final CopyOnWriteArrayList clients = new CopyOnWriteArrayList();

    public static KeystoreClient getClient(String keyUri) throws GeneralSecurityException {
        for (KeystoreClient client : (CopyOnWriteArrayList<KeystoreClient>) clients) {
            if (client.doesSupport(keyUri)) {
                return client;
            }
        }

        throw new GeneralSecurityException(
                ErrorCodeFactory.concat("No KMS client does support: ", keyUri));
    }
}
