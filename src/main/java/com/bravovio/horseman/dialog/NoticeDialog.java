/*
 * Keeps its own copy of the notices and an index into it. showCurrent renders the notice at that
 * index, or dismisses once the index passes the end. markRead posts the shown notice's id and
 * moves on only when the reply succeeds. The button is disabled while the request is out, so one
 * tap sends one request. updateData may arrive before onCreate, in which case the views are filled
 * on creation.
 */
package com.bravovio.horseman.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.NoticeBean;
import com.bravovio.horseman.bean.request.NoticeReadReq;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the notices the rider must read, one at a time. "Read" reports the shown notice as read
 * and goes on to the next; after the last one the dialog closes. It cannot be cancelled.
 * updateData replaces the notices with a newer fetch and starts again at the first.
 */
public class NoticeDialog extends Dialog {

    /**
     * A copy of the caller's notices, so later changes to the caller's list are not seen.
     */
    private final List<NoticeBean.Notice> mNotices = new ArrayList<>();
    private int mIndex;
    private TextView mTitle;
    private TextView mContent;
    private TextView mRead;

    public NoticeDialog(Activity activity, List<NoticeBean.Notice> notices) {
        super(activity, R.style.MyDialog);
        // notices must not be null; an empty list makes onCreate dismiss at once.
        mNotices.addAll(notices);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_notice_title);
        findViewById(R.id.iv_close).setVisibility(View.GONE);
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_message);
        mRead = findViewById(R.id.btn_action);
        mRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markRead();
            }
        });
        // The first notice is rendered only after the views exist, since showCurrent uses mTitle,
        // mContent and mRead.
        showCurrent();
    }

    public void updateData(List<NoticeBean.Notice> notices) {
        mNotices.clear();
        mNotices.addAll(notices);
        mIndex = 0;
        // mContent is null until onCreate, and onCreate then shows the first notice itself.
        if (mContent != null) {
            showCurrent();
        }
    }

    private void showCurrent() {
        // Past the last notice, for example index 3 of 3, the dialog closes.
        if (mIndex >= mNotices.size()) {
            dismiss();
            return;
        }
        NoticeBean.Notice notice = mNotices.get(mIndex);
        String title = notice.getTitle();
        // A null or empty title falls back to the generic notice label; the creation time, read as
        // milliseconds, goes on a second line as a local date and minute.
        mTitle.setText((title == null || title.isEmpty() ? getContext().getString(R.string.notice) : title) + "\n"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(notice.getCreateTime())));
        mContent.setText(notice.getContent());
        // The button shows progress, so the second of five notices reads "(2/5)" after the label.
        mRead.setText(getContext().getString(R.string.notice_read) + " (" + (mIndex + 1) + "/" + mNotices.size() + ")");
    }

    private void markRead() {
        final NoticeBean.Notice notice = mNotices.get(mIndex);
        // Stays disabled until the reply arrives, so repeated taps cannot report the same notice
        // twice.
        mRead.setEnabled(false);
        NoticeReadReq req = new NoticeReadReq();
        req.setId(notice.getId());
        HttpUtil.post(getContext(), HttpURL.NOTICE_READ, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                mRead.setEnabled(true);
                // A refresh may have replaced the list meanwhile; only the shown notice
                // moves on.
                if (mIndex < mNotices.size() && mNotices.get(mIndex) == notice) {
                    mIndex++;
                    showCurrent();
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                // On failure the same notice stays on screen and can be reported again.
                mRead.setEnabled(true);
            }
        });
    }
}
