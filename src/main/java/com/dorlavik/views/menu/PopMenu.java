/*
 * Shows MenuBean items as centered text rows in a white vertical panel, as a PopupWindow. Each row
 * carries its MenuBean as its tag. A tap first dismisses the popup and then hands the row to the
 * caller's listener, which reads the tag to know which item was chosen. showPopMenu drops the
 * panel below the view with id topbar_frame, aligned to its end edge. When the layout has no such
 * view, it shows the panel at the top end of the Activity's content view.
 */
package com.dorlavik.views.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

import java.util.List;

/**
 * 标题栏右上角弹出的菜单。每项的tag是它的MenuBean，点击后菜单关闭再回调listener。
 */
public class PopMenu extends PopupWindow {

    public PopMenu(Activity activity, List<MenuBean> menus, final View.OnClickListener listener) {
        super(activity);
        // With pad = 12dp, the panel gets 6dp of padding and each row 24dp at the sides and 12dp
        // at the top and bottom.
        int pad = CommonUtil.dp2px(activity, 12);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        for (MenuBean menu : menus) {
            TextView item = new TextView(activity);
            item.setText(menu.text);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER);
            // With -1, the row keeps no background of its own and shows the white panel.
            if (menu.background != -1) {
                item.setBackgroundResource(menu.background);
            }
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setTag(menu);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because dismiss comes first, the popup is already closing whenever the
                    // listener runs.
                    dismiss();
                    listener.onClick(v);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows get 3dp of margin above and below each, so adjacent rows sit 6dp apart.
            lp.setMargins(0, pad / 4, 0, pad / 4);
            content.addView(item, lp);
        }
        setContentView(content);
        // The width follows the widest row, since every row matches the panel and the panel wraps
        // its content.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touches and the non-null background below together let a touch outside
        // the panel or the Back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shown under the top bar at its right end.
     */
    public static PopMenu showPopMenu(Activity activity, List<MenuBean> menus, View.OnClickListener listener) {
        PopMenu popMenu = new PopMenu(activity, menus, listener);
        View anchor = activity.findViewById(R.id.topbar_frame);
        if (anchor != null) {
            // With END gravity, the popup's end edge lines up with the anchor's end edge, directly
            // below it.
            popMenu.showAsDropDown(anchor, 0, 0, Gravity.END);
        } else {
            anchor = activity.findViewById(android.R.id.content);
            popMenu.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 0);
        }
        return popMenu;
    }
}
