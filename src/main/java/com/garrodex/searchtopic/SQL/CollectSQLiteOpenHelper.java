/*
 * Keeps a list of collected questions in SQLite, where each row holds a title, serial, answer and
 * question id stamped with its insert time. insertData adds rows, and the delete methods remove
 * them by question id, by title or all at once. queryFromByNumber reads rows back as Item objects,
 * newest first. Each method opens the writable database through the helper itself, which creates
 * the table on first use.
 */
package com.garrodex.searchtopic.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class CollectSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "MySQLiteOpenHelper";//TAG标志
    private static final String DB_NAME = "mySQLite.db";//数据库名字
    private static final String TABLE_NAME_STUDENT = "student";//表名字
    /**
     * The time column stores milliseconds from System.currentTimeMillis, set by insertData, and it
     * is the sort key for queries.
     */
    private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME_STUDENT + "(id integer primary key autoincrement,title text,serial text,answer text,qid text ,time integer)";//创建表对应的SQL语句


    private Context context;

    public CollectSQLiteOpenHelper(Context context) {
        // Schema version is 1 and no cursor factory is given; the file is opened lazily on the
        // first getWritableDatabase call.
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

    public long insertData(String Serial, String Answer, String title,String qid) {
        SQLiteDatabase db=getWritableDatabase();//创建或打开一个可写的数据库

        ContentValues values = new ContentValues();
        // SQLite matches column names without regard to case, so the capitalised keys land in
        // serial, answer, title and qid.
        values.put("Serial", Serial);
        values.put("Answer", Answer);
        values.put("Title", title);
        values.put("Qid", qid);
        values.put("Time", System.currentTimeMillis());

        // Returns the new row id, or -1 if the insert fails.
        return db.insert(TABLE_NAME_STUDENT, null, values);
    }

    public int deleteFromDbByNumber(String qid) {
        SQLiteDatabase db=getWritableDatabase();//创建或打开一个可写的数据库

        // Removes every row with this question id, so a question collected twice goes in one call.
        // Returns how many rows were deleted, or 0 when none matched.
        return db.delete(TABLE_NAME_STUDENT, "qid = ?", new String[]{qid});
    }


    public void doDeleteTable() {
        SQLiteDatabase db=getWritableDatabase();//创建或打开一个可写的数据库

        db.execSQL("DELETE FROM " + TABLE_NAME_STUDENT);
    }

    public void doDeleteTableItem(String title) {
        SQLiteDatabase db=getWritableDatabase();//创建或打开一个可写的数据库

        // Matches on title rather than qid and reports no count.
        db.execSQL("DELETE from " + TABLE_NAME_STUDENT + "  WHERE " + "Title" + "= ?", new Object[]{title});
    }


    public void doDeleteDB() {
        ContextWrapper cw = new ContextWrapper(context);
        // Removes the database file itself, not just its rows.
        cw.deleteDatabase(DB_NAME);

    }



    public ArrayList<Item> queryFromByNumber(String tableName) {
        SQLiteDatabase db=getWritableDatabase();//创建或打开一个可写的数据库

        // Reads all columns, newest first: rows stamped 2000 and 1000 come back in that order.
        // tableName is passed straight through, and only the student table has the columns read
        // below.
        Cursor cursor = db.query(tableName, null, null, null, null, null, "time desc");
        ArrayList<Item> temp = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indices are looked up by name; getColumnIndex gives -1 for a column the table
                // lacks.
                int titleIndex = cursor.getColumnIndex("title");
                int serialIndex = cursor.getColumnIndex("serial");
                int answerIndex = cursor.getColumnIndex("answer");
                int qidIndex = cursor.getColumnIndex("qid");
                int timeIndex = cursor.getColumnIndex("time");

                Item item = new Item();

                item.Serial = cursor.getString(serialIndex);
                item.Answer = cursor.getString(answerIndex);
                item.Title = cursor.getString(titleIndex);
                item.Qid = cursor.getString(qidIndex);
                item.Time=cursor.getLong(timeIndex);

                temp.add(item);
            }
            // The cursor is closed once every row is copied, so the returned list does not depend
            // on it. An empty table gives an empty list.
            cursor.close();
        }
        return temp;
    }

    /**
     * Plain holder for one row, with fields mirroring the table's columns.
     */
    public static class Item{
        public String Serial;
        public String Answer;
        public String Title;
        public String Qid;
        public long Time;
    }
}
