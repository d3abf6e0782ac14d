// Stand-in for UnionPay's payment assistant (com.unionpay.UPPayAssistEx). Billing stand-in: no
// phone-wallet pay is ever found, so the query answers with an error; only a test may register
// one through setSEPayInfo.
package com.unionpay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {
    private static String seName;
    private static String seType;
    private static int cardNumbers;

    public static void setSEPayInfo(String name, String type, int cards) {
        seName = name;
        seType = type;
        cardNumbers = cards;
    }

    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        final String name = seName, type = seType;
        final int cards = cardNumbers;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null)
                    callback.onError("", "", "01", "SE pay not supported");
                else
                    callback.onResult(name, type, cards, new Bundle());
            }
        });
        return 0;
    }
}
