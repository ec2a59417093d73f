/*
 * Starts Realm with the application context and opens the database file; init must run before
 * getRealm, which App.onCreate ensures.
 */
package com.welsadex.news.data.db;

import com.welsadex.frame.FrameApp;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Realm数据库管理器
 */
public class RealmManager {

    private static final String DB_NAME = "sun_db.realm";

    private static final int DEFAULT_VERSION = 0;

    public static void init() {
        Realm.init(FrameApp.getInstance());
    }

    public static Realm getRealm() {
        // A schema change discards all stored data instead of migrating it, and callers must close
        // each Realm this returns.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder().name(DB_NAME).schemaVersion(DEFAULT_VERSION).deleteRealmIfMigrationNeeded().build();
        return Realm.getInstance(realmConfig);
    }
}
