/*
 * Stores one user's UterineScanRecord rows in a single SQLite table and maps rows to and from
 * UterineScanRecord objects. The UNIQUE(user_name, test_id) constraint works with replace(), so
 * writing a record whose test id already exists for that user overwrites it instead of adding a
 * second row. Server downloads go through insertRecord and single local edits go through
 * updateInfo. Both take the user name from AppSessionState, not from the record. The getInfos
 * overloads return a user's rows that are not marked deleted, in ascending test_time order, and
 * getInfo picks the latest of them. getUnSyncInfoList returns rows with is_synced = 0, newest
 * first, for upload.
 */
package com.jalnolor.shecare.common.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import date.DateUtils2;
import hardware.UterineScanRecord;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import java.util.ArrayList;
import java.util.List;

public class YunnangTable {

	/**
	 * Used by the CREATE statement and by every query and replace in this class.
	 */
	public static final String tableName = "yunnang_table";

	public static final String userNameColumn = "user_name";
	// 同步状态，查询未同步的记录时作为条件。0未同步
	public static final String isSyncedColumn = "is_synced";
	/**
	 * getInfos only returns rows where this column equals 0.
	 */
	public static final String isDeleteColumn = "is_delete";
	public static final String testIdColumn = "test_id";
	public static final String imageUrlColumn = "image_url";
	public static final String yunnangFlagColumn = "yunnang_flag";
	/**
	 * Stored as TEXT, so the range filters and ORDER BY compare strings character by character;
	 * bounds only work if they use the same format as the stored values.
	 */
	public static final String testTimeColumn = "test_time";
	public static final String yunnangSizeColumn = "yunnang_size";
	public static final String zigongSizeColumn = "zigong_size";
	public static final String luanhuangFlagColumn = "luanhuang_flag";

	/**
	 * 建表语句
	 */
	public static final String sqlV64(){

		// Only user_name and test_id are NOT NULL. Every other column may be null, and getInt on a
		// null flag column yields 0.
		return new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(tableName).append("(")

				.append(userNameColumn).append(" TEXT NOT NULL, ")
				.append(isDeleteColumn).append(" INTEGER,")
				.append(isSyncedColumn).append(" INTEGER,")

				.append(testIdColumn).append(" TEXT NOT NULL, ").append(imageUrlColumn).append(" TEXT,")
				.append(yunnangFlagColumn).append(" INTEGER,")
				.append(testTimeColumn).append(" TEXT,")
				.append(yunnangSizeColumn).append(" TEXT,")
				.append(zigongSizeColumn).append(" TEXT,")
				.append(luanhuangFlagColumn).append(" INTEGER,")

				.append("UNIQUE(").append(userNameColumn).append(",")
				.append(testIdColumn).append(")")
				.append(")").toString();
	}


	/**
	 * The single handle that every query and transaction in this instance uses.
	 */
	private SQLiteDatabase database;

	public YunnangTable(Context context) {
		// Obtains the database held by the DbProvider singleton.
		database = DbProvider.getInstance(context).getDBManager().getSQLiteDatabase();
	}

	public YunnangTable(SQLiteDatabase database) {
		// Uses the given open database as is.
		this.database = database;
	}

