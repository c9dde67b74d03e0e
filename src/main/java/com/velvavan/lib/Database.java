package com.velvavan.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Database extends SQLiteOpenHelper {
    protected String SQL_DIR = "sql";
    protected String CREATEFILE_PREFIX = "create-";
    protected String UPGRADEFILE_PREFIX = "upgrade-";
    protected String UPGRADEFILE_SUFFIX = ".sql";

    private String DBName;

    // Database Version
    private int DATABASE_VERSION;

    protected Context myContext;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param mContext Application Context
     */
    public Database(Context mContext, String dbName, int version) {
        // A null factory makes SQLiteOpenHelper use the default cursor.
        super(mContext, dbName, null, version);
        this.DBName = dbName;
        this.DATABASE_VERSION = version;
        this.myContext = mContext;
    }

    /**
     * Called when the database is created for the first time. This is where the
     * database is created from assets
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String assetNames[] = AssetUtils.list(SQL_DIR, myContext.getAssets());
            for (String table : assetNames) {
                // Matches names beginning with create- followed by the version, e.g. create-3.sql
                // when the version is 3.
                if (table.startsWith(CREATEFILE_PREFIX + DATABASE_VERSION)) {
                    execSqlFile(table, db);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Database upgrade failed", e);
        }
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // run any migration sql scripts that did not already get executed.
            String assetNames[] = AssetUtils.list(SQL_DIR, myContext.getAssets());
            for (String assetName : assetNames) {
                if (assetName.startsWith(UPGRADEFILE_PREFIX)) {
                    // A name like upgrade-3.sql gives 3. Any other asset starting with upgrade-
                    // must also be a number followed by four characters, or parseInt throws
                    // NumberFormatException, which the IOException catch does not handle.
                    int scriptVersion = Integer.parseInt(assetName.substring(UPGRADEFILE_PREFIX.length(), assetName.length() - UPGRADEFILE_SUFFIX.length()));
                    // Runs scripts above oldVersion up to and including newVersion: going from 2
                    // to 4 runs upgrade-3 and upgrade-4, in the order the listing returns them.
                    if (scriptVersion > oldVersion && scriptVersion <= newVersion) {
                        execSqlFile(assetName, db);
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Database upgrade failed", e);
        }
    }

    /**
     * Update the database from an sql file in the asset directory.
     *
     * @param assetName the file name of the sql script.
     * @param db        the connection to the database
     * @throws SQLException
     * @throws IOException
     */
    protected void execSqlFile(String assetName, SQLiteDatabase db) throws SQLException,
            IOException {
        for (String sql : SQLParser.parseSqlFile(SQL_DIR + "/" + assetName, myContext.getAssets())) {
            db.execSQL(sql);
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    protected void copyDatabase() throws IOException {
        OutputStream mOutput;
        //Open your local db as the input stream
        InputStream mInput = myContext.getAssets().open(DBName);
        try {
            // Path to the just created empty db
            String outFileName = myContext.getDatabasePath(DBName).getPath();

            // open the empty db as the output stream
            mOutput = new FileOutputStream(outFileName);
            try {
                // transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int size;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((size = mInput.read(buffer)) > 0) {
                    mOutput.write(buffer, 0, size);
                }

                mOutput.flush();
            } finally {
                // Close the streams
                mOutput.close();
            }
        } finally {
            mInput.close();
        }
    }

    /**
     * Check if the database file exists and can be opened.
     *
     * @return true if exists, false otherwise
     */
    protected boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = myContext.getDatabasePath(DBName).getPath();
            // Any failure to open, including a missing file, is reported as not existing.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            //database doesn't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    public String getDatabasePath() {
        return myContext.getDatabasePath(DBName).getPath();
    }

    public Cursor execCursorQuery(String query) {
        Cursor myCursor = null;
        try {
            SQLiteDatabase myDataBase = this.getReadableDatabase();
            // Returns null on any error. The caller owns the cursor and must close it; the
            // database is left open because the cursor reads from it.
            myCursor = myDataBase.rawQuery(query, null);
        } catch (Exception e) {
            // errors are ignored; null is returned
        }
        return myCursor;
    }

    public void execNonQuery(String query) {
        try {
            SQLiteDatabase myDataBase = this.getReadableDatabase();
            myDataBase.execSQL(query);
        } catch (Exception e) {
            // errors are ignored
        }
    }

    public int insert(String TABLE_NAME, ContentValues contentValues) {
        int id = 0;
        try {
            // Insert row
            SQLiteDatabase myDataBase = this.getWritableDatabase();
            // insertOrThrow throws instead of returning -1, so a failed insert lands in the catch
            // and returns 0. The row id is narrowed to int.
            id = (int) myDataBase.insertOrThrow(TABLE_NAME, null, contentValues);
            // The caller's ContentValues is emptied, but only after a successful insert.
            contentValues.clear();
            myDataBase.close(); // Closing database connection
        } catch (Exception e) {
            id = 0;
        }
        return id;
    }

    public int update(String table, ContentValues values, String where) {
        int id = -1;
        try {
            SQLiteDatabase myDataBase = this.getWritableDatabase();
            // Returns the number of rows changed, or -1 on any error; where is used with no bound
            // arguments.
            id = myDataBase.update(table, values, where, null);
            values.clear();
            myDataBase.close(); // Closing database connection
        } catch (Exception e) {
            // errors are ignored; -1 is returned
        }
        return id;
    }

    public int truncate(String table) {
        int id = -1;
        try {
            // Delete rows and reset the autoincrement counter
            SQLiteDatabase myDataBase = this.getWritableDatabase();
            myDataBase.execSQL("Delete from " + table);
            // SQLITE_SEQUENCE holds the AUTOINCREMENT counters; removing this row restarts ids at
            // 1. That table exists only once some table uses AUTOINCREMENT.
            myDataBase.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name=?", new Object[]{table});
            myDataBase.close(); // Closing database connection
        } catch (Exception e) {
            // errors are ignored
        }
        // Always -1, whether or not the rows were deleted.
        return id;
    }

    public Boolean checkColumnExist(String columnName, String tableName) {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = this.getReadableDatabase();
            // The statement fails when the column or table is missing, so any exception means
            // false.
            String sql = "SELECT " + columnName + " FROM " + tableName;
            checkDB.rawQuery(sql, null).close();
            checkDB.close();
        } catch (Exception e) {
            if (checkDB != null) {
                checkDB.close();
            }
            return false;
        }
        return true;
    }
}
