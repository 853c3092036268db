/*
 * Builds a metadata-only view of a keyset: the result carries the primary key id and, for each
 * key, its type URL, status, prefix type and id, but none of the key material. Fields are written
 * through protobuf builders, one for the whole collection and a fresh one for each key.
 */
package crypto.keyset;

import com.google.crypto.tink.shaded.protobuf.v_2;

import java.nio.charset.Charset;

import keydata.KeyCollection;
import keydata.KeyCollectionInfo;
import keydata.KeyEntry;
import keydata.KeyEntryInfo;
import keydata.KeyStateType;
import keydata.PrefixType;

public abstract class KeysetConverter {

    public static final int DEFAULT_VALUE = 0;

    static {
        // Looks up the UTF-8 charset when the class loads; the returned value is not kept.
        Charset.forName("UTF-8");
    }

    public static KeyCollectionInfo toProto(KeyCollection keyset) {
        v_2 keysetBuilder = KeyCollectionInfo.newBuilder();
        int primaryKeyId = keyset.getPrimaryKeyId();
        keysetBuilder.d();
        KeyCollectionInfo.setPrimaryKeyId((KeyCollectionInfo) keysetBuilder.b, primaryKeyId);
        // Keys are appended in iteration order, so the info list mirrors the keyset's order; an
        // empty keyset yields info with only the primary id set. Every setter is preceded by a d()
        // call on the same builder, and that order is kept for each field.
        for (KeyEntry key : (Iterable<KeyEntry>) keyset.getKeys()) {
            v_2 keyBuilder = KeyEntryInfo.newBuilder();
            String typeUrl = key.getKeyData().getTypeUrl();
            keyBuilder.d();
            KeyEntryInfo.setTypeUrl((KeyEntryInfo) keyBuilder.b, typeUrl);
            KeyStateType status = key.getStatus();
            keyBuilder.d();
            KeyEntryInfo.setStatus((KeyEntryInfo) keyBuilder.b, status);
            PrefixType prefixType = key.getPrefixType();
            keyBuilder.d();
            KeyEntryInfo.setPrefixType((KeyEntryInfo) keyBuilder.b, prefixType);
            int keyId = key.getKeyId();
            keyBuilder.d();
            KeyEntryInfo.setKeyId((KeyEntryInfo) keyBuilder.b, keyId);
            KeyEntryInfo keyInfo = (KeyEntryInfo) keyBuilder.a();
            keysetBuilder.d();
            KeyCollectionInfo.addKeyInfo((KeyCollectionInfo) keysetBuilder.b, keyInfo);
        }
        return (KeyCollectionInfo) keysetBuilder.a();
    }
}
