/*
 * Checks that Gson, with the three java.sql adapter factories registered, writes Date, Time and
 * Timestamp values and reads them back equal, and that unreadable time text fails with a
 * JsonSyntaxException whose message names the JSON path.
 */
package app.sql.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;

import org.junit.Test;

public class SqlTypesTest {
    @Test
    public void sqlTypesRoundTripAndBadTextFails() {
        // The expected date text holds an English month abbreviation, so the default locale is
        // pinned first.
        Locale.setDefault(Locale.US);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(SqlDateAdapter.FACTORY)
                .registerTypeAdapterFactory(SqlTimeAdapter.FACTORY).registerTypeAdapterFactory(SqlTimestampAdapter.FACTORY)
                .setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
        assertEquals("\"Mar 5, 2024\"", gson.toJson(Date.valueOf("2024-03-05")));
        assertEquals(Date.valueOf("2024-03-05"), gson.fromJson("\"Mar 5, 2024\"", Date.class));
        assertEquals(Time.valueOf("15:15:00"), gson.fromJson(gson.toJson(Time.valueOf("15:15:00")), Time.class));
        Timestamp stamp = Timestamp.valueOf("2024-03-05 10:20:30.456");
        // Only the Timestamp follows the pattern given to setDateFormat; the Date above is still
        // written as "Mar 5, 2024".
        assertEquals("\"2024-03-05 10:20:30.456\"", gson.toJson(stamp));
        assertEquals(stamp, gson.fromJson(gson.toJson(stamp), Timestamp.class));

        // Reading an array puts the failing element at index 0, so the message must end with "at
        // path $[0]".
        JsonSyntaxException bad = assertThrows(JsonSyntaxException.class, () -> gson.fromJson("[\"x\"]", Time[].class));
        assertTrue(bad.getMessage(), bad.getMessage().endsWith("as SQL Time; at path $[0]"));
    }
}
