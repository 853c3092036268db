/*
 * Adapts java.sql.Timestamp by passing every read and write through a java.util.Date adapter given
 * at construction, such as the one SqlTimestampFactory looks up.
 */
package app.sql.types;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public final class SqlTimestampAdapter extends TypeAdapter<Timestamp> {

    public static final SqlTimestampFactory FACTORY = new SqlTimestampFactory();

    public final TypeAdapter<Date> delegate;

    public SqlTimestampAdapter(TypeAdapter<Date> delegate) {
        this.delegate = delegate;
    }

    @Override public final Timestamp read(JsonReader in) throws IOException {
        Date date = delegate.read(in);
        // A null from the delegate stays null; otherwise the epoch milliseconds become a
        // Timestamp, so precision below a millisecond is not rebuilt.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override public final void write(JsonWriter out, Timestamp value) throws IOException {
        // A Timestamp is a java.util.Date, so the value, null included, goes to the delegate
        // unchanged.
        delegate.write(out, value);
    }
}
