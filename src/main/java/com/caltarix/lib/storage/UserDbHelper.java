/*
 * Creates and versions zdb_user.db with its user table, used by UserDao.
 */
package com.caltarix.lib.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

	public UserDbHelper(Context context) {
		super(context, "zdb_user.db", null, 1);
	}
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS user (_id INTEGER PRIMARY KEY AUTOINCREMENT, img TEXT, name TEXT, level TEXT, uid TEXT, count TEXT)");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
		// Runs only when the constructor's version exceeds the stored one, adding an other column
		// that UserDao does not touch.
		db.execSQL("ALTER TABLE user ADD COLUMN other TEXT");
		
	}
}
