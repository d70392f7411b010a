/*
 * Stores and reads the app's SQLite data: two zodiac matching tables, per-sign character text,
 * daily and weekly fortunes, and a local contact table with PNG photos. It also reads the device's
 * phone contacts through the content resolver. Instance methods ask `helper` for a database on
 * every call and release it, with any cursor, through `closeQuietly` in a finally block. The
 * static query methods instead close the `SQLiteDatabase` the caller passes in, so each call needs
 * its own handle. Most methods hold the static `LOCK`, which is shared by every instance, while
 * the matching queries run unlocked. Errors are mostly swallowed and surface as null, empty or
 * partly filled results.
 */
package com.pridelin.starluck.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.member.ContactInfo;
import com.pridelin.starluck.member.ContactItem;
import com.pridelin.starluck.member.DayFortune;
import com.pridelin.starluck.member.LuckResult;
import com.pridelin.starluck.member.MathingInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库处理
 * 
 */
public final class StarLuckDatabase {
	
	/** 所有数据库操作共用的锁 */
	static Object LOCK = new Object();
    static Object sSecondLock=new Object();
	Context context;
    DatabaseHelper helper;
	Object instanceLock;
	
	/**
	 * 实例化数据单元.创建一个新的实例
	 * 
	 * @param context
	 *            the context
	 */
	public StarLuckDatabase(Context context) {
		// 构造所有数据库处理
		this.context = context;
        // One helper per instance; methods obtain a fresh database handle from it per call instead
        // of keeping one open, since `closeQuietly` closes it each time.
        helper=new DatabaseHelper(context);
		instanceLock = new Object();
	}

	
	
