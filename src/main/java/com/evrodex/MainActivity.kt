package com.evrodex

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import android.view.KeyEvent
import app.bridge.JsKeyEventDispatcher
import app.bridge.WebAppController
import app.config.AppConfig
import app.config.ConfigReader
import app.webview.LinkScreen
import app.webview2.CompatWebUtils
import contracts.ResultContract
import kotlinx.serialization.json.Json

class MainActivity : ComponentActivity() {
    lateinit var dataObject: WebAppController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = Json { ignoreUnknownKeys = true }
            .decodeFromString(AppConfig.serializer(), ConfigReader.readConfig(this)!!)
        dataObject = WebAppController(this, this, config)
        dataObject.autoLaunchUtil = AppAutoLaunchUtil(dataObject)
        if (config.orufyConnect?.enabled?.value == true) dataObject.connectHandler = OrufyConnectHandlerUtil()
        val controller = dataObject
        // Registered before the NavHost, so its screens' back handlers come first.
        onBackPressedDispatcher.addCallback(this) { CompatWebUtils.handleBackNavigation(controller) }
        setContent {
            val navController = rememberNavController()
            controller.navController = navController
            NavHost(navController, startDestination = controller.splashTitle + controller.splashMessage) {
                composable("splashScreen") { SplashScreen(controller.appConfig) }
                composable("mainScreen") { CompatWebUtils.ShowWebContent(controller) }
                composable("inAppUpdateScreen") { InAppUpdateScreen() }
                composable("notificationScreen/{url}") { LinkScreen(controller, it.arguments?.getString("url")!!) }
                composable("downloadScreen/{url}") { LinkScreen(controller, it.arguments?.getString("url")!!) }
            }
        }
    }

    private val keyEventDispatcher by lazy { JsKeyEventDispatcher(dataObject) }

    /** Hands every key to the page's handleKeyEvent as well, when the page defines it. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        keyEventDispatcher.dispatchKeyEvent(event.keyCode, if (event.action == KeyEvent.ACTION_DOWN) "keydown" else "keyup")
        return super.dispatchKeyEvent(event)
    }

    /** Registers an activity result callback; the controller calls it while the activity is created. */
    fun registerCallback(callback: (Any?) -> Unit, contract: ResultContract): ActivityResultLauncher<Any?> =
        registerForActivityResult(contract) { callback(it) }
}

@androidx.compose.runtime.Composable
private fun SplashScreen(config: AppConfig) {
    Box(
        Modifier.fillMaxSize().background(androidx.compose.ui.graphics.Color(Color.parseColor(config.backgroundColor ?: "#FFFFFF"))),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "Loading…",
            color = androidx.compose.ui.graphics.Color(Color.parseColor(config.foregroundColor ?: "#000000")),
        )
    }
}

@androidx.compose.runtime.Composable
private fun InAppUpdateScreen() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("A new version of the app is available. Please update.")
    }
}
