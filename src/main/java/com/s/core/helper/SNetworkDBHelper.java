package com.s.core.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 网络请求缓存库（与 RequestCache 同一个库文件）的维护
 */
public final class SNetworkDBHelper {

    private static SNetworkDBHelper instance = null;

    private Context context;

    private SNetworkDBHelper() {
    }

    public static SNetworkDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SNetworkDBHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 清空缓存的请求记录
     */
    public void clean() {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "ht_game_proxy_request_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 与 RequestCache 的建表语句一致，哪一方先打开库都能建出同一张表
                db.execSQL("CREATE TABLE IF NOT EXISTS history (" + "req_id CHAR(30), http_mode INTEGER, url TEXT,"
                        + " params TEXT, retry_count INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase().delete("history", null, null);
        helper.close();
    }
}
