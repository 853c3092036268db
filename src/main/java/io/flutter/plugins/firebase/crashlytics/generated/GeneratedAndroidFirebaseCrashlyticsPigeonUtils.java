/*
 * Offers equality, hashing and result-shaping helpers through a single INSTANCE. deepEquals and
 * deepHash recurse through arrays, lists and maps, and both delegate doubles and floats to
 * doubleEquals/doubleHash and floatEquals/floatHash. Those float helpers treat 0.0 and -0.0 as one
 * value and all NaNs as one value, and deepHash mirrors deepEquals case by case. wrapError turns
 * any Throwable into a three-element list for the channel.
 */
package io.flutter.plugins.firebase.crashlytics.generated;

import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

final class GeneratedAndroidFirebaseCrashlyticsPigeonUtils {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final GeneratedAndroidFirebaseCrashlyticsPigeonUtils INSTANCE = new GeneratedAndroidFirebaseCrashlyticsPigeonUtils();

    private GeneratedAndroidFirebaseCrashlyticsPigeonUtils() {
    }

    /**
     * Returns true when the two values are numerically equal, with -0.0 matching 0.0 because a ==
     * 0.0 holds for both, or when both are NaN, which == alone never reports. For example, (-0.0,
     * 0.0) and (NaN, NaN) give true, and (1.0, 2.0) gives false.
     */
    public final boolean doubleEquals(double a, double b) {
        double left;
        double right;
        if (a == 0.0d) {
            left = 0.0d;
        } else {
            left = a;
        }
        if (b == 0.0d) {
            right = 0.0d;
        } else {
            right = b;
        }
        if (left == right || (Double.isNaN(a) && Double.isNaN(b))) {
            return true;
        }
        return false;
    }

    /**
     * Maps -0.0 to 0.0 so both hash alike, and doubleToLongBits gives every NaN one bit pattern;
     * values doubleEquals accepts as equal therefore get equal hashes.
     */
    public final int doubleHash(double value) {
        double normalized;
        if (value == 0.0d) {
            normalized = 0.0d;
        } else {
            normalized = value;
        }
        long doubleToLongBits = Double.doubleToLongBits(normalized);
        // Folds 64 bits into 32 by XOR of the high and low halves: 1.0 has bits
        // 0x3FF0000000000000, giving 0x3FF00000 ^ 0 = 1072693248.
        return (int) ((doubleToLongBits >>> 32) ^ doubleToLongBits);
    }

    /**
     * Float counterpart of doubleEquals: -0.0f matches 0.0f, and two NaNs count as equal.
     */
    public final boolean floatEquals(float a, float b) {
        float left;
        float right;
        if (a == 0.0f) {
            left = 0.0f;
        } else {
            left = a;
        }
        if (b == 0.0f) {
            right = 0.0f;
        } else {
            right = b;
        }
        if (left == right || (Float.isNaN(a) && Float.isNaN(b))) {
            return true;
        }
        return false;
    }

    public final int floatHash(float value) {
        float normalized;
        if (value == 0.0f) {
            normalized = 0.0f;
        } else {
            normalized = value;
        }
        // floatToIntBits folds every NaN into one pattern, so all NaNs hash alike; 1.0f gives
        // 0x3F800000.
        return Float.floatToIntBits(normalized);
    }

