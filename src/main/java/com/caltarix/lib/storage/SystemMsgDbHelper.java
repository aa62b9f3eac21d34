/*
 * Creates and versions zdb_smsg.db, which holds the system table read and written by SystemMsgDao.
 */
package com.caltarix.lib.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SystemMsgDbHelper extends SQLiteOpenHelper {

	public SystemMsgDbHelper(Context context) {
		super(context, "zdb_smsg.db" , null, 1);
	}
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		//op为对某个事物的操作动作
		db.execSQL("CREATE table IF NOT EXISTS system (_id INTEGER PRIMARY KEY AUTOINCREMENT, op TEXT, "
				+ "opId TEXT, content TEXT, time TEXT, status TEXT)");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
		// Runs only when the constructor's version exceeds the stored one; it adds an other column
		// that SystemMsgDao does not use.
		db.execSQL("ALTER TABLE system ADD COLUMN other TEXT");

	}
}
