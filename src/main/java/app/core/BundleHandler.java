/*
 * Declares one handler method that takes a Bundle and a continuation object and returns an Object.
 */
package app.core;

import android.os.Bundle;

public interface BundleHandler {
    Object handle(Bundle bundle, zg.c_2 continuation);
}
