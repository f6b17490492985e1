/*
 * Shows the list of today's smile plan entries fetched from the server, with a pull-to-refresh
 * layout and a link to the rules screen. The list is fetched on every onResume and on each
 * pull-to-refresh. The response replaces the contents of the list that was passed to the adapter
 * at construction: the callback clears that same list and refills it in place, then calls
 * notifyDataSetChanged. Loading more is turned off, so a refresh always reloads the whole list.
 */
package com.bravovio.horseman.module.smileplan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.adapter.SmileListAdapter;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.ResultNewBean;
import com.bravovio.horseman.bean.SmilePlanBean;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 微笑计划
 */

public class SmilePlanListActivity extends BaseActivity {
    /**
     * Set in onCreate before initView runs, because initView uses it for resource colors and for
     * the Intent to the rules screen.
     */
    private Context mContext;
    private RecyclerView mRv;
    private SmartRefreshLayout springView;

    private SmileListAdapter smileListAdapter;
    /**
     * Given to the adapter once and never reassigned; each response only clears and refills it.
     */
    private List<SmilePlanBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**去掉Activity上面的标题栏**/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //强制为竖屏 ，可在清单文件控制
        //  清单文件塞入 android:screenOrientation="portrait"
        //  手动设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen awake while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Comes after requestWindowFeature, which Android requires to be called before any content
        // is set.
        setContentView(R.layout.activity_smile_list);
        mContext = this;
        // initView must run first, because initListener attaches to springView, which initView
        // assigns.
        initView();
        initListener();

    }

    private void initView() {
        TextView titleTvName = findViewById(R.id.title_tv_name);
        titleTvName.setText("微笑计划");
        TextView titleRight = findViewById(R.id.text_orderstatus);
        titleRight.setText("规则说明");
        titleRight.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));
        LinearLayout llRight = findViewById(R.id.title_ll_right);
        // The right-hand title area opens the rules screen; returning from it triggers onResume
        // and so a fresh fetch.
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,SmilePlanRuleActivity.class));
            }
        });
        findViewById(R.id.title_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        springView = findViewById(R.id.spring_view);
        // Only pull-to-refresh is active, so the empty onLoadMore below is never reached by a
        // swipe.
        springView.setEnableLoadMore(false);
        mRv = findViewById(R.id.recyclerview);
        //设置布局
        mRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // RecyclerView 尺寸不随内容变化
        mRv.setHasFixedSize(true);
        //适配器
        smileListAdapter = new SmileListAdapter(data);
        mRv.setAdapter(smileListAdapter);
        View inflate = LayoutInflater.from(this).inflate(R.layout.include_no_data, null);
        // The no-data layout is inflated without a parent and handed to the adapter to show when
        // the list is empty.
        smileListAdapter.setEmptyView(inflate);
    }
    private void initListener() {
        springView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh fetches the full list again rather than a further page.
                getSmilePlanList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here loads the list on first display and again every time the user comes back
        // to this screen.
        getSmilePlanList();
    }

    private void getSmilePlanList(){
        // Sends only the common parameters built by JsonUitls.parameters, since no extra arguments
        // are passed.
        HttpUtil.post(getApplicationContext(), HttpURL.GET_TODAY_SMILE_PLAN,
                JsonUitls.parameters(getApplicationContext(), null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // Both finish calls run on success and on error, so the refresh spinner
                        // stops whatever the result.
                        springView.finishRefresh();
                        springView.finishLoadMore();
                        // If parsing throws, the list keeps its earlier entries and no redraw is
                        // requested.
                        try {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the full generic type, so
                            // Gson builds SmilePlanBean objects inside the list instead of untyped
                            // maps.
                            Type jsonType = new TypeToken<ResultNewBean<List<SmilePlanBean>>>() {
                            }.getType();
                            ResultNewBean<List<SmilePlanBean>> resultBean = gson.fromJson(result.toString(), jsonType);
                            // The list is cleared before the null check, so a response with no
                            // data shows the empty view instead of stale rows.
                            data.clear();
                            if (resultBean.getData() != null) {
                                data.addAll(resultBean.getData());
                            }
                            smileListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        springView.finishRefresh();
                        springView.finishLoadMore();
                    }
                });
    }

}
