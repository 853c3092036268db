/*
 * Converts java.sql.Time values to and from JSON strings such as "03:15:00 PM", with a 12-hour
 * clock and an AM/PM marker, through one SimpleDateFormat per adapter. The static factory creates
 * an adapter only for the exact raw type java.sql.Time. Null passes through as null in both
 * directions.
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
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class adapts a Time to a string in format hh:mm:ss a.
 */
public final class SqlTimeAdapter extends TypeAdapter<Time> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // A null result lets Gson fall back to its other factories for any type other than
            // java.sql.Time.
            return type.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };

    // UNSAFE THREAD: Use `synchronized`
    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {}

    @Override public final Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String s = in.nextString();

        // The formatter is shared across calls on this instance, so parsing and formatting lock
        // the adapter, and the zone read before parsing is restored in finally whatever the
        // outcome.
        synchronized (this) {
            TimeZone timeZone = format.getTimeZone();

            try {
                Date date = format.parse(s);
                // The pattern has no date fields, so the date part of the parsed instant comes
                // from the formatter's defaults.
                return new Time(date.getTime());
            }
            catch (ParseException e) {
                throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
            } finally {
                format.setTimeZone(timeZone);
            }
        }
    }

    @Override public final void write(JsonWriter out, Time value) throws IOException {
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
