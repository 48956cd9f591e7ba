/*
 * Opens a prebuilt SQLite area database that ships in the app assets and is copied into the app's
 * private data folder. Each constructor call resolves the path, copies the asset when the file is
 * missing or its stored version is older than the version field, and then opens it read-write. The
 * static lookups and the save and clear methods each build their own helper, query or write the
 * area and area_version tables, and close it. Progress from save reaches an optional
 * ProgressSpeedListener, which passes each percentage back through an AsyncTask.
 */
package com.midanor.lcs.zjlcs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import cn.brisarex.common.ExecutorPools;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.bean.Area;
import com.midanor.lcs.zjlcs.bean.AreaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaDataBaseHelper {
	private final String TAG = "AreaDataBaseHelper";
	private SQLiteDatabase sdatabase;
	private String dbname = "ssq_db";
	private String dbpath;
	private Context context;
	private AppContext appContext;
	/**
	 * Version of the bundled asset database; when it is greater than the value in the on-disk
	 * version table, the constructor overwrites the file with the asset copy.
	 */
	private int version = 2;

	public AreaDataBaseHelper(Context context) {
		this.context = context;
		appContext = (AppContext) context.getApplicationContext();
		String packagename = appContext.getPackageName();
		dbpath = Environment.getDataDirectory().getAbsolutePath();
		Log.e(TAG, "data path:" + dbpath);
		// Builds <data dir>/data/<package>/ssq_db, the database file inside the app's private data
		// folder.
		dbpath = dbpath + File.separator + "data" + File.separator + packagename + File.separator + dbname;
		File file = new File(dbpath);
		//------------------------------局部更新数据库——------------------------------
		if (file.exists()) {
			sdatabase = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
			// The open handle is closed before copyToData overwrites the file, and a new handle is
			// opened on the fresh copy.
			if(version > readVersion()){
				sdatabase.close();
				copyToData();
				sdatabase = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
			}
		} else {
			copyToData();
			// If copying failed and no file was written, sdatabase stays null.
			if (file.exists()) {
				sdatabase = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
			}
		}
	}

	public void setListener(ProgressSpeedListener listener){
		this.listener = listener;
	}
	public void clearTable() {
		// Works on a fresh helper, so the deletion happens on its own connection, which is then
		// closed.
		AreaDataBaseHelper helper = new AreaDataBaseHelper(context);
		helper.sdatabase.beginTransaction();// 打开事务
		helper.sdatabase.delete("area", null, null);// 删除表中数据
		helper.sdatabase.setTransactionSuccessful();// 标记事务成功
		helper.sdatabase.endTransaction();
		helper.sdatabase.close();
	}

	/**
	 * 保存到本地地址信息的 数据库中
	 *
	 * @param areas 更新的 地址信息 list集合
	 */
	public synchronized void save(
			final List<AreaInfo> areas) {
		ExecutorPools.getInstall().execute(new Runnable() {
			@Override
			public void run() {
				// The delete runs in the same transaction as the inserts. If an insert throws, the
				// old rows stay.
				AreaDataBaseHelper helper = new AreaDataBaseHelper(context);
				helper.sdatabase.beginTransaction();//打开事务
				try {
					helper.sdatabase.delete("area", null, null);// 删除表中数据
					if (areas != null) {
						String sql = "";
						// Used as the divisor for progress; with 3 areas the reported values are
						// 33, 66 and 100 because of integer division.
						int filechildnum = areas.size();
						for (int i = 0; i < areas.size(); i++) {
							sql = "insert into area(CityId,CityName,ParentId,Pinyin)"
									+ "values(?,?,?,?)";
									helper.sdatabase.execSQL(sql, new Object[]{
											"" + areas.get(i).getId(),
											"" + areas.get(i).getName(),
											"" + areas.get(i).getParentid(),
											"" + areas.get(i).getCode()});//执行sql语句
									int progress = (i + 1) * 100 / filechildnum;
									if (listener != null) {
										listener.sendMsg(progress);//进度
									}
						}
						// Only reached when areas is non-null; with a null list the transaction is
						// never marked successful, so the delete is rolled back and the old rows
						// remain.
						helper.sdatabase.setTransactionSuccessful();//业务完成
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					helper.sdatabase.endTransaction();//结束事务
					helper.sdatabase.close();//关闭数据库
				}
			}
		});
	}

	/**
	 * 读取数据版本号
	 */
	private int readVersion(){
		// Reads the version stored inside the database file, as opposed to the version field; an
		// empty table yields 0, which forces a recopy.
		Cursor cursor = sdatabase.rawQuery("select version from version", null);
		int dataversion = 0;
		if(cursor.moveToFirst()){
			dataversion = cursor.getInt(0);
			cursor.close();
		}
		return dataversion;
	}

	/**
	 * 查询城市的 名字拼音缩写
	 * @param area_id 城市id
	 * @param context 上下文
	 */
	public static String queryPingYin(int area_id,Context context){
		AreaDataBaseHelper helper = new AreaDataBaseHelper(context);
		// Returns the Pinyin column of the first row whose CityId matches, or an empty string when
		// no row matches.
		Cursor cursor = helper.sdatabase.rawQuery("select Pinyin from area where CityId=?", new String[]{""+area_id});
		while(cursor.moveToNext()){
			String pingyin = cursor.getString(0);
			cursor.close();
			helper.close();
			return pingyin;
		}
		cursor.close();
		helper.close();
		return "";
	}

	/**
	 * Reads the data version stored in area_version as a string, falling back to "0" when the
	 * table is empty.
	 */
	public static String readDataVersion(){
		AreaDataBaseHelper helper = new AreaDataBaseHelper(AppContext.getAppContext());
		Cursor cursor = helper.sdatabase.rawQuery("select version from area_version", null);
		String version = "0";
		if(cursor.moveToFirst()){
			version = cursor.getString(0);
		}
		cursor.close();
		helper.close();
		return version;
	}


	public static void updateDataVersion(String newversion){
		AreaDataBaseHelper helper = new AreaDataBaseHelper(AppContext.getAppContext());
		ContentValues values = new ContentValues();
		values.put("version", newversion);
		// The null where clause updates every row of area_version.
		helper.sdatabase.update("area_version", values, null, null);
		helper.close();
	}

	/**
	 * Copies the asset named by dbname to dbpath in 512000-byte chunks; IOExceptions are only
	 * logged, so callers learn of failure only by checking the file.
	 */
	private void copyToData(){
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = context.getAssets().open(dbname);
			outputStream = new FileOutputStream(dbpath);
			byte[] buffer = new byte[512000]; //缓存大小为512K
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			Log.e(TAG, "数据库复制成功");
		} catch (IOException e) {
			Log.e(TAG, "数据库复制失败", e);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static String  findcityid(String parentId,String cityName){
		AreaDataBaseHelper areaDataBaseHelper = new AreaDataBaseHelper(AppContext.getAppContext());
		String cityId = "";
		Cursor cursor;
		// A null or empty parentId searches top-level rows, whose ParentId is "0"; the name is
		// wrapped in % so any CityName containing it matches, and only the first match's CityId is
		// returned.
		if(parentId!=null&&!"".equals(parentId)){
			cursor = areaDataBaseHelper.sdatabase.rawQuery("select CityId from area where CityName like ? and ParentId=?", new String[]{"%" + cityName + "%", parentId});
		}else{
			cursor = areaDataBaseHelper.sdatabase.rawQuery("select CityId from area where CityName like ? and ParentId=?", new String[]{"%" + cityName + "%", "0"});
		}
		if(cursor.moveToFirst()){
			String name = cursor.getString(0);
			cityId = name;
		}
		cursor.close();
		areaDataBaseHelper.close();
		return cityId;
	}

	/**
	 * 关闭数据库
	 */
	public void close(){
		if(sdatabase!=null){
			sdatabase.close();
		}
	}
	public static Area findArea(String cityName){
		AreaDataBaseHelper areaDataBaseHelper = new AreaDataBaseHelper(AppContext.getAppContext());
		// Searches only top-level rows; the returned Area is never null, and when nothing matches
		// its fields are left unset.
		Cursor cursor = areaDataBaseHelper.sdatabase.rawQuery("select CityId,CityName,ParentId from area where CityName like ? and ParentId=?", new String[]{"%" + cityName + "%", "0"});
		Area area = new Area();
		if(cursor.moveToFirst()){
			area.setCityId(cursor.getString(0)+"");
			area.setCityName(cursor.getString(1)+"");
			area.setParentId(cursor.getString(2)+"");
		}
		cursor.close();
		areaDataBaseHelper.close();
		return area;
	}
	public static ArrayList<Area> findAreas(Context ctx,Integer parentId){
		AreaDataBaseHelper areaDataBaseHelper = new AreaDataBaseHelper(ctx);
		// Lists every direct child of parentId; returns an empty list when there are none.
		Cursor cursor = areaDataBaseHelper.sdatabase.rawQuery("select CityId,CityName,ParentId from area where ParentId=?", new String[]{parentId+""});
		ArrayList<Area> areas = new ArrayList<Area>();
		while(cursor.moveToNext()){
			Area area = new Area();
			area.setCityId(cursor.getString(0)+"");
			area.setCityName(cursor.getString(1));
			area.setParentId(cursor.getString(2)+"");
			areas.add(area);
		}
		cursor.close();
		areaDataBaseHelper.close();
		return areas;
	}

	/**
	 * 更新的进度提示
	 *
	 */
	public static abstract class ProgressSpeedListener{
		public abstract void setProgressSpeed(int progress);
		/**
		 * doInBackground just returns the progress value so that onPostExecute can hand it to
		 * setProgressSpeed on the main thread.
		 */
		public void sendMsg(int progress){
			AsyncTask<Integer,Object,Integer> asyncTask = new AsyncTask<Integer, Object, Integer>() {
				@Override
				protected void onPostExecute(Integer integer) {
					setProgressSpeed(integer);
				}
				@Override
				protected Integer doInBackground(Integer... params) {
					return params[0];
				}
			};
			asyncTask.execute(progress);
		}
	}
	/**
	 * Set through setListener and read by the worker thread in save; when null, no progress is
	 * reported.
	 */
	private ProgressSpeedListener listener;
}
