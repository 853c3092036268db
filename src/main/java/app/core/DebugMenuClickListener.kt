/*
 * Maps a clicked dialog item index to a debug action. Each of five positions passes the model's
 * b_4 and a new of0 built with codes 2 to 6 to xh3.a. Any other index logs an unsupported-option
 * message through xu0.c and sets the model's k_2 to false.
 */
package app.core

import ads_mobile_sdk.cg0
import ads_mobile_sdk.of0
import ads_mobile_sdk.xh3
import ads_mobile_sdk.xu0
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class DebugMenuClickListener(val firstOption: Int, val model: cg0, val firstRange: Ref.IntRef, val secondRange: Ref.IntRef, val thirdOption: Int, val fourthOption: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        val cg = this.model
        val scope = cg.b_4
        val fr = this.firstRange
        val sr = this.secondRange
        // The checks run in order, so if two options share an index the earlier one wins. The two
        // Ref.IntRef values are read at click time, so later changes to them take effect.
        if (which == firstOption) {
            xh3.a(scope, of0(cg, null, 2))
        } else if (which == fr.element) {
            xh3.a(scope, of0(cg, null, 3))
        } else if (which == sr.element) {
            xh3.a(scope, of0(cg, null, 4))
        } else if (which == thirdOption) {
            xh3.a(scope, of0(cg, null, 5))
        } else if (which == fourthOption) {
            xh3.a(scope, of0(cg, null, 6))
        } else {
            val sb = StringBuilder()
            sb.append("Unsupported debug menu option: ")
            sb.append(which)
            xu0.c(sb.toString(), null)
            cg.k_2.set(false)
        }
    }
}
