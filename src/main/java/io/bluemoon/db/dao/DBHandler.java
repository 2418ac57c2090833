package io.bluemoon.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The app's local database: small key/value records (the day a daily job last ran, the last signed-in email). */
public class DBHandler {
    private static final DBHandler instance = new DBHandler();
    private static final String TABLE = "keyValue";
    private static final String UPDATE_DAY = "updateDay_";
    private static final String LAST_EMAIL = "lastLoginedEmail";
    private SQLiteOpenHelper helper;

    public static DBHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "fandom.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (k TEXT PRIMARY KEY, v TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private void put(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("k", key);
        cv.put("v", value);
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String get(String key) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT v FROM " + TABLE + " WHERE k = ?", new String[]{key});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** This build keeps no notes (drafts) in the database, so no note is left in a sending state to mark as failed. */
    public void updateNoteError() {
    }

    /** Marks key's daily job as done today. */
    public void insertUpdateDay(String key) {
        put(UPDATE_DAY + key, today());
    }

    public boolean isUpdatedToday(String key) {
        return today().equals(get(UPDATE_DAY + key));
    }

    public void insertLastLoginedEmail(String email) {
        put(LAST_EMAIL, email);
    }

    public String getLastLoginedEmail() {
        return get(LAST_EMAIL);
    }
}
