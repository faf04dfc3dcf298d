/*
 * Keeps a SQLite table, prefrance, of components whose enabled state was changed. Each row holds
 * the component name, its package, an enable/disable word and a package-manager state number. Rows
 * are added with insertEvent, looked up by component name, read back as ReceiverRecord objects or
 * as a raw cursor, and wiped with clearEvents. The helper creates the table the first time a
 * database is opened.
 */
package com.renvemex.event.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.autostarts.process.db.ReceiverRecord;

import java.util.ArrayList;

public class EventDatabase extends SQLiteOpenHelper
{

    public EventDatabase(Context context)
    {
        // This is version 1. Raising the number makes onUpgrade drop the table along with every
        // stored row.
        super(context, "MyDBName.db", null, 1);  // Database name and version
    }


    /**
     * Returns an open cursor over the rows whose cname equals the argument, and the caller must
     * close it. A null cName becomes the text "null" through String.valueOf.
     */
    public Cursor queryComponent(String cName) {

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(
                "select * from prefrance where cname=?",
                new String[]{String.valueOf(cName)});
    }


    public void clearEvents(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM prefrance");
    }

    /**
     * Adds one row with no uniqueness check, so ComponentToggler queries by name first. The method
     * returns true whatever db.insert reports.
     */
    public boolean insertEvent(String cName, String pName, String status, int eState)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("cname", cName);   // cname is the component name of the receiver or service
        contentValues.put("pname", pName);
        contentValues.put("bolean", status);   // "enable" or "disable"
        contentValues.put("estate", eState);  // the Events state from package manager
        db.insert("prefrance", null, contentValues);
        return true;
    }

    /**
     * Builds one ReceiverRecord per row, in cursor order, or returns an empty list when the table
     * is empty. The cursor is closed on both paths.
     */
    public ArrayList getAllEvents()
    {
        ArrayList array_list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from prefrance", null);
        res.moveToFirst();
        if(res.getCount()==0)
        {
            res.close();
            return array_list;
        }

        if (res.moveToFirst())
        {
            do{

                ReceiverRecord record = new ReceiverRecord();
                record.setComponentName(res.getString(res.getColumnIndex("cname")));
                record.setPackageName(res.getString(res.getColumnIndex("pname")));
                record.setStatus(res.getString(res.getColumnIndex("bolean")));
                record.setEnabledState(res.getInt(res.getColumnIndex("estate")));
                array_list.add(record);
            }while (res.moveToNext());

        }
        res.close();
        return array_list;
    }

    /**
     * Returns the same rows as getAllEvents, but as an open cursor that the caller must close.
     */
    public Cursor queryAll() {

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from prefrance", null);

    }



    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table prefrance "
                + "(cname text,pname text,bolean text,estate int)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS prefrance");
        onCreate(db);
    }
}
