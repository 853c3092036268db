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
     * Returns true when the two values are numerically equal, with -0.0 matching 0.0 because d ==
     * 0.0 holds for both, or when both are NaN, which == alone never reports. For example, (-0.0,
     * 0.0) and (NaN, NaN) give true, and (1.0, 2.0) gives false.
     */
    public final boolean doubleEquals(double d, double d2) {
        double left;
        double right;
        if (d == 0.0d) {
            left = 0.0d;
        } else {
            left = d;
        }
        if (d2 == 0.0d) {
            right = 0.0d;
        } else {
            right = d2;
        }
        if (left == right || (Double.isNaN(d) && Double.isNaN(d2))) {
            return true;
        }
        return false;
    }

    /**
     * Maps -0.0 to 0.0 so both hash alike, and doubleToLongBits gives every NaN one bit pattern;
     * values doubleEquals accepts as equal therefore get equal hashes.
     */
    public final int doubleHash(double d) {
        double normalized;
        if (d == 0.0d) {
            normalized = 0.0d;
        } else {
            normalized = d;
        }
        long doubleToLongBits = Double.doubleToLongBits(normalized);
        // Folds 64 bits into 32 by XOR of the high and low halves: 1.0 has bits
        // 0x3FF0000000000000, giving 0x3FF00000 ^ 0 = 1072693248.
        return (int) ((doubleToLongBits >>> 32) ^ doubleToLongBits);
    }

    /**
     * Float counterpart of doubleEquals: -0.0f matches 0.0f, and two NaNs count as equal.
     */
    public final boolean floatEquals(float f, float f2) {
        float left;
        float right;
        if (f == 0.0f) {
            left = 0.0f;
        } else {
            left = f;
        }
        if (f2 == 0.0f) {
            right = 0.0f;
        } else {
            right = f2;
        }
        if (left == right || (Float.isNaN(f) && Float.isNaN(f2))) {
            return true;
        }
        return false;
    }

    public final int floatHash(float f) {
        float normalized;
        if (f == 0.0f) {
            normalized = 0.0f;
        } else {
            normalized = f;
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
    public final boolean deepEquals(Object obj, Object obj2) {
        if (obj == obj2) {
            return true;
        }
        if (obj == null || obj2 == null) {
            return false;
        }
        if ((obj instanceof byte[]) && (obj2 instanceof byte[])) {
            return Arrays.equals((byte[]) obj, (byte[]) obj2);
        }
        if ((obj instanceof int[]) && (obj2 instanceof int[])) {
            return Arrays.equals((int[]) obj, (int[]) obj2);
        }
        if ((obj instanceof long[]) && (obj2 instanceof long[])) {
            return Arrays.equals((long[]) obj, (long[]) obj2);
        }
        // Elements are compared with == plus a NaN check, so -0.0 and 0.0 elements match and NaN
        // elements match each other.
        if ((obj instanceof double[]) && (obj2 instanceof double[])) {
            double[] doubles = (double[]) obj;
            if (doubles.length != ((double[]) obj2).length) {
                return false;
            }
            int length = doubles.length;
            for (int i = 0; i < length; i++) {
                double d = doubles[i];
                double d2 = ((double[]) obj2)[i];
                if (!(d == d2 || (Double.isNaN(d) && Double.isNaN(d2)))) {
                    return false;
                }
            }
            return true;
        } else if ((obj instanceof float[]) && (obj2 instanceof float[])) {
            float[] floats = (float[]) obj;
            if (floats.length != ((float[]) obj2).length) {
                return false;
            }
            int length = floats.length;
            for (int i = 0; i < length; i++) {
                float f = floats[i];
                float f2 = ((float[]) obj2)[i];
                if (!(f == f2 || (Float.isNaN(f) && Float.isNaN(f2)))) {
                    return false;
                }
            }
            return true;
        } else if ((obj instanceof Object[]) && (obj2 instanceof Object[])) {
            Object[] objects = (Object[]) obj;
            if (objects.length != ((Object[]) obj2).length) {
                return false;
            }
            int length = objects.length;
            for (int i = 0; i < length; i++) {
                if (!deepEquals(objects[i], ((Object[]) obj2)[i])) {
                    return false;
                }
            }
            return true;
        } else if ((obj instanceof List) && (obj2 instanceof List)) {
            List list = (List) obj;
            if (list.size() != ((List) obj2).size()) {
                return false;
            }
            Iterator it = list.iterator();
            Iterator it2 = ((List) obj2).iterator();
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
        } else if ((obj instanceof Map) && (obj2 instanceof Map)) {
            Map map = (Map) obj;
            if (map.size() != ((Map) obj2).size()) {
                return false;
            }
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object key = entry.getKey();
                Iterator it = ((Map) obj2).entrySet().iterator();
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
        } else if ((obj instanceof Double) && (obj2 instanceof Double)) {
            return doubleEquals(((Number) obj).doubleValue(), ((Number) obj2).doubleValue());
        } else {
            if ((obj instanceof Float) && (obj2 instanceof Float)) {
                return floatEquals(((Number) obj).floatValue(), ((Number) obj2).floatValue());
            }
            return obj.equals(obj2);
        }
    }

    /**
     * Returns 0 for null, and checks the same kinds in the same order as deepEquals so that equal
     * values hash alike; int arithmetic overflow simply wraps.
     */
    public final int deepHash(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof byte[]) {
            return Arrays.hashCode((byte[]) obj);
        }
        if (obj instanceof int[]) {
            return Arrays.hashCode((int[]) obj);
        }
        if (obj instanceof long[]) {
            return Arrays.hashCode((long[]) obj);
        }
        if (obj instanceof double[]) {
            // Uses the 31-multiplier polynomial starting at 1, but with doubleHash for each
            // element: [1.0] gives 1 * 31 + 1072693248 = 1072693279.
            int hash = 1;
            for (double d : (double[]) obj) {
                hash = (hash * 31) + doubleHash(d);
            }
            return hash;
        } else if (obj instanceof float[]) {
            int hash = 1;
            for (float f : (float[]) obj) {
                hash = (hash * 31) + floatHash(f);
            }
            return hash;
        } else if (obj instanceof Object[]) {
            int hash = 1;
            for (Object element : (Object[]) obj) {
                hash = (hash * 31) + deepHash(element);
            }
            return hash;
        } else if (obj instanceof List) {
            int hash = 1;
            for (Object element : (Iterable) obj) {
                hash = (hash * 31) + deepHash(element);
            }
            return hash;
        } else if (obj instanceof Map) {
            Iterable<Map.Entry> entrySet = ((Map) obj).entrySet();
            // Entry hashes are summed, so iteration order does not change the result, just as
            // deepEquals ignores map order. Each entry contributes valueHash ^ (keyHash * 31).
            int hash = 0;
            for (Map.Entry entry : entrySet) {
                hash += deepHash(entry.getValue()) ^ (deepHash(entry.getKey()) * 31);
            }
            return hash;
        } else if (obj instanceof Double) {
            return doubleHash(((Number) obj).doubleValue());
        } else {
            if (obj instanceof Float) {
                return floatHash(((Number) obj).floatValue());
            }
            return obj.hashCode();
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

    public final List<Object> wrapResult(Object obj) {
        return CollectionsKt.listOf(obj);
    }
}
