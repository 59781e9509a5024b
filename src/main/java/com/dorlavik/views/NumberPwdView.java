/*
 * An EditText that takes digits from a custom PasswordKeyboardView popup instead of the system
 * input method and shows only mask symbols. On touch release it moves the cursor to the touch
 * point and toggles the keypad popup. Key presses arrive through textInput, which pushes the real
 * text onto passwordStack and appends one mask symbol to the visible text. textDelete removes from
 * both. The stack and the visible text keep one entry per symbol, so the field itself never holds
 * the real digits.
 */
package com.dorlavik.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Stack;

public class NumberPwdView extends EditText {

    private static final String DEFAULT_TRANSFORMATION = "●";

    /**
     * Refuses to create a text-selection action mode, so copy and paste menus never open on the
     * masked text.
     */
    private static final ActionMode.Callback NO_SELECTION_ACTION_MODE_CALLBACK = new ActionMode.Callback() {
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    };
    private PasswordKeyboardView mPasswordKeyboardView;

    public NumberPwdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NumberPwdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public NumberPwdView(Context context) {
        this(context, null);
    }


    public NumberPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * TYPE_NULL keeps the system keyboard from editing the field, while focusable-in-touch-mode
     * still lets it take focus and show a cursor.
     */
    private void initView() {
        // disable long click
        setLongClickable(false);
        // disable input method
        setInputType(EditorInfo.TYPE_NULL);
        // disable action mode
        setCustomSelectionActionModeCallback(NO_SELECTION_ACTION_MODE_CALLBACK);
        setFocusableInTouchMode(true);
        if (isFocusable()) {
            setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * Holds each entered key in order, one entry per mask symbol in the text.
     */
    private Stack<String> passwordStack = new Stack<>();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // focus and show soft keyboard
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // move cursor to current touch position
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Selection.setSelection(getText(), offset);
            cancelLongPress();
            showKeyBoard();
        }
        return super.onTouchEvent(event);
    }

    /**
     * A call while the keyboard is absent or not showing creates and shows it; a call while it is
     * showing dismisses it and then calls update.
     */
    private void showKeyBoard() {
        if (mPasswordKeyboardView == null || !mPasswordKeyboardView.isShowing()) {
            // The view's context is cast to Activity, so this field must sit in an Activity
            // context.
            mPasswordKeyboardView = PasswordKeyboardView.showKeyboard((Activity) getContext(), new PasswordKeyboardView.PasswordInputListener() {
                @Override
                public void onTextChange(CharSequence text) {
                    textInput(text);
                }

                @Override
                public void onDelete(int len) {
                    textDelete(len);
                }
            });
        } else {
            if (mPasswordKeyboardView.isShowing()) {
                mPasswordKeyboardView.dismiss();
            }
            mPasswordKeyboardView.update();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        return null;
    }

    /**
     * Each call stores the whole text passed in as one stack entry but adds exactly one mask
     * symbol. A multi-character key label therefore still shows as a single dot.
     */
    public void textInput(CharSequence text) {
        passwordStack.push(text.toString());
        getEditableText().append(DEFAULT_TRANSFORMATION);
    }

    /**
     * A negative len, which the keypad sends on a long press of delete, clears both the stack and
     * the text. A single remaining symbol is also cleared this way. Otherwise one entry and the
     * last symbol are removed, whatever positive len is. Example: three dots with len 1 leaves two
     * dots and two stack entries. Empty text does nothing.
     */
    public void textDelete(int len) {
        Editable editable = getEditableText();
        int lenth = editable.length();
        if (lenth > 0) {
            if (len < 0 || lenth == 1) {
                passwordStack.clear();
                getEditableText().clear();
            } else {
                passwordStack.pop();
                editable.delete(lenth - 1, lenth);
            }
        }
    }
}
