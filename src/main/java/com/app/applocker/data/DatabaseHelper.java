package com.app.applocker.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.applocker.model.AppListInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app locker's database: one AppListInfo row per installed app, with its lock state.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "applocker.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<AppListInfo, Integer> appInfoDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AppListInfo.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so a failed table creation is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<AppListInfo, Integer> getAppInfoDao() throws SQLException {
        // The DAO is looked up once and then reused.
        if (appInfoDao == null) {
            appInfoDao = getDao(AppListInfo.class);
        }
        return appInfoDao;
    }
}
