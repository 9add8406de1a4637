/*
 * Keeps NFC tag history in one SQLite database with four tables: read entries, data rows linked to
 * a read entry through key_id, write entries and p2p entries. Callers share one helper from
 * getInstance and pair acquire with close, because close only shuts the database when that counter
 * reaches zero. Inserts into the read, write and p2p tables call trimTable first, which removes
 * the lowest-id row once a table holds MAX_HISTORY rows. For the read table, trimming also removes
 * the linked data rows and any files named in their extra column. Most operations run in their own
 * transaction, catch any exception and then return their initial value: null, 0 or -1.
 */
package com.lanretix.nfc.tag_reader.history.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lanretix.nfc.tag_reader.util.MediaFileUtils;
import com.lanretix.nfc.tag_reader.util.UriUtils;

public class DBHelper extends SQLiteOpenHelper {
	
	private final static String TAG = DBHelper.class.getSimpleName();

	/**
	 * Shared helper, created lazily by getInstance under the class lock.
	 */
	private static DBHelper instance = null;

	public final static String DB_FILE = "tag_reader.db";

	/**
	 * Raising this value makes onUpgrade drop and recreate every table, discarding all stored
	 * history.
	 */
	public final static int VERSION = 5;

	/**
	 * Row count at which trimTable deletes one row before an insert.
	 */
	public static final int MAX_HISTORY = 20;
	
	private final static String TBL_HISTORY_READ = "history_read";
	
	/**
	 * Each row here belongs to a history_read row through its key_id column.
	 */
	private final static String TBL_HISTORY_READ_DATA = "history_read_data";

	private final static String TBL_HISTORY_WRITE = "history_write";
	
	private final static String TBL_HISTORY_P2P = "history_p2p";

	private final static String COL_ID = "_id";
	
	private final static String COL_KEY_ID = "key_id";
	
	private final static String COL_DATE = "date";
	
	private final static String COL_TYPE = "type";
	
	private final static String COL_TITLE="title";
	
	private final static String COL_CONTENT="content";
	
	private final static String COL_RAW = "raw";
	
	private final static String COL_DATA = "data";
	
	private final static String COL_EXTRA= "extra";

	/**
	 * Application context, used by trimTable to find the folder whose files it deletes.
	 */
	private final Context appContext;

	/**
	 * Number of acquire calls not yet matched by close.
	 */
	private int openCount = 0;

