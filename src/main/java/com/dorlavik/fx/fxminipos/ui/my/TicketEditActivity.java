/*
 * Lets the user create a new invoice record or edit or delete an existing one, with each action
 * sent to the server. showTicketEditActivity starts the screen for a result, passing the ticket,
 * an add flag and a position. In edit mode, onCreate reads the flag and fills the form through
 * setUpTicket. The save button copies the form into the ticket with createTicket and posts
 * AddInvoice or EditInvoice; the delete text posts DelInvoice with the ticket id. On success the
 * result goes into the launching intent with RESULT_OK and the screen finishes. On failure the
 * progress dialog closes and the response is reported through notifyCustomStatus.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.TicketBean;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class TicketEditActivity extends BaseActivity {
    @Bind(R.id.ticket_txt_delete)
    TextView ticketTxtDelete;
    @Bind(R.id.ticket_btn_addaddress)
    Button ticketBtnAddaddress;
    @Bind(R.id.address_frm_bottombar)
    FrameLayout addressFrmBottombar;
    @Bind(R.id.ticket_person)
    RadioButton ticketPerson;
    @Bind(R.id.ticket_company)
    RadioButton ticketCompany;
    @Bind(R.id.ticket_rg_type)
    RadioGroup ticketRgType;
    @Bind(R.id.ticket_ecv_company)
    EditCellView ticketEcvCompany;
    @Bind(R.id.ticket_ecv_vat)
    EditCellView ticketEcvVat;
    @Bind(R.id.ticket_chk_default)
    CheckedTextView ticketeditChkDefault;
    /**
     * True when the screen was opened to add a ticket; it decides the button text, the delete
     * visibility and which request save sends.
     */
    private boolean mIsAdd;
    /**
     * Stays null in add mode until createTicket builds one; in edit mode it holds the parcel from
     * the intent, which createTicket and the default toggle change in place.
     */
    private TicketBean ticket;
    /**
     * The same key carries the ticket into the screen and the saved ticket back out in the result.
     */
    public final static String TICKET = "ticket";

    public final static int CODE_EDIT_TICKET = 1222;

    /**
     * The "position" extra is not read here, but it returns to the caller because every result
     * reuses getIntent().
     */
    public static void showTicketEditActivity(Activity activity, boolean isAdd, TicketBean ticket, int position) {
        Intent intent = new Intent(activity, TicketEditActivity.class);
        intent.putExtra(TICKET, ticket);
        intent.putExtra("add", isAdd);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, CODE_EDIT_TICKET);
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_ticket_edit;
    }

    @Override
    protected void initView() {
        super.initView();

        // The field is filled here with findViewById instead of relying on the ButterKnife
        // binding, so the listener can be attached inside initView.
        ticketRgType = (RadioGroup) findViewById(R.id.ticket_rg_type);
        ticketRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing the company option switches the prompt to a company full-name hint; any
                // other checked id gets the personal-name hint. The label stays the same in both
                // cases.
                if (checkedId == R.id.ticket_company) {
                    ticketEcvCompany.setShowView("单位全称", "发票抬头：");
                } else {
                    ticketEcvCompany.setShowView("个人姓名", "发票抬头：");
                }
            }
        });
    }

    /**
     * invoiceCategory 1 means personal, the same mapping createTicket writes, and any other value
     * selects company. A personal ticket with an empty title shows the literal default personal
     * text. Calling check also fires the group listener, which updates the prompt.
     */
    private void setUpTicket(TicketBean ticket) {
        if (ticket.invoiceCategory == 1) {
            ticketRgType.check(R.id.ticket_person);
            if (!TextUtils.isEmpty(ticket.title)) {
                ticketEcvCompany.setEditView(ticket.title);
            } else {
                ticketEcvCompany.setEditView("个人");
            }
        } else {
            ticketRgType.check(R.id.ticket_company);
            ticketEcvCompany.setEditView(ticket.title);
        }
        ticketEcvVat.setEditView(ticket.taxNo);
        ticketeditChkDefault.setChecked(ticket.isDefault);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();
        // A missing extra defaults to false, which means edit mode; setUpTicket then dereferences
        // the parcel, so callers that open edit mode must pass a ticket.
        mIsAdd = getIntent().getBooleanExtra("add", false);

        if (mIsAdd) {
            ticketBtnAddaddress.setText(R.string.save);
            ticketTxtDelete.setVisibility(View.GONE);
            setTitle(R.string.addticket);
        } else {
            ticket = getIntent().getParcelableExtra(TICKET);
            setUpTicket(ticket);
            ticketBtnAddaddress.setText(R.string.editticket);
            ticketTxtDelete.setVisibility(View.VISIBLE);

            setTitle(R.string.editticket);
        }
    }

    /**
     * Reusing the existing ticket keeps its id for EditInvoice, while add mode starts from a new
     * instance. invoiceCategory is 1 only when the person option is checked and 2 otherwise,
     * including when neither option is checked. invoiceType follows the tax field: "" gives 1, and
     * any text gives 2.
     */
    private TicketBean createTicket() {
        if (ticket == null) {
            ticket = new TicketBean();
        }
        ticket.invoiceCategory = ticketPerson.isChecked()?1:2;
        ticket.invoiceType = TextUtils.isEmpty(ticketEcvVat.getUetText())?1:2;
        ticket.isDefault = ticketeditChkDefault.isChecked();
        ticket.title = ticketEcvCompany.getUetText();
        ticket.taxNo = ticketEcvVat.getUetText();
        return ticket;
    }

    @OnClick({R.id.ticket_txt_delete, R.id.ticket_btn_addaddress, R.id.ticket_chk_default})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ticket_txt_delete:
                // The delete text is hidden in add mode, and this check also covers the case where
                // no ticket was ever loaded.
                if (ticket == null) {
                    return;
                }
                HashMap<String,Object> map = new HashMap<>();
                map.put("id",ticket.id);
                showProgressDialog(R.string.delete_loading);
                // The request type is an anonymous subclass, so its type argument is recorded in
                // the class. bindToLifecycle ties the request to this activity's lifecycle, and
                // observeOn sends the callbacks to the main thread so they can touch views.
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("DelInvoice",map,TAG){})
                        .compose(this.<Response<Object>>bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<Object>(){
                            @Override
                            public void onResponseSuccess(Object object) {
                                cancelProgessDialog();
                                showToast(getString(R.string.delete_sucess));
                                // The launching intent is reused as the result, so the caller gets
                                // its own extras back along with the "delete" flag.
                                Intent intent = getIntent();
                                intent.putExtra("delete",true);
                                setResult(RESULT_OK,intent);
                                finish();
                            }

                            @Override
                            public void onResponseFailed(Response<Object> response) {
                                cancelProgessDialog();
                                notifyCustomStatus(response);
                            }
                        });
                break;
            case R.id.ticket_btn_addaddress:
                if (mIsAdd) {
                    // This local shadows the field, but createTicket has already stored the same
                    // object in the field as well.
                    final TicketBean ticket = createTicket();
                    showProgressDialog("添加发票中...");
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<TicketBean>("AddInvoice",ticket,TAG){})
                            .compose(TicketEditActivity.this.<Response<TicketBean>>bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<TicketBean>(){
                                @Override
                                public void onResponseSuccess(TicketBean ticket) {
                                    cancelProgessDialog();
                                    showToast("发票添加成功");
                                    Intent intent = getIntent();
                                    // In add mode the result carries the ticket the server
                                    // returned, not the locally built one.
                                    intent.putExtra(TICKET,ticket);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }

                                @Override
                                public void onResponseFailed(Response<TicketBean> response) {
                                    cancelProgessDialog();
                                    notifyCustomStatus(response);
                                }
                            });
                } else {
                    // Edit mode sends the existing ticket with its id, after createTicket has
                    // overwritten its fields from the form.
                    ticket = createTicket();
                    showProgressDialog(R.string.save_loading);
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<TicketBean>("EditInvoice",ticket,TAG){})
                            .compose(this.<Response<TicketBean>>bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<TicketBean>(){
                                @Override
                                public void onResponseSuccess(TicketBean ticket) {
                                    cancelProgessDialog();
                                    showToast(getString(R.string.changeaddress_sucess));
                                    Intent intent = getIntent();
                                    // The callback parameter shadows the field, so the outer
                                    // reference is needed here. Edit mode returns the locally
                                    // edited ticket and ignores the server's copy.
                                    intent.putExtra(TICKET,TicketEditActivity.this.ticket);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }

                                @Override
                                public void onResponseFailed(Response<TicketBean> response) {
                                    cancelProgessDialog();
                                    notifyCustomStatus(response);
                                }
                            });
                }
                break;
            case R.id.ticket_chk_default:
                // CheckedTextView does not toggle itself when clicked, so the state is flipped by
                // hand. It is mirrored into the ticket when one exists; in add mode createTicket
                // reads the check later.
                boolean result = !ticketeditChkDefault.isChecked();
                if (ticket != null) {
                    ticket.isDefault = result;
                }
                ticketeditChkDefault.setChecked(result);
                break;
        }
    }
}
