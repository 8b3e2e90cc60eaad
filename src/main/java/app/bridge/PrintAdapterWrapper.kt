/*
 * Print adapter that forwards every layout, write and finish call to a wrapped adapter and notes
 * the last media size the user picked. On finish it saves that size through the owner's print
 * manager and posts a UI task that shows a completion toast.
 */
package app.bridge

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter

class PrintAdapterWrapper(
    private val delegate: PrintDocumentAdapter,
    private val owner: WebBridge
) : PrintDocumentAdapter() {

    /**
     * Stays null when no layout after the first supplied a media size, and then nothing is saved
     * on finish.
     */
    private var lastMediaSize: PrintAttributes.MediaSize? = null
    private var firstLayout = true

    override fun onFinish() {
        super.onFinish()
        delegate.onFinish()

        lastMediaSize?.let {
            owner.printManager!!.saveMediaSize(owner.context, it)
        }

        // Action 16 matches no numbered case in UiTask, so it falls to the branch that shows
        // "Print Completed".
        owner.activity.runOnUiThread(UiTask(owner, 16))
    }

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttr: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback?,
        extras: Bundle?
    ) {
        // The first layout carries the initial attributes; only later changes are remembered
        if (firstLayout) {
            firstLayout = false
        } else {
            val mediaSize = newAttr.mediaSize
            if (mediaSize != null) {
                lastMediaSize = mediaSize
            }
        }
        delegate.onLayout(oldAttributes, newAttr, cancellationSignal, callback, extras)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback?
    ) {
        delegate.onWrite(pages, destination, cancellationSignal, callback)
    }
}
