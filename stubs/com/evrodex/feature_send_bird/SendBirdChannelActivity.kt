// Stand-in for the SendBird chat feature's channel screen, which TaskRunnable opens by class name.
// It shows the channel URL it was opened with.
package com.evrodex.feature_send_bird

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class SendBirdChannelActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("KEY_CHANNEL_URL") })
    }
}
