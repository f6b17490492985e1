/*
 * Lists a paged material overview for the rider id returned by AccountInfoManager.gethId, 30 rows
 * per request, and can email that overview to an address the user enters. The first view creation
 * builds the adapter and fetches page 1; later view creations only reattach the adapter, so loaded
 * rows and paging state carry over. Scrolling to the last row fetches the next page while page is
 * below pages, and the response callbacks update pages, clear doLoadPage and close the loading
 * dialog.
 */
package com.bravovio.horseman.module.material.report;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.MaterialWarehouseAdapter;
import com.bravovio.horseman.bean.MaterialOverViewBean;
import com.bravovio.horseman.bean.MaterialOverViewListBean;
import com.bravovio.horseman.bean.request.MaterialOverviewReq;
import com.bravovio.horseman.bean.request.SendMaterialOverViewReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.StoreSearchDialog;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.listener.SendEmailClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.FormatUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MyHScrollView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements SendEmailClick so MaterialReportFragment can start the email flow when this tab is
 * current.
 */
public class MaterialWarehouseFragment extends Fragment implements SendEmailClick {


    private ListView lv;
    /**
     * One loading dialog shared by page loads and email sends, closed by closeLoading from either
     * callback or when the view is destroyed.
     */
    private LoadingProgressDialog dialog;

    private MaterialWarehouseAdapter materialWarehouseAdapter;

    /**
     * Holds only the rows of the most recent response, not every loaded row.
     */
    private List<MaterialOverViewBean> materialOverViewBeans;

    /**
     * doLoadPage stays true from a scroll-triggered request until it completes, so only one next
     * page is requested at a time. pages comes from the last response.
     */
    private boolean doLoadPage;
    /**
     * Rows per page; each request is built fresh in getMaterialWarehouseBean and sets it again.
     */
    public static final int PAGE_SIZE = 30;
    private int page = 1;
    private int pages = 1;
    private MyHScrollView headScrollView;
    private RelativeLayout rlHead;

    private LinearLayout emptyLl;
    private TextView nullTv;
    private ImageView nullIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_warehouse, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initData() {
        // The instance is kept by its parent while its view can be rebuilt, so only the first
        // build creates the adapter and loads data; later builds show the rows already held.
        if (materialWarehouseAdapter == null) {
            page = 1;
            pages = 1;
            // The adapter starts with no rows; its callback passes each listener the adapter
            // supplies to the header scroll view so rows and header scroll together.
            materialWarehouseAdapter = new MaterialWarehouseAdapter(materialOverViewBeans, getContext(), new MaterialWarehouseAdapter.AddOnScrollChangedListener() {
                @Override
                public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener listener) {
                    headScrollView.AddOnScrollChangedListener(listener);
                }
            });
            lv.setAdapter(materialWarehouseAdapter);
            // Page 1 is requested right away, since this tab has no query button.
            getMaterialWarehouseBean();
        } else {
            lv.setAdapter(materialWarehouseAdapter);
        }

    }

    private void initListener() {
        // Making the header clickable lets it accept the down event, so the rest of the gesture
        // keeps reaching its touch listener and is forwarded to the header scroll view.
        rlHead.setFocusable(true);
        rlHead.setClickable(true);
        rlHead.setBackgroundColor(Color.WHITE);
        rlHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        lv.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is on screen when its index plus one equals the row count, for
                // example last index 29 with 30 rows; the non-empty check keeps an empty list from
                // triggering a load.
                if (lv.getLastVisiblePosition() + 1 == totalItemCount && (!doLoadPage) && materialWarehouseAdapter.getCount() > 0) {
                    // doLoadPage is set before the request so repeated scroll events cannot
                    // request the same next page twice.
                    if (page < pages) {
                        doLoadPage = true;
                        page++;
                        getMaterialWarehouseBean();

                    }
                }
            }
        });
    }

    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the touched view still handles it
            // normally after the header scroll view has seen it.
            headScrollView.onTouchEvent(event);
            return false;
        }
    }

    private void initView(View view) {
        emptyLl = view.findViewById(R.id.empty);
        nullIv = view.findViewById(R.id.null_iv);
        nullTv = view.findViewById(R.id.null_tv);
        nullTv.setText(UIUtils.getString(R.string.no_data));
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        lv = view.findViewById(R.id.lv);
        lv.setEmptyView(emptyLl);
        rlHead = view.findViewById(R.id.rl_head);
        headScrollView = view.findViewById(R.id.horizontalScrollView);
        dialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }


    private void getMaterialWarehouseBean() {
        dialog.show();
        // A new request is built on every call from the current page and the rider id, so there
        // are no filters to carry between calls.
        MaterialOverviewReq materialOverviewReq = new MaterialOverviewReq();
        materialOverviewReq.setPageNow(page);
        materialOverviewReq.setPageSize(PAGE_SIZE);
        materialOverviewReq.setHorsemanId(AccountInfoManager.gethId());
        HttpUtil.post(getContext(), HttpURL.GET_MATERIAL_OVERVIEW,
                JsonUitls.parameters(getContext(), materialOverviewReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject json) {
                        Gson gson = new Gson();
                        MaterialOverViewListBean materialOverViewListBean = gson.fromJson(json.toString(), MaterialOverViewListBean.class);
                        materialOverViewBeans = materialOverViewListBean.getData().getRows();
                        doLoadPage = false;
                        // pages is taken from each response and bounds the page < pages check in
                        // the scroll listener.
                        pages = materialOverViewListBean.getData().getPages();
                        // Each call hands the adapter only the rows of the page just received.
                        materialWarehouseAdapter.updateMaterialOverViewBeans(materialOverViewBeans);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject json) {
                        super.errorCallBack(json);
                        // Only a scroll load rolls back the page, so the next scroll asks for the
                        // same page again; the first load leaves page at 1.
                        if (doLoadPage) {
                            doLoadPage = false;
                            page--;
                        }
                        closeLoading();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a loading dialog left showing by a pending request so it does not outlive the
        // view.
        closeLoading();
    }

    private void closeLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSendEmailClick() {
        inputEmailDialog();
    }

    private void inputEmailDialog() {
        // This local dialog shadows the loading dialog field; inside the listener, dialog is the
        // listener's parameter, while sendEmail shows the field.
        Dialog dialog = new StoreSearchDialog(getActivity(), getString(R.string.send_the_report),
                getString(R.string.enter_email_address),
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                new StoreSearchDialog.DialogClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(Dialog dialog, String inputStr) {
                        // Accepted only when the input is non-null and FormatUtils.isEmail
                        // approves it; otherwise the dialog stays open and a hint toast appears.
                        if (!(inputStr == null || !FormatUtils.isEmail(inputStr))) {
                            sendEmail(inputStr);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        dialog.show();
    }

    private void sendEmail(String email) {
        dialog.show();
        SendMaterialOverViewReq sendMaterialOverViewReq = new SendMaterialOverViewReq();
        // The email request carries only the rider id and address, with no paging, unlike the list
        // request.
        sendMaterialOverViewReq.setHorsemanId(AccountInfoManager.gethId());
        sendMaterialOverViewReq.setEmail(email);
        HttpUtil.post(getContext(), HttpURL.SEND_MATERIAL_OVERVIEW,
                JsonUitls.parameters(getContext(), sendMaterialOverViewReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject json) {
                        LogOut.showToast(getContext(), R.string.send_successful);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject json) {
                        super.errorCallBack(json);
                        closeLoading();
                    }
                });
    }
}
