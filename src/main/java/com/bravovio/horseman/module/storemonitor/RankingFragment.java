/*
 * Shows a store ranking list that the user filters by ranking type and sort order, both chosen
 * with radio groups. Every change to either group, every external refresh while the fragment is
 * visible, and the first view creation send one request built from the current `type` and `sort`.
 * The parsed list then goes into a reused `RankingAdapter` together with those same two values.
 * `type` and `sort` are fields, so they outlive view recreation, and `initView` re-checks the
 * matching buttons from them. A loading dialog covers each request, and every result path closes
 * it.
 */
package com.bravovio.horseman.module.storemonitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.RankingAdapter;
import com.bravovio.horseman.bean.StoreRankingBean;
import com.bravovio.horseman.bean.request.StoreRankingReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.listener.RefreshBtnClick;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.popWindow.CommonPopupWindow;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 商户排名
 */
public class RankingFragment extends Fragment implements RefreshBtnClick {
    private ListView lv;
    private RadioGroup sortRg;
    private RadioButton rbInverted;
    private RadioButton rbPositive;

    /**
     * 0 selects `rb_positive`. `initView` treats any other value as `rb_inverted`, so only 0 and 1
     * are ever stored. The same value is sent as the request's sort type and handed to the
     * adapter.
     */
    private int sort;//1 倒序 0正序
    private RadioGroup typeRg;
    private RadioButton rbPercapitaOrder;
    private RadioButton rbCancellation;
    private RadioButton rbIntervention;
    private RadioButton rbPunctuality;
    /**
     * Ranking menu type: 0 punctuality, 1 intervention, 2 cancellation, 3 per-capita order. It
     * defaults to 0, so a fresh fragment starts on punctuality.
     */
    private int type;
    private TextView statisticalData;
    private LoadingProgressDialog loadingProgressDialog;
    private List<StoreRankingBean.StoreRankingData.StoreData> monitorList;
    private RankingAdapter rankingAdapter;
    private ImageView ivQuery;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        initView(view);
        initData();

        initListener();
        return view;
    }

    private void initListener() {
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
        // 排名类型 点击监听
        typeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown id, such as -1 from a cleared group, leaves `type` unchanged but
                // still refetches below.
                switch (checkedId) {
                    case R.id.rb_punctuality:
                        type = 0;
                        break;
                    case R.id.rb_intervention:
                        type = 1;
                        break;
                    case R.id.rb_cancellation:
                        type = 2;
                        break;
                    case R.id.rb_per_capita_order:
                        type = 3;
                        break;
                    default:
                        break;
                }
                getStoreRankingData();
            }
        });

        sortRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_positive:
                        sort = 0;
                        break;
                    case R.id.rb_inverted:
                        sort = 1;
                        break;
                    default:
                        break;
                }
                getStoreRankingData();
            }
        });
    }

    /**
     * Shows a tip popup to the left of the query icon, with the 20-data hint text.
     */
    private void showQuery() {
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_tv_query) {
                            TextView textReason = (TextView) view.findViewById(R.id.text_reason);
                            textReason.setText(R.string.display_20_data);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // x = -(popup width) - 4dp puts the popup's right edge 4dp left of the icon. y =
        // -popupHeight/2 - iconHeight/2 moves it up from below the anchor so both share a vertical
        // center.
        popupWindow.showAsDropDown(ivQuery, -popupWindow.getWidth() - UIUtils.dip2px(4), -popupWindow.getHeight() / 2 - ivQuery.getHeight() / 2);
    }


    private void initView(View view) {
        lv = view.findViewById(R.id.lv);
        sortRg = view.findViewById(R.id.sort_rg);
        rbInverted = view.findViewById(R.id.rb_inverted);
        rbPositive = view.findViewById(R.id.rb_positive);

        typeRg = view.findViewById(R.id.type_rg);
        rbPercapitaOrder = view.findViewById(R.id.rb_per_capita_order);
        rbCancellation = view.findViewById(R.id.rb_cancellation);
        rbIntervention = view.findViewById(R.id.rb_intervention);
        rbPunctuality = view.findViewById(R.id.rb_punctuality);

        statisticalData = view.findViewById(R.id.statistical_data);
        ivQuery = view.findViewById(R.id.iv_query);

        // Created once per fragment instance, so a recreated view reuses the same dialog.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }

        // The group is cleared first so the `setChecked` below leaves only the restored button
        // checked.
        typeRg.clearCheck();
        // 恢复之前选中的排名类型
        switch (type) {
            case 0:
                rbPunctuality.setChecked(true);
                break;
            case 1:
                rbIntervention.setChecked(true);
                break;
            case 2:
                rbCancellation.setChecked(true);
                break;
            case 3:
                rbPercapitaOrder.setChecked(true);
                break;
            default:
                break;
        }

        sortRg.clearCheck();
        // 恢复之前选中的排序方式
        if (sort == 0) {
            rbPositive.setChecked(true);
        } else {
            rbInverted.setChecked(true);
        }

        // The adapter survives view recreation and is attached to each new `ListView`.
        if (rankingAdapter == null) {
            rankingAdapter = new RankingAdapter();
        }
        lv.setAdapter(rankingAdapter);
    }

    private void initData() {
        getStoreRankingData();
    }

    private void getStoreRankingData() {
        // Each path of the callback below dismisses this dialog.
        loadingProgressDialog.show();
        StoreRankingReq storeRankingReq = new StoreRankingReq();
        storeRankingReq.setMenuType(type);
        storeRankingReq.setSortType(sort);
        // `type` and `sort` are read now, so a later tap sends a new request with the new values.
        HttpUtil.post(getActivity(), HttpURL.STORE_RANKING, JsonUitls.parameters(getActivity(), storeRankingReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Any exception while parsing or binding, for example missing `data` in the
                // response, shows a parsing-failure toast instead. Binding steps that already ran
                // stay applied, and the dialog closes either way.
                try {
                    StoreRankingBean storeRankingBean = new Gson().fromJson(response.toString(), StoreRankingBean.class);
                    statisticalData.setText(getString(R.string.statistical_data_) + storeRankingBean.getData().getTimeRange());
                    monitorList = storeRankingBean.getData().getMonitorList();
                    rankingAdapter.setType(type);
                    // `sort` is passed with the list, and `type` is set just before, so the
                    // adapter always renders with the values this request used.
                    rankingAdapter.setMonitorList(monitorList, sort);
                    rankingAdapter.notifyDataSetInvalidated();
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                closeLoading();
            }

            /**
             * 处理失败的回调
             */
            @Override
            public void errorCallBack(JSONObject responseObj) {
                // On failure the previous list and time range stay on screen, and only the dialog
                // is closed.
                super.errorCallBack(responseObj);
                closeLoading();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches both listeners so later check changes on the torn-down groups start no request.
        // `closeLoading` hides a dialog that a pending request may still be showing.
        typeRg.setOnCheckedChangeListener(null);
        sortRg.setOnCheckedChangeListener(null);
        closeLoading();
    }

    private void closeLoading() {
        // Does nothing when the dialog is missing or already hidden, so callbacks and
        // `onDestroyView` may each call it.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Hidden fragments ignore the refresh button. Only the visible one refetches.
        if (isVisible()) {
            getStoreRankingData();
        }
    }
}
