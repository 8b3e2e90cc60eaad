package routing

import app.bridge.DeviceInfo
import app.bridge.WebAppController
import com.evrodex.MainActivity

class RouteHandler {
    /**
     * lateinit: reading before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var controller: WebAppController
    lateinit var hostActivity: MainActivity
    var deviceInfo: DeviceInfo? = null
    var batteryInfo: DeviceInfo? = null
    var networkInfo: DeviceInfo? = null
    var storageInfo: DeviceInfo? = null
}
