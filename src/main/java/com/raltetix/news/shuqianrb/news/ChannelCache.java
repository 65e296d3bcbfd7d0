/*
 * Keeps channel lists per region in the SQLite table T_ChannelCache, reached through
 * SQLiteAccessHelper, with F_Type holding the region key. queryAll reads a region's channels into
 * ChannelImpl objects. delContonData and insterSkin together replace them. isCache reports whether
 * a region has any rows.
 */
package com.raltetix.news.shuqianrb.news;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.raltetix.news.shuqianrb.news.model.ChannelImpl;
import com.raltetix.news.shuqianrb.util.LogUtill;
import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelCache {
	Context context;

	public ChannelCache(Context _context) {
		context = _context;
	}

	public static final String GEN_Channel_TABLE_NAME = "T_ChannelCache";

	// 创建栏目缓存表的SQL命令
	public static final String CREATE_Channel_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GEN_Channel_TABLE_NAME
			+ "(PID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "F_Title TEXT,"
			+ "F_ChannelId TEXT,"
			+ "F_Tag TEXT,"
			+ "F_Type TEXT" + ")";

	/**
	 * Each row gets F_Tag "1", which is what delContonData matches. The only unique column is the
	 * autoincrement PID, so nothing conflicts and every call appends rows. Callers clear the type
	 * first.
	 */
	public void insterSkin(List<ChannelImpl> skinList, String type)
			throws SQLException {
		LogUtill.e("T_ChannelCacheT_ChannelCacheT_ChannelCache");
		String strSql = "INSERT OR REPLACE INTO "
				+ GEN_Channel_TABLE_NAME
				+ "(F_Title,F_ChannelId,F_Tag,F_Type)"
				+ "VALUES(?,?,?,?)";
		if (skinList.size() != 0) {
			for (int i = 0; i < skinList.size(); i++) {
				ChannelImpl ci = skinList.get(i);
				SQLiteAccessHelper.getInstance(context).execSQL(strSql,
						new Object[] { ci.getTitle(), ci.getChannelId(), "1", type });
			}

		}
	}

	/**
	 * Returns 1 when at least one row exists for the type, otherwise -1, closing the cursor on
	 * both paths.
	 */
	public int isCache(String type) {
		int result = -1;
		String strSql = "SELECT * FROM "
				+ GEN_Channel_TABLE_NAME + " where F_Type=?";
		Cursor cursor = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql, new String[] { type });
		int count = cursor.getCount();
		if (count > 0) {
			result = 1;
			cursor.close();
		} else {
			cursor.close();
		}
		return result;
	}

	public List<ChannelImpl> queryAll(String type) {
		String strSql = "SELECT * FROM "
				+ GEN_Channel_TABLE_NAME + " where F_Type=?";
		List<ChannelImpl> ci = new ArrayList<ChannelImpl>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql, new String[] { type });
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			ChannelImpl tl = new ChannelImpl();
			tl.setChannelId(cur.getString(cur.getColumnIndex("F_ChannelId")));
			tl.setTitle(cur.getString(cur.getColumnIndex("F_Title")));
			// The type comes from the argument rather than the row, since every row matched has
			// that F_Type.
			tl.setType(type);
			ci.add(tl);
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return ci;
	}

	/**
	 * 删除缓存数据
	 */
	public void delContonData(String type) {
		// Only rows tagged '1' for this type are removed, and that is the tag that insterSkin
		// writes.
		String delstrSql = "delete FROM " + GEN_Channel_TABLE_NAME
				+ " where F_Tag='1' and F_Type=?";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql,
				new Object[] { type });
	}
}
