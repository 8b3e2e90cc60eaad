// Stand-in for the billing service (see below).
package billing

import app.bridge.WebAppController

/**
 * Stand-in for the billing service's purchase check: the app must be bought until the controller's
 * InAppPurchaseUtil says it was, which only a test's own call may set.
 */
object BillingChecks {
    fun requiresPurchase(controller: WebAppController): Boolean = !controller.inAppPurchaseUtil.purchased
}
