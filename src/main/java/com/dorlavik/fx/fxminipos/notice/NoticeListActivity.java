/*
 * Lists notices in a SuperRecyclerView fed by a CursorLoader over the whole notice table. initView
 * builds a recycler frame and starts loader 0, and onCreateLoader filters by account when a user
 * name is known. Each finished load goes to setMessage, which wires the adapter on the first load
 * and swaps cursors afterwards, and onLoaderReset swaps in null. The provider returns these rows
 * newest _id first.
 */
package com.dorlavik.fx.fxminipos.notice;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.provider.FxPosDb;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class NoticeListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private SuperRecyclerView mNoticeView;
    private NoticeMessageAdapter messageAdapter;

    @Nullable
    @Override
    protected int contentView() {
        // No layout resource id is given; initView builds the screen with loadByFrame instead.
        return 0;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.RECYCLER);
        // The cast relies on loadByFrame(FRAME_TYPE.RECYCLER) having left a SuperRecyclerView in
        // mActivtyFrame.
        mNoticeView = (SuperRecyclerView) mActivtyFrame;
        getLoaderManager().initLoader(0, null, this);

        showBack();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        // Unlike the detail screen, the filter depends on a non-empty user name rather than
        // isLogin; with no name the selection stays null and every notice row is loaded.
        String phone = AppCookie.getInstance().getUserName();
        if (!TextUtils.isEmpty(phone)) {
            selection = "accid= ? OR accid IS NULL";
            selectionArgs = new String[]{phone};
        }
        return new CursorLoader(this, FxPosDb.NoticeT.CONTENT_URI, null, selection, selectionArgs, null);
    }

    public void setMessage(Cursor mCursor) {
        // Adapter, divider (size 1, 6dp margin) and vertical layout manager are set up once; later
        // loads only swap the cursor, so a second divider decoration is never added on reload.
        if (messageAdapter == null) {
            messageAdapter = new NoticeMessageAdapter(this, mCursor);
            mNoticeView.setAdapter(messageAdapter);
            mNoticeView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).margin(CommonUtil.dp2px(this, 6)).color(R.color.fourth_dark).size(1).build());
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mNoticeView.setLayoutManager(llm);
        } else {
            messageAdapter.swapCursor(mCursor);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
        setMessage(arg1);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // A reset can come before any load has created the adapter, hence the null check.
        if (messageAdapter != null) {
            messageAdapter.swapCursor(null);
        }
    }
}