	/* 查询两个星座的配对信息,两个编号都为负数时返回null
	 * 
	 * */
	public final static MathingInfo queryMatching(int match_star1,
			int match_star2, MathingInfo mathingInfo, SQLiteDatabase db) {
		Cursor cursor = null;
		// Only when both indexes are negative does this return null; a pair like (-1, 3) still
		// runs the query and most likely finds no row.
		if (match_star1 < 0 && match_star2 < 0) {
			return null;
		}
		try {
			// The int indexes are written into the selection as quoted text, e.g. 2 and 7 give
			// match_star1='2' AND match_star2='7'; only the first matching row is read.
			cursor = db.query("matching_table", null, "match_star1='"
					+ match_star1 + "' AND match_star2='" + match_star2
					+ "'", null, null, null, null);
			// With no row the caller's object comes back untouched, so it must be checked by its
			// fields, not for null.
			if (cursor == null || cursor.getCount() == 0) {
				return mathingInfo;
			}
			cursor.moveToFirst();
			mathingInfo.matchStar1 = getColumnString(cursor, "match_star1");
			mathingInfo.matchStar2 = getColumnString(cursor, "match_star2");
			mathingInfo.matchingScore = getColumnString(cursor, "matching_score");
			mathingInfo.friendship= getColumnInt(cursor, "matching_friendship");
			mathingInfo.family = getColumnInt(cursor, "matching_family");
			mathingInfo.love = getColumnInt(cursor, "matching_love");
			mathingInfo.marriage = getColumnInt(cursor, "matching_marriage");
			mathingInfo.twLanguage = getColumnString(cursor, "matching_twlanguage");
			mathingInfo.zhLanguage = getColumnString(cursor, "matching_zhlanguage");
		} catch (Exception e) {
		} finally {
			// This closes the database the caller supplied, so the same handle cannot be reused
			// for a second query.
			closeQuietly(cursor, db);
		}
		// Any exception while reading is ignored, so the object may be only partly filled.
		return mathingInfo;
	}
	
/**
 * Same contract as `queryMatching` against `matching2_table`: a row is chosen by two star indexes
 * plus two sex strings bound as arguments, and only the second set of `MathingInfo` fields is
 * filled. It returns null when both indexes are negative and the given object unchanged when no
 * row matches. It also closes the passed database.
 */
public final static MathingInfo queryMatching2(int matching_star,int matching_star3,String matching_sex,String matching_sex2,MathingInfo mathingInfo, SQLiteDatabase db){
	Cursor cursor = null;
	if (matching_star < 0 && matching_star3 < 0) {
		return null;
	}
	try {
		cursor = db.query("matching2_table", null,
				"matching_star=? AND matching_sex=? AND matching_star3=? AND matching_sex2=?",
				new String[] { String.valueOf(matching_star), matching_sex,
						String.valueOf(matching_star3), matching_sex2 },
				null, null, null);
		if (cursor == null || cursor.getCount() == 0) {
			return mathingInfo;
		}
		cursor.moveToFirst();
		mathingInfo.matchingStar = getColumnString(cursor, "matching_star");
		mathingInfo.matchingStar3 = getColumnString(cursor, "matching_star3");
		mathingInfo.matchingSex = getColumnString(cursor, "matching_sex");
		mathingInfo.matchingSex2= getColumnString(cursor, "matching_sex2");
		mathingInfo.score2 = getColumnString(cursor, "mathing_score2");
		mathingInfo.loveFirst = getColumnInt(cursor, "mathing_love_first");
		mathingInfo.enthusiasm= getColumnInt(cursor, "mathing_enthusiasm");
		mathingInfo.friend2 = getColumnInt(cursor, "mathing_friend2");
		mathingInfo.dream = getColumnInt(cursor, "mathing_dream");
		mathingInfo.zhLanguage2 = getColumnString(cursor, "mathing_zhlanguage2");
		mathingInfo.twLanguage2 = getColumnString(cursor, "mathing_twlanguage2");
	} catch (Exception e) {
	} finally {
		closeQuietly(cursor, db);
	}
	return mathingInfo;
}
	/**
	 * Resolves the column by name on every call; an unknown name gives index -1, and the read that
	 * follows fails inside the caller's try, where the exception is swallowed.
	 */
	private static String getColumnString(Cursor cursor, String name) {
		return cursor.getString(cursor.getColumnIndex(name));
	}
	/**
	 * Returns null for an empty name, and "" when there is no row or an error occurs. Otherwise it
	 * returns the first row's text in the locale's language column. The `db` argument is closed
	 * before returning.
	 */
	public static String queryCharacterLanguage(String star, SQLiteDatabase db) {
		synchronized (LOCK) {
			if (TextUtils.isEmpty(star)) {
				return null;
			}

			Cursor cursor = null;
			String ret = "";
			// The Taiwan locale reads the character_twlanguage column; every other locale reads
			// character_zhlanguage.
			String alanguage =StarUtils.isTaiwanLocale()? "character_twlanguage"
					: "character_zhlanguage";
			// A trailing "座" is stripped before the lookup, so "白羊座" and "白羊" map to the same
			// zodiac index, which is then compared as text against character_star.
			String starstr = MyApplication.getInstance()
					.getZodiacIndexByName(star.contains("座")?star.replace("座", ""):star)
					+ "";
			String[] columns = new String[] { alanguage };
			try {
				cursor = db
						.query("character_table", columns,
								"character_star='"+starstr+"'",
								null, null, null, null);
				if (cursor == null || cursor.getCount() == 0) {
					return ret;
				}

				cursor.moveToFirst();
				int colindex = cursor.getColumnIndexOrThrow(alanguage);
				ret = cursor.getString(colindex);
				return ret;
			}catch (Exception e) {
			} finally {
				closeQuietly(cursor, db);
			}
			return ret;
		}
	}
	/**
	 * Either argument may be null; the cursor is closed before its database. This is the single
	 * place every method's handle is released.
	 */
	private static  void closeQuietly(Cursor c, SQLiteDatabase db) {
		if(c!= null) {
			c.close();
		}
		if(db != null) {
			db.close();
		}
	}

	/**
	 * Boxes the cursor's int into an Integer so it can be assigned to the member objects' score
	 * and index fields.
	 */
	private static Integer getColumnInt(Cursor cursor, String name) {
		return cursor.getInt(cursor.getColumnIndex(name));
	}
	/**
	 * Yields the id of the first local contact whose phone equals the argument exactly. Empty
	 * input, no match and any error all give "".
	 */
	public final String getContactIdByPhone(String phone) {
		synchronized (LOCK) {
			if (TextUtils.isEmpty(phone)) {
				return "";
			}

			String id = "";
			Cursor cursor = null;
			SQLiteDatabase readableDatabase=null;
			try {
				readableDatabase = helper
						.getWritableDatabase();
				cursor = readableDatabase.query(
						"contact",
						null,
						"phone =?", new String[] { phone }, null, null, null);
				if (cursor == null || cursor.getCount() == 0) {
					return "";
				}

				cursor.moveToFirst();
				int colindex = cursor.getColumnIndexOrThrow("id");
				id = cursor.getString(colindex);
				return id;
			} catch (Exception e) {
			} finally {
				closeQuietly(cursor, readableDatabase);
			}

			return "";
		}
	}
	
