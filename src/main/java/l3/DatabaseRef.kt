package l3

import android.database.sqlite.SQLiteDatabase

/** Holds the wrapper of the database that is open now. */
class c_2 {
    var a: b_2? = null
}

/** Wraps an open SQLiteDatabase. */
class b_2(val l: SQLiteDatabase)
