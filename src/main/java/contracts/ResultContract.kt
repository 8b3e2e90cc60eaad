package contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/** An activity result contract chosen by code: 8 starts an activity for its result. */
class ResultContract(val code: Int) : ActivityResultContract<Any?, Any?>() {
    private val delegate = ActivityResultContracts.StartActivityForResult()

    /**
     * The input must be an Intent; any other value throws ClassCastException here.
     */
    override fun createIntent(context: Context, input: Any?): Intent = delegate.createIntent(context, input as Intent)

    /**
     * The result keeps the result code and the returned Intent, which may be null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = delegate.parseResult(resultCode, intent)
}
