/*
 * Drives the account screen's delivery-address list and invoice-title list from start to finish
 * under Robolectric, against the gateway that AppHost prepares once for the class. Each test signs
 * in with its own phone number and starts AccountActivity. It then goes back and forth between a
 * list and its edit screen through AppHost.startNext and AppHost.returnResult, which passes the
 * edit screen's result back to the list. The private helpers find a cell by id, type into it and
 * click, then let the main looper run before reading rows back. Later steps open rows by position,
 * so each test depends on the row order its earlier saves produced.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.EditInfoCellView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delivery addresses, invoice titles: add two, edit one, make one default, delete one. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    /**
     * Runs once before both tests. The gateway it returns is not kept, because this class checks
     * results only through the screens.
     */
    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @Test
    public void addEditMakeDefaultAndDeleteAddresses() {
        AppHost.signIn("13922000001");
        AccountActivity account = AppHost.start(AccountActivity.class, null);
        AppHost.click(account, R.id.accountsetting_pcv_address);
        AddressActivity list = AppHost.startNext(AddressActivity.class);
        // Saving the fresh form with nothing typed must keep the screen open and set an error on
        // the address cell's EditText. String.valueOf turns a missing (null) error into "null", so
        // that case fails the comparison with a readable message instead of throwing.
        AddressEditActivity edit = addAddress(list);
        AppHost.click(edit, R.id.addressedit_btn_addaddress);
        EditInfoCellView address = (EditInfoCellView) edit.findViewById(R.id.addressedit_eicv_address);
        assertEquals("请输入地址", String.valueOf(address.getEdtContent().getError()));
        // The same edit screen that just showed the error is filled and saved. A rejected save
        // therefore must not close it.
        saveAddress(list, edit, "张三", "北京市东城区一号");
        saveAddress(list, addAddress(list), "李四", "上海市黄浦区二号");
        // Both saves went back through returnResult, so the open list already holds two rows
        // without being restarted.
        assertEquals(2, rows(list).getAdapter().getItemCount());

        // Back to the list later: its rows now carry the ids the gateway gave them.
        list = reopen(account);
        // On the reopened list the first saved address is row 0. The edit, default and delete
        // steps below rely on that order.
        assertEquals("张三", rowText(list, 0, R.id.addresss_txt_name));
        edit = openRow(list, 0, AddressEditActivity.class);
        type(edit, R.id.addressedit_eicv_name, "张三丰");
        // Ticking the default box and saving, then passing the result back, must show the default
        // marker on row 0 of the same list.
        AppHost.click(edit, R.id.addressedit_chk_default);
        AppHost.click(edit, R.id.addressedit_btn_addaddress);
        AppHost.returnResult(list, edit);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.address_txt_default).getVisibility());

        // Row 1 is the second saved address. Deleting it from its edit screen must leave exactly
        // one row.
        edit = openRow(list, 1, AddressEditActivity.class);
        AppHost.click(edit, R.id.addressedit_txt_delete);
        AppHost.returnResult(list, edit);
        assertEquals(1, rows(list).getAdapter().getItemCount());

        // A fresh list must still show the renamed address as the default single row. This proves
        // the change was stored and not only held by the old list.
        list = reopen(account);
        assertEquals("张三丰", rowText(list, 0, R.id.addresss_txt_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.address_txt_default).getVisibility());
        assertEquals(1, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void addEditMakeDefaultAndDeleteInvoiceTitles() {
        AppHost.signIn("13923000001");
        AccountActivity account = AppHost.start(AccountActivity.class, null);
        AppHost.click(account, R.id.accountsetting_pcv_ticket);
        TicketActivity list = AppHost.startNext(TicketActivity.class);
        // An empty tax number makes addTicket pick the person type. A non-empty one picks the
        // company type.
        addTicket(list, "王五", "");
        addTicket(list, "示例科技有限公司", "91110000123456789X");
        // The title added second comes back as row 0, and its tax number shows in that row's
        // mobile field in bracketed form.
        assertEquals("[增:91110000123456789X]", rowText(list, 0, R.id.addresss_txt_mobile));

        // Row 1 is therefore the person title. It is renamed and made default here, and row 0 (the
        // company title) is deleted next.
        TicketEditActivity edit = openRow(list, 1, TicketEditActivity.class);
        type(edit, R.id.ticket_ecv_company, "王五六");
        AppHost.click(edit, R.id.ticket_chk_default);
        AppHost.click(edit, R.id.ticket_btn_addaddress);
        AppHost.returnResult(list, edit);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.address_txt_default).getVisibility());
        edit = openRow(list, 0, TicketEditActivity.class);
        AppHost.click(edit, R.id.ticket_txt_delete);
        AppHost.returnResult(list, edit);
        assertEquals(1, rows(list).getAdapter().getItemCount());

        // The account screen started at the top is still live, so tapping its ticket cell again
        // opens a fresh list to check what was stored.
        AppHost.click(account, R.id.accountsetting_pcv_ticket);
        list = AppHost.startNext(TicketActivity.class);
        assertEquals("王五六", rowText(list, 0, R.id.address_txt_addressdetail));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.address_txt_default).getVisibility());
        assertEquals(1, rows(list).getAdapter().getItemCount());
    }

    /**
     * Adds one invoice title from the list's top-bar icon. The tax-number cell is typed even when
     * the text is empty, and the result is handed back so the list refreshes in place.
     */
    private static void addTicket(TicketActivity list, String title, String taxNo) {
        AppHost.click(list, R.id.topbar_img_icon);
        TicketEditActivity edit = AppHost.startNext(TicketEditActivity.class);
        AppHost.click(edit, taxNo.isEmpty() ? R.id.ticket_person : R.id.ticket_company);
        type(edit, R.id.ticket_ecv_company, title);
        type(edit, R.id.ticket_ecv_vat, taxNo);
        AppHost.click(edit, R.id.ticket_btn_addaddress);
        AppHost.returnResult(list, edit);
    }

    private static AddressActivity reopen(AccountActivity account) {
        AppHost.click(account, R.id.accountsetting_pcv_address);
        return AppHost.startNext(AddressActivity.class);
    }

    private static AddressEditActivity addAddress(AddressActivity list) {
        AppHost.click(list, R.id.topbar_img_icon);
        return AppHost.startNext(AddressEditActivity.class);
    }

    /**
     * The phone number and postcode are the same fixed values for every address. Only the name and
     * the address text vary between calls.
     */
    private static void saveAddress(AddressActivity list, AddressEditActivity edit, String name, String address) {
        type(edit, R.id.addressedit_eicv_name, name);
        type(edit, R.id.addressedit_eicv_phone, "13800000000");
        type(edit, R.id.addressedit_eicv_address, address);
        type(edit, R.id.addressedit_eicv_code, "100000");
        AppHost.click(edit, R.id.addressedit_btn_addaddress);
        AppHost.returnResult(list, edit);
    }

    /**
     * Handles the two cell kinds the forms use. Any other view type throws ClassCastException. An
     * id the screen lacks gives null, which fails the instanceof test and then throws
     * NullPointerException on the call.
     */
    private static void type(Activity activity, int cell, String text) {
        View view = activity.findViewById(cell);
        if (view instanceof EditInfoCellView) {
            ((EditInfoCellView) view).getEdtContent().setText(text);
        } else {
            ((EditCellView) view).getEditText().setText(text);
        }
    }

    private static RecyclerView rows(Activity list) {
        return ((SuperRecyclerView) list.findViewById(R.id.address_srv_recyclerview)).getRecyclerView();
    }

    /**
     * Idles the main looper for 100 ms first, so pending adapter updates and layout are applied
     * before the row at this position is read.
     */
    private static View row(Activity list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return AppHost.rowAt(rows(list), position);
    }

    private static String rowText(Activity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Taps the row and returns the activity it starts. The caller must name the class that row
     * actually opens, or startNext gets the wrong type.
     */
    private static <T extends Activity> T openRow(Activity list, int position, Class<T> cls) {
        row(list, position).performClick();
        return AppHost.startNext(cls);
    }
}
