/*
 * Stores HTTP requests in an SQLite table and replays them later. open must run first; until then
 * isOpen is false, loadRequests returns null, and the save, delete and update methods return
 * false. saveRequest writes a row with a fresh id and zero retries. retryAll loads every row and
 * resends each request asynchronously. Each request's callback deletes its row on success or once
 * failures reach maxRetries, and otherwise raises retry_count. Params are stored as text and
 * rebuilt by parseParams.
 */
package com.s.core.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Http请求缓存
 *
 */
public final class RequestCache {

    private SQLiteOpenHelper dbHelper = null;
    private final String dbName = "ht_game_proxy_request_cache.db";
    private final int dbVersion = 1;
    private final String tableName = "history";
    private List<HttpRequest> pending = null;
    /**
     * Number of failures allowed for a stored request before its row is dropped.
     */
    private int maxRetries = 5;

    private static RequestCache instance = null;

    private RequestCache() {
        pending = new ArrayList<HttpRequest>();
    }

    public static RequestCache getInstance() {
        if (instance == null) {
            instance = new RequestCache();
        }
        return instance;
    }

    public void open(Context context) {
        // Only builds the helper; the database file is created on the first getReadableDatabase or
        // getWritableDatabase call, which runs onCreate.
        dbHelper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS history (" + "req_id CHAR(30), http_mode INTEGER, url TEXT,"
                        + " params TEXT, retry_count INTEGER)");
            }
        };
    }

    public List<CachedRequest> loadRequests() {
        if (!isOpen()) {
            return null;
        }

        List<CachedRequest> requests = new ArrayList<CachedRequest>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // With a null column list the query returns all columns in table order, and the indexes 0
        // to 4 below rely on that order.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            CachedRequest cachedRequest = new CachedRequest();
            cachedRequest.requestId = cursor.getString(0).trim();
            cachedRequest.method = cursor.getInt(1);
            cachedRequest.url = cursor.getString(2).trim();
            cachedRequest.params = parseParams(cursor.getString(3).trim());
            cachedRequest.retryCount = cursor.getInt(4);
            requests.add(cachedRequest);
        }
        cursor.close();

        return requests;
    }

    /**
     * 保存一个失败的请求，下次 retryAll 时重发。params 以 Map.toString() 保存，由 parseParams 读回。
     */
    public boolean saveRequest(HttpRequest request) {
        if (!isOpen()) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A UUID has 32 hex digits once the dashes are removed; the first 30 are kept to fit the
        // CHAR(30) column.
        values.put("req_id", UUID.randomUUID().toString().replace("-", "").substring(0, 30));
        values.put("http_mode", request.method);
        values.put("url", request.url);
        values.put("params", String.valueOf(request.params));
        values.put("retry_count", 0);
        return db.insert(tableName, null, values) != -1;
    }

    public boolean deleteRequest(String key) {
        if (!isOpen()) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long result = db.delete(tableName, "req_id = ?", new String[]{key});
        // delete returns the number of rows removed, so comparing it with -1 yields true even when
        // no row matched.
        return result != -1;
    }

    public boolean updateRetryCount(String key, int retryCount) {
        if (!isOpen()) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("retry_count", retryCount);
        long result = db.update(tableName, values, "req_id = ?", new String[]{key});
        return result != -1;
    }

    public void retry(final CachedRequest request) {
        if (null == request) {
            return;
        }
        // Cancels any earlier run and clears its callback before the new one is set, so an old
        // response no longer reaches a callback.
        request.release();
        request.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                deleteRequest(request.requestId); // 重试成功后删除
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // retryCount is the value read from the table at load time; with maxRetries 5, a
                // row loaded at 4 is deleted on this failure, and one loaded at 2 is updated to 3.
                int newRetryCount = request.retryCount + 1;
                if (newRetryCount >= maxRetries) {
                    deleteRequest(request.requestId);
                } else {
                    updateRetryCount(request.requestId, newRetryCount);
                }
            }
        });
        // A loaded request has no client, so execute creates a new AsyncHttpClient for it.
        request.execute();
    }

    public void retryAll() {
        List<CachedRequest> cachedRequests = loadRequests();
        if (cachedRequests != null) {
            for (CachedRequest cachedRequest : cachedRequests) {
                // retry does not wait for the response, so all loaded rows are sent at once and
                // their callbacks can return in any order.
                retry(cachedRequest);
            }
        }
    }

    private boolean isOpen() {
        // Calling getReadableDatabase here opens the database on each check, and creates it on
        // first use.
        return null != dbHelper && null != dbHelper.getReadableDatabase();
    }

    // 解析Map.toString()格式的参数串，如 {a=1, b=2}
    private Map<String, String> parseParams(String queryString) {
        Map<String, String> params = new HashMap<String, String>();
        // Each entry is key=value; keys hold no ',' or '='. A value keeps its '=', and a piece with no '='
        // is the rest of the previous value, cut at one of its ','.
        queryString = queryString.replace("{", "").replace("}", "").trim();
        if (queryString.isEmpty()) {
            return params; // 空 Map 保存为 {}
        }
        // Example: {a=1, b=x, y} splits into a=1, b=x and y; the y piece has no '=', so it is
        // added to b with its leading space, giving b = x, y.
        String[] ps = queryString.split(",");
        String key = null;
        for (String p : ps) {
            String[] s = p.split("=", 2);
            if (s.length < 2 && key != null) {
                params.put(key, params.get(key) + "," + p);
                continue;
            }
            key = s[0].trim();
            params.put(key, s[1].trim());
        }
        return params;
    }
}
