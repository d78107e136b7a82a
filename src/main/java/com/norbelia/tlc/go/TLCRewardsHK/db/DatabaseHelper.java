/*
 * Keeps local SQLite state through SQLiteOpenHelper: a login table held to one row, favourite
 * product ids, notice ids each with an OPEN, CLOSE or DEACTIVATED status, and a one-row notice
 * update marker. Each public method opens the database itself, runs its SQL and closes it again,
 * so callers only construct the helper with a Context. Many methods catch exceptions and only log
 * or drop them, returning defaults such as null, false, 0 or an empty list.
 */
package com.norbelia.tlc.go.TLCRewardsHK.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norbelia.tlc.go.TLCRewardsHK.data.LoginDetails;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * These constants name the tables and columns for most statements, but onCreate and several
     * queries also spell the same names as literals, so a renamed constant must be matched there
     * and needs a version bump, since existing databases keep their old schema.
     */
    static final String loginTable = "loginNames";
    static final String favoriteTable = "product";
    static final String name = "Username";
    static final String pwd = "Password";
    static final String subDomain = "subDomain";
    static final String date = "loginDate";
    static final String productId = "productId";
    static final String productName = "productName";
    static final String productHighlight = "productHighlight";
    static final String dbName = "GrabItNow";
    static final String noticeboardid = "noticeboardiddetails";
    static final String noticeId = "noticeid";
    static final String noticerealId = "noticerealid";
    static final String statusId = "status";
    static final String noticeUpdateStateTable = "noticeupdatestatetable";
    static final String noticeUpdateState = "noticeupdatestate";

    public DatabaseHelper(Context context) {
        // Schema version 38: opening a database stored under an older version runs onUpgrade,
        // which drops every table, so raising this number erases all saved logins, favourites and
        // notice states.
        super(context, dbName, null, 38);
    }

    // create TABLES
    @Override
    public void onCreate(SQLiteDatabase db) {

        // All four CREATE statements share one try, so if one fails the tables after it are not
        // created and the error is only logged.
        try {
            // create login TABLE db
            db.execSQL("CREATE TABLE " + loginTable + " (" + name
                    + " TEXT, " + pwd + " TEXT, " + subDomain + " TEXT, " + date + " TEXT)");

            // create favorites TABLE db
            db.execSQL("CREATE TABLE " + favoriteTable + " (" + productId + " TEXT, " + productName + " TEXT, " + productHighlight + " TEXT)");

            db.execSQL("CREATE TABLE noticeboardiddetails (noticeid TEXT, noticerealid TEXT, status TEXT)");

            db.execSQL("CREATE TABLE noticeupdatestatetable(noticeupdatestate TEXT)");
        } catch (SQLException e) {
            if (e != null)
                Log.w("ALEX-->DEBUG", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            // Every table is dropped before onCreate rebuilds them, so no data survives an
            // upgrade; IF EXISTS keeps a never-created table from making this fail.
            db.execSQL("DROP TABLE IF EXISTS loginNames");
            db.execSQL("DROP TABLE IF EXISTS product");
            db.execSQL("DROP TABLE IF EXISTS noticeboardiddetails");
            db.execSQL("DROP TABLE IF EXISTS noticeupdatestatetable");

            onCreate(db);
        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }
    }


    // ADD login DETAILS
    public void addLoginDetails(String uname, String pass, String url, String date) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Clearing the table first keeps at most one login row, which is why getLoginDetails and
        // getUrl can simply take the last row they read. This delete runs outside the try, so its
        // failure reaches the caller.
        db.execSQL("DELETE FROM " + loginTable);

        ContentValues values = new ContentValues();

        try {
            values.put(name, uname);
            // The password is not written to the database in plain text: the column stays empty.
            values.put(pwd, "");
            values.put(subDomain, url);
            // The literal equals the date constant, which cannot be used here because the date
            // parameter hides it; values.put(date, ...) would use the login date itself as the
            // column name.
            values.put("loginDate", date);

            // insert returns the new row id or -1 on failure; the result is not checked, so a
            // failed insert leaves the table empty after the delete above.
            db.insert(loginTable, name, values);

            db.close();
            Log.e("Databasehelper", "Stored data to DB");

        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }
    }

    public void deleteLoginDetails() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + loginTable);
    }

    public void addFavoriteProductDetails(String pid, String pname, String highlight) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        try {
            values.put(productId, pid);
            values.put(productName, pname);
            values.put(productHighlight, highlight);

            // No uniqueness check is made, so adding the same pid twice stores two rows;
            // deleteProduct removes every row with that id and isProductExist only reports whether
            // one exists.
            db.insert(favoriteTable, productId, values);

            db.close();

        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }
    }


    /**
     * The loop replaces details on every row, so the result holds the last row's values; with the
     * single row kept by addLoginDetails that is the current login. Returns null when the table is
     * empty.
     */
    public LoginDetails getLoginDetails() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + loginTable, new String[]{});

        LoginDetails details = null;

        try {

            if (cursor.moveToFirst()) {
                do {

                    details = new LoginDetails();

                    details.setUserName(cursor.getString(cursor.getColumnIndex("Username")));
                    details.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
                    details.setSubDomain(cursor.getString(cursor.getColumnIndex("subDomain")));
                    details.setLoginDate(cursor.getString(cursor.getColumnIndex("loginDate")));

                } while (cursor.moveToNext());
            } else {
                details = null;
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }

        if (details != null) {
            return details;
        } else {
            return null;
        }
    }

    /**
     * Scans every stored id with equals and returns true at the first match after closing cursor
     * and database; a stored null id throws inside the try, which is logged and ends in false.
     */
    public boolean isProductExist(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT productId FROM " + favoriteTable, new String[]{});

        try {
            if (cursor.moveToFirst()) {

                do {

                    if (cursor.getString(cursor.getColumnIndex(productId)).equals(id)) {
                        cursor.close();
                        db.close();
                        return true;
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }
        return false;
    }

    // GET password from login id
    public String getPasswd(String uname) {

        SQLiteDatabase db = this.getReadableDatabase();

        String password = null;
        Cursor cursor = db.rawQuery("SELECT * FROM " + loginTable, new String[]{});

        try {
            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(cursor.getColumnIndex(name)).equals(uname)) {

                        password = cursor.getString(cursor.getColumnIndex(pwd));
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }

        return password;
    }

    // GET URL
    public String getUrl() {
        // Returns the subDomain of the last row read, or null for an empty table.
        SQLiteDatabase db = this.getReadableDatabase();
        String url = null;
        Cursor cursor = db.rawQuery(
                "SELECT * FROM " + loginTable, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    url = cursor.getString(cursor.getColumnIndex(subDomain));

                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }
        return url;
    }

    // UPDATE password IN DB
    public void updatePasswd(String uname, String pass) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        try {
            values.put(name, uname);
            values.put(pwd, pass);

            db.update(loginTable, values, name + "=?", new String[]{uname});
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Same delete-then-insert pattern as addLoginDetails but writes only the Username, leaving the
     * other three columns NULL.
     */
    private void addUsernameDetails(String uname) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + loginTable);
            ContentValues values = new ContentValues();
            values.put(name, uname);
            db.insert(loginTable, name, values);
            db.close();
        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }
    }

    private void updateUsername(String uname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(name, uname);
        db.update(loginTable, values, name + "=?", new String[]{uname});
        System.out.println("username in updateUsername():     " + uname);
    }

    public void clearPassword(String uname) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    // DELETE PRODUCT details FROM DB
    public void deleteProduct(String pid) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + favoriteTable + " WHERE " + productId + "=?", new Object[]{pid});
        db.close();
    }


    //NOTICE BOARD DATABASE
    public void addnoticeiddetails(String rID) {
        // Each call inserts a new OPEN row with no duplicate check and leaves noticeid NULL; the
        // key "noticerealId" reaches column noticerealid because SQLite column names ignore case.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("noticerealId", rID);
        values.put("status", "OPEN");

        db.insert(noticeboardid, null, values);
        db.close();
    }

    public void updateNoticeDetails(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        try {

            // Moves a notice to CLOSE, which drops it from the count in getNoticeDetails; an id
            // with no row changes nothing.
            values.put("status", "CLOSE");

            db.update(noticeboardid, values, noticerealId + "=?", new String[]{id});

            db.close();
        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }
    }

    public void deaActivateNoticeDetails(String id) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        try {

            // DEACTIVATED is neither OPEN nor CLOSE: it drops out of getNoticeDetails, and
            // getNoticeIdReadorUnread reports it as CLOSE through its default.
            values.put("status", "DEACTIVATED");

            db.update(noticeboardid, values, noticerealId + "=?", new String[]{id});

            db.close();
        } catch (Exception e) {
            if (e != null)
                Log.w("ALEX__>DEBUG", e);
        }
    }

    // COUNT OPEN NOTICES
    public int getNoticeDetails() {

        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        try {
            // Counts only rows whose status is exactly 'OPEN'; any error returns the initial 0.
            Cursor cursor = db.rawQuery("SELECT * FROM " + noticeboardid + "  WHERE status = 'OPEN'", null);
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
        }

        return count;
    }

    public List<String> getExistingNoticeRealIDs() {

        SQLiteDatabase db = this.getWritableDatabase();
        List<String> l = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM " + noticeboardid, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Column 1 is noticerealid, the second column in the CREATE statement, since
                    // SELECT * keeps that order.
                    l.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return l;
    }

    public void deleteNoticeIdDetails(String nid) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.execSQL("DELETE FROM " + noticeboardid + " WHERE " + noticerealId + "=?", new Object[]{nid});

            db.close();
        } catch (Exception e) {
        }
    }

    public String getNoticeIdReadorUnread(String pid) {
        // Starts as CLOSE, so a missing id or any status other than OPEN, such as DEACTIVATED,
        // yields CLOSE; only the first matching row is read. With no try here, query errors reach
        // the caller.
        String status = "CLOSE";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(
                "SELECT status FROM " + noticeboardid + "  WHERE noticerealid = ?", new String[]{String.valueOf(pid)});

        if (cursor.moveToFirst()) {
            if (cursor.getString(0).equals("CLOSE")) {
                status = "CLOSE";
            } else if (cursor.getString(0).equals("OPEN")) {
                status = "OPEN";
            }
        }

        cursor.close();
        db.close();

        return status;
    }

    // GET NOTICE REAL IDS LIST
    public List<String> getExistingIDs() {

        // Builds the same noticerealid list as getExistingNoticeRealIDs but without a try, so a
        // failing query throws to the caller instead of returning an empty or partial list.
        SQLiteDatabase db = this.getWritableDatabase();
        List<String> l = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM " + noticeboardid, null);

        if (cursor.moveToFirst()) {

            do {

                l.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        cursor.close();
        db.close();

        return l;
    }


    public void setNoticeUpdateState(String pkgName) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Deleting first keeps at most one row, so getNoticeUpdateState reads the latest value;
        // this delete sits outside the try.
        db.execSQL("DELETE FROM " + noticeUpdateStateTable);

        try {

            ContentValues values = new ContentValues();
            values.put(noticeUpdateState, pkgName);
            db.insert(noticeUpdateStateTable, null, values);
            db.close();
        } catch (Exception e) {
        }
    }


    public String getNoticeUpdateState() {

        SQLiteDatabase db = this.getReadableDatabase();
        // NO_VALUE is returned when the table is empty or the read fails; the getCount check stops
        // a read from an empty cursor after moveToFirst returned false.
        String state = "NO_VALUE";
        Cursor cursor = db.rawQuery(
                "SELECT noticeupdatestate FROM " + noticeUpdateStateTable, null);

        try {

            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                state = cursor.getString(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }

        return state;
    }
}