	/**
	 * An empty DAY table gives null rather than an empty list; each row becomes one `DayFortune`,
	 * read in the table's natural order.
	 */
	public final ArrayList getAllDays() {
		synchronized (LOCK) {
			ArrayList dayarray = null;
			Cursor cursor = null;
			SQLiteDatabase readableDatabase=null;
			try {
				readableDatabase = helper
						.getReadableDatabase();
				cursor = readableDatabase.query("DAY", null, null, null,
						null, null, null);
				if ((cursor == null) || (cursor.getCount() == 0)) {
					return null;
				}

				dayarray = new ArrayList();
				while (cursor.moveToNext()) {
					DayFortune day = new DayFortune();
					// The "name" column holds the zodiac index as an int, matching what
					// `insertDay` writes.
					day.zodiacIndex = getColumnInt(cursor, "name");
					day.content = getColumnString(cursor, "content");
					day.loveScore = getColumnInt(cursor, "daylovenum");
					day.jobScore = getColumnInt(cursor, "dayworknum");
					day.health = getColumnString(cursor, "dayhealthnum");
					day.color = getColumnString(cursor, "color");
					day.number = getColumnString(cursor, "number");
					day.match = getColumnString(cursor, "friend");
					day.date = getColumnString(cursor, "time");
					day.goodTime = getColumnString(cursor, "goodtime");
					day.good = getColumnString(cursor, "good");
					day.badTime = getColumnString(cursor, "badtime");
					day.bad = getColumnString(cursor, "bad");
					day.languageVersion = getColumnInt(cursor, "language_version");
					dayarray.add(day);
				}
				return dayarray;
			} catch (Exception e) {
			} finally {
				closeQuietly(cursor, readableDatabase);
			}
			// 读取中途出错时返回已读到的部分
			return dayarray;
		}
	}
	/**
	 * 插入一个联系人
	 * */
	public final void  insertContact(ContactInfo contactInfo) {
		// Runs under `LOCK`; any insert error is swallowed, and the row id returned by insert is
		// not used.
		synchronized (LOCK) {
			SQLiteDatabase readableDatabase = null;
			try {
				readableDatabase=helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("name", contactInfo.name);
				values.put("birth", contactInfo.birthDate);
				values.put("phone", contactInfo.phone);
				values.put("star", contactInfo.starIndex);
				values.put("sex",contactInfo.sex);
				// A photo is stored as PNG bytes; for PNG the quality of 100 has no effect because
				// the format is lossless.
				if(contactInfo.photo!=null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();    
					contactInfo.photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
					 byte[] photodata = baos.toByteArray();
					 values.put("photo", photodata);
				}else{
					// A missing photo is stored as an empty value; the contact readers treat a
					// zero-length photo as no photo and leave it null.
					values.put("photo", "");
				}
				readableDatabase.insert("contact", null, values);
			} catch (Exception e) {
				
			} finally {
				closeQuietly(null, readableDatabase);
			}
		}
	}
	
	
	/**
	 * Overwrites every stored column of the row whose id equals `contactId`, so a null photo
	 * clears an existing picture. If no row has that id, nothing changes.
	 */
	public final void updateContact(ContactInfo contactInfo,String contactId) {
		synchronized (LOCK) {
			SQLiteDatabase readableDatabase = null;
			try {
				readableDatabase=helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("name", contactInfo.name);
				values.put("birth", contactInfo.birthDate);
				values.put("phone", contactInfo.phone);
				values.put("star", contactInfo.starIndex);
				values.put("sex",contactInfo.sex);
				if(contactInfo.photo!=null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();    
					contactInfo.photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
					 byte[] photodata = baos.toByteArray();
					 values.put("photo", photodata);
				}else{
					values.put("photo", "");
				}
				readableDatabase.update("contact", values, "id=?",new String[]{contactId});
			} catch (Exception e) {
			} finally {
				closeQuietly(null, readableDatabase);
			}
		}
	}
	/**
	 * A null day is ignored without opening the database. Otherwise one DAY row is added, with the
	 * scores boxed as Float and the version as Integer.
	 */
	public final void insertDay(DayFortune day) {
		SQLiteDatabase readableDatabase=null;
		if(day!=null){
			synchronized (LOCK) {
				try {
					readableDatabase=helper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("name", day.zodiacIndex);
					values.put("content", day.content);
					values.put("daylovenum", Float.valueOf(day.loveScore));
					values.put("dayworknum", Float.valueOf(day.jobScore));
					values.put("dayhealthnum", day.health);
					values.put("color", day.color);
					values.put("number", day.number);
					values.put("friend", day.match);
					values.put("goodtime", day.goodTime);
					values.put("good", day.good);
					values.put("badtime", day.badTime);
					values.put("bad", day.bad);
					values.put("time", day.date);
					values.put("language_version", Integer.valueOf(day.languageVersion));
					readableDatabase.insert("DAY", null, values);
				} catch (Exception e) {
				} finally {
					closeQuietly(null, readableDatabase);
				}
			}
		}
	}

