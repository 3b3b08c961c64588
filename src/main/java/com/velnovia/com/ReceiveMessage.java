package com.velnovia.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Hands the body of each incoming SMS to the listener that ForgotActivity binds after the OTP was sent.
 */
public class ReceiveMessage extends BroadcastReceiver {
    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null || mListener == null) {
            return;
        }
        Object[] pdus = (Object[]) data.get("pdus");
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, data.getString("format"));
            mListener.messageReceived(message.getMessageBody());
        }
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }
}
