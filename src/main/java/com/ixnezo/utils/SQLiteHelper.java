package com.ixnezo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;

import java.util.ArrayList;

/**
 * The app's local database.
 * <ul>
 * <li>"user": accounts (phone users) with the flag of the current one and the user type;</li>
 * <li>"localuser": the saved device logins, SN and password per device, with the nickname and
 * types last known so the list can show a device before it logs in.</li>
 * </ul>
 */
public class SQLiteHelper {
    private static final String DB_NAME = "ihome.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_USER = "user";
    private static final String TABLE_LOCALUSER = "localuser";

    private static SQLiteHelper instance;
    private DbOpenHelper openHelper;

    public static SQLiteHelper getInstance() {
        if (instance == null) {
            instance = new SQLiteHelper();
        }
        return instance;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createTables(db);
        }
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER
                + " (username TEXT PRIMARY KEY, password TEXT, is_current INTEGER DEFAULT 0,"
                + " user_type INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOCALUSER
                + " (username TEXT PRIMARY KEY, password TEXT, nickname TEXT,"
                + " dev_type INTEGER DEFAULT 0, ext_type INTEGER DEFAULT 0)");
    }

    private synchronized SQLiteDatabase getDb(Context context) {
        if (openHelper == null) {
            openHelper = new DbOpenHelper(context.getApplicationContext());
        }
        return openHelper.getWritableDatabase();
    }

    /**
     * Creates the tables that do not exist yet.
     */
    public void create_main_db(Context context) {
        createTables(getDb(context));
    }

    public void DelTable(Context context, String table) {
        getDb(context).execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "") + "\"");
    }

    /**
     * Every row of the "user" table as a UserInfo holding username and password. The row's
     * current flag is carried in last_err (1 current, 0 not), which is how the data migration
     * passes it back to update_or_insert_user.
     */
    public ArrayList<UserInfo> get_all_old_user(Context context) {
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        Cursor c = getDb(context).rawQuery("SELECT * FROM " + TABLE_USER, null);
        try {
            int iName = c.getColumnIndex("username");
            int iPwd = c.getColumnIndex("password");
            int iCur = c.getColumnIndex("is_current");
            while (c.moveToNext()) {
                UserInfo user = new UserInfo();
                user.username = c.getString(iName);
                user.password = c.getString(iPwd);
                user.last_err = iCur >= 0 ? c.getInt(iCur) : 0;
                users.add(user);
            }
        } finally {
            c.close();
        }
        return users;
    }

    /**
     * The uuid an old version kept in its "user" table, or null when that table has none.
     */
    public String get_old_uuid(Context context) {
        Cursor c = getDb(context).rawQuery("SELECT * FROM " + TABLE_USER, null);
        try {
            int iUuid = c.getColumnIndex("uuid");
            while (iUuid >= 0 && c.moveToNext()) {
                String uuid = c.getString(iUuid);
                if (uuid != null && uuid.length() > 0) {
                    return uuid;
                }
            }
        } finally {
            c.close();
        }
        return null;
    }

    /**
     * Saves the account. With is_current it becomes the only current account.
     */
    public void update_or_insert_user(Context context, UserInfo user, boolean is_current, int user_type) {
        SQLiteDatabase db = getDb(context);
        db.beginTransaction();
        try {
            if (is_current) {
                ContentValues reset = new ContentValues();
                reset.put("is_current", 0);
                db.update(TABLE_USER, reset, null, null);
            }
            ContentValues values = new ContentValues();
            values.put("username", user.username);
            values.put("password", user.password);
            values.put("is_current", is_current ? 1 : 0);
            values.put("user_type", user_type);
            db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The account saved as current, with username and password, or null.
     */
    public UserInfo get_current_user(Context context) {
        Cursor c = getDb(context).rawQuery("SELECT username, password FROM " + TABLE_USER
                + " WHERE is_current = ? LIMIT 1", new String[]{"1"});
        try {
            if (c.moveToFirst()) {
                UserInfo user = new UserInfo();
                user.username = c.getString(0);
                user.password = c.getString(1);
                return user;
            }
        } finally {
            c.close();
        }
        return null;
    }

    /**
     * Adds every saved device login to the UserManager in saved order, which logs each one in,
     * and gives it the nickname and types saved with it.
     */
    public void add_all_local_users(Context context) {
        UserManager manager = UserManager.sharedUserManager();
        Cursor c = getDb(context).rawQuery("SELECT username, password, nickname, dev_type, ext_type FROM "
                + TABLE_LOCALUSER + " ORDER BY rowid", null);
        try {
            while (c.moveToNext()) {
                String name = c.getString(0);
                manager.addUser(name, c.getString(1));
                UserInfo user = manager.findUserByName(name);
                if (user != null) {
                    user.local_nickname = c.getString(2);
                    user.local_devtype = c.getInt(3);
                    user.local_devExtType = c.getInt(4);
                }
            }
        } finally {
            c.close();
        }
    }

    public void del_all_localuser(Context context) {
        getDb(context).delete(TABLE_LOCALUSER, null, null);
    }

    /**
     * Saves each device login. Nickname and types come from the logged-in device when there is
     * one, else from what was saved before.
     */
    public void insert_localuser(Context context, ArrayList<UserInfo> users) {
        SQLiteDatabase db = getDb(context);
        db.beginTransaction();
        try {
            for (UserInfo user : users) {
                if (user == null || user.username == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("username", user.username);
                values.put("password", user.password);
                DevInfo dev = user.getMasterDeviceInfo();
                if (dev != null) {
                    values.put("nickname", dev.nickname != null ? dev.nickname : user.local_nickname);
                    values.put("dev_type", dev.sub_type != 255 ? dev.sub_type : user.local_devtype);
                    values.put("ext_type", dev.ext_type != 255 ? dev.ext_type : user.local_devExtType);
                } else {
                    values.put("nickname", user.local_nickname);
                    values.put("dev_type", user.local_devtype);
                    values.put("ext_type", user.local_devExtType);
                }
                db.insertWithOnConflict(TABLE_LOCALUSER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