	/**
	 * Adds one WEEK row; `weekNumber` goes into the "time" column. Unlike `insertDay` there is no
	 * null check, so a null week fails inside the try and is swallowed.
	 */
	public final void insertWeek(LuckResult week) {
		synchronized (LOCK) {
			SQLiteDatabase readableDatabase=null;
			try {
				readableDatabase=helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("name", week.zodiacIndex);
				values.put("content", week.content);
				values.put("lovenum", Float.valueOf(week.loveScore));
				values.put("lovecontent1", week.loveContent1);
				values.put("lovecontent2", week.loveContent2);
				values.put("healthnum", Float.valueOf(week.healthScore));
				values.put("healthcontent", week.healthContent);
				values.put("worknum", Float.valueOf(week.workScore));
				values.put("workcontent", week.workContent);
				values.put("note", week.note);
				values.put("time", Integer.valueOf(week.weekNumber));
				values.put("language_version", Integer.valueOf(week.languageVersion));
				readableDatabase.insert("WEEK", null, values);
			} catch (Exception e) {
			} finally {
				closeQuietly(null, readableDatabase);
			}
		}
	}

	/**
	 * Mirrors `getAllDays`: null for an empty table, otherwise one `LuckResult` per row with the
	 * week number read back from "time".
	 */
	public final ArrayList getAllWeeks() {
		synchronized (LOCK) {
			ArrayList weekarray = null;
			Cursor cursor = null;
			SQLiteDatabase readableDatabase=null;
			try {
				readableDatabase=helper.getReadableDatabase();
				
				cursor = readableDatabase.query("WEEK", null, null, null,
						null, null, null);
				if ((cursor == null) || (cursor.getCount() == 0)) {
					return null;
				}

				weekarray = new ArrayList();
				while (cursor.moveToNext()) {
					LuckResult week = new LuckResult();
					week.zodiacIndex = getColumnInt(cursor, "name");
					week.content = getColumnString(cursor, "content");
					week.loveScore = getColumnInt(cursor, "lovenum");
					week.loveContent1 = getColumnString(cursor, "lovecontent1");
					week.loveContent2 = getColumnString(cursor, "lovecontent2");
					// `time` holds the week number written by `insertWeek`, not a timestamp.
					week.weekNumber = getColumnInt(cursor, "time");
					week.healthScore = getColumnInt(cursor, "healthnum");
					week.healthContent = getColumnString(cursor, "healthcontent");
					week.workScore = getColumnInt(cursor, "worknum");
					week.workContent = getColumnString(cursor, "workcontent");
					week.note = getColumnString(cursor, "note");
					week.languageVersion = getColumnInt(cursor, "language_version");
					weekarray.add(week);
				}
				return weekarray;
			} catch (Exception e) {
			} finally {
				closeQuietly(cursor, readableDatabase);
			}			
			// 读取中途出错时返回已读到的部分
			return weekarray;
		}
	}
	
