/*
 * Keeps system messages (op, opId, content, time, status) in the system table that
 * SystemMsgDbHelper creates. Each method takes a database from the helper, runs one statement and
 * closes it before returning. Rows are addressed by their autoincrement _id, which findAll passes
 * into each SystemMessage so that updateStatus and delete(int) can target that row later.
 */
package com.caltarix.lib.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltarix.lib.util.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgDao {

	private SystemMsgDbHelper dbHelper;
	
	public SystemMsgDao(Context context) {
		dbHelper = new SystemMsgDbHelper(context);
	}
	
	/**
	 * 向数据库中插入一条系统消息
	 * @param item
	 */
	public void insert(SystemMessage item) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("insert into system (op,opId,content,time,status) values(?,?,?,?,?)", 
				new Object[]{item.getOp(), item.getOpId(), item.getContent(), item.getTime(), item.getStatus()});
		db.close();
	}

	/**
	 * 查找所有系统消息
	 * @return
	 */
	public List<SystemMessage> findAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<SystemMessage> items = new ArrayList<SystemMessage>();
		Cursor cursor = db.rawQuery("select * from system", null);
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String op = cursor.getString(cursor.getColumnIndex("op"));
			String opId = cursor.getString(cursor.getColumnIndex("opId"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			// time and status sit in TEXT columns and are converted back by the numeric getters.
			long time = cursor.getLong(cursor.getColumnIndex("time"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			// Inserting at index 0 reverses the cursor's order, so rows read in _id order come out
			// newest first.
			items.add(0, new SystemMessage(_id, op, opId, content, time, status));
		}
		cursor.close();
		db.close();
		return items;
	}
	
	/**
	 * 更新状态status
	 * @param _id
	 * @param status
	 */
	public void updateStatus(int _id, int status) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("UPDATE system SET status=? WHERE _id=?", new Object[]{status, _id});
		db.close();
	}
	
	/**
	 * 删除所有系统消息
	 */
	public void delete() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes all rows but leaves the table in place.
		db.execSQL("delete from system");
		db.close();
	}
	
	/**
	 * 根据_id删除一条系统消息
	 * @param _id
	 */
	public void delete(int _id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from system where _id=?", new String[]{_id + ""});
		db.close();
	}
}
