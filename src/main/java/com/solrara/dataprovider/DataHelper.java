/*
 * Creates and upgrades the app's one SQLite database, which holds a single table of auto-numbered
 * rows with title and content text columns. Callers share one helper through getInstance. onCreate
 * builds the table, and onUpgrade drops it and builds it anew.
 */
package com.solrara.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrara.util.Constant.InquiryDB;

/**
 * The app's database: the table of Constant.InquiryDB.
 */
public class DataHelper extends SQLiteOpenHelper {

    private static DataHelper sInstance;

    private DataHelper(Context context) {
        super(context, InquiryDB.DB_NAME, null, InquiryDB.DB_VERSION);
    }

    public static synchronized DataHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so the shared helper does not hold on to the first
            // caller's activity.
            sInstance = new DataHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + InquiryDB.TABLE_RSS + " (" + InquiryDB.FIELD_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + InquiryDB.TABLE_RSS_FIELD_TITLE + " TEXT, "
                + InquiryDB.TABLE_RSS_FIELD_CONTENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored row rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + InquiryDB.TABLE_RSS);
        onCreate(db);
    }
}
