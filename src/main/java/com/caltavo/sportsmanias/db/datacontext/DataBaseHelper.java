package com.caltavo.sportsmanias.db.datacontext;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

/**
 * Prepares the database file that ApplicationDataContext works on. The tables themselves are
 * created by the data context from the entity annotations; this class only makes sure the file
 * can be opened and brings older Teams tables up to date with new columns.
 */
public class DataBaseHelper {

    public static final String DATABASE_NAME = "sportsmanias.db";

    private final Context context;

    public DataBaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Creates the (empty) database file if it does not exist yet, and checks that it opens.
     */
    public void createDataBase() throws IOException {
        SQLiteDatabase db = open();
        db.close();
    }

    /**
     * Adds a TEXT column to an existing table. Nothing happens when the table does not exist yet
     * (the data context creates it with every column) or already has the column.
     */
    public void addColumnInTable(String table, String column) throws IOException {
        SQLiteDatabase db = open();
        Cursor cursor = null;
        try {
            boolean tableExists = false;
            boolean columnExists = false;
            cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                tableExists = true;
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    columnExists = true;
                }
            }

            if (tableExists && !columnExists) {
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + " TEXT");
            }
        } catch (SQLException e) {
            throw new IOException("Cannot add column " + column + " to " + table, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    private SQLiteDatabase open() throws IOException {
        try {
            return context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        } catch (SQLException e) {
            throw new IOException("Cannot open database " + DATABASE_NAME, e);
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
