/*
 * showPage switches tabs. It records currentPos, clears the target tab's badge, hides both
 * fragments it finds by tag, and then either adds or shows the requested fragment or reveals the
 * notice list and reloads it. Because fragments are looked up by tag instead of kept in fields,
 * any the fragment manager already holds are reused. The notice list is backed by the shared
 * notices list: getNotices replaces its contents with the server's answer, pull-to-refresh calls
 * getNotices again, and a tap marks the notice read in the background while opening it. A
 * local-broadcast receiver registered in onCreate and unregistered in onDestroy updates the badge
 * counts.
 */
package com.bravovio.horseman.module.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.base.BaseActivity;
import com.bravovio.horseman.bean.NoticeBean;
import com.bravovio.horseman.bean.request.GetNoticeReq;
import com.bravovio.horseman.bean.request.NoticeReadReq;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.util.DateFormatUtil;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.view.MsgCenterTitleTab;
import com.bravovio.horseman.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Message centre with three tabs, in the positions the "type_position" extra and the
 * "new_notification" broadcast's notification_type use: 0 the rider's order notifications
 * (FragmentHorseman), 1 the store notifications (FragmentHorsemanMonitor, not for horseman role
 * 0) and 2 the platform notices (GET_NOTICE, opened in NoticeActivity and marked read through
 * NOTICE_READ). A notification for a tab that is not shown raises that tab's count.
 */
public class MessageCenterActivity extends BaseActivity {
    /**
     * Request codes the two fragments open order details with, from this activity.
     */
    public static final int itemHorsemanRequestCode = 0x31;
    public static final int itemMonitorRequestCode = 0x32;
    /**
     * Intent extra key read in onCreate and onNewIntent, passed through validPosition first.
     */
    public static final String TYPE_POSITION = "type_position";

    /**
     * Fragment tags; showPage uses them to find an existing fragment before creating a new one.
     */
    private static final String TAG_HORSEMAN = "msgHorseman";
    private static final String TAG_MONITOR = "msgMonitor";