    /**
     * Case order matters: identity, then nulls, then matching array types, lists, maps, boxed
     * Double and Float, and finally equals. Mismatched kinds, such as an int[] against a long[],
     * reach equals, which for arrays compares identity and so returns false.
     */
    public final boolean deepEquals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if ((a instanceof byte[]) && (b instanceof byte[])) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        if ((a instanceof int[]) && (b instanceof int[])) {
            return Arrays.equals((int[]) a, (int[]) b);
        }
        if ((a instanceof long[]) && (b instanceof long[])) {
            return Arrays.equals((long[]) a, (long[]) b);
        }
        // Elements are compared with == plus a NaN check, so -0.0 and 0.0 elements match and NaN
        // elements match each other.
        if ((a instanceof double[]) && (b instanceof double[])) {
            double[] doubles = (double[]) a;
            if (doubles.length != ((double[]) b).length) {
                return false;
            }
            int length = doubles.length;
            for (int i = 0; i < length; i++) {
                double d = doubles[i];
                double d2 = ((double[]) b)[i];
                if (!(d == d2 || (Double.isNaN(d) && Double.isNaN(d2)))) {
                    return false;
                }
            }
            return true;
        } else if ((a instanceof float[]) && (b instanceof float[])) {
            float[] floats = (float[]) a;
            if (floats.length != ((float[]) b).length) {
                return false;
            }
            int length = floats.length;
            for (int i = 0; i < length; i++) {
                float f = floats[i];
                float f2 = ((float[]) b)[i];
                if (!(f == f2 || (Float.isNaN(f) && Float.isNaN(f2)))) {
                    return false;
                }
            }
            return true;
        } else if ((a instanceof Object[]) && (b instanceof Object[])) {
            Object[] objects = (Object[]) a;
            if (objects.length != ((Object[]) b).length) {
                return false;
            }
            int length = objects.length;
            for (int i = 0; i < length; i++) {
                if (!deepEquals(objects[i], ((Object[]) b)[i])) {
                    return false;
                }
            }
            return true;
        } else if ((a instanceof List) && (b instanceof List)) {
            List list = (List) a;
            if (list.size() != ((List) b).size()) {
                return false;
            }
            Iterator it = list.iterator();
            Iterator it2 = ((List) b).iterator();
            boolean equal = true;
            while (true) {
                if (it.hasNext() && it2.hasNext()) {
                    equal = deepEquals(it.next(), it2.next());
                    if (!equal) {
                        break;
                    }
                } else if (equal) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } else if ((a instanceof Map) && (b instanceof Map)) {
            Map map = (Map) a;
            if (map.size() != ((Map) b).size()) {
                return false;
            }
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object key = entry.getKey();
                Iterator it = ((Map) b).entrySet().iterator();
                while (true) {
                    if (it.hasNext()) {
                        Map.Entry entry2 = (Map.Entry) it.next();
                        if (deepEquals(key, entry2.getKey())) {
                            if (deepEquals(entry.getValue(), entry2.getValue())) {
                                break;
                            }
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
            return true;
        } else if ((a instanceof Double) && (b instanceof Double)) {
            return doubleEquals(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else {
            if ((a instanceof Float) && (b instanceof Float)) {
                return floatEquals(((Number) a).floatValue(), ((Number) b).floatValue());
            }
            return a.equals(b);
        }
    }

    /**
     * Returns 0 for null, and checks the same kinds in the same order as deepEquals so that equal
     * values hash alike; int arithmetic overflow simply wraps.
     */
    public final int deepHash(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof byte[]) {
            return Arrays.hashCode((byte[]) value);
        }
        if (value instanceof int[]) {
            return Arrays.hashCode((int[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.hashCode((long[]) value);
        }
        if (value instanceof double[]) {
            // Uses the 31-multiplier polynomial starting at 1, but with doubleHash for each
            // element: [1.0] gives 1 * 31 + 1072693248 = 1072693279.
            int hash = 1;
            for (double d : (double[]) value) {
                hash = (hash * 31) + doubleHash(d);
            }
            return hash;
        } else if (value instanceof float[]) {
            int hash = 1;
            for (float f : (float[]) value) {
                hash = (hash * 31) + floatHash(f);
            }
            return hash;
        } else if (value instanceof Object[]) {
            int hash = 1;
            for (Object element : (Object[]) value) {
                hash = (hash * 31) + deepHash(element);
            }
            return hash;
        } else if (value instanceof List) {
            int hash = 1;
            for (Object element : (Iterable) value) {
                hash = (hash * 31) + deepHash(element);
            }
            return hash;
        } else if (value instanceof Map) {
            Iterable<Map.Entry> entrySet = ((Map) value).entrySet();
            // Entry hashes are summed, so iteration order does not change the result, just as
            // deepEquals ignores map order. Each entry contributes valueHash ^ (keyHash * 31).
            int hash = 0;
            for (Map.Entry entry : entrySet) {
                hash += deepHash(entry.getValue()) ^ (deepHash(entry.getKey()) * 31);
            }
            return hash;
        } else if (value instanceof Double) {
            return doubleHash(((Number) value).doubleValue());
        } else {
            if (value instanceof Float) {
                return floatHash(((Number) value).floatValue());
            }
            return value.hashCode();
        }
    }

    /**
     * Always returns three elements. A FlutterError gives its code, message and details. Anything
     * else gives the simple class name, toString(), and "Cause: <cause>, Stacktrace: <trace>",
     * where a missing cause prints as "null". For example, new IllegalStateException("x") yields
     * "IllegalStateException" and "java.lang.IllegalStateException: x".
     */
    public final List<Object> wrapError(Throwable exception) {
        if (exception instanceof FlutterError) {
            FlutterError flutterError = (FlutterError) exception;
            return CollectionsKt.listOf(flutterError.getCode(), flutterError.getMessage(), flutterError.getDetails());
        }
        String simpleName = exception.getClass().getSimpleName();
        String description = exception.toString();
        StringBuilder sb = new StringBuilder("Cause: ");
        sb.append(exception.getCause());
        sb.append(", Stacktrace: ");
        sb.append(Log.getStackTraceString(exception));
        return CollectionsKt.listOf(simpleName, description, sb.toString());
    }

    public final List<Object> wrapResult(Object value) {
        return CollectionsKt.listOf(value);
    }
}
