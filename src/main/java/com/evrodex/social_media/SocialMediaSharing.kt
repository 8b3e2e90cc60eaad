/*
 * Shares text and an optional file to a chosen social platform's app with an ACTION_SEND image
 * intent. shareToSocial maps the platform to a package name and launches a coroutine on the host
 * activity's lifecycle scope. That coroutine runs shareInBackground, which turns a File into a
 * FileProvider content URI and composes the message. It then starts the intent aimed at that
 * package.
 */
package com.evrodex.social_media

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.bridge.WebAppController
import kotlinx.coroutines.launch
import java.io.File

@Keep
object SocialMediaSharing {

    /**
     * The stream and text extras are added only when non-null, so either may be left out.
     */
    @Keep
    fun createBaseIntent(uri: Uri?, text: String?): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            uri?.let { putExtra(Intent.EXTRA_STREAM, it) }
            text?.let { putExtra(Intent.EXTRA_TEXT, it) }
            // Lets the receiving app read the content URI that this app's FileProvider hands out.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    fun getPackageNameFromEnum(context: Context, platform: SocialPlatform): String {
        return when (platform) {
            SocialPlatform.INSTAGRAM -> "com.instagram.android"
            SocialPlatform.SNAPCHAT -> "com.snapchat.android"
            SocialPlatform.FACEBOOK -> "com.facebook.katana"
            SocialPlatform.WHATSAPP -> "com.whatsapp"
            SocialPlatform.X -> "com.twitter.android" // Package name for X (formerly Twitter)
            SocialPlatform.LINKEDIN -> "com.linkedin.android"
        }
    }

    fun shareToSocial(
        context: Context,
        platform: SocialPlatform,
        type: ShareType,
        text: String?,
        link: String?,
        dataObject: WebAppController,
        title:String? = null
    ) {
        val packageName = getPackageNameFromEnum(context, platform)
        var sharedFile: Any? = null

        // The coroutine is tied to the host activity's lifecycle scope, so it is cancelled if that
        // lifecycle is destroyed before it starts.
        dataObject.hostActivity.lifecycleScope.launch {
            shareInBackground(
                sharedFile, text, link,
                dataObject, title, packageName, type, platform, context
            )

        }
    }

    /**
     * Sends the text, or the link after the text, and the file when there is one, to the
     * platform's app; without that app installed the system chooser offers the others.
     */
    fun shareInBackground(
        sharedFile: Any?, text: String?, link: String?, dataObject: WebAppController, title: String?,
        packageName: String, type: ShareType, platform: SocialPlatform, context: Context
    ) {
        // A non-File value gives a null URI, and the intent then carries no stream extra.
        val uri = (sharedFile as? File)?.let { FileProvider.getUriForFile(context, "${context.packageName}.provider", it) }
        // With LINK, text "Hi" and link "u" give "Hi\nu", and only a link gives "u". Other types
        // send the text, or the link when the text is null.
        val message = if (type == ShareType.LINK) listOfNotNull(text, link).joinToString("\n") else text ?: link
        val intent = createBaseIntent(uri, message).setPackage(packageName)
        // A null result means no activity in the target package accepts the intent, for example
        // when that app is not installed.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            // The chooser gets a fresh intent with no package, so any matching app is offered, and
            // the title falls back to the enum name, such as "INSTAGRAM".
            context.startActivity(Intent.createChooser(createBaseIntent(uri, message), title ?: platform.name))
        }
    }
}
