// Stand-in for the ad service: no ads are loaded or shown.
package ads

class AdManager {
    /** The ad's view model, when one is attached. */
    var content: Any? = null
}