    private MsgCenterTitleTab titleTab;
    private View noticePage;
    private SpringView noticeSpringView;
    private TextView noticeEmpty;
    /**
     * Shared by the adapter, the click handler and getNotices. Adapter positions index into it
     * directly.
     */
    private final List<NoticeBean.Notice> notices = new ArrayList<>();
    private NoticeAdapter noticeAdapter;
    /**
     * Starts at -1, which matches no tab, so the first showPage call always runs.
     */
    private int currentPos = -1;
    private NotificationReceiver notificationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_message_center);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTab = findViewById(R.id.msg_title_tab);
        noticePage = findViewById(R.id.notice_page);
        noticeEmpty = findViewById(R.id.notice_empty);
        noticeSpringView = findViewById(R.id.notice_spring_view);
        noticeSpringView.setHeader(new MyHeader());
        noticeSpringView.setType(SpringView.Type.FOLLOW);
        noticeSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getNotices();
            }

            // Load-more does nothing; the whole list comes from one request.
            @Override
            public void onLoadmore() {
            }
        });
        ListView lvNotice = findViewById(R.id.lv_notice);
        noticeAdapter = new NoticeAdapter();
        lvNotice.setAdapter(noticeAdapter);
        lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNotice(notices.get(position));
            }
        });

        titleTab.setOnBarChangedListener(new MsgCenterTitleTab.OnBarChangedListener() {
            @Override
            public void onChangedPos(int index) {
                showPage(index);
            }
        });

        notificationReceiver = new NotificationReceiver();
        // Kept registered until onDestroy, so badge counts keep changing while another screen
        // covers this one.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("new_notification"));

        // Example: extra 1 for a horseman with role 0 opens tab 0, and so does an out-of-range
        // value such as 5.
        showPage(validPosition(getIntent().getIntExtra(TYPE_POSITION, 0)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch without the extra keeps the current tab.
        if (intent.hasExtra(TYPE_POSITION)) {
            showPage(validPosition(intent.getIntExtra(TYPE_POSITION, 0)));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    /**
     * The store tab does not exist for horseman role 0; its notifications open the first tab.
     */
    private int validPosition(int position) {
        // Positions outside 0 to 2 and the store tab for role 0 both fall back to tab 0.
        if (position < 0 || position > 2 || (position == 1 && AccountInfoManager.getHorsemanRole() == 0)) {
            return 0;
        }
        return position;
    }

    private void showPage(int position) {
        // Returning on the same tab avoids a redundant transaction and notice reload, and ends the
        // callback from setCurrentPos.
        if (position == currentPos) {
            return;
        }
        // Must be updated before setCurrentPos, or the tab's callback would re-enter showPage and
        // repeat the switch.
        currentPos = position;
        // Moves the tab indicator; the tab calls back into showPage, which then returns above.
        titleTab.setCurrentPos(position);
        clearCount(position);

        // Both fragments are hidden first and then only the target one is shown, so exactly one
        // tab's content is visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment horseman = getSupportFragmentManager().findFragmentByTag(TAG_HORSEMAN);
        Fragment monitor = getSupportFragmentManager().findFragmentByTag(TAG_MONITOR);
        if (horseman != null) {
            transaction.hide(horseman);
        }
        if (monitor != null) {
            transaction.hide(monitor);
        }
        // The notice tab is a view inside the activity, not a fragment, so it is toggled directly.
        noticePage.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            if (horseman == null) {
                transaction.add(R.id.msg_content, new FragmentHorseman(), TAG_HORSEMAN);
            } else {
                transaction.show(horseman);
            }
        } else if (position == 1) {
            if (monitor == null) {
                transaction.add(R.id.msg_content, new FragmentHorsemanMonitor(), TAG_MONITOR);
            } else {
                transaction.show(monitor);
            }
        } else {
            // The notice list is reloaded each time the user switches to it.
            getNotices();
        }
        // commitAllowingStateLoss is used because showPage can run from onNewIntent or a broadcast
        // after the state has been saved, where commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * setNum1, setNum2 and setNum3 hold the badges of tabs 0, 1 and 2.
     */
    private void clearCount(int position) {
        if (position == 0) {
            titleTab.setNum1(0);
        } else if (position == 1) {
            titleTab.setNum2(0);
        } else {
            titleTab.setNum3(0);
        }
    }

    private void getNotices() {
        GetNoticeReq req = new GetNoticeReq();
        // 2 asks for every notice, not only the ones that must be read.
        req.setMustRead(2);
        HttpUtil.post(this, HttpURL.GET_NOTICE, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The list is cleared before parsing, so an answer that fails to parse leaves an
                // empty list with the empty hint shown.
                notices.clear();
                try {
                    NoticeBean result = new Gson().fromJson(response.toString(), NoticeBean.class);
                    if (result.getData() != null) {
                        notices.addAll(result.getData());
                    }
                } catch (Exception e) {
                    LogOut.showToast(MessageCenterActivity.this, R.string.parsing_failure);
                }
                noticeAdapter.notifyDataSetChanged();
                noticeEmpty.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                // The refresh header is closed on both success and error so it does not keep
                // spinning.
                noticeSpringView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                noticeSpringView.onFinishFreshAndLoad();
            }
        });
    }

    private void openNotice(final NoticeBean.Notice notice) {
        // A readStatus of 1 means already read; only other notices send NOTICE_READ.
        // NoticeActivity opens without waiting for the answer.
        if (notice.getReadStatus() != 1) {
            NoticeReadReq req = new NoticeReadReq();
            req.setId(notice.getId());
            HttpUtil.post(this, HttpURL.NOTICE_READ, JsonUitls.parameters(this, req), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject response) {
                    // notice is the element stored in notices, so changing it and notifying the
                    // adapter hides its unread dot.
                    notice.setReadStatus(1);
                    noticeAdapter.notifyDataSetChanged();
                }

                @Override
                public void errorCallBack(JSONObject response) {
                }
            });
        }
        Intent intent = new Intent(this, NoticeActivity.class);
        intent.putExtra(NoticeActivity.TIME, DateFormatUtil.stampToDate(notice.getCreateTime()));
        intent.putExtra(NoticeActivity.MESSAGE, notice.getContent());
        if (notice.getPictureUrls() != null) {
            // The list is converted to a String[] for the extra; without pictures the extra is
            // left out.
            intent.putExtra(NoticeActivity.PICTURES, notice.getPictureUrls().toArray(new String[0]));
        }
        startActivity(intent);
    }

    /**
     * Counts a notification on its tab while another tab is shown; the shown tab's fragment
     * reloads by itself, and the notice tab reloads here.
     */
    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.equals(intent.getAction(), "new_notification")) {
                return;
            }
            // A missing type defaults to -1, which matches no tab and so changes no count.
            int type = intent.getIntExtra("notification_type", -1);
            // The tab already on screen gets no badge; only the notice tab reloads here.
            if (type == currentPos) {
                if (type == 2) {
                    getNotices();
                }
                return;
            }
            // Values other than 0, 1 and 2 are ignored.
            if (type == 0) {
                titleTab.setNum1(titleTab.getNum1() + 1);
            } else if (type == 1) {
                titleTab.setNum2(titleTab.getNum2() + 1);
            } else if (type == 2) {
                titleTab.setNum3(titleTab.getNum3() + 1);
            }
        }
    }

    private class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row view is inflated only when there is no recycled one to reuse.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_center_notice, parent, false);
            }
            NoticeBean.Notice notice = notices.get(position);
            ((TextView) convertView.findViewById(R.id.tv_notice_title)).setText(notice.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_notice_content)).setText(notice.getContent());
            ((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(DateFormatUtil.stampToDate(notice.getCreateTime()));
            // INVISIBLE hides the unread dot but keeps its space, so read and unread rows line up.
            convertView.findViewById(R.id.notice_unread).setVisibility(notice.getReadStatus() == 1 ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }
    }
}
