/*
 * Fetches one order's operation history from the server and shows its status, finish time, serial
 * number and a vertical timeline of steps. onCreate reads orderId and type from the arguments, and
 * onCreateView binds the views, creates the loading dialog and starts the request. On success the
 * JSON is parsed with Gson and handed to bindingData, which fills the header and adds one row per
 * step to the container. A type of 0 selects the OPERATING_RECORD endpoint and the
 * assign_orders_status labels; any other value selects the EXT endpoint and the turn_orders_status
 * labels. The loading dialog is closed on success, on error and when the view is destroyed.
 */
package com.bravovio.horseman.module.orderDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.OperatingRecordBean;
import com.bravovio.horseman.bean.request.OperatingRecordReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @description: 订单详细——操作信息
 */
public class OperatingRecordFragment extends Fragment {

    /**
     * Both values stay 0 when no arguments are set, so a missing type falls back to the
     * OPERATING_RECORD endpoint and assign_orders_status labels.
     */
    private int orderId;
    private int type;
    /**
     * Created in onCreateView and shown only while the request runs; closeLoading checks it for
     * null, so closing before creation does nothing.
     */
    private LoadingProgressDialog loadingProgressDialog;

    private TextView orderStatus;
    private TextView tvSerialNumber;
    private TextView tvPreTime;
    //订单步骤的容器
    private LinearLayout container;


