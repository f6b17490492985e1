/*
 * Steps a LearnExamActivity through the exam questions passed in at construction, then reports a
 * pass to the server. getQuestionsList hands the question at a position to the view, together with
 * the total count. Once the position runs past the end, syncExamSuccess posts the result. On a
 * status of 1 it shows a dialog that cannot be cancelled, and its confirm button finishes the
 * activity with RESULT_OK. One loading dialog, built in the constructor, is shown during the
 * request and dismissed in both the success and error callbacks.
 */
package com.bravovio.horseman.presenter;

import android.app.Activity;
import android.content.DialogInterface;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BasePresenter;
import com.bravovio.horseman.bean.ExamBean;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.module.learn.LearnExamActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ExamPresenter extends BasePresenter<LearnExamActivity> {
    /**
     * Stored exactly as passed; a null list makes getQuestionsList do nothing and getTotalNum
     * return 0.
     */
    private List<ExamBean> data;
    private final LoadingProgressDialog loadingDialog;


    public ExamPresenter(LearnExamActivity view, List<ExamBean> data) {
        this.view = view;
        this.data = data;
        loadingDialog = LoadingProgressDialog.createDialog(view, false);
    }

    /**
     * Example: with 5 questions, positions 0 to 4 send data.get(positon) and 5 to the view, and
     * position 5 or higher triggers syncExamSuccess. A negative position would throw from
     * data.get.
     */
    public void getQuestionsList(int positon) {
        if (data != null && data.size() > 0) {
            if (positon >= data.size()) {
                syncExamSuccess();
            } else {
                ExamBean bean = data.get(positon);
                view.updateViewModel(bean, data.size());
            }
        }
    }


    public int getTotalNum() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    /**
     * 同步考试通过
     */
    public void syncExamSuccess() {
        // The checks stop the loading dialog being shown twice or shown on an activity that is
        // already finishing.
        if (loadingDialog != null && !loadingDialog.isShowing() && !view.isFinishing()) {
            loadingDialog.show();
        }
        // The request carries only the parameters JsonUitls.parameters builds from the view, with
        // no body object.
        HttpUtil.post(view, HttpURL.syncExamSuccess, JsonUitls.parameters(view, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                // The loading dialog is dismissed before parsing, so it closes even when parsing
                // throws.
                if (loadingDialog != null && loadingDialog.isShowing() && !view.isFinishing()) {
                    loadingDialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic type ResultNewBean<Object>
                    // available to Gson at runtime.
                    Type type = new TypeToken<ResultNewBean<Object>>() {
                    }.getType();
                    ResultNewBean<Object> result = gson.fromJson(object.toString(), type);
                    // Only status 1 shows the pass dialog; any other status leaves the activity
                    // open with no message.
                    if (result.getStatus() == 1 && view != null) {
                        CustomDialog.Builder dialogOrderSystem = new CustomDialog.Builder(view);
                        dialogOrderSystem.setTitle(R.string.pass_exam);
                        dialogOrderSystem.setMessage(R.string.pass_exam_des);
                        dialogOrderSystem.setPositiveButton(view.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.setResult(Activity.RESULT_OK);
                                view.finish();
                                dialog.dismiss();
                            }
                        });
                        CustomDialog dialog1 = dialogOrderSystem.create(R.layout.dlg_custom_ordersystem_positive);
                        // Because the dialog cannot be cancelled, confirm is the only way out, and
                        // confirm always returns RESULT_OK to the caller.
                        dialog1.setCancelable(false);
                        dialog1.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorCallBack(JSONObject object) {
                if (loadingDialog != null && loadingDialog.isShowing() && !view.isFinishing()) {
                    loadingDialog.dismiss();
                }
                // After dismissing the loader, the default ResultCallback error handling takes
                // over.
                super.errorCallBack(object);
            }
        });
    }
}
