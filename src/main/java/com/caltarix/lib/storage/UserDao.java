/*
 * Reads and writes user records in the user table of zdb_user.db, with the same columns and
 * FriendItem mapping as the friend store. Each method gets a database from UserDbHelper and runs
 * one statement; all of them except findByUid close the database before returning. Records are
 * matched by uid, and inserts do not check for an existing uid, so duplicates are possible.
 */
package com.caltarix.lib.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltarix.lib.model.FriendItem;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

	private UserDbHelper dbHelper;
	
	public UserDao(Context context) {
		dbHelper = new UserDbHelper(context);
	}
	
	/**
	 * 根据uid查找一条用户信息
	 * @param uid
	 * @return
	 */
	public FriendItem findByUid(int uid) {
		// If no row has this uid, this blank FriendItem is returned instead of null; with several
		// matching rows only the first is read.
		FriendItem item = new FriendItem();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from user where uid=?", new String[]{uid + ""});
		if (cursor.moveToFirst()) {
			item.setImg(cursor.getString(cursor.getColumnIndex("img")));
			item.setName(cursor.getString(cursor.getColumnIndex("name")));
			// level and count were stored in TEXT columns, and getInt converts them back to int.
			item.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			item.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			item.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		}
		cursor.close();
		return item;
	}
	
	/**
	 * 向数据库中插入一条用户信息
	 * @param item
	 */
	public void insert(FriendItem item) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("insert into user (img,name,level,uid,count) values(?,?,?,?,?)", 
				new Object[]{item.getImg(), item.getName(), item.getLevel(), item.getUid(), item.getCount()});
		db.close();
	}
	
	/**
	 * 根据uid更新count
	 * @param uid
	 * @param cnt
	 */
	public void updateCount(int uid, int cnt) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("UPDATE user SET count=? WHERE uid=?", new Object[]{cnt, uid});
		db.close();
	}
	
	/**
	 * 查找所有用户信息
	 * @return
	 */
	public List<FriendItem> findAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<FriendItem> items = new ArrayList<FriendItem>();
		Cursor cursor = db.rawQuery("select * from user", null);
		while (cursor.moveToNext()) {
			FriendItem item = new FriendItem();
			item.setImg(cursor.getString(cursor.getColumnIndex("img")));
			item.setName(cursor.getString(cursor.getColumnIndex("name")));
			item.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			item.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			item.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			items.add(item);
		}
		cursor.close();
		db.close();
		return items;
	}
	
	/**
	 * 根据uid删除一条用户信息
	 * @param uid
	 */
	public void delete(int uid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every row with this uid, which may be more than one.
		db.delete("user", "uid=?", new String[]{uid + ""});
		db.close();
	}
	
	/**
	 * 删除所有用户信息
	 */
	public void delete() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Clears all rows; the table itself stays.
		db.execSQL("delete from user");
		db.close();
	}
}
