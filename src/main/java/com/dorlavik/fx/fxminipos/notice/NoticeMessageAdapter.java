/*
 * Binds notice rows from a cursor into RecyclerView items showing a title, a marker that is
 * visible only for unread rows, and the content text. Each item's view tag holds the row's column
 * 1 string. The holder's click listener passes that tag as the nid to NoticeDetailActivity, and
 * its long-click listener passes it to deleteDialog. Deleting goes through GoldDbUtil with the
 * app's content resolver.
 */
package com.dorlavik.fx.fxminipos.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.GoldDbUtil;
import com.dorlavik.views.CursorAdapter;

public class NoticeMessageAdapter extends CursorAdapter<NoticeMessageAdapter.MessageHolder> {

    private LayoutInflater inflater;
    private Cursor cursor;
    private Context context;
    /**
     * Resolved once in the constructor: black for unread rows, the disable_btn color for read
     * rows.
     */
    private int blackColor;
    private int darkColor;

    public NoticeMessageAdapter(Context context, Cursor c) {
        super(context, c, 2);
        this.cursor = c;
        this.context = context;
        inflater = LayoutInflater.from(context);
        blackColor = CommonUtil.getColor(context, R.color.black);
        darkColor = CommonUtil.getColor(context, R.color.disable_btn);
    }

    /**
     * Lists the delete_option strings; choosing index 0 deletes the notice whose id is msgid, and
     * any other choice only closes the dialog.
     */
    private void deleteDialog(final String msgid){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

        mBuilder.setItems(context.getResources().getStringArray(R.array.delete_option), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    GoldDbUtil.deleteNoticeMessage(context.getContentResolver(), msgid);
                }
                dialog.cancel();
            };
        });

        mBuilder.create().show();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, Cursor cursor) {
        // Columns are read by index: 3 title, 8 read flag, 4 content as plain text (the detail
        // screen renders it as HTML), and 1 the id stored as the item tag for the listeners.
        holder.mTxtTitle.setText(cursor.getString(3));
        boolean hasRead;

        // A row counts as read when column 8 is above 0. For example, 0 shows the marker and black
        // text, while 1, which the provider writes when the notice is opened, hides the marker and
        // greys the text.
        if (cursor.getInt(8) > 0) {
            hasRead = true;
        } else {
            hasRead = false;
        }

        if (hasRead) {
            holder.mTxtSTitle.setVisibility(View.GONE);
        } else {
            holder.mTxtSTitle.setVisibility(View.VISIBLE);
        }

        //设置文字颜色。
        if (hasRead) {
            holder.mTxtTitle.setTextColor(darkColor);
            holder.mTxtContent.setTextColor(darkColor);
        } else {
            holder.mTxtTitle.setTextColor(blackColor);
            holder.mTxtContent.setTextColor(blackColor);
        }

        holder.mTxtContent.setText(cursor.getString(4));
        //itemView Tag
        holder.itemView.setTag(cursor.getString(1));
    }

    /**
     * Being an inner class lets the listeners reach the adapter's context and deleteDialog. They
     * are set once per holder but read the tag at event time, so they follow whatever row was
     * bound last.
     */
    class MessageHolder extends RecyclerView.ViewHolder {
        TextView mTxtTitle;
        TextView mTxtSTitle;
        TextView mTxtContent;

        public MessageHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) itemView.findViewById(R.id.item_message_title);
            mTxtSTitle = (TextView) itemView.findViewById(R.id.item_message_stitle);
            mTxtContent = (TextView) itemView.findViewById(R.id.item_message_content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NoticeDetailActivity.showNoticeDetailActivity(context, (String) arg0.getTag());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteDialog((String) v.getTag());
                    // Returning true consumes the long press so the click listener does not also
                    // open the detail screen.
                    return true;
                }
            });
        }
    }

}
