package com.sydato.permissions;

import android.content.Context;
import android.database.Cursor;

import com.sydato.models.GBPermission;
import com.sydato.persistence.GuidebookDatabase;

import org.greenrobot.greendao.database.Database;

import java.util.EnumSet;
import java.util.Set;

/**
 * Keeps each user's permissions per guide in the app database, so they hold while offline.
 */
public class DaoPermissionPersister {

    private final Database db;

    public DaoPermissionPersister(Context context) {
        db = new GuidebookDatabase(context).newAppSession().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS \"PERMISSION\" (\"user_id\" INTEGER NOT NULL,"
                + " \"product_identifier\" TEXT NOT NULL, \"permission\" TEXT NOT NULL)");
    }

    public Set<GBPermission> getPermissions(int userId, String productIdentifier) {
        Set<GBPermission> permissions = EnumSet.noneOf(GBPermission.class);
        try (Cursor cursor = db.rawQuery("SELECT \"permission\" FROM \"PERMISSION\" WHERE \"user_id\" = ? AND \"product_identifier\" = ?",
                new String[]{String.valueOf(userId), productIdentifier})) {
            while (cursor.moveToNext()) {
                try {
                    permissions.add(GBPermission.valueOf(cursor.getString(0)));
                } catch (IllegalArgumentException e) {
                    // A permission this version does not know is left out.
                }
            }
        }
        return permissions;
    }

    public void setPermissions(int userId, String productIdentifier, Set<GBPermission> permissions) {
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM \"PERMISSION\" WHERE \"user_id\" = ? AND \"product_identifier\" = ?",
                    new Object[]{userId, productIdentifier});
            for (GBPermission permission : permissions) {
                db.execSQL("INSERT INTO \"PERMISSION\" (\"user_id\", \"product_identifier\", \"permission\") VALUES (?, ?, ?)",
                        new Object[]{userId, productIdentifier, permission.name()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
