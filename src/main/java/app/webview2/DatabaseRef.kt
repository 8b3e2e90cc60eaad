package app.webview2

import android.database.sqlite.SQLiteDatabase

/** Holds the wrapper of the database that is open now. */
class DBRefHolder {
    /**
     * Null while no database is open.
     */
    var db: DatabaseWrapper? = null
}

/** Wraps an open SQLiteDatabase. */
class DatabaseWrapper(val delegate: SQLiteDatabase)
