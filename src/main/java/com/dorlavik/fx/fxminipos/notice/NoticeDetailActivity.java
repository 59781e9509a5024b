/*
 * Shows one notice, chosen by the nid extra, by loading it through a CursorLoader on the notice
 * content URI with the nid appended. showNoticeDetailActivity starts the screen with that extra,
 * initView reads it, binds the views and starts loader 0, and onLoadFinished passes the cursor to
 * initData, which fills title, time and HTML content from the first row. The provider's
 * single-notice query also sets the row's read flag, which is what the list screen uses to mark
 * notices as read.
 */
package com.dorlavik.fx.fxminipos.notice;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.provider.FxPosDb;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class NoticeDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Intent extra key for the notice's nid; written by showNoticeDetailActivity and read back in
     * initView.
     */
    public static final String NOTICE_NID = "nid";

    private TextView mTxtTitle;
    private TextView mTxtTime;
    private TextView mTxtContent;
    /**
     * Appended to the content URI in onCreateLoader, so it has to be set before the loader is
     * started.
     */
    private String nid;

    public static void showNoticeDetailActivity(Context mContext, String nid) {
        Intent it = new Intent(mContext, NoticeDetailActivity.class);
        it.putExtra(NOTICE_NID, nid);
        mContext.startActivity(it);
    }

    @Override
    protected int contentView() {
        return R.layout.activity_noticedetail;
    }

    @Override
    protected void initView() {
        super.initView();
        mTxtTitle = (TextView) findViewById(R.id.noticedetail_txt_title);
        mTxtTime = (TextView) findViewById(R.id.noticedetail_txt_time);
        mTxtContent = (TextView) findViewById(R.id.noticedetail_txt_content);
        // Without a movement method, links produced by Html.fromHtml in the content would not
        // respond to taps.
        mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
        nid = getIntent().getStringExtra(NOTICE_NID);
        showBack();
        // This call comes after nid is read because it can reach onCreateLoader, which builds the
        // URI from nid.
        getLoaderManager().initLoader(0, null, this);
    }

    private void initData(Cursor cursor) {
        // Only the first row is used, and an empty cursor leaves the views unchanged. Columns are
        // read by index: 3 title, 4 HTML content, 5 a long timestamp for formatFullDate, 6 an int
        // kept as the content view's tag.
        if (cursor.moveToPosition(0)) {
            mTxtContent.setText(Html.fromHtml(cursor.getString(4)));
            mTxtContent.setTag(cursor.getInt(6));
            mTxtTime.setText(CommonUtil.formatFullDate(cursor.getLong(5)));
            mTxtTitle.setText(cursor.getString(3));
        }
    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1) {
        // Logged in, the row must also match the current account or have no account. Logged out,
        // any row with this nid is returned.
        if (AppCookie.getInstance().isLogin()) {
            CursorLoader mCursorLoader = new CursorLoader(this, Uri.withAppendedPath(FxPosDb.NoticeT.CONTENT_URI, nid), null, "(accid= ? OR accid IS NULL)", new String[]{AppCookie.getInstance().getUserName()}, null);
            return mCursorLoader;
        } else {
            CursorLoader mCursorLoader = new CursorLoader(this, Uri.withAppendedPath(FxPosDb.NoticeT.CONTENT_URI, nid), null, null, null, null);
            return mCursorLoader;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
        // onLoaderReset below has nothing to release because initData copies values into the views
        // and keeps no reference to the cursor.
        initData(arg1);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

}
