/*
 * Counts down a resend delay on the given TextView: each tick disables it and shows the remaining
 * seconds, and when finished it re-enables it with a resend prompt. start() must be called to
 * begin.
 */
package com.zenlanor.taobaoassistant.api;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码发送延时
 */
public class CodeCountDownTimer extends CountDownTimer {
    private TextView textView;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval,
                              TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Integer division truncates, so 4,999 ms left shows 4s.
        textView.setText(millisUntilFinished / 1000 + "s后可重新发送");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setEnabled(true);
    }
}
