/*
 * Binds an owner and two callbacks into a three-argument function, so each call hands the JSON,
 * merge state and text to `JsonResultHandler.handleResult` together with them.
 */
package app.purchases3

import app.user.merge.MergeState
import org.json.JSONObject

class JsonResultLambda(
    private val owner: JsonResultHandler,
    private val onSuccess: (Any) -> Unit,
    private val onError: (Any) -> Unit
) : (JSONObject, MergeState, String) -> Unit {
    override fun invoke(json: JSONObject, merge: MergeState, text: String) {
        JsonResultHandler.handleResult(owner, json, merge, text, onSuccess, onError)
    }
}
