// Stand-in for the ad service: no ads are loaded or shown.
package ads

class AdManager
