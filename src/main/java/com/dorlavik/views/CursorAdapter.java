/*
 * RecyclerView adapter that reads its rows from a Cursor it holds. The item count and binding both
 * treat a null or closed cursor as empty. For each position the cursor is moved there and handed
 * to the subclass's bind method. swapCursor replaces the cursor and refreshes the whole list.
 */
package com.dorlavik.views;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView适配器，数据来自Cursor；子类在onBindViewHolder(VH, Cursor)中绑定已移到该位置的Cursor。
 * 数据变化由CursorLoader重新查询后经swapCursor送来。
 */
public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor mCursor;

    /**
     * flags are those of android.widget.CursorAdapter; with a loader supplying fresh cursors
     * there is nothing for them to switch here.
     */
    public CursorAdapter(Context context, Cursor c, int flags) {
        // Neither context nor flags is stored.
        mCursor = c;
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // If the move fails, for example because the position is past the end, the holder is left
        // unbound instead of throwing.
        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position)) {
            onBindViewHolder(holder, mCursor);
        }
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    /**
     * Swaps in a new cursor (null allowed) and returns the old one without closing it.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Returns null when the cursor is the same one, so a caller that closes the returned
        // cursor never closes the one still in use.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor old = mCursor;
        mCursor = newCursor;
        notifyDataSetChanged();
        return old;
    }
}