	/**
	 * 获取通过星座获取联系人列表
	 * 
	 * @param star
	 *            星座名称
	 * @return arr 联系人信息列表
	 */
	public final ArrayList getContactsByStar(String star) {
		// Returns null for an empty name or when no contact has that sign. The name is normalized
		// like in `queryCharacterLanguage`, converted to its zodiac index and matched as a string
		// argument against the star column.
		synchronized (LOCK) {
			SQLiteDatabase readableDatabase=null;
			if(TextUtils.isEmpty(star)){
				return null;
			}
			star=star.contains("座")?star.replace("座", ""):star;
			Cursor cursor = null;
			int starid = MyApplication.getInstance().getZodiacIndexByName(star);
			ArrayList arr = null;
			try {
				readableDatabase=helper.getReadableDatabase();
				cursor = readableDatabase.query("contact", null,
						"star=?", new String[] { starid + "" }, null,
						null, null);
				if ((cursor == null) || (cursor.getCount() == 0)) {
					return null;
				}

				arr = new ArrayList();
				while (cursor.moveToNext()) {
					ContactInfo info = new ContactInfo();
					info.id = getColumnString(cursor, "id");
					info.name = getColumnString(cursor, "name");
					info.birthDate = getColumnString(cursor, "birth");
					info.starIndex = (getColumnInt(cursor, "star"));
					info.phone = getColumnString(cursor, "phone");
					info.sex = getColumnString(cursor, "sex");
					// A stored PNG is decoded back to a Bitmap; an empty or null blob leaves the
					// photo null.
					byte[] p_data = cursor.getBlob(cursor.getColumnIndexOrThrow ("photo"));
					if(p_data!=null&&p_data.length>0){
						info.photo = BitmapFactory.decodeByteArray(p_data, 0, p_data.length); 
					}else{
						info.photo =null;
					}
					arr.add(info);
				}
				return arr;
			} catch (Exception e) {
			} finally {
				closeQuietly(cursor, readableDatabase);
			}
			// 读取中途出错时返回已读到的部分
			return arr;
		}
	}
	
	
	/**
	 * Deletes every DAY row. With no catch block, a failure propagates to the caller after the
	 * database is closed.
	 */
	public final void clearDays() {
		synchronized (LOCK) {
			SQLiteDatabase readableDatabase=null;
			try {
				readableDatabase=helper.getWritableDatabase();
				readableDatabase.delete("DAY", null, null);
			} finally {
				closeQuietly(null, readableDatabase);
			}
		}
	}
	
