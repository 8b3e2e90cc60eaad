package compose.registry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import registry.RegistryOwner

object RegistryOwnerLocator {
    /**
     * Explicitly provided RegistryOwner; when set, it takes precedence over the lookups below.
     */
    val LocalRegistryOwner = compositionLocalOf<RegistryOwner?> { null }

    @Composable
    fun findRegistryOwner(): RegistryOwner? {
        val localOwner = LocalRegistryOwner.current
        // An explicit owner wins even if a nearer view is tagged with another owner.
        if (localOwner != null) return localOwner

        // 1) Tree walk: follow the view tree up, checking each view's owner tag.
        var view: View? = LocalView.current
        while (view != null) {
            // The nearest tagged ancestor wins; a tag that is not a RegistryOwner is skipped, not
            // an error.
            val tagged = view.getTag(R.id.compose_registry_owner) as? RegistryOwner
            if (tagged != null) return tagged
            view = view.parent as? View
        }

        // 2) Context walk: unwrap the context chain looking for an owner.
        var context: Context? = LocalContext.current
        // Stops at the first non-wrapper context, so the base context itself is never checked.
        while (context is ContextWrapper) {
            if (context is RegistryOwner) return context
            context = context.baseContext
        }
        // Null when no explicit, view-tagged or context owner is found.
        return null
    }
}
