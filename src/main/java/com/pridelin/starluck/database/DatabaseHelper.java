/*
 * Manages the "STAR" SQLite database at schema version 4, which holds DAY and WEEK tables and a
 * contact table. A fresh install creates all three tables. An upgrade from any older version drops
 * and recreates DAY and WEEK, losing their rows. The contact table is rebuilt through a temporary
 * copy, so its rows survive and their star names become index strings.
 */
package com.pridelin.starluck.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Used on create and during upgrade; in onUpgrade it runs after the old contact table has been
	 * renamed away, so a new table is created.
	 */
	private String createTableSql = "CREATE TABLE IF NOT EXISTS contact (id integer primary key autoincrement,"
			+ "name TEXT, birth TEXT, phone TEXT, photo TEXT, star TEXT, sex TEXT )";
	private String renameContactSql = "alter table contact rename to _temp_contact";
	/**
	 * Copies every old column and appends an empty string, so the old table must have exactly one
	 * column fewer than the new one; the new last column, sex, becomes empty for every copied row.
	 */
	private String copyContactSql = "insert into contact select *,'' from _temp_contact";
	private String dropTempSql = "drop table _temp_contact";

	private static void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS DAY (id integer primary key autoincrement,"
				+ "name INTEGER, language_version INTEGER, content TEXT, daylovenum INTEGER,"
				+ " dayworknum INTEGER, dayhealthnum TEXT, color TEXT,"
				+ " number TEXT, time TEXT, goodtime TEXT,"
				+ " good TEXT, badtime TEXT, bad TEXT, friend TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS WEEK (id integer primary key autoincrement,"
				+ "name TEXT, language_version INTEGER,"
				+ "content TEXT, lovenum INTEGER, lovecontent1 TEXT,"
				+ " lovecontent2 INTEGER, healthnum INTEGER,"
				+ " healthcontent TEXT, note TEXT, worknum INTEGER,"
				+ " workcontent TEXT, time TEXT )");
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		createTables(db);
		db.execSQL(createTableSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// oldVersion and newVersion are not consulted, so every upgrade runs these same steps.
		db.execSQL("DROP TABLE IF EXISTS DAY");
		db.execSQL("DROP TABLE IF EXISTS WEEK");
		createTables(db);

		// rebuild the contact table, keeping its rows
		db.execSQL(renameContactSql);
		// The order matters: the new table can take the name only after the rename, and the copy
		// must finish before the temporary table is dropped.
		db.execSQL(createTableSql);
		db.execSQL(copyContactSql);
		db.execSQL(dropTempSql);

		// replace stored sign names by their indices
		db.execSQL("update contact set star='0'  where star='白羊'");
		// Each statement maps one sign name to its index string, '0' through '11'; rows holding
		// any other value keep it unchanged.
		db.execSQL("update contact set star='1'  where star='金牛'");
		db.execSQL("update contact set star='2'  where star='双子'");
		db.execSQL("update contact set star='3'  where star='巨蟹'");
		db.execSQL("update contact set star='4'  where star='狮子'");
		db.execSQL("update contact set star='5'  where star='处女'");
		db.execSQL("update contact set star='6'  where star='天秤'");
		db.execSQL("update contact set star='7'  where star='天蝎'");
		db.execSQL("update contact set star='8'  where star='射手'");
		db.execSQL("update contact set star='9'  where star='魔羯'");
		db.execSQL("update contact set star='10' where star='水瓶'");
		db.execSQL("update contact set star='11' where star='双鱼'");

	}

	Context context;

	public DatabaseHelper(Context context) {
		// Devices whose stored database version is lower than 4 go through onUpgrade when the
		// database is opened.
		super(context, "STAR", null, 4);
		this.context = context;
	}

}
