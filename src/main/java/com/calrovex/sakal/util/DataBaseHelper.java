/*
 * Keeps a SQLite file that ships in the app's assets and is copied into the app's databases
 * directory on first use. It holds cached news rows per section in NewsMaster and saved items in
 * FavorateNews. createDataBase has to run before any read or write, because openDataBase opens an
 * existing file read-write and does not create one. Each data method opens that handle, works
 * through the helper's getReadableDatabase or getWritableDatabase, and ends in close, which shuts
 * both, so no connection stays open between calls. Image URL lists are stored as one comma-joined
 * string and split back on read.
 */
package com.calrovex.sakal.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.calrovex.sakal.pojo.NewsItem;
import com.calrovex.sakal.pojo.Preview;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Silences the lint warning for the hardcoded /data/data path built in the constructor.
 */
@SuppressLint("SdCardPath")
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String TABLE_Favorate = "FavorateNews";
	private static final String TABLE_NewsMaster = "NewsMaster";

	/**
	 * Static, so every construction rewrites it and every instance reads the latest value.
	 */
	public static String DB_PATH = "";

	public static String DB_NAME = "SakalNewsApp.db3";
	public static String DATA_PATH = "";

	/**
	 * Handle opened by openDataBase. It is separate from the connection the parent helper caches,
	 * and close releases both.
	 */
	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		// The schema version stays 1 and onCreate and onUpgrade are empty, so tables come only
		// from the copied asset file or from createTable.
		super(context, DB_NAME, null, 1);
		this.myContext = context;

		// SDK_INT is promoted to double for this comparison, so API level 5 and above take the
		// dataDir branch and levels 1 to 4 build the path by hand.
		if (Build.VERSION.SDK_INT >= 4.2) {
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		}

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */

	public void createDataBase() throws IOException {

		// A file that cannot be opened counts as missing, so an unreadable file gets overwritten
		// by the asset copy.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			// The empty database is closed again before its file is overwritten.
			this.close();

			try {

				copyDataBase();

			} catch (IOException e) {

				// The IOException becomes an Error, which gets past handlers that catch only
				// Exception.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			System.out.println("DB-Path  " + myPath);
			// Opening read-only and catching SQLiteException is the existence test. A handle that
			// opens is closed right after.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			e.printStackTrace();
			// database doesn't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB == null ? false : true;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */

	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;

		// Copies in chunks. A 2500-byte asset takes writes of 1024, 1024 and 452 bytes before read
		// returns -1 and ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {

		String myPath = DB_PATH + DB_NAME;
		// Without a create flag this throws if the file is absent, which is why createDataBase
		// comes first. Each call replaces the handle held in myDataBase.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// Shuts the handle from openDataBase, then the helper's own cached connection. Every data
		// method ends here, so the next call must open again.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Builds both tables with identical columns. Because of "if not exists", a table already in
	 * the copied asset keeps its own columns. SQL errors are only printed.
	 */
	public synchronized void createTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// TableMaster
			String create = "create table if not exists " + TABLE_NewsMaster
					+ "("
					+ BaseColumns._ID
					+ " integer primary key autoincrement, "
					+ "news_id"
					+ " text not null, "

					+ "news_title"
					+ " text, "

					+ "news_date"
					+ " text, "

					+ "news_thum_url"
					+ " text, "

					+ "news_images"
					+ " text, "

					+ "news_detail"
					+ " text, "

					+ "news_section_id"
					+ " text, "

					+ "news_short_description"
					+ " text, " +

					"isFavorate" + " text);";
			db.execSQL(create);

			String createFavorate = "create table if not exists "
					+ TABLE_Favorate + "(" + BaseColumns._ID
					+ " integer primary key autoincrement, "
					+ "news_id"
					+ " text not null, "

					+ "news_title"
					+ " text, "

					+ "news_date"
					+ " text, "

					+ "news_thum_url"
					+ " text, "

					+ "news_images"
					+ " text, "

					+ "news_detail"
					+ " text, "

					+ "news_section_id"
					+ " text, "

					+ "news_short_description"
					+ " text, " +

					"isFavorate" + " text);";
			System.out.println(createFavorate);

			Log.d("CreateTable", create);
			db.execSQL(createFavorate);
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the current database file byte for byte to SakalNewsDB_copy.db at the root of
	 * external storage, overwriting any earlier copy. A missing file or a write failure is only
	 * printed.
	 */
	public void backUpDB() {
		try {

			File dbFile = new File(DB_PATH + DB_NAME);
			FileInputStream fis = new FileInputStream(dbFile);

			// Path of the backup copy on external storage
			String outFileName = Environment.getExternalStorageDirectory()
					+ "/SakalNewsDB_copy.db";

			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;

			while ((length = fis.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Object[] reverse(Object[] array) {
		// Arrays.asList is a fixed-size view over the given array, so the reverse also reorders
		// the caller's array in place, and toArray then returns a new Object[]. For [a, b, c],
		// both the input and the result end as [c, b, a].
		List<Object> list = Arrays.asList(array);
		Collections.reverse(list);
		return list.toArray();
	}

	/**
	 * Inserts only items whose id is not already stored for the section. The lookup uses the
	 * trimmed sectionID, but each row is saved with the item's own section id. The saved-id list
	 * is read once before the loop, so two items with the same id in one batch are both inserted.
	 */
	public void insertNews(ArrayList<NewsItem> arr, String sectionID) {
		// getSavedNewsIDList opens and closes the database itself, so it runs before openDataBase
		// below.
		List<String> saveDIdlist = getSavedNewsIDList(sectionID.trim());
		openDataBase();
		for (NewsItem item : arr) {
			String strImages = "";
			List<String> imageArray = item.getNews_images();
			// Joins image URLs with commas and drops the trailing one: [a.jpg, b.jpg] becomes
			// "a.jpg,b.jpg". A null or empty list stays "".
			if (imageArray != null && imageArray.size() > 0) {
				for (String img : imageArray) {
					strImages += img + ",";
				}
				if (strImages.endsWith(",")) {
					strImages = strImages.substring(0, strImages.length() - 1);
				}
			}

			ContentValues values = new ContentValues();
			values.put("news_id", item.getNews_id());
			values.put("news_title", item.getNews_title());
			values.put("news_date", item.getNews_date());
			values.put("news_thum_url", item.getNews_thum_url());
			values.put("news_images", strImages);
			values.put("news_detail", item.getNews_detail());
			values.put("news_section_id", item.getNews_section_id());
			values.put("news_short_description",
					item.getNews_short_description());
			values.put("isFavorate", item.isFavorate());
			values.put("timeStamp", item.getTimestamp());

			SQLiteDatabase db = this.getReadableDatabase();
			if (values != null) {
				if (!saveDIdlist.contains(item.getNews_id())) {
					// insert returns the new row id, or -1 when it fails; the value is only
					// printed.
					double result = db.insert(TABLE_NewsMaster, null, values);
					System.out.println("Added Result: " + result + " "
							+ item.getNews_id() + " - " + item.getNews_date());
					continue;
				}
				System.out.println("FoundSaved: " + item.getNews_id());
			}
		}
		System.out.println("InsertNews: "
				+ DateFormat.getDateTimeInstance().format(new Date()));
		close();
	}

	public int getNewsCount(String sectionID) {
		// Counts by loading every matching row into a cursor and reading its size, giving 0 when
		// the section has none.
		openDataBase();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "Select * from " + TABLE_NewsMaster
				+ " Where news_section_id = ?;";
		Cursor c = db.rawQuery(query, new String[] { sectionID });
		int count = c.getCount();
		c.close();
		close();
		return count;
	}

	public String getNewsLastTime(String sectionID) {
		String lastTimeStamp = "";
		openDataBase();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "Select news_date from " + TABLE_NewsMaster
				+ " Where news_section_id = ?;";
		Cursor cursor = db.rawQuery(query, new String[] { sectionID });
		if (cursor != null) {
			// The first moveToNext lands on row one, moveToLast jumps to the end, and the next
			// moveToNext fails. So exactly one read happens: the news_date of the last row in
			// query order, and the query has no ORDER BY. An empty section returns "".
			while (cursor.moveToNext()) {
				cursor.moveToLast();
				lastTimeStamp = cursor.getString(cursor
						.getColumnIndex("news_date"));
			}
			cursor.close();
		}
		close();
		return lastTimeStamp;
	}

	/**
	 * A null image list is stored as "". No duplicate check is made, so saving the same id twice
	 * leaves two rows.
	 */
	public void addFavorate(NewsItem item) {
		openDataBase();
		String strImages = "";
		List<String> imageArray = item.getNews_images() != null ? item.getNews_images()
				: new ArrayList<String>();
		if (imageArray != null) {
			for (String img : imageArray) {
				strImages += img + ",";
			}
			if (strImages.endsWith(",")) {
				strImages = strImages.substring(0, strImages.length() - 1);
			}
			Log.d("DB_imageArrayFav", strImages);

			ContentValues values = new ContentValues();
			values.put("news_id", item.getNews_id());
			values.put("news_title", item.getNews_title());
			values.put("news_date", item.getNews_date());
			values.put("news_thum_url", item.getNews_thum_url());
			values.put("news_images", strImages);
			values.put("news_detail", item.getNews_detail());
			values.put("news_section_id", item.getNews_section_id());
			values.put("news_short_description",
					item.getNews_short_description());
			// Always marked true here, whatever the item's own flag says.
			values.put("isFavorate", true);
			values.put("timeStamp", item.getTimestamp());

			if (values != null) {
				SQLiteDatabase db = this.getWritableDatabase();
				double result = db.insert(TABLE_Favorate, null, values);
				System.out.println("Result: " + result + " Favorate:"
						+ item.getNews_id());
			}
		}

		close();
	}

	/**
	 * Returns every favorite id in table order, duplicates included. On an exception it closes and
	 * returns the ids read so far.
	 */
	public List<String> getFavorateNewsIds() {

		List<String> idList = new ArrayList<String>();
		try {
			openDataBase();
			String query = "Select * from " + TABLE_Favorate + ";";
			System.out.println(query);
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {
					String newsID = c.getString(c.getColumnIndex("news_id"));
					idList.add(newsID);
					System.out.println("Fav_NewsID ~~" + newsID);
				} while (c.moveToNext());
			} else
				System.out.println("Cursor not move to first!!!");
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}
		close();
		return idList;
	}

	public ArrayList<NewsItem> getFavorateNews() {
		ArrayList<NewsItem> favorateList = new ArrayList<NewsItem>();
		openDataBase();
		String query = "Select * from " + TABLE_Favorate + ";";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					NewsItem news = new NewsItem();
					news.setNews_id(cursor.getString(cursor
							.getColumnIndex("news_id")));
					news.setNews_title(cursor.getString(cursor
							.getColumnIndex("news_title")));
					news.setNews_date(cursor.getString(cursor
							.getColumnIndex("news_date")));
					news.setNews_thum_url(cursor.getString(cursor
							.getColumnIndex("news_thum_url")));
					String strImageArray = cursor.getString(cursor
							.getColumnIndex("news_images"));
					System.out.println("strImageArray " + strImageArray);
					// split turns "a,b" into [a, b] and an empty string into [""], so an item
					// stored without images comes back with one empty entry. A null column value
					// throws here.
					List<String> items = new ArrayList<String>(
							Arrays.asList(strImageArray.split(",")));
					news.setNews_images(items);
					news.setNews_detail(cursor.getString(cursor
							.getColumnIndex("news_detail")));
					news.setNews_section_id(cursor.getString(cursor
							.getColumnIndex("news_section_id")));
					news.setNews_short_description(cursor.getString(cursor
							.getColumnIndex("news_short_description")));
					// A boolean put into ContentValues is stored as 1 or 0.
					news.setFavorate(cursor.getInt(cursor
							.getColumnIndex("isFavorate")) == 1);
					news.setTimestamp(cursor.getString(cursor
							.getColumnIndex("timeStamp")));
					favorateList.add(news);
				} while (cursor.moveToNext());
			} else
				Log.e("GetFavorate~", "Cursor No MoveToFirst!!");
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
		return favorateList;
	}

	/**
	 * Gives insertNews its duplicate check: the ids of all cached rows in the section, in table
	 * order.
	 */
	public List<String> getSavedNewsIDList(String sectionID) {
		List<String> newsIDList = new ArrayList<String>();
		try {
			openDataBase();
			String query = "Select * from " + TABLE_NewsMaster
					+ " where news_section_id = ?;";
			System.out.println(query);
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor c = db.rawQuery(query, new String[] { sectionID });
			if (c.moveToFirst()) {
				do {
					String newsID = c.getString(c.getColumnIndex("news_id"));
					newsIDList.add(newsID);
					System.out.println("SavedNewsID ~~" + newsID);
				} while (c.moveToNext());
			} else
				System.out.println("getSavedNewsIDList No savedId Found!!!");
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}
		close();
		return newsIDList;
	}

	/**
	 * Reads only the id and date of each cached row in the section into Preview objects.
	 */
	public ArrayList<Preview> getNewsIdDateList(String sectionID) {
		ArrayList<Preview> newsIDList = new ArrayList<Preview>();
		try {
			openDataBase();
			SQLiteDatabase db = this.getReadableDatabase();
			String query = "Select * from " + TABLE_NewsMaster
					+ " where news_section_id = ? ;";
			Cursor cursor = db.rawQuery(query, new String[] { sectionID });
			if (cursor.moveToFirst()) {
				do {
					Preview preview = new Preview();
					preview.setNews_id(cursor.getString(cursor
							.getColumnIndex("news_id")));
					preview.setNews_date(cursor.getString(cursor
							.getColumnIndex("news_date")));
					newsIDList.add(preview);
				} while (cursor.moveToNext());
			} else {
				System.out.println("getNewsIdDateList No News found!!!");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
		return newsIDList;
	}

	/**
	 * Maps NewsMaster rows for the section the same way getFavorateNews maps favorites, including
	 * the [""] result for an empty image string.
	 */
	public ArrayList<NewsItem> getSavedNewsBySection(String sectionID) {
		ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
		try {
			openDataBase();
			String query = "Select * from " + TABLE_NewsMaster
					+ " where news_section_id = ?;";
			System.out.println(query);
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(query, new String[] { sectionID });
			if (cursor.moveToFirst()) {
				do {
					NewsItem news = new NewsItem();
					news.setNews_id(cursor.getString(cursor
							.getColumnIndex("news_id")));
					news.setNews_title(cursor.getString(cursor
							.getColumnIndex("news_title")));
					news.setNews_date(cursor.getString(cursor
							.getColumnIndex("news_date")));
					news.setNews_thum_url(cursor.getString(cursor
							.getColumnIndex("news_thum_url")));
					String strImageArray = cursor.getString(cursor
							.getColumnIndex("news_images"));
					List<String> items = new ArrayList<String>(
							Arrays.asList(strImageArray.split(",")));
					news.setNews_images(items);
					news.setNews_detail(cursor.getString(cursor
							.getColumnIndex("news_detail")));
					news.setNews_section_id(cursor.getString(cursor
							.getColumnIndex("news_section_id")));
					news.setNews_short_description(cursor.getString(cursor
							.getColumnIndex("news_short_description")));
					news.setFavorate(cursor.getInt(cursor
							.getColumnIndex("isFavorate")) == 1);
					news.setTimestamp(cursor.getString(cursor
							.getColumnIndex("timeStamp")));
					newsList.add(news);
				} while (cursor.moveToNext());
			} else
				System.out.println("No Saved News found!!!");
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}
		close();
		return newsList;
	}

	public void deleteFavorateNews(String newsID) {
		try {
			openDataBase();
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes every row with this id, so duplicates left by addFavorate all go at once.
			// delete returns the count removed.
			double result = db.delete(TABLE_Favorate, "news_id = ?",
					new String[] { newsID });
			System.out.println("Delete Result: " + result);
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteNewsBySection(String sectionID) {
		try {
			openDataBase();
			SQLiteDatabase db = this.getWritableDatabase();
			// Clears all cached news of one section. Favorites are in their own table and stay.
			db.delete(TABLE_NewsMaster, "news_section_id = ?",
					new String[] { sectionID });
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteSavedNews(List<String> idList) {
		try {
			openDataBase();
			SQLiteDatabase db = this.getWritableDatabase();
			// args only feeds the log line; the values are bound through the placeholders below.
			String args = TextUtils.join(", ", idList);
			System.out.println("IDS For Delete: " + args);
			// One ? per id: for [7, 9] the clause is "news_id IN (?, ?)" with 7 and 9 bound in
			// order, so the ids need no quoting.
			String placeholders = TextUtils.join(", ",
					Collections.nCopies(idList.size(), "?"));
			db.delete(TABLE_NewsMaster, "news_id IN (" + placeholders + ")",
					idList.toArray(new String[idList.size()]));
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
