/*
 * Shows the rider's star-level rules and their star-level statistics over a chosen date range.
 * Creating the view binds views, builds two date pickers and shows yesterday as both start and
 * end, then requests the rule list and the statistics for that range. Rules are grouped by star
 * level into one inflated row per level, with each rule's type choosing the punctuality, reminder
 * or complaint cell it fills. Picking dates only updates the stored strings; the query button
 * checks that start is not after end and that they are at most 30 days apart before posting the
 * range. One loading dialog covers both requests and is closed by each reply and when the view is
 * destroyed.
 */
package com.bravovio.horseman.module.riderstart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.StarInfo;
import com.bravovio.horseman.bean.StarRuleBean;
import com.bravovio.horseman.bean.request.StarLevelReq;
import com.bravovio.horseman.dialog.LoadingProgressDialog;
import com.bravovio.horseman.dialog.MyTimePickerView;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.LogOut;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RiderStartFragment extends Fragment {

    private LinearLayout linRule;
    private TextView btnQuery;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    private LoadingProgressDialog loadingDialog;
    private TextView tvComplaint;
    private TextView tvReminder;
    private TextView tvPunctuality;
    private TextView tvLevel;
    /**
     * Field initializers run in declaration order, so the formatter exists before startDate and
     * endDate call getYesterday; both hold yesterday as computed when the fragment object is
     * built.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String startDate = getYesterday();
    String endDate = getYesterday();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rider_start, container, false);
        // initView must run first: initData shows loadingDialog and fills the date labels, and
        // initListener attaches to the pickers, all of which initView creates.
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the shared dialog when the view is torn down, since either request may still be
        // waiting for its reply.
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // Choosing a date only updates the stored string and its label; statistics are
                // fetched again only when the query button is tapped.
                setStartDate(date);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setEndDate(date);
            }
        });
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryStarLevel();
            }
        });
    }

    private void setEndDate(Date date) {
        // Dates are kept as yyyy-MM-dd strings and parsed back in queryStarLevel, so any time of
        // day in the chosen Date is dropped.
        endDate = simpleDateFormat.format(date);
        tvEndTime.setText(endDate);
    }

    private void setStartDate(Date date) {
        startDate = simpleDateFormat.format(date);
        tvStartTime.setText(startDate);
    }

    private void initData() {
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);
        getStarRule();
        queryStarLevel();
    }

    //获取星级规则
    private void getStarRule() {
        loadingDialog.show();
        HttpUtil.post(getActivity(), HttpURL.GET_STAR_RULE, JsonUitls.parameters(getActivity(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    StarRuleBean starRuleBean = gson.fromJson(jsonObject.toString(), StarRuleBean.class);
                    List<StarRuleBean.Rule> list = starRuleBean.getData();
                    // A missing or empty rule list leaves linRule unchanged; a parse failure shows
                    // a toast, and either way the dialog is closed.
                    if (list != null && !list.isEmpty()) {
                        initRule(list);
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                dismissLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                dismissLoading();
            }
        });
    }

    //分配星级规则
    private void initRule(List<StarRuleBean.Rule> datas) {
        // One bucket per star level 1 to 5; a rule with any other level falls through the switch
        // and is skipped. Rules with levels 1, 1 and 3 yield rows for star 1 and star 3 only.
        List<StarRuleBean.Rule> listStar1 = new ArrayList<>();
        List<StarRuleBean.Rule> listStar2 = new ArrayList<>();
        List<StarRuleBean.Rule> listStar3 = new ArrayList<>();
        List<StarRuleBean.Rule> listStar4 = new ArrayList<>();
        List<StarRuleBean.Rule> listStar5 = new ArrayList<>();
        for (StarRuleBean.Rule rule : datas) {
            switch (rule.getRuleLevel()) {
                case 1:
                    listStar1.add(rule);
                    break;
                case 2:
                    listStar2.add(rule);
                    break;
                case 3:
                    listStar3.add(rule);
                    break;
                case 4:
                    listStar4.add(rule);
                    break;
                case 5:
                    listStar5.add(rule);
                    break;
            }
        }
        // Rows are appended in ascending star order, whatever order the server listed the rules
        // in, and a level with an empty list adds no row.
        addRule(1, listStar1);
        addRule(2, listStar2);
        addRule(3, listStar3);
        addRule(4, listStar4);
        addRule(5, listStar5);
    }

    //添加规则view
    private void addRule(int starNum, List<StarRuleBean.Rule> list) {
        if (list.isEmpty()) return;
        // Inflated with attachToRoot false, so the row is added explicitly by addView before its
        // cells are filled.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_start_rule, linRule, false);
        linRule.addView(itemView);
        TextView tvStar = itemView.findViewById(R.id.tv_star);
        // These locals shadow the fields of the same names, so they point at the cells of the new
        // row, not at the summary views that queryStarLevel fills.
        TextView tvPunctuality = itemView.findViewById(R.id.tv_punctuality);
        TextView tvReminder = itemView.findViewById(R.id.tv_reminder);
        TextView tvComplaint = itemView.findViewById(R.id.tv_complaint);
        tvStar.setText(String.format(getString(R.string.rule_start), starNum));
        for (StarRuleBean.Rule rule : list) {
            // Types 1, 2 and 3 fill the punctuality, reminder and complaint cells; other types are
            // ignored, and if a level has two rules of one type the later one wins. A flag of >=
            // with value 90 shows as >=90%.
            switch (rule.getRuleType()) {
                case 1:
                    tvPunctuality.setText(rule.getOperationFlag() + rule.getOperationValue() + "%");
                    break;
                case 2:
                    tvReminder.setText(rule.getOperationFlag() + rule.getOperationValue() + "%");
                    break;
                case 3:
                    tvComplaint.setText(rule.getOperationFlag() + rule.getOperationValue() + "%");
                    break;
            }
        }
    }

    //查询星级详情
    private void queryStarLevel() {
        //判断日期是否正确
        try {
            // A ParseException makes the method return quietly, with no toast, no dialog and no
            // request.
            Date start = simpleDateFormat.parse(startDate);
            Date end = simpleDateFormat.parse(endDate);
            if (start.compareTo(end) > 0) {
                LogOut.showToast(getContext(), R.string.start_cannot_be_longer_than_the_end);
                return;
            }
            // The millisecond gap is divided into days and rounded, so an hour gained or lost to a
            // clock change still counts as whole days. The 1st to the 31st gives 30 and passes,
            // while the 1st to the next 1st across a 31-day month gives 31 and is rejected, so at
            // most 31 dates are covered.
            long day = Math.round((end.getTime() - start.getTime()) / (24.0 * 60 * 60 * 1000));
            if (day > 30) {
                LogOut.showToast(getContext(), R.string.cannot_be_longer_than_31);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // The dialog is shown only after validation, so a rejected range leaves nothing to close.
        loadingDialog.show();

        StarLevelReq req = new StarLevelReq();
        req.setStartTime(startDate);
        req.setEndTime(endDate);
        HttpUtil.post(getContext(), HttpURL.GET_STAR_LEVEL, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    // A reply without data leaves star null, so the first getter throws and the
                    // parse-failure toast is shown; the dialog is closed either way.
                    StarInfo.Star star = gson.fromJson(jsonObject.toString(), StarInfo.class).getData();
                    tvLevel.setText(String.format(getString(R.string.level_start), star.getStarLevel()));
                    // Rates show with two decimals and a percent sign: 95.5 becomes 95.50%.
                    tvPunctuality.setText(String.format("%.2f", star.getOnTimeRate()) + "%");
                    tvReminder.setText(String.format("%.2f", star.getHastenRate()) + "%");
                    tvComplaint.setText(String.format("%.2f", star.getComplaintRate()) + "%");
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                dismissLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                dismissLoading();
            }
        });
    }

    private void initView(View view) {
        linRule = view.findViewById(R.id.lin_rule);
        btnQuery = view.findViewById(R.id.btn_query);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        tvComplaint = view.findViewById(R.id.tv_complaint);
        tvReminder = view.findViewById(R.id.tv_reminder);
        tvPunctuality = view.findViewById(R.id.tv_punctuality);
        tvLevel = view.findViewById(R.id.tv_level);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // 创建一个日历引用d，将其设置为当前日期
        Calendar d = Calendar.getInstance();
        // Both pickers are given the same Calendar, moved back one day to match the default dates.
        d.add(Calendar.DATE, -1);
        fromTimePickerView = new MyTimePickerView(getActivity(), d);
        toTimePickerView = new MyTimePickerView(getActivity(), d);
    }

    private String getYesterday() {
        Date date = new Date();// 取时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls over month and year, so on the first day of a month this yields the
        // last day of the month before.
        calendar.add(Calendar.DATE, -1);
        Date result = calendar.getTime();
        if (simpleDateFormat == null) simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(result);
    }
}
