/*
 * Runs either a purchase or a receipt post from values captured at construction, with each public
 * constructor fixing caseIndex and reusing the same untyped slots. Case 0 runs on a DataEvent. It
 * derives a context from the stored map with f_2.L and finds the package in that context's
 * offering. It then passes a PurchaseRequest and PurchaseCompletionHandler cases 1 and 0 to f_2.A.
 * Case 1 runs on a String and posts a ReceiptInfo for a restore through the PurchaseSyncer's
 * poster.
 */
package app.purchases2

import android.app.Activity
import app.billing.PurchaseRequestBuilder
import app.channel.ResultCallback
import app.core2.DataEvent
import app.core2.ErrorCode
import app.core2.ErrorEvent
import app.core2.PostCallback
import app.core2.PostReason
import app.core2.PurchaseRequest
import app.core2.PurchaseSyncer
import app.core2.StoreClient
import app.core2.StoreClientCompanion
import app.transactions.OfferVariant
import app.user.merge.ReceiptInfo
import app.util.ListFactory
import kotlin.jvm.internal.Lambda

// One class serves two callbacks; caseIndex selects which one runs.
class PurchaseRequestHandler private constructor(
    val caseIndex: Int,
    val data: Any?,
    val offeringId: String?,
    val extra: Any?,
    val packageId: String?,
    val context: Any?,
    val optionId: Any?,
    val flag: Any?,
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * For case 0, extra holds the ResultCallback, context the Activity, optionId an OfferVariant
     * and flag a Boolean. The slots are Any?, so invoke casts them back, and a mismatch surfaces
     * there as ClassCastException.
     */
    constructor(
        data: Map<*, *>,
        callback: ResultCallback,
        context: Activity,
        offeringId: String?,
        optionId: OfferVariant?,
        flag: Boolean?,
        packageId: String
    ) : this(0, data, offeringId, callback, packageId, context, optionId, flag)

    /**
     * For case 1, data and offeringId hold the version values and context holds the
     * PurchaseSyncer. optionId and flag hold Strings that are passed to postReceipt.
     */
    constructor(
        data: Double?,
        offeringId: String?,
        extra: Long?,
        packageId: String?,
        context: PurchaseSyncer,
        optionId: String,
        flag: String
    ) : this(1, data, offeringId, extra, packageId, context, optionId, flag)

    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val result = p1 as DataEvent
                val callback = extra as ResultCallback
                val context = com.bumptech.glide.f_2.L(data as Map<*, *>)
                // A null context from f_2.L stops the purchase with a PurchaseInvalidError before
                // any offering lookup.
                if (context == null) { // no presented offering context provided
                    callback.error(
                        com.bumptech.glide.e_2.w(
                            ErrorEvent(
                                ErrorCode.PurchaseInvalidError,
                                "There is no or invalid presented offering context data provided to make this purchase"
                            ),
                            emptyMap<String, Any>()
                        )
                    )
                    return
                }
                // When offering returns null, packageToPurchase is also null, so the else branch
                // reports the package as unavailable.
                val offerings = result.offering(context.offeringIdentifier)
                val packageToPurchase =
                    offerings?.packageList?.firstOrNull { it.packageIdentifier.equals(packageId, true) }
                if (packageToPurchase != null) {
                    val builder = PurchaseRequestBuilder(this@PurchaseRequestHandler.context as Activity, packageToPurchase.product.purchasingData(), packageToPurchase.boundProductType)
                    builder.offeringPresentationContext = context
                    // Promotional offer data and its variant are set only when offeringId has
                    // non-whitespace text, and a null variant is skipped.
                    if (offeringId != null && !offeringId.isBlank()) {
                        builder.purchasePromotionalOfferData = offeringId
                        (this@PurchaseRequestHandler.optionId as OfferVariant?)?.let { it2 -> builder.purchasePromotionalOfferVariant = it2 }
                    }
                    (flag as Boolean?)?.let { builder.subscriptionUpdateIntentPlatformProductIdentifier = it }
                    val clientCompanion = StoreClient.companion
                    // Both handlers report to the same callback. Index 1 expects an ErrorEvent and
                    // a Boolean, and index 0 expects a nullable transaction and a ReportEvent.
                    com.bumptech.glide.f_2.A(
                        StoreClientCompanion.shared(),
                        PurchaseRequest(builder),
                        PurchaseCompletionHandler(callback, 1),
                        PurchaseCompletionHandler(callback, 0)
                    )
                } else {
                    callback.error(
                        com.bumptech.glide.e_2.w(
                            ErrorEvent(ErrorCode.ProductNotAvailableForPurchaseError, "Couldn't find product for package ${packageId}"),
                            emptyMap<String, Any>()
                        )
                    )
                }
            }
            else            -> {
                val p1 = p1 as String
                // The incoming String becomes the sole element of the list given to ReceiptInfo.
                val parameters = ListFactory.of(p1)
                // A version of 0.0 counts as absent, so 0.0 becomes null while 1.5 stays 1.5.
                val applicationVersion = (data as Double?)?.let { if (it == 0.0) null else it }
                // A blank string becomes null. The same value is then passed again as requestDate.
                val originalApplicationVersion = (offeringId as String?)?.let { if (it.isBlank()) null else it }
                val posixLocaleIdentifier = (extra as Long?)
                val posixLocaleIdentifier2 = packageId
                val status = null
                val requestDate = originalApplicationVersion
                val build = 2004
                val n0State = ReceiptInfo(parameters, posixLocaleIdentifier, applicationVersion, requestDate, posixLocaleIdentifier2, status, build)
                val d2 = context as PurchaseSyncer
                // Posts with PostReason.RESTORE and passes two PostCallbacks built from optionId
                // and packageId, which differ only in their last argument, 0 or 1. The final
                // argument is null.
                d2.poster.postReceipt((optionId as String?), n0State, d2.userContext(), flag as String?, PostReason.RESTORE, PostCallback((optionId as String?), posixLocaleIdentifier2, 0), PostCallback((optionId as String?), posixLocaleIdentifier2, 1), null)
            }
        }
    }
}
