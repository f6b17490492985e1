/*
 * Application subclass that sets up process-wide services at start and exposes them through static
 * getters. A static block registers the default pull-to-refresh header and footer for every
 * SmartRefreshLayout. onCreate then initialises language, utilities, analytics, crash reporting
 * and a Handler on the main thread; only in the app's main process does it also set up activity
 * tracking, the greenDAO session and push. The static fields are filled in onCreate, so the
 * getters return null, or in the case of getContext throw, if used before it runs. The class also
 * starts app updates and, through registerPush and registerSuccess, sends the push token to the
 * server, retrying after errors.
 */
package com.bravovio.horseman.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.request.UploadingToken;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.greendao.DaoMaster;
import com.bravovio.horseman.greendao.DaoSession;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.service.UpdateService;
import com.bravovio.horseman.util.AppUtils;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.LanguageUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.TencentLocationUtil;
import com.bravovio.horseman.util.UIUtils;
import com.bravovio.horseman.view.MySmartHeader;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HorseManApplication extends MultiDexApplication {

    /**
     * Set in onCreate; getInstance and getContext depend on it.
     */
    private static HorseManApplication instance;
    private static Handler mHandler;
    private static Thread mMainThread;
    private static int mMainThreadId;
    private static Context mContext;
    /**
     * Set to true only in the main process; other code reads and clears it through needCheckNotice
     * and setNeedCheckNotice.
     */
    private static boolean needCheckNotice = false;
    private static DaoSession mDaoSession;
    public static final String DB_NAME = "horseMan.db";
    static {
        // Runs once when the class loads, before any activity builds a refresh layout, so every
        // SmartRefreshLayout without a header or footer of its own uses these.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new MySmartHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                BallPulseFooter footer = new BallPulseFooter(context);
                footer.setAnimatingColor(context.getResources().getColor(R.color.login_Cursor));
                return footer;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化多语言
        LanguageUtils.init(this);

        instance = this;
        //初始化AppUtils
        AppUtils.init(this);
        mContext = getApplicationContext();
        //初始化友盟统计
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setDebugMode(false);
        //初始化bugly
        initBugly();
        //初始化Handler
        mHandler = new Handler() {
            // Each message sent to this handler shows its obj as a short toast; the handler is
            // created on the thread running onCreate, the main thread, so handleMessage runs
            // there.
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(mContext, "" + msg.obj, Toast.LENGTH_SHORT).show();
            }
        };
        //获取主线程和主线程的id
        mMainThread = Thread.currentThread();
        // This is the main thread's thread id, which is a different value from the process id used
        // just below.
        mMainThreadId = android.os.Process.myTid();
        //获取当前进程的名称
        String processName = getProcessName(this, android.os.Process.myPid());

        // getProcessName returns null when no running process matches, and then this test fails.
        // Tracking, the database and push are therefore set up only when the process name equals
        // the package name, that is, in the default process and not in a secondary one.
        if (TextUtils.equals(getPackageName(), processName)) {
            // 注册Activity生命周期回调接口，随时获取栈内所有未释放的Activity对象
            ExitAppUtils.getInstance().registerActivityLifecycleCallbacks(this);
            //初始化数据库配置
            initGreenDao();

            //初始化推送
            startPush();

            needCheckNotice = true;
        }

        // Location setup runs in every process, outside the main-process check.
        TencentLocationUtil.getInstance().initLocation();

    }

    /**
     * 获取当前进程名称
     * @param context
     * @param pid
     * @return
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running app processes for the given pid, and returns null if the list is
        // unavailable or no entry matches.
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 初始化所有的greenDao相关配置
     */
    private void initGreenDao() {
        // The writable database is opened on the calling thread, which here is the main thread
        // during startup.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);

        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(writableDatabase);
        // Created once; getmDaoSession returns this same session, which stays null outside the
        // main process because initGreenDao is not run there.
        mDaoSession = daoMaster.newSession();
    }

    /**
     * 保证每一次获取的DaoSession对象都是单例的
     * @return
     */
    public static DaoSession getmDaoSession() {
        //daoMaster.newSession() 每次调用，返回的都是一个新的
        return mDaoSession;
    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("官网");
        strategy.setAppVersion(UIUtils.getVersionName());
        strategy.setAppPackageName("com.bravovio.horseman");
        //初始化
        CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID", true,strategy);
        //设置用户信息
        if(!TextUtils.isEmpty(AccountInfoManager.getName())){
            // The crash reports are tagged with the account's hId, and only when a name is stored.
            CrashReport.setUserId(""+AccountInfoManager.gethId());
        }
    }

    public static HorseManApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    public static boolean needCheckNotice() {
        return needCheckNotice;
    }

    public static void setNeedCheckNotice(boolean needCheckNotice) {
        HorseManApplication.needCheckNotice = needCheckNotice;
    }

    /**
     * 直接下载，不检查联网方式
     *
     * @param url         app的下载地址
     * @param serviceCode 新版本号
     */
    public void updateVersion(Activity activity, String url, String serviceCode) {
        // The URL and the version are passed to UpdateService as the downUrl and newVersion
        // extras; no network type check is made first.
        Intent intent = new Intent(activity, UpdateService.class);
        Log.e("application", "下载地址：" + url);
        intent.putExtra("downUrl", url);
        intent.putExtra("newVersion", serviceCode);
        startService(intent);

    }

    /**
     * 通过浏览器下载apk
     */
    public void updateVersionFromBrowser(String downloadUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(downloadUrl));
        startActivity(intent);
    }


    private void startPush() {
    }

    //注册
    public void registerPush() {
        JPushInterface.setDebugMode(true);
        String appKey = "YOUR_JPUSH_APP_KEY";
        // The token result is posted to mHandler, so registerSuccess and its upload start on the
        // main thread.
        JPushUPSManager.registerToken(this, appKey, null, null, new UPSRegisterCallBack() {
            @Override
            public void onResult(final TokenResult tokenResult) {
                LogOut.showLog("HorseManApplication", tokenResult.getToken() + "");
                //上报Token
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        registerSuccess(tokenResult.getToken());
                    }
                });
            }
        });
    }

    //SDK 获取token成功回调
    private void registerSuccess(final String pushToken) {
        // Uploads the push token to the server; a success response is only logged.
        UploadingToken token = new UploadingToken(pushToken);
        HttpUtil.post(getApplicationContext(), HttpURL.UPLOADING_TOKEN, JsonUitls.parameters(getApplicationContext(), token)
                , new ResultCallback() {

                    public void successCallBack(JSONObject response) {
                        LogOut.showLog("HorseManApplication", "[registerSuccess] " + response.toString());
                    }

                    public void errorCallBack(JSONObject response) {
                        // code stays 0 when the error body has no integer status, and 0 counts as
                        // retryable.
                        int code = 0;
                        try {
                            code = response.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Retries the same upload every 60000 ms, one minute, while errors
                        // continue, except when the status is -2 or no account token is stored.
                        // For example, status 500 with a token set schedules another attempt,
                        // while status -2 stops the retries.
                        if (code != -2 && !TextUtils.isEmpty(AccountInfoManager.getToken())) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    registerSuccess(pushToken);
                                }
                            }, 60000);
                        }
                    }
                });
    }
}
