/*
 * Holds the outcome of a cardholder verification step and packs it for the reader. The step is
 * encoded as FF6F with a single byte taken from step.value(). The returned list holds at most that
 * one item.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * 类MPosCardHolderValidResult的实现描述：持卡人认证
 */
public class MPosCardHolderValidResult implements MPosPackTLVInterface {

    private CardHolderValidationStep step;
    private MPosEMVProcessResult.CardHolderAuthentication way;
    private String offlinePassword;

    public CardHolderValidationStep getStep() {
        return step;
    }

    public void setStep(CardHolderValidationStep step) {
        this.step = step;
    }

    public MPosEMVProcessResult.CardHolderAuthentication getWay() {
        return way;
    }

    public void setWay(MPosEMVProcessResult.CardHolderAuthentication way) {
        this.way = way;
    }

    public String getOfflinePassword() {
        return offlinePassword;
    }

    public void setOfflinePassword(String offlinePassword) {
        this.offlinePassword = offlinePassword;
    }

    @Override
    public List<BERTLV> toTLVs() throws Exception {
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if (getStep() != null) {
            // A null step gives an empty list.
            BERTLV stepTLV = new BERTLV("FF6F", new byte[]{getStep().value()});
            bertlvs.add(stepTLV);
        }

        if (getWay() == MPosEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH) {
            getOfflinePassword();
        }


        return bertlvs;
    }
}
