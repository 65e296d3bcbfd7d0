/*
 * Caches a skin list in the local SQLite table T_SKINCache through SQLiteAccessHelper and reads it
 * back. CREATE_SKIN_TABLE holds the table's schema. insterSkin clears the tagged rows whenever
 * isCache finds any, then inserts each item with the tag "1". queryAll turns every row into a
 * SkinImpl.
 */
package com.raltetix.news.shuqianrb.mainPage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.raltetix.news.shuqianrb.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

public class SkinListCache {
	public static final String GEN_SKIN_TABLE_NAME = "T_SKINCache"; // 皮肤缓存表名

	// 创建皮肤缓存表
	public static final String CREATE_SKIN_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GEN_SKIN_TABLE_NAME
			+ "(PID INTEGER PRIMARY KEY AUTOINCREMENT,F_ID TEXT,F_Name TEXT,F_ImageUrl TEXT,F_Tag TEXT)";
	/**
	 * The context is passed to SQLiteAccessHelper.getInstance for every query and statement.
	 */
	Context context;

	public SkinListCache(Context context) {
		this.context = context;
	}

	/**
	 * 添加详细主题
	 * 
	 * @param list
	 */
	public void insterSkin(List<SkinImpl> list) throws SQLException {
		// Old rows are cleared first whenever any are stored, so the new list replaces them.
		if (this.isCache() == 1) {
			// 先删除缓存的数据
			delContonData();
		}
		// PID is the only key and is never supplied, so REPLACE never matches and each item
		// becomes a new row; duplicate F_ID values in one list are all kept.
		String strSql = "INSERT OR REPLACE INTO T_SKINCache(F_ID,F_Name,F_ImageUrl,F_Tag)VALUES(?,?,?,?)";
		// An empty list inserts nothing, but the old rows have already been deleted, so the cache
		// ends up empty.
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				SkinImpl skinImpl = list.get(i);
				SQLiteAccessHelper.getInstance(context).execSQL(
						strSql,
						new Object[] { skinImpl.getPid(), skinImpl.getName(),
								skinImpl.getImage(), "1" });
			}
		}
	}

	/**
	 * 查询是否已有缓存的主题
	 */
	public int isCache() {
		// Returns 1 when at least one row tagged "1" exists and -1 when none does.
		int tag = 1;
		// Every row insterSkin writes carries the tag "1".
		String strSql = "SELECT F_ID FROM T_SKINCache where F_Tag=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,
				new String[] { "1" });
		if (cur.getCount() > 0) {
			if (null != cur || !cur.isClosed()) {
				cur.close();
			}
			// 找到了
			tag = 1;
		} else {
			if (null != cur || !cur.isClosed()) {
				cur.close();
			}
			tag = -1;
		}
		return tag;
	}

	/**
	 * 查询所有主题内容
	 */
	public List<SkinImpl> queryAll() {
		// SELECT * returns rows of any tag, not only those tagged "1".
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME;
		List<SkinImpl> listSkinImpls = new ArrayList<SkinImpl>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql);
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SkinImpl skinImpl = new SkinImpl();
			skinImpl.setPid(cur.getString(cur.getColumnIndex("F_ID")));
			skinImpl.setImage(cur.getString(cur.getColumnIndex("F_ImageUrl")));
			skinImpl.setName(cur.getString(cur.getColumnIndex("F_Name")));
			listSkinImpls.add(skinImpl);
			cur.moveToNext();
		}
		// 关闭游标
		if (!cur.isClosed()) {
			cur.close();
			cur = null;
		}
		return listSkinImpls;
	}

	/*
	 * 删除缓存的数据
	 */
	public void delContonData() {
		// F_Tag has TEXT affinity, so SQLite compares the literal 1 as "1" and matches the rows
		// insterSkin writes.
		String delstrSql = "delete FROM T_SKINCache where F_Tag=1";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);
	}
}
