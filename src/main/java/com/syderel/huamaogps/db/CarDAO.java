/*
 * Keeps plate-to-car-ID pairs in the local SQLite database "car.db". The table is created on first
 * open, save upserts one pair, and queryByCarCard reads an ID back by plate.
 */
package com.syderel.huamaogps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地保存登录公司的车辆：车牌号与车辆ID。
 */
public class CarDAO extends SQLiteOpenHelper {

    public CarDAO(Context context) {
        super(context, "car.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The plate is the primary key, so there is at most one row per plate.
        db.execSQL("CREATE TABLE car (carcard TEXT PRIMARY KEY, carid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //保存车辆，同一车牌号覆盖旧的车辆ID
    public void save(String carCard, String carId) {
        ContentValues values = new ContentValues();
        values.put("carcard", carCard);
        values.put("carid", carId);
        // CONFLICT_REPLACE removes the row with the same plate and inserts the new pair.
        getWritableDatabase().insertWithOnConflict("car", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    //根据车牌号查询车辆ID，没有该车时返回空串
    public String queryByCarCard(String carCard) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT carid FROM car WHERE carcard = ?", new String[]{carCard});
        try {
            // A plate that is not stored gives "" rather than null, and the cursor is closed even
            // if reading fails.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
