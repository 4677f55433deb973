/*
 * Keeps battery modes in one SQLite table named "modes", inside battery_saver.sqlite, and stores
 * every setting as TEXT. The constructor opens a writable database through an inner
 * SQLiteOpenHelper, which creates the table the first time the file is made. Modes are added one
 * at a time or from a list, overwritten by id, read back all at once as ModeItems, and deleted by
 * id or all together. Each write runs at once on the shared db handle, and no transaction spans
 * several calls.
 */
package quaronia.battersaver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import quaronia.battersaver.items.ModeItems;

import java.util.ArrayList;

public class DatabaseHelper {
    final String DB_NAME = "battery_saver.sqlite";
    final String TABLE_NAME = "modes";
    final String cId = "id";
    final String brightness = "bright";
    final String vibrate = "vibrate";
    final String wifi = "wi_fi";
    final String bluetooth = "bluetooth";
    final String mobileData = "mobileData";
    final String autoSync = "autoSync";
    final String screenLock = "Lock";
    final String modeSummary = "summary";
    final String modeTitle = "title";
    final String extendTime = "extended";
    final String modeStatus = "status";
    /**
     * onUpgrade does nothing, so raising this number leaves the existing table and its rows
     * exactly as they are.
     */
    int DB_VERSION = 1;

    /**
     * The column order here differs from the projection in getAllModes. That method reads values
     * by projection index, not by table order.
     */
    final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " (" +
            cId + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE , " +
            wifi + " TEXT , " +
            bluetooth + " TEXT , " +
            mobileData + " TEXT , " +
            vibrate + " TEXT , " +
            brightness + " TEXT , " +
            modeSummary + " TEXT , " +
            extendTime + " TEXT , " +
            modeTitle + " TEXT , " +
            modeStatus + " TEXT , " +
            screenLock + " TEXT , " +
            autoSync + " TEXT" + "); ";

    Context context;
    SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        this.context = context;
        CustomSqliteOpenHelper customSqliteOpenHelper = new CustomSqliteOpenHelper(context);
        // Opening here creates the file and runs onCreate on first use. SQLiteOpenHelper throws
        // SQLiteException if the database cannot be opened.
        db = customSqliteOpenHelper.getWritableDatabase();


    }


    class CustomSqliteOpenHelper extends SQLiteOpenHelper {

        public CustomSqliteOpenHelper(Context context) {
            // DB_NAME and DB_VERSION are already set here, because the outer field initializers
            // run before the outer constructor creates this helper.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // The "if not exists" clause makes running this again on a database that already has
            // the table do nothing.
            sqLiteDatabase.execSQL(CREATE_TABLE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


    public void saveSingleMode(ModeItems items) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(brightness, items.getBrightness());
        contentValues.put(bluetooth, items.getBluetooth());
        contentValues.put(wifi, items.getWifi());
        contentValues.put(vibrate, items.getVibrate());
        contentValues.put(mobileData, items.getMobileData());
        contentValues.put(autoSync, items.getAutoSync());
        contentValues.put(screenLock, items.getScreenLock());
        contentValues.put(modeSummary, items.getModeSummary());
        contentValues.put(modeTitle, items.getModeTitle());
        contentValues.put(modeStatus, items.getModeStatus());
        contentValues.put(extendTime, items.getBatteryExtend());
        // The row id returned by insert is not kept, and AUTOINCREMENT assigns the id. Reading
        // back through getAllModes is how callers learn the new id.
        db.insert(TABLE_NAME, null, contentValues);


    }

    /**
     * Each item is inserted on its own. If one insert fails, the earlier rows stay, and an empty
     * list inserts nothing.
     */
    public void saveModes(ArrayList<ModeItems> modeItemsArrayList) {
        for (int i = 0; i < modeItemsArrayList.size(); i++) {
            ModeItems items = modeItemsArrayList.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put(brightness, items.getBrightness());
            contentValues.put(bluetooth, items.getBluetooth());
            contentValues.put(wifi, items.getWifi());
            contentValues.put(vibrate, items.getVibrate());
            contentValues.put(mobileData, items.getMobileData());
            contentValues.put(autoSync, items.getAutoSync());
            contentValues.put(screenLock, items.getScreenLock());
            contentValues.put(modeSummary, items.getModeSummary());
            contentValues.put(modeTitle, items.getModeTitle());
            contentValues.put(modeStatus, items.getModeStatus());
            contentValues.put(extendTime, items.getBatteryExtend());
            db.insert(TABLE_NAME, null, contentValues);

        }
    }

    public void updatesModes(ModeItems items) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(brightness, items.getBrightness());
        contentValues.put(bluetooth, items.getBluetooth());
        contentValues.put(wifi, items.getWifi());
        contentValues.put(vibrate, items.getVibrate());
        contentValues.put(mobileData, items.getMobileData());
        contentValues.put(autoSync, items.getAutoSync());
        contentValues.put(screenLock, items.getScreenLock());
        contentValues.put(modeSummary, items.getModeSummary());
        contentValues.put(modeTitle, items.getModeTitle());
        contentValues.put(modeStatus, items.getModeStatus());
        contentValues.put(extendTime, items.getBatteryExtend());
        // The where clause is built from the numeric id, so id 3 gives "id=3". Every column,
        // including the title, is overwritten. If no row matches, nothing changes.
        db.update(TABLE_NAME, contentValues, cId + "=" + items.getId(), null);

    }

    public ArrayList<ModeItems> getAllModes() {

        ArrayList<ModeItems> itemsArrayList = new ArrayList<ModeItems>();

        // Projection indexes 0 to 11 are what the getInt and getString calls below rely on: for
        // example, index 2 is the Lock column and index 11 is extended.
        Cursor cursor = db.query(TABLE_NAME, new String[]{cId, brightness, screenLock, vibrate,
                wifi, bluetooth, mobileData, autoSync, modeTitle, modeStatus, modeSummary, extendTime}
                , null, null, null, null, null, null);

        // On an empty table, moveToFirst finds no row and isAfterLast is already true, so the loop
        // is skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            int id = cursor.getInt(0);
            String bright = cursor.getString(1);
            String lock = cursor.getString(2);
            String vibrate = cursor.getString(3);
            String wifi = cursor.getString(4);
            String bluetooth = cursor.getString(5);
            String mobileData = cursor.getString(6);
            String autoSync = cursor.getString(7);
            String mTitle = cursor.getString(8);
            String mStatus = cursor.getString(9);
            String mSummary = cursor.getString(10);
            String extended = cursor.getString(11);
            // The constructor takes summary before status, the reverse of their order in the
            // projection, so the arguments are swapped to match.
            ModeItems items = new ModeItems(bright, lock, vibrate, wifi, bluetooth, mobileData,
                    autoSync, mTitle, mSummary, mStatus, extended);
            items.setId(id);

            itemsArrayList.add(items);

            cursor.moveToNext();


        }


        cursor.close();
        return itemsArrayList;
    }


    public void deleteSelectedRow(long id) {

        // The id is put into the where clause as "id=5" for id 5. A missing id deletes nothing.
        db.delete(TABLE_NAME, cId + "=" + id, null);

    }

    public void deleteAllItems() {
        // A null where clause removes every row. With AUTOINCREMENT, SQLite keeps counting from
        // the highest id ever used, so new rows do not reuse old ids.
        db.delete(TABLE_NAME, null, null);
    }


}
