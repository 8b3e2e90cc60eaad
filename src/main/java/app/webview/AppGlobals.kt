package app.webview

/** App-wide screens, bar helpers and splash state that the composables and Java callbacks share. */
object AppGlobals {
}
