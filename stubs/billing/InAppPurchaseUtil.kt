// Stand-in for the billing service (see below).
package billing

/**
 * Stand-in for the in-app billing service behind WebAppController.inAppPurchaseUtil. No purchase
 * can be made here: it answers unpaid, and only a test's own call may set [purchased].
 */
class InAppPurchaseUtil {
    var purchased = false
}
