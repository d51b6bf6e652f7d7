/*
 * Reads and writes the two SQLite tables created by MyHelper. The employee table holds per-item
 * report rows found by TaskID, ItemID and UserID, or by projectName and UserID. The checkTable
 * table holds a Flag per TaskID, GroupID and CheckID. Every method opens its own database through
 * the shared helper and closes it before returning, so calls need no set-up or order. The query
 * methods return the last matching row's values, or an unfilled bean or 0 when nothing matches.
 */
package com.cn.velvato.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cn.velvato.bean.TaskReportDataBaseBean;

public class DatabaseUtil {
	/**
	 * Created once per instance; it is the only state kept between calls, and each method gets a
	 * fresh database from it.
	 */
	private MyHelper helper;
	
	public DatabaseUtil(Context context) {
		helper = new MyHelper(context);
	}

	
	/**
	 * 添加数据到表中
	 * @param person 需要添加到表中的对象
	 */
	public boolean Insert(TaskReportDataBaseBean person){
		SQLiteDatabase database = helper.getWritableDatabase();
		String	sql  =  "insert into " + MyHelper.TABLE_NAME +  
                "(TaskID,ItemID,UserID,CheckTime,SolDesc,projectName,imgPath,videoPath)" +  
                " values (?,?,?,?,?,?,?,?)";
		// 各值以文本形式绑定，与拼接进 SQL 的写法存入相同内容
		Object[] args = new Object[]{
                String.valueOf(person.getTaskID()),
                String.valueOf(person.getItemID()),
                String.valueOf(person.getUserID()),
                String.valueOf(person.getCheckTime()),
                String.valueOf(person.getSolDesc()),
                String.valueOf(person.getProjectName()),
                String.valueOf(person.getImgPath()),
                String.valueOf(person.getVideoPath())};
		// Returns true only when execSQL throws no SQLException; the finally block closes the
		// database on both paths.
		try{
			database.execSQL(sql, args);
			return true;
		}catch(SQLException e){
			Log.e("err","insert failed");
		}finally{
			database.close();
		}
		return false;
	}
	
	/**
	 * 添加复核结果
	 */
	public boolean InsertCheck(int TaskID, int GroupID, int CheckID, int Flag) {
		SQLiteDatabase database = helper.getWritableDatabase();

		// The ints are written as quoted text literals, and SQLite's INTEGER column affinity
		// stores them as integers, so a Flag of 1 is written as '1' and read back by getInt as 1.
		String sql = "insert into " + MyHelper.TABLE_NAME2 + "(TaskID,GroupID,CheckID,Flag)"
				+ " values (" + "'" + TaskID + "' ," + "'" + GroupID + "' ," + "'" + CheckID
				+ "' ,"  + "'" + Flag + "')";
		try {
			database.execSQL(sql);
			return true;
		} catch (SQLException e) {
			Log.e("err", "insert failed");
		} finally {
			database.close();
		}
		return false;
	}
	

	/**
	 * 从数据中删除已处理信息
	 */
	public void Delete(int TaskID, int ItemID, String UserID){
		SQLiteDatabase database = helper.getWritableDatabase();
		// Removes every row matching the triple, so duplicate inserts for the same item are all
		// removed together.
		database.delete(MyHelper.TABLE_NAME, "TaskID=? and ItemID=? and UserID=?", new String[]{ "" + TaskID,"" + ItemID,UserID });
		database.close();
	}
	
	/**
	 * 从数据中删除多个已处理信息
	 */
	public void Delete(String projectName, String UserID){
		SQLiteDatabase database = helper.getWritableDatabase();
		// Removes all of the user's rows for the project, across every TaskID and ItemID.
		database.delete(MyHelper.TABLE_NAME, "projectName=? and UserID=?", new String[]{ projectName,UserID });
		database.close();
	}
	
	/**
	 * 查询
	 */
	public TaskReportDataBaseBean queryByid(int TaskID, int ItemID, String UserID){
		SQLiteDatabase database = helper.getReadableDatabase();
		TaskReportDataBaseBean person = new TaskReportDataBaseBean();
		Cursor cursor =  database.query(MyHelper.TABLE_NAME, new String[]{"CheckTime","SolDesc","projectName","imgPath","videoPath"},"TaskID=? and ItemID=? and UserID=?", new String[]{TaskID + "",ItemID + "",UserID},null,null,null);
		// Each row overwrites the same bean, so the last matching row wins; with no rows, the bean
		// keeps its default field values.
		while(cursor.moveToNext()){
			person.setCheckTime(cursor.getString(cursor.getColumnIndex("CheckTime")));
			person.setSolDesc(cursor.getString(cursor.getColumnIndex("SolDesc")));
			person.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
			person.setImgPath(cursor.getString(cursor.getColumnIndex("imgPath")));
			person.setVideoPath(cursor.getString(cursor.getColumnIndex("videoPath")));
		}
		cursor.close();
		database.close();
		return person;
	}
	
	/**
	 * 修改
	 * @param imgPath 图片路径
	 */
	public void Update(String imgPath,int TaskID,int ItemID,String UserID){
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("imgPath", imgPath);
		// Changes only imgPath, on every matching row; if no row matches, nothing is inserted.
		database.update(MyHelper.TABLE_NAME, contentValues, "TaskID=? and ItemID=? and UserID=?", new String[]{TaskID + "",ItemID + "",UserID});
		database.close();
	}
	
	/**
	 * 修改视频
	 */
	public void UpdateVideo(String videoPath,int TaskID,int ItemID,String UserID){
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("videoPath", videoPath);
		database.update(MyHelper.TABLE_NAME, contentValues, "TaskID=? and ItemID=? and UserID=?", new String[]{TaskID + "",ItemID + "",UserID});
		database.close();
	}
	
	/**
	 * 查询一条
	 */
	public TaskReportDataBaseBean queryByName(String ProjectName, String UserID){
		SQLiteDatabase database = helper.getReadableDatabase();
		TaskReportDataBaseBean person = new TaskReportDataBaseBean();
		// videoPath is not selected, so it stays at the bean's default. projectName is copied from
		// the argument rather than read from the row.
		Cursor cursor =  database.query(MyHelper.TABLE_NAME, new String[]{"CheckTime","SolDesc","TaskID","imgPath"},"projectName=? and UserID=?", new String[]{ProjectName,UserID},null,null,null);
		while(cursor.moveToNext()){
			person.setCheckTime(cursor.getString(cursor.getColumnIndex("CheckTime")));
			person.setSolDesc(cursor.getString(cursor.getColumnIndex("SolDesc")));
			person.setProjectName(ProjectName);
			person.setTaskID(cursor.getInt(cursor.getColumnIndex("TaskID")));
			person.setImgPath(cursor.getString(cursor.getColumnIndex("imgPath")));
		}
		cursor.close();
		database.close();
		return person;
	}
	

	/**
	 * 查询复核结果
	 */
	public int queryCheckByid(int TaskID, int groupid, int CheckID){
		// Stays 0 when no row matches, so a missing row and a stored Flag of 0 both give 0.
		int flag=0;
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor =  database.query(MyHelper.TABLE_NAME2, new String[]{"Flag"},"TaskID=? and GroupID=? and CheckID=?", new String[]{TaskID + "",groupid + "",CheckID + ""},null,null,null);
		while(cursor.moveToNext()){
			flag = cursor.getInt(cursor.getColumnIndex("Flag"));
		}
		cursor.close();
		database.close();
		return flag;
	}
}