	/**
	 * Removes the local contact with this id. Errors propagate, as in `clearDays`.
	 */
	public final void deleteContact(String contactId) {
		synchronized (LOCK) {
			SQLiteDatabase readableDatabase=null;
			try {
				readableDatabase=helper.getWritableDatabase();
				readableDatabase.delete("contact","id=?",new String[]{contactId});
			} finally {
				closeQuietly(null, readableDatabase);
			}
		}
	}

	
	    /**
	        * 装载联系人的头像，也就是将头像载储到bitmap
	        * 
	        * @param contactId 联系人编号
	        * @return 头像,没有头像时为null
	       */
	    public final Bitmap loadContactPhoto(String contactId) {
	    	// Reads from the system contacts provider, not the local table. `contactId` must parse
	    	// as a long, or `NumberFormatException` propagates. It is called from
	    	// `getPhoneContactMap` while `LOCK` is already held, which works because Java monitors
	    	// are reentrant.
	    	synchronized (LOCK) {
		    	Bitmap mbitmap = null;
		    	InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
		    	        context.getContentResolver(),
		    	        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));
		    	if (input == null) {
		    		return mbitmap;
		    	}
		    	// The result can be null if the stream does not decode to an image.
		    	mbitmap = BitmapFactory.decodeStream(input);
		    	try {
		    		input.close();
		    	} catch (IOException e) {
		    	}
		    	return mbitmap;
	    	}
	    }
	    
		/**
		 * Empties the WEEK table. Like `clearDays`, errors propagate after the database is closed.
		 */
		public final void clearWeeks() {
			synchronized (LOCK) {
				SQLiteDatabase readableDatabase=null;
				try {
					readableDatabase=helper.getWritableDatabase();
					readableDatabase.delete("WEEK", null, null);
				} finally {
					closeQuietly(null, readableDatabase);
				}
			}
		}	
		/**
		 * 获取联系人列表
		 * 
		 * */
		public final ArrayList getAllContacts() {
			// Same row mapping as `getContactsByStar`, but over the whole contact table; null when
			// the table is empty.
			synchronized (LOCK) {
				SQLiteDatabase readableDatabase=null;
				ArrayList arr= null;
				Cursor cursor= null;
				try {
					readableDatabase=helper.getReadableDatabase();
					cursor = readableDatabase
							.query("contact", null, null, null,
									null, null, null);

					if ((cursor == null) || (cursor.getCount() == 0)) {
						return null;
					}

					arr = new ArrayList();
					while (cursor.moveToNext()) {
						ContactInfo info = new ContactInfo();
						// The row id goes into id, which updateContact and deleteContact need.
						info.id = getColumnString(cursor, "id");
						info.name = getColumnString(cursor, "name");
						info.birthDate = getColumnString(cursor, "birth");
						info.starIndex = (getColumnInt(cursor, "star"));
						info.phone = getColumnString(cursor, "phone");
						info.sex=(getColumnString(cursor, "sex"));
						// The photo column is required here, so if it is missing the exception is
						// swallowed and the list read so far is returned.
						byte[] p_data = cursor.getBlob(cursor.getColumnIndexOrThrow ("photo"));
						if(p_data!=null&&p_data.length>0){
							info.photo = BitmapFactory.decodeByteArray(p_data, 0, p_data.length); 
						}else{
							info.photo =null;
						}
						arr.add(info);
					}
					return arr;
				} catch (Exception e) {
				} finally {
					closeQuietly(cursor, readableDatabase);
				}
				// 读取中途出错时返回已读到的部分
				return arr;
			}
		}	
		
		/**
		 * Builds a map from display name to `ContactItem` over all phone rows, ordered by row id
		 * ascending. Returns null if the resolver gives no cursor.
		 */
		public final Map getPhoneContactMap(){
			synchronized (LOCK) {
				Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] {
		                Phone.CONTACT_ID,
		                Phone.DISPLAY_NAME,
		                Phone.NUMBER,
		                Phone.PHOTO_ID },
		                null,
		                null,
		                Phone._ID + " asc" );
				if (cursor == null) {
		            return null;
		        }
				Map map=new HashMap();
				String number_temp="";
					while (cursor.moveToNext()) {
						String name =  cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
						String number = cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER));
						// Contacts are grouped by display name, so two different people with the
						// same name merge into one entry keyed by that name.
						ContactItem tempitem=(ContactItem) map.get(name);
						if(tempitem!=null){
							// 同名联系人的号码用分号连接
							number_temp=number_temp+";"+number;
							// Each further number for the name is appended, e.g. rows ("Ann", 111)
							// then ("Ann", 222) give phone "111;222". The entry keeps the first
							// row's contact id and photo.
							tempitem.phone=tempitem.phone+";"+number;
							map.put(name, tempitem);
						}else{
							//有头像时加载头像
							Bitmap mbitmap =null;
							int id = cursor.getInt(cursor.getColumnIndexOrThrow (Phone.CONTACT_ID));
							String photoId = cursor.getString(cursor.getColumnIndexOrThrow (Phone.PHOTO_ID));
							// A photo is loaded only when the row has a non-empty PHOTO_ID, and
							// only for the first row of each name.
							if(!TextUtils.isEmpty(photoId)){
								mbitmap=loadContactPhoto(id+"");
							
								Logger.log("star", "下面的头像不为空");
							}
							ContactItem contactItem=new ContactItem();
							contactItem.title=name;
							number_temp=number;
							contactItem.phone=number_temp;
							// `position` holds the system contact id, the key `loadContactPhoto`
							// uses.
							contactItem.position=id;
							contactItem.photo=mbitmap;
							map.put(name, contactItem);
						}
					}
					// The cursor is closed only after the loop has finished.
					cursor.close();
				return map;
			}
		}   
	}