    public OperatingRecordFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderId = getArguments().getInt("orderId");
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_operating_record, container, false);
        // The parameter named container shadows the field, so the explicit this is what stores the
        // step container for bindingData.
        this.container = inflate.findViewById(R.id.container);
        tvSerialNumber = inflate.findViewById(R.id.tv_serial_number);
        orderStatus = inflate.findViewById(R.id.order_status);
        tvPreTime = inflate.findViewById(R.id.tv_pre_time);
        // Must exist before initData, which shows it right away.
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        // The view is freshly inflated here, so the container starts empty and the rows added by
        // bindingData are not duplicates of earlier ones.
        initData();
        return inflate;
    }

    private void initData() {
        loadingProgressDialog.show();
        OperatingRecordReq req = new OperatingRecordReq();
        req.setOrderId(orderId);
        HttpUtil.post(getContext(), type == 0 ? HttpURL.OPERATING_RECORD : HttpURL.EXT_OPERATING_RECORD, JsonUitls.parameters(getActivity(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {

                // Any exception in this block, whether from parsing or from bindingData (for
                // example a response with no data object), ends in the parsing-failure toast.
                try {
                    OperatingRecordBean bean = new Gson().fromJson(response.toString(), OperatingRecordBean.class);
                    OperatingRecordBean.OperatingRecordData data = bean.getData();
                    bindingData(data);
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }

                // Placed after the try so the dialog closes whether binding succeeded or failed.
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                closeLoading();
            }
        });
    }

    /**
     * Header fields come straight from data; the step list is then prefixed with a synthetic
     * order-placed entry and drawn as connected rows.
     */
    private void bindingData(OperatingRecordBean.OperatingRecordData data) {

        String status = type == 0 ? getOrderStatusStr(data.getOrderStatus()) : getExtOrderStatus(data.getOrderStatus());
        orderStatus.setText(status);
        tvPreTime.setText(DateFormatUtil.stampToDateOfHM(data.getFinishTime()));
        tvSerialNumber.setText("#" + data.getSerialNumber());

        // A null list is replaced so the synthetic first step can be inserted; the timeline
        // therefore always has at least one row.
        if (data.getProcesses() == null) {
            data.setProcesses(new ArrayList<>());
        }

        //增加下单时间
        OperatingRecordBean.OperatingRecordData.OperatingBean bean = data.new OperatingBean();
        bean.setCreateTime(data.getCreateTime());
        bean.setTitle("顾客下单");
        data.getProcesses().add(0, bean);

        // The first row hides its top connector and the last hides its bottom one; with three
        // steps row 0 loses the top, row 2 the bottom, row 1 keeps both, and a single row loses
        // both.
        for (int i = 0; i < data.getProcesses().size(); i++) {
            OperatingRecordBean.OperatingRecordData.OperatingBean operatingBean = data.getProcesses().get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_operting_record, container, false);

            if (i == 0) {
                View topLin = view.findViewById(R.id.top_lin);
                topLin.setVisibility(View.INVISIBLE);
            }

            if (i == data.getProcesses().size() - 1) {
                View topLin = view.findViewById(R.id.bottom_lin);
                topLin.setVisibility(View.INVISIBLE);
            }


            // With an operator the label is operator, a dash, then title; with an empty or null
            // operator only the title is shown.
            String step = TextUtils.isEmpty(operatingBean.getOperator()) ? operatingBean.getTitle() : operatingBean.getOperator() + "-" + operatingBean.getTitle();
            ((TextView) view.findViewById(R.id.step)).setText(step);
            ((TextView) view.findViewById(R.id.time)).setText(DateFormatUtil.stampToNoYear(operatingBean.getCreateTime()));

            container.addView(view);
        }
    }

    /**
     * Positions in assign_orders_status don't follow the codes in order (10 uses index 17, -113
     * uses 14), and codes 3/31 and 4/9 share a label. The array needs at least 18 entries; an
     * unknown code such as 11 is shown as the text "11".
     */
    private String getOrderStatusStr(int status) {
        String[] array = getResources().getStringArray(R.array.assign_orders_status);
        String statusStr;
        switch (status) {
            case 1:  //待接单
                statusStr = array[1];
                break;
            case 2:  //待指派
                statusStr = array[2];
                break;
            case 3:  //待送达（骑手已接单/系统指派）
            case 31:  //待送达（骑手已接单/系统指派）
                statusStr = array[3];
                break;
            case 4:  //已送达
            case 9:   //手动完成
                statusStr = array[4];
                break;
            case 5:  //订单取消
                statusStr = array[5];
                break;
            case 6:  //投诉订单
                statusStr = array[6];
                break;
            case 7:  //订单异常
                statusStr = array[7];
                break;
            case 8:  //超时配送
                statusStr = array[8];
                break;
            case 10:  //无效订单
                statusStr = array[17];
                break;
            case 100:  //未生效预订单
                statusStr = array[9];
                break;
            case 102:  //已预订，待生效
                statusStr = array[10];
                break;
            case -100:  //推送失败，待转单
                statusStr = array[11];
                break;
            case -101:  //提交失败
                statusStr = array[12];
                break;
            case -110:  //配送超时
                statusStr = array[13];
                break;
            case -111:  //订单删除
                statusStr = array[15];
                break;
            case -112:  //已删除
                statusStr = array[16];
                break;
            case -113:  //完成超时
                statusStr = array[14];
                break;
            case -1:  //待转单(支持扩展配送，且待推送给其它商户)
                statusStr = array[0];
                break;
            default:   //其它
                statusStr = "" + status;
                break;
        }
        return statusStr;
    }

    /**
     * Labels come from turn_orders_status, which needs at least 15 entries; codes 15, -101 and
     * -102 share index 6, and an unknown code is shown as its number.
     */
    private String getExtOrderStatus(int status) {
        String[] array = getResources().getStringArray(R.array.turn_orders_status);
        String statusStr;
        switch (status) {
            case 15: //待转单
            case -101: //提交失败
                statusStr = array[6];
                break;
            case 2:  //待接单
                statusStr = array[1];
                break;
            case 5: //待配送
                statusStr = array[2];
                break;
            case 7: //配送中
                statusStr = array[4];
                break;
            case 6:  //已完成
                statusStr = array[3];
                break;
            case 10:  //超时配送
                statusStr = array[5];
                break;
            case -3: //投诉
                statusStr = array[14];
                break;
            case -2: //取消
                statusStr = array[11];
                break;
            case -1: //审核失败
                statusStr = array[10];
                break;
            case -111:  //订单删除
                statusStr = array[12];
                break;
            case -112://已删除
                statusStr = array[13];
                break;
            case -90://已转出
                statusStr = array[7];
                break;
            case -91://超时转出
                statusStr = array[8];
                break;
            case -92://拒绝转出
                statusStr = array[9];
                break;
            case 0://待推送
                statusStr = array[0];
                break;
            case -102://已有预订单，无法接单
                statusStr = array[6];
                break;
            default:
                statusStr = "" + status;
                break;
        }
        return statusStr;
    }

    /**
     * Closes the dialog if the request is still in flight when the view goes away, so it does not
     * stay on screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
    }

    private void closeLoading() {
        // Dismisses only a dialog that exists and is showing, so repeated calls from the callbacks
        // and onDestroyView are harmless.
        boolean isLoadingProgressDialog = loadingProgressDialog != null;
        if (isLoadingProgressDialog && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
