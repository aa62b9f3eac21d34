/*
 * Creates and versions the zdb_friendsq.db database holding the friendsq table used by FriendsDao.
 */
package com.caltarix.lib.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FriendsDbHelper extends SQLiteOpenHelper {

	public FriendsDbHelper(Context context) {
		super(context, "zdb_friendsq.db", null, 1);
	}
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS friendsq (_id INTEGER PRIMARY KEY AUTOINCREMENT, img TEXT, name TEXT, level TEXT, uid TEXT, count TEXT)");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
		// Called only when the constructor's version exceeds the stored one; it adds an other
		// column that FriendsDao never reads or writes.
		db.execSQL("ALTER TABLE friendsq ADD COLUMN other TEXT");

	}
}
