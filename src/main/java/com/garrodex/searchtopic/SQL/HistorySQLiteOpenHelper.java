/*
 * Records search history in its own database file, where each row is a title with the time it was
 * saved. insertData appends an entry, the delete methods drop entries by title or clear the table,
 * and queryFromByNumber lists entries newest first. A repeated search for the same title is stored
 * as a separate row, because insertData does not check for an existing one.
 */
package com.garrodex.searchtopic.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistorySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "HistorySQLiteOpenHelper";//TAG标志
    private static final String DB_NAME = "history.db";//数据库名字
    private static final String TABLE_NAME_HISTORY = "history";//表名字
    /**
     * Unlike the collection table, this table holds only a time and a title.
     */
    private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME_HISTORY + "(id integer primary key autoincrement,time integer,title text)";//创建表对应的SQL语句


    private Context context;
    private SQLiteDatabase db;
    private ContextWrapper contextWrapper;

    public HistorySQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);//创建表只调用一次
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    public long insertData(String Title) {//title是名称
        SQLiteDatabase db = getWritableDatabase();//创建或打开一个可写的数据库

        ContentValues values = new ContentValues();
        values.put("Title", Title);
        // Current time in milliseconds; the query sorts on this value.
        values.put("Time", System.currentTimeMillis());

        return db.insert(TABLE_NAME_HISTORY, null, values);
    }

    public int deleteFromDbByNumber(String title) {
        SQLiteDatabase db = getWritableDatabase();//创建或打开一个可写的数据库

        // Deletes every row with exactly this title, duplicates included, and returns the number
        // removed.
        return db.delete(TABLE_NAME_HISTORY, "title = ?", new String[]{title});
    }


    public void doDeleteDB() {
        contextWrapper = new ContextWrapper(context);
        // Deletes history.db, which is a separate file from the collection database.
        contextWrapper.deleteDatabase(DB_NAME);
    }


    public void doDeleteTable() {
        SQLiteDatabase db = getWritableDatabase();//创建或打开一个可写的数据库

        db.execSQL("DELETE FROM " + TABLE_NAME_HISTORY);
    }

    public void doDeleteTableItem(String number) {
        SQLiteDatabase db = getWritableDatabase();//创建或打开一个可写的数据库

        // Uses the same match as deleteFromDbByNumber but gives back no count.
        db.execSQL("DELETE from " + TABLE_NAME_HISTORY + "  WHERE " + "Title" + "= ?", new Object[]{number});
    }

    public ArrayList<Item> queryFromByNumber(String tableName) {
        SQLiteDatabase db = getWritableDatabase();//创建或打开一个可写的数据库
        // Ordered by time descending, so the latest search comes first; an empty table gives an
        // empty list.
        Cursor cursor = db.query(tableName, null, null, null, null, null, "time desc");
        ArrayList<Item> temp = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int titleIndex = cursor.getColumnIndex("title");

                int timeIndex = cursor.getColumnIndex("time");

                Item item = new Item();
                // The time is read as text and parsed back to a long: a stored 12345 is read as
                // "12345" and becomes 12345L. Rows written by insertData always carry a time, so
                // they parse.
                item.Time = Long.parseLong(cursor.getString(timeIndex));

                item.Title = cursor.getString(titleIndex);

                temp.add(item);
            }
            cursor.close();
        }
        return temp;
    }

    /**
     * One history row as returned by the query.
     */
    public static class Item {
        public long Time;
        public String Title;
    }
}
