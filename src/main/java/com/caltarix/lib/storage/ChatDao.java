/*
 * Stores chat messages in one SQLite database, with one table per conversation whose name is built
 * by quotedTable. insertMessage and loadMessages each create that table if it is missing, so
 * either may be called first on a new conversation. The database is opened once in the constructor
 * and the handle stays open for the object's lifetime.
 */
package com.caltarix.lib.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltarix.lib.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatDao {
	
	private SQLiteDatabase db;
		
	/**
	 * 构造方法
	 * @param context
	 */
	public ChatDao(Context context) {
		db = context.openOrCreateDatabase("zdb_chat.db", Context.MODE_PRIVATE, null);
	}
	
	// table name "_" + table, quoted as an SQL identifier
	private static String quotedTable(String table) {
		// Prefixes an underscore and doubles any double quote, so a table named a"b becomes
		// "_a""b"; a null name becomes "_null".
		return "\"_" + String.valueOf(table).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * 保存消息
	 * @param table
	 * @param msg
	 */
	public void insertMessage(String table, ChatMessage msg) {
		db.execSQL("CREATE table IF NOT EXISTS " + quotedTable(table) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT, time TEXT, fm TEXT, crypto TEXT, fmt TEXT, msg TEXT, isCome TEXT)");
		db.execSQL("insert into " + quotedTable(table) + " (id,time,fm,crypto,fmt,msg,isCome) values(?,?,?,?,?,?,?)", 
				new Object[]{msg.getId(), msg.getTime(), msg.getFm(), msg.getCrypto(), msg.getFmt(), msg.getMsg(), msg.getIsCome()});
	}
	
	/**
	 * 加载消息
	 * @param table
	 * @param page
	 * @return
	 */
	public List<ChatMessage> loadMessages(String table, int page) {
		List<ChatMessage> msgs = new ArrayList<ChatMessage>();
		//create the table if it does not exist
		db.execSQL("CREATE table IF NOT EXISTS " + quotedTable(table) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT, time TEXT, fm TEXT, crypto TEXT, fmt TEXT, msg TEXT, isCome TEXT)");
		//10 msgs per page, newest first
		Cursor cursor = db.rawQuery("SELECT * from " + quotedTable(table) + " ORDER BY _id DESC LIMIT " + page * 10, null);
		// LIMIT is page * 10, counted from the newest row with no offset, so page 2 returns the 20
		// newest messages rather than messages 11 to 20, and page 0 returns none.
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			long time = cursor.getLong(cursor.getColumnIndex("time"));
			int fm = cursor.getInt(cursor.getColumnIndex("fm"));
			int crypto = cursor.getInt(cursor.getColumnIndex("crypto"));
			String fmt = cursor.getString(cursor.getColumnIndex("fmt"));
			String msg = cursor.getString(cursor.getColumnIndex("msg"));
			int isCome = cursor.getInt(cursor.getColumnIndex("isCome"));
			msgs.add(new ChatMessage(id, time, fm, crypto, fmt, msg, isCome));
		}
		cursor.close();
		//reverse the list
		Collections.reverse(msgs);
		// Because of the reversal above, the list runs from oldest to newest.
		return msgs;
	}
}
