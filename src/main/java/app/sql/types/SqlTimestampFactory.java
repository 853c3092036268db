/*
 * Gson factory for java.sql.Timestamp that wraps the same Gson's adapter for java.util.Date, so
 * timestamps share that adapter's JSON form.
 */
package app.sql.types;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Creates adapters for SQL timestamps that delegate to the adapter for {@link Date}.
 */
public class SqlTimestampFactory implements TypeAdapterFactory {
    @Override public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // For other raw types it returns null; on each match it looks up the Date adapter again.
        return type.getRawType() == Timestamp.class ? (TypeAdapter<T>) new SqlTimestampAdapter(gson.getAdapter(TypeToken.get(Date.class))) : null;
    }
}
