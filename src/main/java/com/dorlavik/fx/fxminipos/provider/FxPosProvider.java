/*
 * Exposes the notice, poswater and icdata SQLite tables under the authority com.dianplayer.m, with
 * databases opened through FxPosHelper. Each operation matches the URI with mUriMatcher, runs the
 * matching table call, and calls notifyChange so cursors registered on that URI reload. The notice
 * URI supports query, insert, update and delete, and notice/<nid> supports a single-notice query
 * that also sets the read flag. Poswater supports query, insert and update, and icdata supports
 * query plus an insert that updates the row with the same pan if one exists. Unmatched URIs give
 * null or 0.
 */
package com.dorlavik.fx.fxminipos.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dorlavik.fx.fxminipos.util.Log;

public class FxPosProvider extends ContentProvider {

    /**
     * Created in onCreate; each operation asks it for a database, which SQLiteOpenHelper opens on
     * first use.
     */
    private FxPosHelper mFxPosHelper;
    /**
     * Match codes only need to differ from each other and from NO_MATCH.
     */
    public final static int NOTICE = 0x2C7;
    public final static int NOTICE_NID = 0x2C8;
    public final static int POSWATER = 0x320;
    public final static int ICDATA = 0x384;

    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        mUriMatcher.addURI("com.dianplayer.m", "notice", NOTICE);
        // The * matches any single segment, so any notice/<segment> URI maps to NOTICE_NID, and
        // the query reads that segment as the nid.
        mUriMatcher.addURI("com.dianplayer.m", "notice/*", NOTICE_NID);
        mUriMatcher.addURI("com.dianplayer.m", "poswater", POSWATER);
        mUriMatcher.addURI("com.dianplayer.m", "icdata", ICDATA);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // Only the notice table is deletable; other URIs return 0 without touching the database.
        int deletecount = 0;
        SQLiteDatabase mSqLiteDatabase = mFxPosHelper.getWritableDatabase();

        switch (mUriMatcher.match(uri)) {
            case NOTICE:
                deletecount = mSqLiteDatabase.delete("notice", selection, selectionArgs);
                if (deletecount > 0) {
                    // Observers are notified only when rows were actually removed, so a delete
                    // that matches nothing causes no reload.
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            default:
                break;
        }

        return deletecount;

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri uridata = null;
        long id = 0;

        SQLiteDatabase mSqLiteDatabase = mFxPosHelper.getWritableDatabase();

        switch (mUriMatcher.match(uri)) {
            case NOTICE:
                // SQLiteDatabase.insert returns -1 on failure, so no notification is sent and the
                // returned URI ends in -1.
                id = mSqLiteDatabase.insert("notice", null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                Log.d("insert:" + id);
                uridata = ContentUris.withAppendedId(uri, id);
                break;
            case POSWATER:
                id = mSqLiteDatabase.insert("poswater", null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                uridata = ContentUris.withAppendedId(uri, id);
                break;
            case ICDATA:
                // Update the row with the same pan if one exists, otherwise insert a new one
                String pan = values.getAsString("pan");
                // Looks up an existing row by pan before writing.
                Cursor icDataCursr = mSqLiteDatabase.query("icdata", new String[]{"_id"}, "pan=?", new String[]{pan}, null, null, null);
                if (null != icDataCursr && icDataCursr.moveToPosition(0)) {
                    id = icDataCursr.getLong(0);
                    // An existing row keeps its _id, so the result URI points at it; for example,
                    // a pan already stored at _id 5 returns icdata/5.
                    mSqLiteDatabase.update("icdata", values, "_id=" + id, null);
                } else {
                    id = mSqLiteDatabase.insert("icdata", null, values);
                }
                if (null != icDataCursr) {
                    icDataCursr.close();
                }
                // Unlike the other cases, the notification is sent whether or not anything
                // changed.
                getContext().getContentResolver().notifyChange(FxPosDb.ICDataT.CONTENT_URI, null);
                uridata = ContentUris.withAppendedId(FxPosDb.ICDataT.CONTENT_URI, id);
                break;
            default:
                break;
        }
        return uridata;
    }

    @Override
    public boolean onCreate() {
        mFxPosHelper = new FxPosHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor mCursor = null;
        SQLiteDatabase mSqLiteDatabase = mFxPosHelper.getReadableDatabase();

        switch (mUriMatcher.match(uri)) {
            case NOTICE:
                // The caller's sortOrder is never used here or in any other case; notices always
                // come newest _id first.
                mCursor = mSqLiteDatabase.query("notice", projection, selection, selectionArgs, null, null, "_id desc");
                // Registers the cursor for changes on this URI and its descendants, so a
                // notifyChange on notice or notice/<nid> makes a CursorLoader reload.
                mCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case POSWATER:
                mCursor = mSqLiteDatabase.query("poswater", projection, selection, selectionArgs, null, null, null);
                mCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case ICDATA:
                mCursor = mSqLiteDatabase.query("icdata", projection, selection, selectionArgs, null, null, null);
                mCursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case NOTICE_NID:
                // Querying a single notice marks it as read
                String nid = uri.getLastPathSegment();
                String select = "nid=?";
                String[] args = new String[]{nid};
                // The caller's selection and selectionArgs are not used here; the row is found by
                // nid alone.
                mCursor = mSqLiteDatabase.query("notice", projection, select, args, null, null, null);
                if (null != mCursor && mCursor.moveToPosition(0)) {
                    // Index 8 is the read flag and assumes the full column set, as with the null
                    // projection used by the detail screen. Only an unread row (0) is updated, so
                    // reopening a notice writes nothing.
                    int di = mCursor.getInt(8);
                    if (di == 0) {
                        ContentValues values = new ContentValues(1);
                        values.put("read", 1);
                        int updatecount = mSqLiteDatabase.update("notice", values, select, args);
                        if (0 < updatecount) {
                            // Because cursors on the parent notice URI watch descendants, this
                            // notification also reloads the list, which then shows the notice as
                            // read.
                            getContext().getContentResolver().notifyChange(uri, null);

                        }
                    }
                }
                break;
        }

        // Unmatched URIs return null.
        return mCursor;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        // The base implementation calls insert once per value and returns the number of values.
        return super.bulkInsert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updatecount = 0;
        SQLiteDatabase mSqLiteDatabase = mFxPosHelper.getWritableDatabase();

        switch (mUriMatcher.match(uri)) {
            case NOTICE:
                // The caller's selection is applied as given; a null selection updates every
                // notice row.
                updatecount = mSqLiteDatabase.update("notice", values, selection, selectionArgs);
                if (updatecount > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            case POSWATER:
                // Poswater rows can be inserted, queried and updated but not deleted here.
                updatecount = mSqLiteDatabase.update("poswater", values, selection, selectionArgs);
                if (updatecount > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
        }

        return updatecount;
    }
}
