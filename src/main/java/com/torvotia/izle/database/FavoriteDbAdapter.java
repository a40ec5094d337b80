/*
 * Stores favorite TV channels and radio stations in a local SQLite database and reads them back in
 * favorite order. The adapter uses the single shared FavoriteDbHelper, which creates or upgrades
 * both tables, and each call opens the database through that helper. The add methods act as
 * toggles: they check for the id with hasChannel or hasStation, then delete or insert, and a new
 * row's fav_order is one past the current maximum. updateChannelOrder rewrites fav_order from a
 * list's positions, and getChannels returns the rows sorted by that column as Channel objects
 * flagged favorite.
 */
package com.torvotia.izle.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torvotia.izle.models.Channel;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.vendor.radio.RadioLog;

import java.util.ArrayList;

public class FavoriteDbAdapter {
    /**
     * Comes from getInstance, so every adapter instance holds the same helper object.
     */
    private FavoriteDbHelper helper = null;

    public FavoriteDbAdapter(Context ctx) {
        helper = FavoriteDbHelper.getInstance(ctx);
    }

    // Toggles the favorite: removes the channel if it is already stored, inserts it otherwise
    public long addChannel(Channel channel) {
        // The return value depends on the branch: the delete count from removeChannel (1 when the
        // stored row goes) or the new row id from insert, which is -1 if the insert fails.
        if (hasChannel(channel))
            return removeChannel(channel);

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // id is the table's primary key, so the hasChannel check above is what keeps a second
        // insert of the same id from failing.
        values.put("id", channel.getId());
        values.put("name", channel.getTitle());
        values.put("category", channel.getCategoryId());
        values.put("pattern", channel.getPattern());
        values.put("pattern2", channel.getPattern2());
        values.put("thumb", channel.getImgUrl());
        // A new favorite goes last, one past the highest fav_order stored (rows removed earlier
        // leave gaps, so the row count could repeat an order in use).
        values.put("fav_order", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(fav_order), 0) FROM channels", null) + 1);
        values.put("streamUrl", channel.getStreamUrl());
        values.put("playerType", channel.getPlayerType());
        values.put("streamType", channel.getUrlType());
        values.put("header", channel.getUserAgent());
        values.put("referer", channel.getReferer());
        values.put("staticUrl", channel.getPatternUrl());

        return db.insert("channels", null, values);
    }

