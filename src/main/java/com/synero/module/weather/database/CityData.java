/*
 * Stores and reads city records (id, name, pinyin, first letter) in the SQLite table citytable
 * through DatabaseHelper. Each method opens the database, runs one statement, then closes the
 * cursor and the database before returning, so nothing stays open between calls. saveCitys writes
 * a batch of cities; the readers return one id, a filtered or full list, or whether any row
 * exists.
 */
package com.synero.module.weather.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.synero.module.weather.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CityData {

	private DatabaseHelper mCityDb;

	public CityData(Context context) {
		mCityDb = new DatabaseHelper(context);
	}

	public void saveCitys(List<CityModel> citys){

        SQLiteDatabase db = mCityDb.getWritableDatabase();
        // All inserts share one transaction, so the whole batch is committed together.
        db.beginTransaction();
        try {
            for (CityModel c : citys) {
                ContentValues cv = new ContentValues();
                cv.put("city_id", c.getCityid());
                cv.put("city_name", c.getCityname());
                cv.put("pinyin", c.getPinyin());
                cv.put("firstletter", c.getFirstletter());
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a single
                // rejected row does not stop the batch.
                db.insert("citytable", null, cv);
            }
            // This is skipped when an exception is thrown, so endTransaction then rolls back every
            // insert of the batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
        }
    }

	/**
     * 根据 城市名称获取 城市ID
     */
    public String getCityId(String cityname){
    	
    	SQLiteDatabase db = mCityDb.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT city_id FROM citytable WHERE city_name = ?", new String[]{cityname});

		// Returns "" when no row has this name; if several rows match, the last one read is kept.
		String city_id="";
        while (cur.moveToNext()) {
        	// Math.max maps a missing column (-1) to index 0; here index 0 is city_id anyway, as
        	// it is the only selected column.
        	city_id=cur.getString(Math.max(0, cur.getColumnIndex("city_id")));

        }
        cur.close();
        db.close();

        return city_id;
    }

    /**
     * 通过名称或者拼音
     */
    public ArrayList<CityModel> getCitys(String city){

        ArrayList<CityModel> weathers = new ArrayList<>();

        SQLiteDatabase db = mCityDb.getReadableDatabase();
        // The same text is matched as a substring of name, pinyin and first letter; "bj" becomes
        // "%bj%", and a row matching any of the three is returned.
        Cursor cur = db.rawQuery("SELECT * FROM citytable WHERE city_name like ? or pinyin like ? or firstletter like ?"
				, new String[]{"%"+city+"%","%"+city+"%","%"+city+"%"});

        while (cur.moveToNext()) {

            CityModel weather = new CityModel();
            // Only id and name are copied into each model; pinyin and first letter stay unset.
            weather.setCityid(cur.getString(Math.max(0, cur.getColumnIndex("city_id"))));
            weather.setCityname(cur.getString(Math.max(0, cur.getColumnIndex("city_name"))));

            weathers.add(weather);
        }

        cur.close();
        db.close();

        return weathers;
    }

    /**
     * 遍历获取 城市列表
     */
    public ArrayList<CityModel> getCitys(){

        ArrayList<CityModel> weathers = new ArrayList<>();

        SQLiteDatabase db = mCityDb.getReadableDatabase();
        // No filter and no ORDER BY, so rows come back in the order SQLite returns them.
        Cursor cur = db.rawQuery("SELECT * FROM citytable", null);

        while (cur.moveToNext()) {

            CityModel weather = new CityModel();
            weather.setCityid(cur.getString(Math.max(0, cur.getColumnIndex("city_id"))));
            weather.setCityname(cur.getString(Math.max(0, cur.getColumnIndex("city_name"))));

            weathers.add(weather);
        }

        cur.close();
        db.close();

        return weathers;
    }

    /**
     * 是否有城市
     */
    public boolean hasCitys(){
        boolean f;

        SQLiteDatabase db = mCityDb.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT * FROM citytable", new String[]{});
        // True when the table has at least one row.
        f= cur.getCount()>0;
        cur.close();
        db.close();

        return f;
    }
    
}
