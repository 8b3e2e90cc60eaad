package app.bridge

import androidx.lifecycle.LiveData

/** A task the activity starts with the controller. */
interface Startable

/** Live data that a [StartupTask] of the observing kind follows. */
class LiveDataHolder(val observable: LiveData<Any?>?)
