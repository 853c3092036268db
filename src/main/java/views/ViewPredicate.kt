package views

import android.view.View

/** Tells whether a view is of one of the classes it was made with. */
interface ViewPredicate {
    fun matchesAnyClass(view: View?): Boolean
}
