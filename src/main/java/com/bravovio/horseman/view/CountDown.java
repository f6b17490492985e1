package com.bravovio.horseman.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.bravovio.horseman.R;

/**
 * Countdowns of the login screens.
 */
public class CountDown {

    /**
     * Counts down on the "get code" link: while it runs the link is disabled and shows the seconds
     * left; at the end it can be tapped again. setEnabled(true) marks the day's code limit as
     * reached: the countdown stops and the link stays disabled, also after later countdowns.
     */
    public static class QrCodeCountDownTimer extends CountDownTimer {
        private final TextView mTextView;
        private boolean mLimited;

        public QrCodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            mTextView = textView;
        }

        public void setEnabled(boolean limited) {
            mLimited = limited;
            if (limited) {
                cancel();
                mTextView.setEnabled(false);
                mTextView.setText(R.string.get_verification_code);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTextView.setEnabled(false);
            mTextView.setText((millisUntilFinished + 999) / 1000 + mTextView.getContext().getString(R.string.second));
        }

        @Override
        public void onFinish() {
            mTextView.setText(R.string.get_verification_code);
            mTextView.setEnabled(!mLimited);
        }
    }
}
