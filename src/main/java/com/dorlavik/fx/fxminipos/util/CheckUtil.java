/*
 * Validates input fields against the regular expressions in CheckType. The view overloads first
 * require non-empty text through checkNull, then match the text with check. On failure they put
 * the error on the offending field, with setError and focus for EditText and setFocus for the
 * custom cell views. The two-field overloads also require a confirmation field to hold exactly the
 * same text, and each overload returns true only when the input passes.
 */
package com.dorlavik.fx.fxminipos.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.AuthCodeCellView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.EditInfoCellView;
import com.dorlavik.views.PanToast;
import com.dorlavik.views.SpinnerCellView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {

    /**
     * Each constant pairs an anchored pattern with the string resource shown when a value fails
     * it.
     */
    public enum CheckType {
        /**
         * PHONE needs 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8 ("13812345678"
         * passes). IDNO takes 15 or 18 characters whose last may be x or X. Amount allows at most
         * two decimals ("12.5" passes, "12.345" fails). AmountHundRed needs a whole multiple of
         * 100 ("1200" passes, "1250" and "100.5" fail).
         */
        PHONE("^1[34578]\\d{9}$", R.string.invalid_phone), LOGINNAME("^[_a-zA-Z0-9-]\\w{3,}$", R.string.invalid_user), NAME(
                "^\\w{2,}$",
                R.string.invalid_name), PWD("^\\w{6,16}$", R.string.invalid_pwd), PAYPWD(
                "^\\d{6}$",
                R.string.paypassword_hint), IDNO("^(\\d{17}|\\d{14})[\\dxX]$", R.string.invalid_idno), BANKCARD(
                "^(\\d{16}|\\d{19})$",
                R.string.invalid_cardno), AmountHundRed("^[1-9]\\d*00(\\.0+)?$",
                R.string.invalid_amt100), Amount("^[0-9]\\d*(\\.\\d{1,2})?$", R.string.amount_error), RATE("^\\d*(\\.\\d{1,5})?$", R.string.invalid_rate), PICCODE("^\\w{4}$", R.string.piccode_err), AuthCode("^\\d+$",
                R.string.authcode_err);

        /**
         * Holds the regular expression, not a display name; toString returns it, so printing a
         * constant prints its pattern.
         */
        private String name;
        private int error;

        private CheckType(String name, int error) {
            this.name = name;
            this.error = error;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Only a null current value fails, and it shows a centred toast; a non-null value of any
     * content passes.
     */
    public static boolean checkSpinnerVaild(SpinnerCellView cellView, String error) {
        String code = cellView.getCurrentData();
        if (code == null) {
            PanToast.showToastCenter(cellView.getContext(), error, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * The view is checked for emptiness first, then against the pattern. A null error falls back
     * to the type's own message. Any other view type returns false.
     */
    public static boolean checkValid(View text, CheckType type, CharSequence error) {
        if (text == null)
            return false;

        // The fallback is resolved before the emptiness check, so the same message appears whether
        // the field is empty or malformed.
        if (error == null)
            error = text.getContext().getString(type.error);
        if (!checkNull(text, error))
            return false;

        if (text instanceof EditCellView) {
            if (!checkValid(((EditCellView) text).getUetText(), type)) {
                ((EditCellView) text).setFocus(error);
                return false;
            }
            return true;
        } else if (text instanceof EditText) {
            if (!checkValid(((EditText) text).getText().toString(), type)) {
                ((EditText) text).setError(error);
                text.requestFocus();
                return false;
            }
            return true;
        } else if (text instanceof EditInfoCellView) {
            if (!checkValid(((EditInfoCellView) text).getContent(), type)) {
                ((EditInfoCellView) text).setFocus(error);
                return false;
            }
            return true;
        }
        return false;
    }


    public static boolean checkValid(View text, CheckType type) {
        return checkValid(text, type, null);
    }

    /**
     * text must be non-null here, because its context is read before the null check in the main
     * overload runs.
     */
    public static boolean checkValid(View text, CheckType type, int res) {
        return checkValid(text, type, text.getContext().getString(res));
    }

    /**
     * reEdtView is cast to the same class as edtView, so both must be EditCellViews or both
     * EditTexts. A mismatch puts the notEqual message on the confirmation field, and any other
     * view type returns false.
     */
    public static boolean checkValid(View edtView, View reEdtView, CheckType type, CharSequence error, int notEqual) {
        if (checkValid(edtView, type, error)) {
            if (edtView instanceof EditCellView) {
                EditCellView mReCellView = (EditCellView) reEdtView;
                if (!((EditCellView) edtView).getUetText().equals(mReCellView.getUetText())) {
                    mReCellView.setFocus(edtView.getContext().getText(notEqual));
                    return false;
                }
                return true;
            } else if (edtView instanceof EditText) {
                EditText mReEdt = (EditText) reEdtView;
                if (!((EditText) edtView).getText().toString().equals(mReEdt.getText().toString())) {
                    mReEdt.setError(edtView.getContext().getText(notEqual));
                    mReEdt.requestFocus();
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public static boolean checkValid(View edtView, View reEdtView, CheckType type, int notEqual) {
        return checkValid(edtView, reEdtView, type, null, notEqual);
    }

    /**
     * Defaults to the PWD pattern for a password field and its confirmation.
     */
    public static boolean checkValid(View edtView, View reEdtView, int notEqual) {
        return checkValid(edtView, reEdtView, CheckType.PWD, null, notEqual);
    }

    public static boolean checkNull(View text, int res) {
        return checkNull(text, text.getContext().getString(res));
    }

    /**
     * Views of any other type count as filled.
     */
    public static boolean checkNull(View text, CharSequence error) {
        if (text == null)
            return false;
        if (text instanceof EditText) {
            if (TextUtils.isEmpty(((EditText) text).getText().toString())) {
                ((EditText) text).setError(error);
                text.requestFocus();
                return false;
            }
        } else if (text instanceof EditCellView) {
            if (TextUtils.isEmpty(((EditCellView) text).getUetText())) {
                ((EditCellView) text).setFocus(error);
                return false;
            }
        } else if (text instanceof AuthCodeCellView) {
            if (TextUtils.isEmpty(((AuthCodeCellView) text).getUetText())) {
                ((AuthCodeCellView) text).setFocus(error);
                return false;
            }
        } else if (text instanceof EditInfoCellView) {
            if (TextUtils.isEmpty(((EditInfoCellView) text).getContent())) {
                ((EditInfoCellView) text).setFocus(error);
                return false;
            }
        }
        return true;
    }

    /**
     * Null or empty input fails before any pattern runs.
     */
    public static boolean checkValid(String value, CheckType type) {
        if (TextUtils.isEmpty(value))
            return false;
        return check(value, type.name);
    }

    /**
     * Uses find, but every CheckType pattern is anchored with ^ and $, so a match covers the whole
     * value; the pattern is compiled again on each call.
     */
    private static boolean check(String value, String pat) {
        Pattern pattern = Pattern.compile(pat);
        Matcher matcher = pattern.matcher(value);
        return matcher.find();
    }

}
