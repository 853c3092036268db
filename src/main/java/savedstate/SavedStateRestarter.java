/*
 * Ties restoring saved state to an owner's lifecycle. The constructor stores the owner and a
 * restore callback, creates a kind-0 AppServiceHub and an insertion-ordered providers map, and
 * allows restoring from the start. A single attach() call during the owner's INITIALIZED stage
 * then runs the callback and registers a StateObserver.
 */
package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.s0_2;

import checks.Checks;

import java.util.LinkedHashMap;

import observers.StateObserver;

import registry.SavedStateOwner;

public final class SavedStateRestarter {
    public final SavedStateOwner owner;
    public final s0_2 restoreCallback;
    public final LinkedHashMap providers;

    public final AppServiceHub holder;
    /**
     * Set by the first successful attach(), so a second call reaches the already-attached error
     * instead of adding another observer.
     */
    public boolean attached;
    public boolean allowRestore;
    public boolean restored;
    public Bundle savedState;

    public SavedStateRestarter(SavedStateOwner owner, s0_2 restoreCallback) {
        this.owner = owner;
        this.restoreCallback = restoreCallback;
        this.holder = new AppServiceHub(0);
        this.providers = new LinkedHashMap();
        this.allowRestore = true;
    }

   // May only run once, while the owner's lifecycle is still INITIALIZED.
   public final void attach() {
      LifecycleRegistry registry = (LifecycleRegistry) this.owner.getLifecycle();
      // This check runs before the attached flag is read, so a late call reports the
      // lifecycle-stage error even when the restarter is already attached.
      if (registry.d != Lifecycle.State.INITIALIZED) {
         Checks.illegalState("Restarter must be created only during owner's initialization stage");
      } else if (!this.attached) {
         // The callback runs before the observer is added, and attached is set only after both
         // steps return.
         this.restoreCallback.invoke();
         this.owner.getLifecycle().a(new StateObserver(this, 2));
         this.attached = true;
      } else {
         Checks.illegalState("SavedStateRegistry was already attached.");
      }
   }

}