	/**
	 * Parses dateTime and reduces it to its date part. It then builds that day's bounds, "<date>
	 * 00:00:00" to "<date> 23:59:59", and returns the last match in ascending time order, which is
	 * the latest test that day. It returns null if there is none.
	 */
	public UterineScanRecord getInfo(String userName, String dateTime) {
		String startDate = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(dateTime));
		String startTime = startDate + " 00:00:00";
		String endTime = startDate + " 23:59:59";
		List<UterineScanRecord> infos = getInfos(userName, startTime, endTime);
		if(!infos.isEmpty()) {
			// The list is sorted by test_time ascending, so the last element has the latest time.
			return infos.get(infos.size() - 1);
		}
		return null;
	}

	/**
	 * 获得全部用户记录
	 */
	public List<UterineScanRecord> getInfos(String userName){
		// Null bounds skip both time filters, so all non-deleted rows for the user are returned.
		return getInfos(userName, null, null);
	}

	/**
	 * 查询未上传的
	 */
	public List<UterineScanRecord> getUnSyncInfoList(String userName){

		// Rows are returned whether or not is_delete is set; only user and sync state filter them.
		List<UterineScanRecord> uterineScanRecords = new ArrayList<>();
		// 查询未上传的
		String queryStr = "SELECT * FROM " + tableName + " WHERE " + userNameColumn + " = ? "
				+ " AND " + isSyncedColumn + " = " + 0 + " ORDER BY " + testTimeColumn + " DESC";

		// String.valueOf turns a null userName into the text "null", which then matches no real
		// user instead of failing the bind.
		Cursor query = database.rawQuery(queryStr, new String[]{String.valueOf(userName)});
		while(query.moveToNext()) {
			UterineScanRecord record = new UterineScanRecord();
			record.setIsSynced(query.getInt(query.getColumnIndex(isSyncedColumn)));
			record.setDeleted(query.getInt(query.getColumnIndex(isDeleteColumn)));
			record.setTestId(query.getString(query.getColumnIndex(testIdColumn)));
			record.setImageUrl(query.getString(query.getColumnIndex(imageUrlColumn)));
			record.setTestTime(query.getString(query.getColumnIndex(testTimeColumn)));
			record.setYunnangFlag(query.getInt(query.getColumnIndex(yunnangFlagColumn)));
			record.setYunnangSize(query.getString(query.getColumnIndex(yunnangSizeColumn)));
			record.setZigongSize(query.getString(query.getColumnIndex(zigongSizeColumn)));
			record.setLuanhuangFlag(query.getInt(query.getColumnIndex(luanhuangFlagColumn)));

			uterineScanRecords.add(record);
		}
		query.close();
		return uterineScanRecords;
	}

	/**
	 * 从网络拉下来的
	 * @param yunnangList
	 */
	public void insertRecord(List<DownloadDataInfo.Yunnang> yunnangList) {

		// A null list does nothing. An empty list opens and commits an empty transaction.
		if(null != yunnangList){
			try {
				database.beginTransaction();
				for (int i = 0; i < yunnangList.size(); i++) {
					DownloadDataInfo.Yunnang downloadYunnang = yunnangList.get(i);

					ContentValues yunnangCV = new ContentValues();
					// Downloaded rows are filed under the currently signed-in user, whatever
					// account the server item came from.
					yunnangCV.put(userNameColumn, AppSessionState.getInstance().getUserName());   // 用户名
					// The sync and delete flags are copied from the server item unchanged.
					yunnangCV.put(isSyncedColumn, downloadYunnang.getIsSynced());
					yunnangCV.put(isDeleteColumn, downloadYunnang.getDeleted());
					yunnangCV.put(testIdColumn, downloadYunnang.getTestId());
					yunnangCV.put(imageUrlColumn, downloadYunnang.getImageUrl());
					yunnangCV.put(yunnangFlagColumn, downloadYunnang.getYunnangFlag());
					yunnangCV.put(testTimeColumn, downloadYunnang.getTestTime());
					yunnangCV.put(yunnangSizeColumn, downloadYunnang.getYunnangSize());
					yunnangCV.put(zigongSizeColumn, downloadYunnang.getZigongSize());
					yunnangCV.put(luanhuangFlagColumn, downloadYunnang.getLuanhuangFlag());
					// A conflict on (user_name, test_id) deletes the old row and inserts this one.
					database.replace(tableName, null, yunnangCV);
				}
				// This is reached only if every row was written. Any exception skips it, so
				// endTransaction rolls back the whole batch. The exception is only logged, and the
				// caller is not told.
				database.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.info("db Transaction Exception! e = " + e.getMessage());
			} finally {
				// This runs on success and on failure, and commits or rolls back depending on
				// whether setTransactionSuccessful was called.
				database.endTransaction();
			}
		}
	}

	/**
	 * 对于测试记录（新增或修改）
	 * @param yunnangInfo
	 */
	public void updateInfo(UterineScanRecord yunnangInfo) {

		// A null record is ignored.
		if(null != yunnangInfo) {
			try {
				database.beginTransaction();
				ContentValues yunnangCV = new ContentValues();
				// replace() rewrites the whole row, so any column not put here would lose its
				// stored value. Every column is set for that reason.
				yunnangCV.put(isSyncedColumn, yunnangInfo.getIsSynced());
				yunnangCV.put(isDeleteColumn, yunnangInfo.getDeleted());
				// 用当前AppSessionState的用户名
				yunnangCV.put(userNameColumn, AppSessionState.getInstance().getUserName());
				yunnangCV.put(testIdColumn, yunnangInfo.getTestId());
				yunnangCV.put(imageUrlColumn, yunnangInfo.getImageUrl());
				yunnangCV.put(yunnangFlagColumn, yunnangInfo.getYunnangFlag());
				yunnangCV.put(testTimeColumn, yunnangInfo.getTestTime());
				yunnangCV.put(yunnangSizeColumn, yunnangInfo.getYunnangSize());
				yunnangCV.put(zigongSizeColumn, yunnangInfo.getZigongSize());
				yunnangCV.put(luanhuangFlagColumn, yunnangInfo.getLuanhuangFlag());
				// A row with the same test id for the current user is overwritten. Otherwise a new
				// row is added.
				database.replace(tableName, null, yunnangCV);

				database.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.info("db Transaction Exception! e = " + e.getMessage());
			} finally {
				database.endTransaction();
			}
		}
	}


	/**
	 * 从startTime 至 endTime
	 * 获得 all 用户记录
	 */
	public List<UterineScanRecord> getInfos(String userName, String startTime, String endTime){
		// Builds the SQL and the argument list in step.
		List<UterineScanRecord> uterineScanRecords = new ArrayList<>();
		List<String> queryArgs = new ArrayList<>();
		StringBuilder queryStrBuilder = new StringBuilder();
		queryStrBuilder.append("SELECT * FROM ").append(tableName).append(" WHERE ").append(userNameColumn).append(" = ? ");
		queryArgs.add(String.valueOf(userName));
		// Deleted rows are excluded with a literal 0, not a bound argument.
		queryStrBuilder.append(" AND ").append(isDeleteColumn).append(" = ").append( 0);
		// A null or empty bound leaves that side of the range open. Both bounds are inclusive.
		if(!TextUtils.isEmpty(startTime)) {
			queryStrBuilder.append(" AND ").append(testTimeColumn).append(" >= ? ");
			queryArgs.add(startTime);
		}
		if(!TextUtils.isEmpty(endTime)) {
			queryStrBuilder.append(" AND ").append(testTimeColumn).append(" <= ? ");
			queryArgs.add(endTime);
		}
		queryStrBuilder.append(" ORDER BY ").append(testTimeColumn).append(" ASC");
		// Arguments follow placeholder order: user name, then startTime if present, then endTime
		// if present.
		Cursor query = database.rawQuery(queryStrBuilder.toString(), queryArgs.toArray(new String[0]));
		while(query.moveToNext()) {
			UterineScanRecord record = new UterineScanRecord();
			record.setIsSynced(query.getInt(query.getColumnIndex(isSyncedColumn)));
			record.setDeleted(query.getInt(query.getColumnIndex(isDeleteColumn)));
			record.setTestId(query.getString(query.getColumnIndex(testIdColumn)));
			record.setImageUrl(query.getString(query.getColumnIndex(imageUrlColumn)));
			record.setTestTime(query.getString(query.getColumnIndex(testTimeColumn)));
			record.setYunnangFlag(query.getInt(query.getColumnIndex(yunnangFlagColumn)));
			record.setYunnangSize(query.getString(query.getColumnIndex(yunnangSizeColumn)));
			record.setZigongSize(query.getString(query.getColumnIndex(zigongSizeColumn)));
			record.setLuanhuangFlag(query.getInt(query.getColumnIndex(luanhuangFlagColumn)));

			uterineScanRecords.add(record);
		}
		query.close();
		return uterineScanRecords;
	}


	/**
	 * Same "latest in range" rule as the day-based getInfo, but the caller supplies the bounds. It
	 * returns null when nothing matches.
	 */
	public UterineScanRecord getInfo(String userName, String startTime, String endTime) {

		List<UterineScanRecord> infos = getInfos(userName, startTime, endTime);
		if(!infos.isEmpty()) {
			return infos.get(infos.size() - 1);
		}
		return null;
	}
}
