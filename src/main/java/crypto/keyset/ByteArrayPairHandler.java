/*
 * Callback given a signature and its data, reporting failure by throwing GeneralSecurityException.
 */
package crypto.keyset;

import java.security.GeneralSecurityException;

public interface ByteArrayPairHandler {
  void verify(byte[] signature, byte[] data) throws GeneralSecurityException;
}
