/*
 * Converts java.sql.Date values to and from JSON strings through one SimpleDateFormat owned by
 * each adapter instance. The static factory hands Gson a fresh adapter only when the requested raw
 * type is exactly java.sql.Date. JSON null and Java null map to each other in both directions.
 */
package app.sql.types;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * This class adapts a Date to a string in format MMM d, yyyy.
 */
public final class SqlDateAdapter extends TypeAdapter<Date> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson this factory does not handle the type, so Gson tries other
            // factories; the exact-class test also skips subclasses.
            return type.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
    };

    // UNSAFE THREAD: Use `synchronized`
    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter() {}

    @Override public final Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String s = in.nextString();

        // Every read and write on this adapter uses the same formatter, so both lock the adapter
        // instance; the finally block puts back the zone saved here, even when parsing throws.
        synchronized (this) {
            TimeZone timeZone = format.getTimeZone();

            try {
                java.util.Date date = format.parse(s);
                return new Date(date.getTime());
            }
            catch (ParseException e) {
                // The ParseException is kept as the cause, and the raw input string is quoted in
                // the message.
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
            } finally {
                format.setTimeZone(timeZone);
            }
        }
    }

    @Override public final void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String s;
        synchronized (this) {
            s = format.format(value);
        }
        out.value(s);
    }
}
