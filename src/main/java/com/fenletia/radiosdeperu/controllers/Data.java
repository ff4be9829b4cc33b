/*
 * An SQLite store with two tables. The radios table holds stations with favorite and recent flags
 * and a last-touched timestamp; the searches table holds past queries. The constructor opens a
 * writable database, and every method then uses that same handle. Writes go through addRadio,
 * which updates or inserts by id, and through addSearch, which deletes an identical query before
 * inserting it. Reads build Radio and Search objects from cursors, newest first. Any version
 * change drops both tables.
 */
package com.fenletia.radiosdeperu.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.models.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * Base de datos local
 */
public class Data extends SQLiteOpenHelper {
    private static final String DB_NAME = "Radio.db";
    /**
     * Raising this makes onUpgrade drop and recreate both tables, losing stored favorites, recents
     * and searches.
     */
    private static final int DB_VERSION = 7;
    private static final String TAG = "ACS.Data";

    private SQLiteDatabase db;

    public Data(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        // Opening here runs onCreate or onUpgrade at construction when the file is missing or its
        // version is older.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // favorite and recent hold 0 or 1; date_added holds epoch millis and drives every
        // newest-first ordering.
        String cmd = "CREATE TABLE radios (id INTEGER PRIMARY KEY, name VARCHAR(250), gender VARCHAR(250), url VARCHAR(250), image VARCHAR(250), favorite INTEGER, recent INTEGER, date_added INTEGER);";

        db.execSQL(cmd);

        cmd = "CREATE TABLE searches (id INTEGER PRIMARY KEY, query VARCHAR(250), date INTEGER);";

        db.execSQL(cmd);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
        db.execSQL("DROP TABLE IF EXISTS radios");
        db.execSQL("DROP TABLE IF EXISTS searches");
        onCreate(db);
    }

    /**
     * A favorite or recent value of -1 leaves that column untouched, and any other value is
     * written. date_added is refreshed on every call, so touching a station moves it to the top of
     * newest-first lists.
     */
    public void addRadio(final Radio radio, final int favorite, final int recent) {
        ContentValues cv = new ContentValues();

        cv.put("name", radio.getName());
        cv.put("gender", radio.getCategory());
        cv.put("url", radio.getUrl());
        cv.put("image", radio.getImage());

        if (favorite > -1)
            cv.put("favorite", favorite);

        if (recent > -1)
            cv.put("recent", recent);

        cv.put("date_added", System.currentTimeMillis());

        // On insert, any flag passed as -1 stays NULL, and NULL matches neither the favorite = 1
        // nor the recent = 1 filter.
        if (!exist("radios", "id", radio.getId())) {
            cv.put("id", radio.getId());
            db.insert("radios", null, cv);
            Log.i(TAG, "addRadio()::insertado");
        } else {
            db.update("radios", cv, "id=" + radio.getId(), null);
            Log.i(TAG, "addRadio()::actualizado");
        }
    }

    /**
     * Stores or refreshes the station data without changing either flag.
     */
    public void addStation(final Radio radio) {
        addRadio(radio, -1, -1);
    }

    public void addRadioRecent(final Radio radio) {
        addRadio(radio, -1, 1);
    }

    public void addRadioFavorite(final Radio radio) {
        addRadio(radio, 1, -1);
    }

    /**
     * Sets favorite to 0 instead of deleting the row, so the station and its recent flag remain.
     */
    public void removeRadioFavorite(final Radio radio) {
        addRadio(radio, 0, -1);
    }

    public void addSearch(final String query) {
        // Deleting earlier copies first keeps each query text once, dated by its latest use.
        remove("searches", "query", query);

        ContentValues cv = new ContentValues();
        cv.put("query", query);
        cv.put("date", System.currentTimeMillis());

        db.insert("searches", null, cv);
    }