	private DBHelper(Context context) {
		super(context, DB_FILE, null, VERSION);
		this.appContext = context;
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Storing the application context instead of the caller's keeps the long-lived
			// singleton from holding that caller's context.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * ALL maps to no table, so the name and SQL lookups below return null for it.
	 */
	public enum TBL_TYPE {
		READ, READ_DATA, WRITE, P2P,ALL
	}

	/**
	 * Every table uses _id, so this returns the same name for the four real tables and null for
	 * ALL.
	 */
	public static String getIdColumn(TBL_TYPE tblType) {
		String ret = null;
		if (tblType == TBL_TYPE.READ) {
			ret = COL_ID;
		} else if (tblType == TBL_TYPE.READ_DATA) {
			ret = COL_ID;
		} else if (tblType == TBL_TYPE.WRITE) {
			ret = COL_ID;
		} else if(tblType == TBL_TYPE.P2P){
			ret = COL_ID;
		}
		return ret;
	}

	public static String getDateColumn(TBL_TYPE tblType) {
		String ret = null;
		if (tblType == TBL_TYPE.READ) {
			ret = COL_DATE;
		} else if (tblType == TBL_TYPE.READ_DATA) {
			ret = COL_DATE;
		} else if (tblType == TBL_TYPE.WRITE) {
			ret = COL_DATE;
		} else if (tblType == TBL_TYPE.P2P) {
			ret = COL_DATE;
		}
		return ret;
	}

	private static String getTableName(TBL_TYPE tblType) {
		String ret = null;
		if (tblType == TBL_TYPE.READ) {
			ret = TBL_HISTORY_READ;
		} else if (tblType == TBL_TYPE.READ_DATA) {
			ret = TBL_HISTORY_READ_DATA;
		} else if (tblType == TBL_TYPE.WRITE) {
			ret = TBL_HISTORY_WRITE;
		} else if(tblType == TBL_TYPE.P2P){
			ret = TBL_HISTORY_P2P;
		}
		return ret;
	}
	
	/**
	 * The read table keeps the raw message in a raw blob, while the write and p2p tables use a
	 * data blob; the read-data table adds key_id and extra.
	 */
	private static String getCreateSql(TBL_TYPE tblType){
		String ret = null;
		if(tblType == TBL_TYPE.READ){
			ret = "CREATE TABLE " + TBL_HISTORY_READ + " ("
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COL_DATE + " TEXT,"
				+ COL_TYPE + " INTEGER,"
				+ COL_TITLE + " TEXT,"
				+ COL_CONTENT + " TEXT,"
				+ COL_RAW + " BLOB)";
		}else if(tblType == TBL_TYPE.READ_DATA){
			ret = "CREATE TABLE " + TBL_HISTORY_READ_DATA + " ("
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COL_KEY_ID + " INTEGER,"
				+ COL_DATE + " TEXT,"
				+ COL_TYPE + " INTEGER,"
				+ COL_DATA + " BLOB,"
				+ COL_EXTRA + " TEXT)";	
		}else if(tblType == TBL_TYPE.WRITE){
			ret = "CREATE TABLE " + TBL_HISTORY_WRITE + " ("
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COL_DATE + " TEXT,"
				+ COL_TYPE + " INTEGER,"
				+ COL_TITLE + " TEXT,"
				+ COL_CONTENT + " TEXT,"
				+ COL_DATA + " BLOB)";
		}else if(tblType == TBL_TYPE.P2P){
			ret = "CREATE TABLE " + TBL_HISTORY_P2P + " ("
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COL_DATE + " TEXT,"
				+ COL_TYPE + " INTEGER,"
				+ COL_TITLE + " TEXT,"
				+ COL_CONTENT + " TEXT,"
				+ COL_DATA + " BLOB)";
		}
		
		return ret;
	}
	
	/**
	 * Flags are indexed as _id, key_id, date, type, data, extra. Only flagged columns are read,
	 * because a column left out of the select list has no index in the cursor. Fields that are not
	 * flagged stay as a new HistoryRecord leaves them.
	 */
	private HistoryRecord readDataRow(Cursor cursor,boolean[] readColumn) {
		HistoryRecord ret = new HistoryRecord();
		
		if(readColumn[0])
			ret.id = cursor.getLong(cursor.getColumnIndex(COL_ID));
		
		if(readColumn[1])
			ret.keyId = cursor.getLong(cursor.getColumnIndex(COL_KEY_ID));
		
		if(readColumn[2])
			ret.date = cursor.getString(cursor.getColumnIndex(COL_DATE));
		
		if(readColumn[3])
			ret.type = cursor.getInt(cursor.getColumnIndex(COL_TYPE));
		
		if(readColumn[4])
			ret.data = cursor.getBlob(cursor.getColumnIndex(COL_DATA));
		
		if(readColumn[5])
			ret.extra = cursor.getString(cursor.getColumnIndex(COL_EXTRA));
		
		return ret;
	}
	
	/**
	 * SQLiteStatement.bindBlob rejects null, so missing data is stored as a single zero byte.
	 */
	private static byte[] nonNullBytes(byte[] data) {
		if(data == null) {
			return new byte[] { 0 };
		}else {
			return data;
		}
	}
	
	/**
	 * All four creates share one transaction, so if any of them throws, the exception is caught
	 * and none of the tables is kept.
	 */
	public void createTables(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL(getCreateSql(TBL_TYPE.READ));
			db.execSQL(getCreateSql(TBL_TYPE.READ_DATA));
			db.execSQL(getCreateSql(TBL_TYPE.WRITE));
			db.execSQL(getCreateSql(TBL_TYPE.P2P));
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Runs in one transaction: either all four tables are dropped, or none is if any drop throws.
	 */
	public void dropTables(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL("DROP TABLE " + TBL_HISTORY_READ );
			db.execSQL("DROP TABLE " + TBL_HISTORY_READ_DATA );
			db.execSQL("DROP TABLE " + TBL_HISTORY_WRITE );
			db.execSQL("DROP TABLE " + TBL_HISTORY_P2P );
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Empties one table by dropping and recreating it. For READ, the linked data table is left
	 * untouched.
	 */
	public void recreateTable(TBL_TYPE tblType) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DROP TABLE " + getTableName(tblType)); 
			db.execSQL(getCreateSql(tblType));
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Each id is deleted inside one shared transaction. For READ, data rows with that key_id are
	 * deleted as well. The id is written as a quoted literal, which SQLite's integer affinity on
	 * the column compares as a number.
	 */
	public void deleteByIds(TBL_TYPE tblType, Long[] ids) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < ids.length; i++) {
				db.delete(getTableName(tblType), getIdColumn(tblType) + " = '" + ids[i] + "'", null);
				
				if(tblType == TBL_TYPE.READ){
					db.delete(TBL_HISTORY_READ_DATA, COL_KEY_ID + " = '" + ids[i] + "'", null);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads the id column of every row starting from the first. The cursor is left past the last
	 * row, and the caller still owns it and must close it.
	 */
	public long[] getIds(TBL_TYPE tblType, Cursor cur) {
		long[] retId = new long[cur.getCount()];
		cur.moveToFirst();
		for (int i = 0; i < retId.length; i++) {
			retId[i] = cur
					.getLong(cur.getColumnIndex(getIdColumn(tblType)));
			cur.moveToNext();
		}
		return retId;
	}

	/**
	 * Newest first by the date column; because that column is TEXT, rows are ordered as strings.
	 * The cursor comes back on its first row, and the caller must close it.
	 */
	public Cursor queryAllOrdered(TBL_TYPE tblType) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor retCur = db.rawQuery("select * from " + getTableName(tblType) + " order by "
				+ getDateColumn(tblType) + " desc", null);
		retCur.moveToFirst();
		return retCur;
	}
	
	/**
	 * Expects every history_read column to be present, as select * returns them.
	 */
	private RawHistory readRow(Cursor cur) {
		RawHistory history = new RawHistory();
		history.id = cur.getLong(cur.getColumnIndex(COL_ID));
		history.date = cur.getString(cur.getColumnIndex(COL_DATE));
		history.type = cur.getInt(cur.getColumnIndex(COL_TYPE));
		history.title = cur.getString(cur.getColumnIndex(COL_TITLE));
		history.content = cur.getString(cur.getColumnIndex(COL_CONTENT));
		history.rawMsg = cur.getBlob(cur.getColumnIndex(COL_RAW));
		return history;
	}

	/**
	 * The where text is appended as given; null selects every row. Returns one RawHistory per row
	 * in cursor order, or null when nothing matches or the query throws.
	 */
	public RawHistory[] queryRead(String where) {
		RawHistory[] historyList = null;
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		Cursor cur = null;
		try {
			StringBuilder sql = new StringBuilder("select * from ").append(TBL_HISTORY_READ);
			if(where != null)
				sql.append(" where ").append(where).append(";");

			cur = db.rawQuery(sql.toString(), null);
			if (cur.getCount() > 0) {
				historyList = new RawHistory[cur.getCount()];
				cur.moveToFirst();
				for(int i = 0; i < cur.getCount(); i++){
					historyList[i] = readRow(cur);
					cur.moveToNext();
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			closeCursor(cur);
			db.endTransaction();
		}
		return historyList;
	}

	/**
	 * A null columns array selects * and reads all six fields. Otherwise the names are joined with
	 * commas and their flags are set; a name outside the six known columns is still selected but
	 * never read. For example, {"extra"} builds "select extra from history_read_data" and sets
	 * only flag 5.
	 */
	public HistoryRecord[] queryReadData(String[] columns, String where){
		
		HistoryRecord[] historyList = null;
		int size = 0;
		Cursor cur = null;
		boolean[] readColumn;
		StringBuilder readCols = new StringBuilder();
		if(columns == null){
			readColumn = new boolean[]{true,true,true,true,true,true};
			readCols.append("*");
			
		}else{
			readColumn = new boolean[]{false,false,false,false,false,false};
			for (String column : columns) {
				if (readCols.length() > 0) {
					readCols.append(",");
				}
				readCols.append(column);
				if(column.equals(COL_ID)){
					readColumn[0] = true;
				}else if(column.equals(COL_KEY_ID)){
					readColumn[1] = true;
				}else if(column.equals(COL_DATE)){
					readColumn[2] = true;
				}else if(column.equals(COL_TYPE)){
					readColumn[3] = true;
				}else if(column.equals(COL_DATA)){
					readColumn[4] = true;
				}else if(column.equals(COL_EXTRA)){
					readColumn[5] = true;
				}
			}
		}
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		
		try{
			StringBuilder sql = new StringBuilder("select ").append(readCols.toString()).append(" from ").append(TBL_HISTORY_READ_DATA);
			if(where !=null){
				sql.append(" where ").append(where).append(";");
			}
			cur = db.rawQuery(sql.toString(),null);
			size = cur.getCount();
			if(size > 0){
				historyList = new HistoryRecord[cur.getCount()];
				cur.moveToFirst();
				for(int i = 0; i < cur.getCount(); i++){
					historyList[i] = readDataRow(cur,readColumn);
					cur.moveToNext();
				}
			}else{
				historyList = null;
			}
			
			db.setTransactionSuccessful();
		}catch(Exception e){
			
		}finally{
			closeCursor(cur);
			db.endTransaction();
		}
		
		return historyList;
	}
	
	/**
	 * Same as queryReadData with every column.
	 */
	public HistoryRecord[] queryReadDataWhere(String where){
		
		return this.queryReadData(null, where);
	}
		
	/**
	 * The table is trimmed first, so a full table loses its lowest id before the new row goes in.
	 * Fills title, content and data, which matches the write and p2p schemas. Returns the id from
	 * db.insert (-1 if that insert fails), or 0 if an exception is thrown before it returns.
	 */
	public long insertRecord(TBL_TYPE tblType,ComposerHistory history){
		
		trimTable(tblType);
		
		SQLiteDatabase db = getWritableDatabase();
		long id = 0;
		db.beginTransaction();
		try {
			
			ContentValues values = new ContentValues();
			values.put(COL_DATE,history.date);
			values.put(COL_TYPE,history.type);
			values.put(COL_TITLE,history.title);
			values.put(COL_CONTENT,history.content);
			values.put(COL_DATA, history.data);
			
			id = db.insert(getTableName(tblType), null, values);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		
		return id;
	}
	
	/**
	 * Trims the read table, then inserts one row through a compiled statement. A null string field
	 * makes bindString throw; the exception is caught, no row is added and -1 is returned.
	 */
	public long insertRead(RawHistory history){
		
		trimTable(TBL_TYPE.READ);
		
		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement insert = null;
		long id = -1;
		db.beginTransaction();
		try {
			String sql = "INSERT INTO " + TBL_HISTORY_READ + "(" +
        			COL_DATE + "," +
        			COL_TYPE + "," +
        			COL_TITLE + "," +
        			COL_CONTENT + "," +
        			COL_RAW + ") values (?, ?, ?, ?, ?);";
        	insert = db.compileStatement(sql);
        	insert.bindString(1,history.date);
        	insert.bindLong(2, history.type);
        	insert.bindString(3, history.title);
        	insert.bindString(4, history.content);
			insert.bindBlob(5, history.rawMsg);
			
			id = insert.executeInsert();
			

			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (insert != null) {
				insert.close();
			}
			db.endTransaction();
		}
		
		return id;
	}
	
	/**
	 * No trimming happens here. All records go in through one reused statement inside one
	 * transaction, so if any insert throws, every row is rolled back. Returns the id of the last
	 * inserted row, or -1 for an empty array.
	 */
	public long insertReadData(HistoryRecord[] records){
		
		SQLiteDatabase db = getWritableDatabase();
		SQLiteStatement insert = null;
		long id = -1;
		db.beginTransaction();
		try {
			String sql = "INSERT INTO " + TBL_HISTORY_READ_DATA + "(" +
        			COL_KEY_ID + "," +
        			COL_DATE + "," +
        			COL_TYPE + "," +
        			COL_DATA + "," + 
        			COL_EXTRA + ") values (?, ?, ?, ?, ?);";
        	insert = db.compileStatement(sql);
        	for(int i = 0; i < records.length; i++){
        	insert.bindLong(1, records[i].keyId);
        	insert.bindString(2,records[i].date);
        	insert.bindLong(3, records[i].type);
        	insert.bindBlob(4, nonNullBytes(records[i].data));
        	insert.bindString(5, records[i].extra);
			
        	id = insert.executeInsert();
        	}

			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (insert != null) {
				insert.close();
			}
			db.endTransaction();
		}
		
		return id;
	}

	/**
	 * Counts rows by selecting their ids. At MAX_HISTORY or more rows, it deletes the row with the
	 * smallest id. For example, with 20 rows holding ids 5 to 24, id 5 goes, leaving 19, and the
	 * following insert brings the count back to 20. For READ, it then reads the linked data rows,
	 * deletes their files, and removes those rows. The nested queryReadData transaction runs
	 * inside this one.
	 */
	public void trimTable(TBL_TYPE tblType) {
		Cursor cur = null;
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		try {
			/* get record count */
			cur = db.rawQuery(String.format(
					"select %1$s from %2$s;", getIdColumn(tblType),
					getTableName(tblType)),null);

			if (cur.getCount() >= MAX_HISTORY) {
				// The counting cursor is closed before the variable is reused, because the finally
				// block only closes the cursor held last.
				closeCursor(cur);
				/* get oldest record's key */
				cur = db.rawQuery(String.format(
						"select * from %1$s order by %2$s limit 1",
						getTableName(tblType),getIdColumn(tblType)), null);
				cur.moveToFirst();
				long delId = cur.getLong(cur.getColumnIndex(getIdColumn(tblType)));
				db.delete(getTableName(tblType), getIdColumn(tblType) + " = '" + delId + "'", null);
				/* delete file(tag read history only) */
				
				if(tblType == TBL_TYPE.READ){
					String[] getCols = new String[]{COL_EXTRA};
					StringBuilder where = new StringBuilder(COL_KEY_ID).append(" = '").append(delId).append("'");
					HistoryRecord[] hists = queryReadData(getCols, where.toString());
					// Only non-empty extra values are treated as file names, and each one is
					// deleted from the save folder with its own call.
					for(int i = 0; hists != null && i < hists.length; i++) if(hists[i].extra.length() != 0 ){
						String[] fileNames = {hists[i].extra};
						MediaFileUtils.deleteFiles(UriUtils.getSaveFolderPath(this.appContext), fileNames);
					}
					
					// The data rows are deleted only after their file names have been read,
					// because those names come from these rows.
					db.delete(TBL_HISTORY_READ_DATA, where.toString(), null);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			closeCursor(cur);
			db.endTransaction();
		}
	}

	/**
	 * Each call must later be matched by a close.
	 */
	public void acquire() {
		this.openCount++;
	}

	public void closeCursor(Cursor cur) {
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
	}

	@Override
	public void close() {
		// The database is closed only when the counter reaches zero. Surplus close calls clamp the
		// counter at zero and close the database again.
		openCount--;
		if (openCount <= 0) {
			openCount = 0;
			super.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all stored history and starts with empty tables.
		dropTables(db);
		createTables(db);
	}

}
