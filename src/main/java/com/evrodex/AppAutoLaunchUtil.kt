/*
 * Asks the user, through the web interface helper's dialog, for permission to draw over other
 * apps. The dialog appears only while that permission is missing and fewer than two declines are
 * stored in the auto_app_launch_cache preferences. Grant opens the system overlay settings screen
 * for this package, and Deny stores one more decline.
 */
package com.evrodex

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import androidx.annotation.Keep
import app.bridge.WebAppController

@Keep
class AppAutoLaunchUtil(val dataObjects: WebAppController) {
    val OVERLAY_PERMISSION_COUNT_CACHE_NAME = "OVERLAY_PERMISSION_COUNT"
    fun requestOverlayPermission() {
        try {
            val sp =
                dataObjects.baseActivity.getSharedPreferences("auto_app_launch_cache", 0)
            // This value is read once per call, and Deny writes this value plus one, so the stored
            // count goes 0, 1, 2.
            var overlayPermDialogCount =
                sp.getInt(OVERLAY_PERMISSION_COUNT_CACHE_NAME, 0);
            //check if overlay permission is available
                if (!Settings.canDrawOverlays(dataObjects.activity) && overlayPermDialogCount < 2) {
                    val overlayIntent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + dataObjects.activity.packageName)
                    )
                    dataObjects.webInterfaceHelper.showDialog("Permission required", "This app needs permission to display over other apps to launch automatically after your device restarts. This permission is safe and won't affect other apps.", "Grant", "Deny",
                        {
                            dataObjects.webInterfaceHelper.intentLauncher.launchIntent(
                                overlayIntent);
                        },
                        {
                            val sharedPref: SharedPreferences = dataObjects.baseActivity
                                .getSharedPreferences("auto_app_launch_cache", 0)
                            sharedPref.edit().putInt(OVERLAY_PERMISSION_COUNT_CACHE_NAME,overlayPermDialogCount + 1).apply()


                        })

                }

        } catch (e: Exception) {
                // Exceptions from preferences, the permission check or dialog setup are printed
                // and swallowed.
                e.printStackTrace()
            }
        }
    }
