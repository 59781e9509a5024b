/*
 * Fills a GridCellView row (icon, title, subtitle) from one of several data kinds: a bank card, a
 * payment method, plain values or a member card. Each setter sets the icon where it has one, then
 * passes title and subtitle to setCellData. Only setCard keeps its source object, and getBank
 * returns that object, so getBank is null until setCard has been called.
 */
package com.dorlavik.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.bean.PayBean;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 卡片条目：图标、名称和说明，与GridCellView是同一种条目；setCard时记住所选银行卡。
 */
public class CardCellView extends GridCellView {
    private CardBean mCard;

    public CardCellView(Context context) {
        super(context);
    }

    public CardCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 银行卡：银行名和尾号；提现卡(chargeout)另注明借记卡/信用卡。
     * 占位行（添加银行卡等）的说明就是它的cardAsn文字。
     */
    public void setCard(CardBean card, boolean chargeout) {
        mCard = card;
        setIcon(card.getIcon());
        String content;
        if (card.isAddCard() || card.isDefault() || card.id == 88888) {
            content = card.cardAsn;
        } else {
            // The savings/credit suffix is appended only when chargeout is true; otherwise the
            // subtitle is just the tail-number text.
            content = "尾号" + card.getTailNumber() + (chargeout ? (card.isDebit ? " 储蓄卡" : " 信用卡") : "");
        }
        setCellData(card.bankName, content);
    }

    public CardBean getBank() {
        return mCard;
    }

    /**
     * 支付方式：20刷卡、21会员卡、22余额、32银联在线
     */
    public void setPayCardData(PayBean pay) {
        String content;
        // Only type 20 changes the icon, so for other types the row keeps whatever icon it already
        // had. Unknown types get an empty subtitle.
        switch (pay.payType) {
            case 20:
                setIcon(R.mipmap.swingcard);
                content = "连接刷卡器刷卡";
                break;
            case 21:
                content = "会员卡支付";
                break;
            case 22:
                content = "账户余额支付";
                break;
            default:
                content = "";
                break;
        }
        setCellData(pay.name, content);
    }

    public void setCardData(int iconRes, String title, String subtitle) {
        setIcon(iconRes);
        setCellData(title, subtitle);
    }

    public void setMemberCardData(MemberCard card) {
        // The formatted card number and the balance are joined by two spaces; the icon is left
        // unchanged.
        setCellData(card.orgName, CommonUtil.formatCardNo(card.cardAsn) + "  余额" + CommonUtil.formatRMB(card.balance));
    }
}
