/*
 * Fetches the required platform notices and shows them in a single notice dialog on the currently
 * resumed activity. A POST request goes out, and the JSON reply is parsed into NoticeBean. If the
 * reply holds notices, any NoticeDialog already registered with ExitAppUtils gets the new data.
 * Otherwise a new dialog is created, registered there and shown. Repeated calls therefore refresh
 * one dialog rather than stacking several.
 */
package com.bravovio.horseman.presenter;

import android.app.Dialog;
import android.content.Context;

import com.bravovio.horseman.bean.NoticeBean;
import com.bravovio.horseman.bean.request.GetNoticeReq;
import com.bravovio.horseman.dialog.NoticeDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.ExitAppUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class CheckNoticePresenter {

    /**
     * 拉取强制平台公告
     */
    public void getRequiredNotice(Context context) {
        GetNoticeReq bean = new GetNoticeReq();
        bean.setMustRead(1);
        HttpUtil.post(context, HttpURL.GET_NOTICE, JsonUitls.parameters(context, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                Gson gson = new Gson();
                // Any failure while parsing or building the dialog is swallowed, so a malformed
                // reply simply shows nothing.
                try {
                    NoticeBean result = gson.fromJson(object.toString(), NoticeBean.class);
                    List<NoticeBean.Notice> data = result.getData();
                    // A null or empty notice list leaves any open dialog as it is and creates
                    // none.
                    if (data != null && !data.isEmpty()) {
                        ExitAppUtils instance = ExitAppUtils.getInstance();
                        NoticeDialog noticeDialog = getNoticeDialog(instance);
                        if (noticeDialog != null) {
                            noticeDialog.updateData(data);
                        } else {
                            NoticeDialog dialog = new NoticeDialog(instance.getResumeActivity(), data);
                            // Registering the dialog is what lets getNoticeDialog find it on the
                            // next call, so it must happen before any later fetch returns.
                            instance.addDialog(dialog);
                            dialog.show();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void errorCallBack(JSONObject object) {

            }
        });
    }


    /**
     * Scans the dialogs held by ExitAppUtils and returns the first NoticeDialog found, or null
     * when the list is null, empty or holds no NoticeDialog.
     */
    private NoticeDialog getNoticeDialog(ExitAppUtils instance) {
        List<Dialog> dialogs = instance.getDialogs();
        if (dialogs != null && !dialogs.isEmpty()) {
            for (Dialog dialog : dialogs) {
                if (dialog instanceof NoticeDialog) {
                    return (NoticeDialog) dialog;
                }
            }
        }
        return null;
    }
}
