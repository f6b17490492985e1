/*
 * Loads the vehicle list from the server and shows it in a pull-to-refresh list. postHorsemanInfo
 * shows the loading dialog and posts the request. Its success callback turns the response into a
 * Message for mHandler. mHandler closes the dialog and the refresh header, then swaps the new list
 * into the adapter. Tapping a row opens either the edit screen, launched for a result with
 * mRequestCode, or the read-only vehicle screen. A pull-to-refresh, or an OK result for that
 * request code, runs the same request again.
 */
package com.bravovio.horseman.module.vehicleManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.VehicleListAdapter;
import com.bravovio.horseman.bean.VehicleInfo;
import com.bravovio.horseman.bean.VehicleManageBean;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VehicleManageFragment extends Fragment {

    private static final String TAG = "VehicleManageFragment";
    private View mView;
    private ListView mListView;
    private Context mContext;
    private VehicleListAdapter mAdapter;
    /**
     * Starts empty and is handed to the adapter in initUI. handleMessage later replaces the
     * reference with the server list, so row clicks always index the list the adapter was last
     * given.
     */
    private List<VehicleInfo> mList = new ArrayList<>();
    private SpringView springView;
    private LoadingProgressDialog loadingDialog;

    //编辑车辆请求码
    private final int mRequestCode = 153;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_carlist, container, false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        // The request starts before initUI assigns springView and mAdapter. It relies on the
        // response being handled only after this method has returned.
        postHorsemanInfo();
        initUI();
        initEvent();
        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initUI() {
        springView = (SpringView) mView.findViewById(R.id.spring_view);
        mListView = (ListView) mView.findViewById(R.id.car_listview);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        mAdapter = new VehicleListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                VehicleInfo vehicleInfo = mList.get(position);
                Intent intent;
                // With a role set on the account, editing depends on the account-wide editor flag.
                // Without one, it depends on the vehicle's own vehicleEditor field being 1. For
                // example, with no role and vehicleEditor 0, the read-only VehicleActivity opens.
                if (AccountInfoManager.isHasRole() ? AccountInfoManager.isVehicleEditor() : vehicleInfo.getVehicleEditor() == 1) {
                    intent = new Intent(mContext, EditVehicleActivity.class);
                    intent.putExtra("VehicleInfo", vehicleInfo);
                    // Started from the hosting activity with request code 153. onActivityResult
                    // below reloads the list only when that code comes back with RESULT_OK.
                    getActivity().startActivityForResult(intent, mRequestCode);
                } else {
                    intent = new Intent(mContext, VehicleActivity.class);
                    intent.putExtra("VehicleInfo", vehicleInfo);
                    startActivity(intent);
                }

            }
        });

        // Pulling down refetches the whole list. onLoadmore is empty, so pulling from the bottom
        // loads nothing more.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                postHorsemanInfo();
            }

            @Override
            public void onLoadmore() {

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //编辑成功刷新列表
        if (requestCode == mRequestCode && resultCode == Activity.RESULT_OK) {
            postHorsemanInfo();
        }
    }

    @Override
    public void onDestroy() {
        LogOut.showLog(TAG, "onDestroy");
        // A failure to dismiss is only logged, so teardown still goes on to clear the handler and
        // call super.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Drops queued messages, so a late network result cannot touch the dialog or the views
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //查询车辆列表
    private void postHorsemanInfo() {
        // Shown on every call, including pull-to-refresh. Either handleMessage or errorCallBack
        // dismisses it.
        loadingDialog.show();
        String jsonObject = JsonUitls.parameters(mContext, null);

        HttpUtil.post(mContext, HttpURL.GET_VEHICLE_LIST, jsonObject, new ResultCallback() {

            @Override
            public void successCallBack(JSONObject jsonObject) {

                // The message is taken before parsing, so success and parse failure both reach
                // mHandler. On failure the handler reads whatever what and obj
                // httpClientExceptionMsg sets.
                Message msg = mHandler.obtainMessage();
                try {
                    VehicleManageBean vehicleManageBean = new Gson().fromJson(jsonObject.toString(), VehicleManageBean.class);
                    msg.what = 1;
                    msg.obj = vehicleManageBean.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Errors never reach mHandler, so the dialog and the refresh header must be closed
                // here as well.
                springView.onFinishFreshAndLoad();
            }
        });

    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there and may touch views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // 消除dialog
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            springView.onFinishFreshAndLoad();
            // A what of 1 carries the parsed list. A what of -2 makes the hosting
            // MainNavigationActivity handle a lost token. Any other value is shown as a toast,
            // with obj read as a String.
            if (message.what == 1) {
                mList = (List<VehicleInfo>) message.obj;
                mAdapter.setDada(mList);
                mAdapter.notifyDataSetChanged();
            } else if (message.what == -2) {
                ((MainNavigationActivity) mContext).TokenLose(true);
            } else {
                LogOut.showToast(mContext, (String) message.obj);
            }

        }
    };


}
