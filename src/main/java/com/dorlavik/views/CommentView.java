/*
 * Shows a full-screen transparent popup with a comment field and a send button at the bottom.
 * showEdit raises the keyboard, shows the popup at the bottom of the activity's decor view and
 * connects the button. The button closes the popup and passes the typed text to the
 * CommentListener. A touch above the input frame, or outside the window, also closes it. dismiss
 * is overridden so the keyboard is always hidden before the popup goes away.
 */
package com.dorlavik.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dianplayer.m.R;

public class CommentView extends PopupWindow {
    private Button mBtnComment;
    private ViewGroup mCommentFrame;
    private EditText mEdtComment;
    /**
     * This rect is reused on every touch to avoid allocating a new one each time.
     */
    private Rect mFrameRect = new Rect();
    private Context context;

    public interface CommentListener {
        void onComment(String content);
    }

    public CommentView(Context cnt) {
        super(cnt, null);
        context = cnt;
        initView();
    }

    public void initView() {
        setBackgroundDrawable(new ColorDrawable());
        View contentView = LayoutInflater.from(context).inflate(R.layout.docomment, null, false);
        mEdtComment = (EditText) contentView.findViewById(R.id.docomment_edt_content);
        mBtnComment = (Button) contentView.findViewById(R.id.docomment_btn_comment);
        mCommentFrame = (ViewGroup) contentView.findViewById(R.id.docomment_frame);
        setContentView(contentView);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup needs the keyboard and resizes above it, so the input frame stays visible
        // while typing.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The full-screen popup has a transparent background, so the screen behind it shows
        // through.
        setBackgroundDrawable(new ColorDrawable(0));
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handle = false;
                int x = (int) event.getX();
                int y = (int) event.getY();
                mCommentFrame.getGlobalVisibleRect(mFrameRect);
                // Only the press itself, not a move or release, is checked against the frame's top
                // edge.
                if (event.getAction() == MotionEvent.ACTION_DOWN && y < mFrameRect.top) {
                    // touch above the input frame closes the popup
                    handle = true;
                    dismiss();
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    handle = true;
                    dismiss();
                }
                // Returning false for other touches lets the edit field and button receive them.
                return handle;
            }
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the edit field still has its window token.
        controlKeyBoard(true);
        super.dismiss();
    }

    /**
     * Hiding clears focus, then closes the keyboard using the edit field's window token. Showing
     * toggles the keyboard, then gives the edit field focus.
     */
    private void controlKeyBoard(boolean hide) {
        if (hide) {
            // 隐藏软键盘
            mEdtComment.clearFocus();
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(mEdtComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // 弹出软键盘
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state, so this branch relies on the
            // keyboard being hidden beforehand.
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // 获取到输入栏的焦点，显示软键盘
            mEdtComment.setFocusable(true);
            mEdtComment.requestFocus();
            mEdtComment.setFocusableInTouchMode(true);
        }
    }

    public void showEdit(final CommentListener listener) {
        controlKeyBoard(false);
        // The context passed to the constructor must be an Activity, or this cast fails.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mBtnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the text is delivered, so the keyboard is already
                // hidden when the listener runs. The text is read afterwards and may be empty.
                dismiss();
                if (listener != null) {
                    listener.onComment(mEdtComment.getText().toString());
                }
            }
        });
    }

}
