/*
 * Opens mydata.db at schema version 6 and creates the employee and checkTable tables on first use.
 * On any version change it drops both tables and rebuilds them, so all stored rows are lost.
 * DatabaseUtil builds its SQL from the public table-name fields.
 */
package com.cn.velvato.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "mydata.db";
	public static String TABLE_NAME = "employee";
	public static String TABLE_NAME2="checkTable";
    /*
     * 上下文对象，用于获取工程所在目录的位置
     */
    public MyHelper(Context context) {
        // Raising this number makes SQLite call onUpgrade on existing installs.
        super(context, DB_NAME, null, 6);
    }

    //创建数据库的回调函数
    @Override
    public void onCreate(SQLiteDatabase db) {
     /*
      * 创建数据库表的SQL语句
      */
        String sql = "CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY,TaskID INTEGER,ItemID INTEGER,UserID TEXT,CheckTime TEXT,SolDesc TEXT,projectName TEXT,imgPath TEXT,videoPath TEXT);";
        StringBuffer tableCreate = new StringBuffer();
		// The _id column uses autoincrement here, while in employee it is a plain INTEGER PRIMARY
		// KEY row id.
		tableCreate.append("create table ").append(TABLE_NAME2).append("(")
				.append("_id integer primary key autoincrement,").append("TaskID integer,")
				.append("GroupID integer,").append("CheckID integer,").append("Flag integer")
				.append(")");
		db.execSQL(tableCreate.toString());
        //执行建表SQL操作
        db.execSQL(sql);
    }

 	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("update", "update");
		// These literal names must match TABLE_NAME and TABLE_NAME2, or the old tables survive and
		// the CREATE statements in onCreate fail.
		String dropEmployeeTable= "DROP TABLE IF EXISTS employee";
		String dropCheckTable= "DROP TABLE IF EXISTS checkTable";
		db.execSQL(dropEmployeeTable);
		db.execSQL(dropCheckTable);
		onCreate(db);
        
    }

}
