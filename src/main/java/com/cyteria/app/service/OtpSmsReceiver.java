/*
 * Parses the incoming SMS broadcast into messages and checks each in order, forwarding only the
 * first standalone four-digit number and then stopping.
 */
package com.cyteria.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import com.cyteria.app.utils.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS and hands the first 4-digit code in a message to the OTP dialog, through
 * the local OTP_RECIEVED broadcast with OTP_CODE. Messages without such a code are left alone.
 */
public class OtpSmsReceiver extends BroadcastReceiver {

    /**
     * Word boundaries reject longer runs: "code 123456" yields nothing, while "OTP 4821." yields
     * 4821.
     */
    private static final Pattern CODE = Pattern.compile("\\b\\d{4}\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each message part is matched on its own, so a code split across parts is not found.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher code = CODE.matcher(message.getMessageBody());
            if (code.find()) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(Constants.BroadcastTags.OTP_RECIEVED)
                                .putExtra(Constants.BroadcastTags.OTP_CODE, code.group()));
                return;
            }
        }
    }
}
