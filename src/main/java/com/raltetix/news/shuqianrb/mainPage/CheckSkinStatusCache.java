/*
 * Keeps the current skin choice as a flagged row in the SQLite table T_CheckSkinStatus through
 * SQLiteAccessHelper. inseterData writes the tag into F_PID with F_TAG set to "1", first deleting
 * any row that already carries that flag. querrByall reads F_PID back, and isCache reports whether
 * a flagged row exists.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.content.Context;
import android.database.Cursor;

import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

/**
 * 记录当前的皮肤样式
 */
public class CheckSkinStatusCache {
	
	public static final String GEN_CheckSkinStatus_TABLE_NAME = "T_CheckSkinStatus";
	public static final String CREATE_CheckSkinStatus_TABLE = "CREATE TABLE IF NOT EXISTS " + GEN_CheckSkinStatus_TABLE_NAME + "(PID INTEGER PRIMARY KEY AUTOINCREMENT,F_PID TEXT,F_TAG TEXT)";
	Context context;

	public CheckSkinStatusCache(Context context){
		this.context = context;
	}	

	/**
	 * 插入当前皮肤样式
	 * @param tag
	 */
	public void inseterData(String tag) {
		if(isCache()==1){
			// Clearing the old flagged row first means only the newest tag is left for querrByall
			// to read.
			delContonData();
		}
		// The tag goes into F_PID and the constant "1" into F_TAG, which is the marker every query
		// in this class filters on.
		String strSql = "INSERT OR REPLACE INTO  T_CheckSkinStatus(F_PID,F_TAG)VALUES(?,?)";
		SQLiteAccessHelper.getInstance(context).execSQL(strSql,new Object[] { tag, "1" });		
	}
	/**
	 * 判断是否有存在过的皮肤样式
	 * @return
	 */
	public int isCache(){
		// Returns 1 when at least one row has F_TAG = "1", otherwise -1. The cursor is closed on
		// both paths.
		int i=1;
		String strSql = "SELECT * FROM " + GEN_CheckSkinStatus_TABLE_NAME + " where F_TAG=?";
		Cursor cursor = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[] { "1" });
		if(cursor.getCount()>0){
			cursor.close();
		}else{
			i=-1;
			cursor.close();
		}
		return i;
	}
	
	/**
	 * 获取当前皮肤样式
	 * @return
	 */
	public String querrByall() {
		// If several flagged rows exist, each pass overwrites temp, so the last row returned wins.
		// With no rows the result stays null.
		String temp = null;
		String strSql = "SELECT * FROM " + GEN_CheckSkinStatus_TABLE_NAME + " where F_TAG=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[] { "1" });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			temp = cur
					.getString(cur
							.getColumnIndex("F_PID"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}
	 /**
     * 删除数据
     */
      public void delContonData(){
    	  String delstrSql = "delete FROM " + GEN_CheckSkinStatus_TABLE_NAME + " where F_TAG=1";
    	  SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);
    	 
      }
}