    /**
     * Gives each channel its 1-based list position as fav_order, so a list [A, B, C] stores A=1,
     * B=2, C=3, and channels not in the list keep their old value. One ContentValues is reused,
     * with its fav_order overwritten on each pass, and rows are matched by id alone.
     */
    public void updateChannelOrder(ArrayList<Channel> channels) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 1; i <= channels.size(); i++) {
            values.put("fav_order", i);
            // rowsAffected is 1 for a stored id and 0 for a channel that is not a favorite.
            int rowsAffected = db.update("channels",
                    values,
                    "id = ?",
                    new String[]{channels.get(i-1).getId() + ""});

            RadioLog.logError("SqldatabaseAdapter", "updating " + channels.get(i-1).getTitle() + " set fav_order="+i+" affected "+rowsAffected+" rows");
        }

    }

    /**
     * Reads every favorite channel in ascending fav_order, where SQLite sorts NULL orders first.
     * Each row becomes a Channel marked favorite and carrying its stored order.
     */
    public ArrayList<Channel> getChannels() {
        ArrayList<Channel> channels = new ArrayList<>();
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.query(
                "channels",
                new String[]{"id", "fav_order",
                        "name", "category", "pattern",
                        "pattern2", "thumb", "streamUrl",
                        "playerType", "streamType",
                        "header", "referer", "staticUrl"},
                null,
                null,
                null,
                null,
                "fav_order");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int category_id = cursor.getInt(cursor.getColumnIndex("category"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String streamUrl = cursor.getString(cursor.getColumnIndex("streamUrl"));
            String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
            String pattern = cursor.getString(cursor.getColumnIndex("pattern"));
            String pattern2 = cursor.getString(cursor.getColumnIndex("pattern2"));
            String playerType = cursor.getString(cursor.getColumnIndex("playerType"));
            String urlType = cursor.getString(cursor.getColumnIndex("streamType"));
            String userAgent = cursor.getString(cursor.getColumnIndex("header"));
            String referer = cursor.getString(cursor.getColumnIndex("referer"));
            String patternUrl = cursor.getString(cursor.getColumnIndex("staticUrl"));
            int order = cursor.getInt(cursor.getColumnIndex("fav_order"));
            Channel channel = new Channel(id, 0, category_id, name, thumb, streamUrl, playerType, urlType, userAgent, referer, pattern, pattern2, patternUrl);
            channel.setFavorite(true);
            channel.setOrder(order);
            channels.add(channel);
        }
        cursor.close();
        return channels;
    }


    /**
     * Generic delete that addStation uses; returns the number of rows removed. A null whereClause
     * deletes every row of the table.
     */
    public long deleteRows(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(tableName, whereClause, whereArgs);
    }


    // Toggles the favorite: removes the station if it is already stored, inserts it otherwise
    public long addStation(Station station) {
        // Same toggle as addChannel: returns the delete count when removing, otherwise the
        // insert's row id (or -1).
        if (hasStation(station))
            return deleteRows("stations", "id = ?", new String[]{station.getId() + ""});

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The stations table holds only the id and its fav_order.
        values.put("id", station.getId());
        values.put("fav_order", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(fav_order), 0) FROM stations", null) + 1);
        return db.insert("stations", null, values);

    }

    /**
     * Returns 0 if no helper was obtained.
     */
    public long countRows(String tableName) {
        long count = 0;
        if (helper == null) {
            RadioLog.logError("SqlDatabaseAdapter", "helper is null! count returned as 0");

        } else {
            SQLiteDatabase db = helper.getReadableDatabase();
            // With no selection, this counts every row in the table.
            count = DatabaseUtils.queryNumEntries(db, tableName, null, null);
        }
        return count;
    }

    /**
     * Deletes by primary key; returns 1 when the channel was stored and 0 when it was not.
     */
    public long removeChannel(Channel channel) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete("channels",
                "id = ?",
                new String[]{channel.getId() + ""});
    }

    /**
     * True when any row has this id; because id is the primary key, that means exactly one row.
     */
    private boolean hasChannel(Channel channel) {
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("Select * from channels where id = " + channel.getId(), null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Same check as hasChannel, against the stations table.
     */
    private boolean hasStation(Station station) {
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("Select * from stations where id = " + station.getId(), null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Builds each station from its id alone. The query has no ORDER BY, so fav_order is neither
     * read nor used for sorting, and the order is whatever SQLite returns.
     */
    public ArrayList<Station> getStations() {
        ArrayList<Station> stations = new ArrayList<>();
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.query("stations", new String[]{"id"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            stations.add(new Station(id, true));

        }
        cursor.close();
        return stations;
    }

    /**
     * SQLiteOpenHelper for the database named FavoriteChannels at schema version 3. Opening it
     * runs onCreate on a fresh install, or onUpgrade when an older version is on disk.
     */
    private static class FavoriteDbHelper extends SQLiteOpenHelper {

        Context context;
        private static FavoriteDbHelper instance = null;

        FavoriteDbHelper(Context context) {
            super(context, "FavoriteChannels", null, 3);
            this.context = context;
        }

        /**
         * Creates the instance lazily on the first call. Every later caller shares it, along with
         * the Context it was first built with.
         */
        static FavoriteDbHelper getInstance(Context context) {
            if (instance == null)
                instance = new FavoriteDbHelper(context);
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both statements share one try, so if the channels table fails the stations table is
            // not created either. The SQLException is only logged, and onCreate still returns
            // normally.
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS channels (id INTEGER PRIMARY KEY, name VARCHAR(100), category INTEGER(10), thumb VARCHAR(250), fav_order INTEGER(10), streamUrl VARCHAR(250), playerType VARCHAR(50), streamType VARCHAR(50), pattern VARCHAR(50), pattern2 VARCHAR(50), header VARCHAR(250), referer VARCHAR(250), staticUrl VARCHAR(250));");
                db.execSQL("CREATE TABLE IF NOT EXISTS stations (id INTEGER PRIMARY KEY, fav_order INTEGER(10) );");
            } catch (SQLException e) {
                Log.d("SQLEXCEPTION", e + "");
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is no break, so an upgrade from version 1 runs case 1 and then case 2 in
            // order. If case 1 throws, the return skips case 2. An upgrade from version 2 runs
            // only case 2. Case 1 creates channels with fav_order already, so only a version 2
            // table gets the column added.
            switch (oldVersion) {
                case 1:
                    try {
                        db.execSQL("CREATE TABLE IF NOT EXISTS channels (id INTEGER PRIMARY KEY, name VARCHAR(100), category INTEGER(10), thumb VARCHAR(250), fav_order INTEGER(10), streamUrl VARCHAR(250), playerType VARCHAR(50), streamType VARCHAR(50), pattern VARCHAR(50), pattern2 VARCHAR(50), header VARCHAR(250), referer VARCHAR(250), staticUrl VARCHAR(250));");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 2:
                    // The four steps share one try, so a failure ends the upgrade at that step: if
                    // the channels ALTER throws, neither table is renumbered. The exception is
                    // printed and onUpgrade returns normally, so the helper still records version
                    // 3.
                    try {
                        if (oldVersion == 2)
                            db.execSQL("ALTER TABLE channels ADD COLUMN fav_order INTEGER");
                        // Numbers the stored channels 1..n, so each has a fav_order before the
                        // adapter computes MAX(fav_order) + 1 for new rows.
                        reorderChannels(db);
                        db.execSQL("ALTER TABLE stations ADD COLUMN fav_order INTEGER");
                        reorderStations(db);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


            }

        }

        /**
         * Assigns fav_order 1, 2, 3, ... to stations in the order the unsorted query returns them;
         * ids 7, 3, 9 read in that order get 1, 2 and 3. One ContentValues is reused, with
         * fav_order overwritten for each row.
         */
        private void reorderStations(SQLiteDatabase db) {

            Cursor cursor = db.query(
                    "stations",
                    new String[]{"id"},
                    null,
                    null,
                    null,
                    null,
                    null);
            ContentValues values = new ContentValues();
            int i = 1;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                RadioLog.logError("SQLHelper", "Adding to station with id=" + id + " index of " + i);
                values.put("fav_order", i);
                db.update("stations", values, "id = " + id, null);
                i++;
            }
            cursor.close();
        }

        /**
         * Same numbering as reorderStations, over the channels table.
         */
        private void reorderChannels(SQLiteDatabase db) {

            Cursor cursor = db.query(
                    "channels",
                    new String[]{"id"},
                    null,
                    null,
                    null,
                    null,
                    null);
            ContentValues values = new ContentValues();
            int i = 1;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                RadioLog.logError("SQLHelper", "Adding to channel with id=" + id + " index of " + i);
                values.put("fav_order", i);
                db.update("channels", values, "id = " + id, null);
                i++;
            }
            cursor.close();
        }
    }


}
