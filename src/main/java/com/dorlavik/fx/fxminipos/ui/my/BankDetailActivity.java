/*
 * Shows one bank card passed in as a Parcelable CardBean: its icon, bank name, a type label with
 * the tail number, a settled marker and, for non-debit cards, the bankdetailCriditFrame section.
 * For debit cards a manage title button opens a pop menu whose items post SetSettledCard or
 * UnBindBankCard with the card's id. Either success returns RESULT_OK with the launching Intent;
 * unbinding also adds a delete flag to it.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.ui.BasePayActivity;
import com.dorlavik.fx.fxminipos.ui.IIBaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.menu.MenuBean;
import com.dorlavik.views.menu.PopMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class BankDetailActivity extends BasePayActivity {
    @Bind(R.id.bankdetail_img_icon)
    ImageView bankdetailImgIcon;
    @Bind(R.id.bankdetail_txt_pay)
    TextView bankdetailTxtPay;
    @Bind(R.id.bankdetail_txt_bankname)
    TextView bankdetailTxtBankname;
    @Bind(R.id.bankdetail_txt_info)
    TextView bankdetailTxtInfo;
    @Bind(R.id.bankdetail_frame)
    RelativeLayout bankdetailFrame;
    @Bind(R.id.bankdetail_txt_settled)
    TextView bankdetailTxtSettled;
    @Bind(R.id.bankdetail_ecv_amount)
    EditCellView bankdetailEcvAmount;
    @Bind(R.id.bankdetail_btn_comfirm)
    Button bankdetailBtnComfirm;
    @Bind(R.id.bankdetail_cridit_frame)
    LinearLayout bankdetailCriditFrame;

    /**
     * Set from the card extra in onCreate and read later by showMenu's listener. When the extra is
     * missing, the screen finishes before any use.
     */
    CardBean card;

    /**
     * Only an IIBaseActivity context starts the screen for a result, under request code 92. Any
     * other context starts it plainly and gets no result back.
     */
    public static void showBankDetailActivity(Context context, CardBean cardBean, int pos) {
        Intent intent = new Intent(context, com.dorlavik.fx.fxminipos.ui.my.BankDetailActivity.class);
        intent.putExtra("card", cardBean);
        intent.putExtra("position", pos);
        if (context instanceof IIBaseActivity) {
            ((IIBaseActivity) context).startActivityForResult(intent, 92);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Always asks for a result under 92, delivered to the fragment's onActivityResult, and uses
     * the same card and position extra keys as the Context overload.
     */
    public static void showBankDetailActivity(BaseFragment fragment, CardBean cardBean, int pos) {
        Intent intent = new Intent(fragment.getContext(), com.dorlavik.fx.fxminipos.ui.my.BankDetailActivity.class);
        intent.putExtra("card", cardBean);
        intent.putExtra("position", pos);
        fragment.startActivityForResult(intent, 92);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_bankdetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        showBack();
        // Without a card extra there is nothing to show, so the screen finishes before any view or
        // menu is set up.
        card = getIntent().getParcelableExtra("card");
        if (card == null) {
            finish();
            return;
        }

        bankdetailEcvAmount.setAmount();

        // Only debit cards get the manage title button, so within this class showMenu is reached
        // only for debit cards.
        if (card.isDebit) {
            setTxtButton(-1, getString(R.string.manage), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });
        }
        // Picasso loads the icon asynchronously, shows bank_icon_other until the image arrives and
        // scales the image to the ImageView with fit().
        Picasso.with(this).load(card.getIcon())
                .placeholder(R.mipmap.bank_icon_other).fit().into(bankdetailImgIcon);

        // Worked case: a debit settlement card shows the settled text and hides the credit frame.
        // A credit card that is not the settlement card hides the settled text and shows the
        // credit frame.
        bankdetailTxtSettled.setVisibility(card.isSettle ? View.VISIBLE : View.GONE);
        bankdetailCriditFrame.setVisibility(card.isDebit ? View.GONE : View.VISIBLE);

        // Debit and credit differ only in the frame's background drawable and in the type label
        // passed, together with the tail number, into the bank_info format.
        if (card.isDebit) {
            bankdetailFrame.setBackgroundResource(R.drawable.btn_main_blue);
            bankdetailTxtInfo.setText(getString(R.string.bank_info, "储蓄卡", card.getTailNumber()));
        } else {
            bankdetailFrame.setBackgroundResource(R.drawable.btn_main_pink);
            bankdetailTxtInfo.setText(getString(R.string.bank_info, "信用卡", card.getTailNumber()));
        }
        bankdetailTxtBankname.setText(card.bankName);
    }

    @OnClick(R.id.bankdetail_btn_comfirm)
    public void onClick(View view) {
    }

    /**
     * Worked cases: a debit card that is not the settlement card gets both items, delete first and
     * then settle. A settlement card gets nothing added, so showPopMenu receives an empty list. A
     * capacity of 2 covers the largest case.
     */
    private void showMenu() {
        List<MenuBean> menus = new ArrayList<>(2);

        // menu id 1 deletes the card, menu id 0 makes it the settlement card
        if (!card.isSettle) {
            menus.add(new MenuBean(1, R.drawable.btn_buy, "删除"));
            if (card.isDebit) {
                menus.add(new MenuBean(0, -1, "设为结算卡"));
            }
        }

        PopMenu.showPopMenu(this, menus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag holds its MenuBean, whose id picks the request. Both
                // requests send only the card's id.
                if (card != null) {
                    MenuBean bean = (MenuBean) v.getTag();
                    HashMap<String, Object> reqbody = new HashMap<>();
                    reqbody.put("id", card.id);

                    switch (bean.id) {
                        case 0:
                            showProgressDialog("设置结算卡");
                            // On success the launching Intent goes back unchanged with RESULT_OK,
                            // so the caller can tell this result from a deletion only by the
                            // absence of the delete extra.
                            FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("SetSettledCard", reqbody, TAG) {
                            }).compose(BankDetailActivity.this.<Response<Object>>bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ResponseObserver<Object>() {
                                        @Override
                                        public void onResponseFailed(Response<Object> t) {
                                            cancelProgessDialog();
                                            notifyCustomStatus(t);
                                        }

                                        @Override
                                        public void onResponseSuccess(Object t) {
                                            cancelProgessDialog();
                                            setResult(Activity.RESULT_OK, getIntent());
                                            finish();
                                        }
                                    });
                            break;
                        case 1:
                            showProgressDialog(R.string.unbindcard_progress);
                            FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("UnBindBankCard", reqbody, TAG) {
                            }).compose(BankDetailActivity.this.<Response<Object>>bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ResponseObserver<Object>() {
                                        @Override
                                        public void onResponseFailed(Response<Object> t) {
                                            cancelProgessDialog();
                                            notifyCustomStatus(t);
                                        }

                                        @Override
                                        public void onResponseSuccess(Object t) {
                                            cancelProgessDialog();
                                            // The delete flag is added to the launching Intent,
                                            // which still holds the card and position extras, so
                                            // the result carries the flag together with the card's
                                            // position.
                                            Intent intent = getIntent();
                                            if (intent != null) {
                                                intent.putExtra("delete", true);
                                            }
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                            break;

                    }

                }
            }
        });
    }

}
