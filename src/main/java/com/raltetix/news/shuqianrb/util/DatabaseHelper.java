/*
 * Defines and opens the app's local SQLite database, building each table from the SQL strings held
 * in the instance fields. SQLiteOpenHelper calls onCreate when the file has no schema yet, and
 * onUpgrade when the stored version is below the one given to the constructor. Both routes end in
 * the same create path. onCreate first runs deleteTable, then creates every table with CREATE
 * TABLE IF NOT EXISTS. So the drop list decides which tables are rebuilt empty and which keep
 * their existing rows and columns. The public name constants let other classes refer to some of
 * these tables without repeating the strings.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 创建数据库
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * 版本
	 */
	private static final int DATABASE_VERSION = 8;
	
	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "SuZhouTV.db";

	/**
	 * TAG
	 */
	private final String TAG = "DatabaseHelper";

	/**
	 * CREATE ROAD KEYWORD TABLE SQL
	 */
	private final String CREATE_ROAD_KEYWORD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ROAD_KEYWORD "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "is_show INTEGER DEFAULT 0,"
			+ "keyword text)";

	/**
	 * CREATE ROAD POINT TABLE SQL
	 */
	private final String CREATE_ROAD_POINT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ROAD_POINT "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "longitude REAL DEFAULT 0,"
			+ "latitude REAL DEFAULT 0,"
			+ "describe text,"
			+ "is_show INTEGER DEFAULT 0,"
			+ "list_id INTEGER DEFAULT 0,"
			+ "range INTEGER DEFAULT 0)";

    /**
     * CREATE ROAD LINE TABLE SQL
     */
    private final String CREATE_ROAD_LINE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ROAD_LINE "
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
            + "is_show INTEGER DEFAULT 0, "
            + "list_id INTEGER DEFAULT 0,"
            + "title text, "
            + "describe text, "
            + "line text)";

	/**
	 * CREATE DISCLOSURE TABLE SQL
	 */
	private final String CREATE_DISCLOSURE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS DISCLOSURE "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "content INTEGER DEFAULT 0, "
			+ "image_uri INTEGER DEFAULT 0,"
			+ "video_uri text, "
			+ "happen_time text, "
			+ "user_id text)";

	/**
	 * CREATE NEWS TITLE TABLE SQL
	 */
	private final String CREATE_NEWS_TITLE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS news_title_sztv" +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"channel_id INTEGER," +
			"news_title TEXT," +
			"sort INTEGER," +
			"special INTEGER, " +
			"offline INTEGER" +
			")";
	
	/**
	 * CREATE NEWS CONTEXT TABLE SQL
	 */
	private final String CREATE_NEWS_CONTEXT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS news_context_sztv" +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
			"news_id INTEGER," +
			"region TEXT," +
			"news_title TEXT," +
			"news_context TEXT," +
			"userId TEXT," +
			"favorite INTEGER" +
			")";
	
	/**
	 * CREATE IS_READED TABLE SQL
	 */
	private final String CREATE_IS_READED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS IS_READED_NEWS "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "newsID TEXT, "
			+ "date INTEGER)";

		/**
		 * CREATE NEWS_STORE TABLE SQL
		 */
		private final String CREATE_NEWS_STORE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS NEWS_STORE "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
				+ "NEWS_ID TEXT,"
				+ "region TEXT, "
				+ "NEWS_DATA TEXT, "
				+ "TYPE INTEGER,"
				+ "userId TEXT)";
	
	/**
	 * CREATE email TABLE SQL
	 */
	private final String CREATE_EMAIL_TABLE_SQL = "CREATE TABLE IF NOT EXISTS email" +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
			" notice_id INTEGER," +
			"title TEXT," +
			"status INTEGER," +
			"base_id INTEGER"+
			")";

	/**
	 * CREATE LIVE TABLE SQL
	 */
	private final String CREATE_LIVE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS LIVE "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
			"channelId TEXT, " +
			"channelName TEXT," +
			"programId TEXT," +
			"title TEXT," +
			"src TEXT," +
			"startDate TEXT," +
			"endDate TEXT," +
			"startTime TEXT," +
			"endTime TEXT," +
			"programScheduleId TEXT," +
			"mentionFlg TEXT)";

	/**
	 * CREATE LIVE_VOTE TABLE SQL
	 */
	private final String CREATE_LIVE_VOTE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS LIVE_VOTE"
			+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "userId TEXT," +
			"voteId TEXT," +
			"voteOption TEXT)";

	/**
	 * CREATE BUS_SEARCH_HISTORY TABLE SQL
	 */
	private final String CREATE_BUS_SEARCH_HISTORY_TABLE_SQL = " CREATE TABLE IF NOT EXISTS BUS_SEARCH_HISTORY "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "category INTEGER," +
			"content TEXT," +
			"userId TEXT)";

		/**
		 * CREATE BUS_STORE TABLE SQL
		 */
		private final String CREATE_BUS_STORE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS BUS_STORE "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "category INTEGER," +
			"title TEXT," +
			"startEndStation TEXT," +
			"userId TEXT," +
			"direction TEXT," +
			"keyword TEXT)";

	/**
	 * CREATE ECLECTRICITY_NEWS_LIST_TABLE SQL
	 */
	private final String CREATE_ECLECTRICITY_NEWS_LIST_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ECLECTRICITY_NEWS_LIST "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "channelId TEXT, "
			+ "newsList TEXT)";

	/**
	 * CREATE ECLECTRICITY_READED_NEWS_TABLE SQL
	 */
	private final String CREATE_ECLECTRICITY_READED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ECLECTRICITY_READED_NEWS "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "newsID TEXT, "
			+ "date TEXT)";

	/**
	 * CREATE ECLECTRICITY_STORED_NEWS_TABLE SQL
	 */
	private final String CREATE_ECLECTRICITY_STORED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ECLECTRICITY_STORED_NEWS "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "news_id TEXT, "
			+ "news_title TEXT, "
			+ "news_context TEXT)";

		/**
		 * CREATE WATER_NEWS_LIST_TABLE SQL
		 */
		private final String CREATE_WATER_NEWS_LIST_TABLE_SQL = "CREATE TABLE IF NOT EXISTS WATER_NEWS_LIST "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "channelId TEXT, "
				+ "newsList TEXT)";

		/**
		 * CREATE WATER_READED_NEWS_TABLE SQL
		 */
		private final String CREATE_WATER_READED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS WATER_READED_NEWS "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "newsID TEXT, "
				+ "date TEXT)";

		/**
		 * CREATE WATER_STORED_NEWS_TABLE SQL
		 */
		private final String CREATE_WATER_STORED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS WATER_STORED_NEWS "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "news_id TEXT, "
				+ "news_title TEXT, "
				+ "news_context TEXT)";

	/**
	 * CREATE citytable SQL: the weather city list (com.synero.module.weather.database.CityData)
	 */
	private final String CREATE_CITY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS citytable "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "city_id TEXT, "
			+ "city_name TEXT, "
			+ "pinyin TEXT, "
			+ "firstletter TEXT)";

	/**
	 * 路况排查关键字表
	 */
	public static final String ROAD_KEYWORD = "ROAD_KEYWORD";

	/**
	 * 路况排查点表
	 */
	public static final String ROAD_POINT = "ROAD_POINT";

	/**
	 * 路况排查线表
	 */
	public static final String ROAD_LINE = "ROAD_LINE";

	/**
	 * 问题公示表
	 */
	public static final String DISCLOSURE = "DISCLOSURE";

	/**
	 * 已经阅读过的新闻的ID
	 */
	public static final String READ_NEWS = "IS_READED_NEWS";

	/**
	 * 用电新闻ID列表
	 */
	public static final String ECLECTRICITY_NEWS_LIST = "ECLECTRICITY_NEWS_LIST";

	/**
	 * 用电已经阅读过的新闻的ID
	 */
	public static final String ECLECTRICITY_READED_NEWS = "ECLECTRICITY_READED_NEWS";

	/**
	 * 用电收藏、缓存的新闻
	 */
	public static final String ECLECTRICITY_STORED_NEWS = "ECLECTRICITY_STORED_NEWS";

		/**
		 * 用水新闻ID列表
		 */
		public static final String WATER_NEWS_LIST = "WATER_NEWS_LIST";

		/**
		 * 用水已经阅读过的新闻的ID
		 */
		public static final String WATER_READED_NEWS = "WATER_READED_NEWS";

		/**
		 * 用水收藏、缓存的新闻
		 */
		public static final String WATER_STORED_NEWS = "WATER_STORED_NEWS";

	/**
	 * Opens SuZhouTV.db at version 8 (8 adds citytable, which a version-7 file lacks). Raising DATABASE_VERSION makes existing installs run
	 * onUpgrade, which drops and rebuilds tables, so their stored rows are lost.
	 */
	public DatabaseHelper(Context ctx) {
		// Nothing is opened here; SQLiteOpenHelper runs onCreate or onUpgrade on the first
		// getReadableDatabase or getWritableDatabase call, and the null factory selects the
		// default cursor.
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets the caller choose the file and version: a name other than DATABASE_NAME opens a
	 * separate file with its own schema, and passing a version below the stored one reaches
	 * SQLiteOpenHelper's default onDowngrade, which throws.
	 */
	public DatabaseHelper(Context context, 
			String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * 删除表格
	 * @param db
	 */
	private void deleteTable(SQLiteDatabase db){
		// 删除表
		db.execSQL("DROP TABLE IF EXISTS ROAD_KEYWORD");
		// Each DROP uses IF EXISTS, so a missing table is a no-op and a name listed twice
		// (IS_READED_NEWS and the three ECLECTRICITY tables) finds nothing the second time;
		// BUS_SEARCH_HISTORY, email, the three WATER tables and citytable are not in this list and
		// survive it.
		db.execSQL("DROP TABLE IF EXISTS ROAD_POINT");
		db.execSQL("DROP TABLE IF EXISTS ROAD_LINE");
		db.execSQL("DROP TABLE IF EXISTS DISCLOSURE");
		db.execSQL("DROP TABLE IF EXISTS IS_READED_NEWS");
		db.execSQL("DROP TABLE IF EXISTS ECLECTRICITY_NEWS_LIST");
		db.execSQL("DROP TABLE IF EXISTS ECLECTRICITY_READED_NEWS");
		db.execSQL("DROP TABLE IF EXISTS ECLECTRICITY_STORED_NEWS");
		// The news title and content tables are dropped here too, so every path through onCreate
		// empties them.
		db.execSQL("DROP TABLE IF EXISTS news_title_sztv");
		db.execSQL("DROP TABLE IF EXISTS news_context_sztv");
		db.execSQL("DROP TABLE IF EXISTS IS_READED_NEWS");
		db.execSQL("DROP TABLE IF EXISTS NEWS_STORE");
		db.execSQL("DROP TABLE IF EXISTS LIVE");
		db.execSQL("DROP TABLE IF EXISTS LIVE_VOTE");
		db.execSQL("DROP TABLE IF EXISTS BUS_STORE");
		db.execSQL("DROP TABLE IF EXISTS ECLECTRICITY_NEWS_LIST");
		db.execSQL("DROP TABLE IF EXISTS ECLECTRICITY_READED_NEWS");
		db.execSQL("DROP TABLE IF EXISTS ECLECTRICITY_STORED_NEWS");
	}

	/**
	 * On a brand-new file the drops in deleteTable find nothing; the same method is reached from
	 * onUpgrade, and SQLiteOpenHelper wraps both in one transaction, so a failing statement rolls
	 * back and the new version is not recorded.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
			// Log.e is used for this lifecycle message, so it shows at error level whenever the
			// schema is built.
			Log.e(TAG, "onCreate");

			// Must run before the creates: because every create uses IF NOT EXISTS, a table that
			// is not dropped first keeps its old columns and rows, so only dropped tables pick up
			// the current definitions.
			deleteTable(db);

			// No table references another, so the order of these creates has no effect on the
			// result.
			db.execSQL(CREATE_ROAD_KEYWORD_TABLE_SQL);
			db.execSQL(CREATE_ROAD_POINT_TABLE_SQL);
			db.execSQL(CREATE_ROAD_LINE_TABLE_SQL);
			db.execSQL(CREATE_DISCLOSURE_TABLE_SQL);
			//创建新闻标题表
			db.execSQL(CREATE_NEWS_TITLE_TABLE_SQL);
			//创建新闻内容表
			db.execSQL(CREATE_NEWS_CONTEXT_TABLE_SQL);
			//创建消息推送内容表
			db.execSQL(CREATE_EMAIL_TABLE_SQL);
			//创建直播列表
			db.execSQL(CREATE_LIVE_TABLE_SQL);
			//创建直播投票表
			db.execSQL(CREATE_LIVE_VOTE_TABLE_SQL);
			//创建公交历史
			db.execSQL(CREATE_BUS_SEARCH_HISTORY_TABLE_SQL);
			//创建公交收藏
			db.execSQL(CREATE_BUS_STORE_TABLE_SQL);
			//创建已经读过的新闻表格
			db.execSQL(CREATE_IS_READED_NEWS_TABLE_SQL);
			//创建 新闻内容收藏、缓存表
			db.execSQL(CREATE_NEWS_STORE_TABLE_SQL);
			//创建用电新闻列表表
			db.execSQL(CREATE_ECLECTRICITY_NEWS_LIST_TABLE_SQL);
			//创建用电已经读过的新闻表格
			db.execSQL(CREATE_ECLECTRICITY_READED_NEWS_TABLE_SQL);
			//创建用电 新闻内容收藏、缓存表
			db.execSQL(CREATE_ECLECTRICITY_STORED_NEWS_TABLE_SQL);
			//创建用水新闻列表表
			db.execSQL(CREATE_WATER_NEWS_LIST_TABLE_SQL);
			//创建用水已经读过的新闻表格
			db.execSQL(CREATE_WATER_READED_NEWS_TABLE_SQL);
			//创建用水 新闻内容收藏、缓存表
			db.execSQL(CREATE_WATER_STORED_NEWS_TABLE_SQL);
			//创建天气城市表
			db.execSQL(CREATE_CITY_TABLE_SQL);

	}

	/**
	 * Ignores oldVersion and newVersion, so every upgrade does the same work; for example, going
	 * from 7 to 8 drops the two bus tables, then onCreate drops its list and creates everything.
	 * citytable, absent at 7, is created, while email and the WATER tables keep their rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(TAG, "onUpgrade");

			/**
			 * 公交删除
			 */
			db.execSQL("DROP TABLE IF EXISTS BUS_SEARCH_HISTORY");
			// BUS_SEARCH_HISTORY must be dropped here because deleteTable does not list it;
			// BUS_STORE is listed there as well, so its second drop inside onCreate is a no-op.
			db.execSQL("DROP TABLE IF EXISTS BUS_STORE");

			// Reuses the create path, so after any upgrade every table in onCreate exists.
			onCreate(db);
		}
	}