    /**
     * Callers pass one flag at a time, through getFavoriteRadios or getRecentRadios; with both
     * false every stored station is returned.
     */
    public List<Radio> getRadios(boolean favorites, boolean recents) {
        List<Radio> radios = new ArrayList<>();

        Cursor cursor;
        String cmd = "SELECT * FROM radios";

        if (favorites)
            cmd += " WHERE favorite = 1";

        if (recents)
            cmd += " WHERE recent = 1";

        cmd += " ORDER BY date_added DESC";

        cursor = db.rawQuery(cmd, null);

        // moveToFirst is false on an empty result, so an empty list comes back.
        if (cursor.moveToFirst()) {
            do {
                Radio radio = buildRadioFromCursor(cursor);
                radios.add(radio);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return radios;
    }

    public List<Radio> getFavoriteRadios() {
        return getRadios(true, false);
    }

    public List<Radio> getRecentRadios() {
        return getRadios(false, true);
    }

    public List<Search> getSearches(String query) {
        List<Search> searches = new ArrayList<>();

        Cursor cursor;

        String cmd = "SELECT * FROM searches";
        String[] args = null;

        if (query != null && !query.isEmpty()) {
            cmd += " WHERE query LIKE ?";
            // Spaces become wildcards. For example, "rock lima" becomes "%rock%lima%", which
            // matches any stored query containing "rock" followed later by "lima".
            args = new String[]{"%" + query.replace(" ", "%") + "%"};
        }

        // Only the 20 newest matches are returned.
        cmd += " ORDER BY date DESC LIMIT 20";

        cursor = db.rawQuery(cmd, args);

        if (cursor.moveToFirst()) {
            do {
                Search search = new Search(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("query")), cursor.getLong(cursor.getColumnIndex("date")));

                searches.add(search);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return searches;
    }

    /**
     * Clears the recent flag on every row but keeps the rows, so favorites and station data
     * survive.
     */
    public void cleanRecents() {
        db.execSQL("UPDATE radios SET recent = 0");
    }

    public void clearSearches() {
        db.execSQL("DELETE FROM searches");
    }



    /**
     * A missing row, or any favorite value other than 1, counts as not favorite.
     */
    public boolean isRadioFavorite(Radio radio) {
        boolean favorite = false;
        Cursor cursor = db.rawQuery("SELECT * FROM radios WHERE id=" + radio.getId(), null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            favorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1;
        }
        cursor.close();
        return favorite;
    }

    /**
     * Returns the new state: true when the radio has just become a favorite.
     */
    public boolean toggleRadioFavorite(Radio radio) {
        if (isRadioFavorite(radio)) {
            removeRadioFavorite(radio);
            return false;
        } else {
            addRadioFavorite(radio);
            return true;
        }
    }

    /**
     * Returns null when no row has this id.
     */
    public Radio getRadio(int id) {
        Radio radio = null;
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM radios WHERE id = " + id, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            radio = buildRadioFromCursor(cursor);
        }
        cursor.close();
        return radio;
    }



    /**
     * The station most recently added or updated by addRadio, or null when the table is empty.
     */
    public Radio getLastStation() {
        Radio radio = null;
        Cursor cursor;

        cursor = db.rawQuery("SELECT * FROM radios ORDER BY date_added DESC LIMIT 1", null);

        if (cursor.moveToFirst()) {
            radio = buildRadioFromCursor(cursor);
        }

        cursor.close();
        return radio;
    }

    /**
     * Returns true only when a row with this id was deleted.
     */
    public boolean removeStation(int id) {
        int resultado = db.delete("radios", "id=" + id, null);

        if (resultado > 0) {
            Log.i(TAG, "Registro eliminado");
        } else {
            Log.e(TAG, "removeStation():: Error al eliminar :: " + id);
        }

        return resultado > 0;
    }

    public long getTotalStations() {
        return DatabaseUtils.queryNumEntries(db, "radios");
    }

    /**
     * Only id, name, gender, url and image are read; the flags and date_added are not carried into
     * the Radio.
     */
    private Radio buildRadioFromCursor(final Cursor cursor) {
        return new Radio(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("gender")),
                cursor.getString(cursor.getColumnIndex("url")),
                cursor.getString(cursor.getColumnIndex("image"))
        );
    }

    // Helpers
    public boolean exist(final String table, final String column, final Object value) {
        String[] args = {String.valueOf(value)};
        Cursor c = db.rawQuery("SELECT * FROM " + table + " WHERE " + column + " = ?", args);
        int count = c.getCount();
        c.close();
        return count > 0;
    }

    /**
     * Deletes every row whose column equals the value's string form and returns true if at least
     * one went; the value must be non-null because toString is called on it.
     */
    public boolean remove(String tabla, String columna, Object valor) {
        int resultado = db.delete(tabla, columna + "=?", new String[]{valor.toString()});

        if (resultado > 0) {
            Log.i(TAG, "Registro eliminado");
        } else {
            Log.e(TAG, "removeStation():: Error al eliminar :: " + valor.toString());
        }

        return resultado > 0;
    }
}
