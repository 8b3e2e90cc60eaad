/*
 * Zero-argument factory whose kind picks one action on the controller. Kind 1 returns the
 * Bluetooth adapter, 0 a new WebAppHelper, 2 shows the connect handler's conversation and 3 reads
 * screenState. Any other kind navigates back. Kinds 2, 3 and the default return Unit.
 */
package app.bridge

import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.navigation.NavDestination
import kotlin.jvm.functions.Function0

class SwitchableFactory(val state: WebAppController, val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            1 -> {
                (state.activity
                    .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)
                    .adapter
            }

            0 -> {
                WebAppHelper(state)
            }

            2 -> {
                val s = state
                // Does nothing when connectHandler is null.
                s.connectHandler?.showConversation(s.activity)
                Unit
            }

            3 -> {
                val s = state
                s.screenState
                Unit
            }

            else -> {
                val s = state

                // With no current destination the activity is finished, yet popBackStack() is
                // still called afterwards.
                val destination: NavDestination? = s.navController?.currentBackStackEntry?.destination
                if (destination == null) {
                    s.activity.finish()
                }
                s.navController?.popBackStack()
                Unit
            }
        }
    }
}
