/*
 * Handles JPush callbacks for the rider app. Custom messages are acted on only while a login token
 * exists. Their JSON content is parsed into a PushBean. A message with a nonzero id is forwarded
 * unchanged as an app-scoped broadcast, and the pending-order service is started first if it is
 * not running. Any other message is dispatched by its type to system notifications, sound cues,
 * in-process "new_notification" broadcasts, or a heartbeat request whose counts are compared with
 * the cached counts in AccountInfoManager. The other JPush callbacks only log. The three private
 * notification builders share one channel and one notification id scheme, and differ only in the
 * activity they open.
 */
package com.bravovio.horseman.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.HeartBeatBean;
import com.bravovio.horseman.bean.PushBean;
import com.bravovio.horseman.bean.request.HeartBeatReq;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.AccountInfoManager;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.messagecenter.MessageCenterActivity;
import com.bravovio.horseman.module.nat.NATDetailActivity;
import com.bravovio.horseman.module.orderDetail.OrderDetailActivity;
import com.bravovio.horseman.module.vaccine.VaccineDetailActivity;
import com.bravovio.horseman.net.util.HttpURL;
import com.bravovio.horseman.net.util.HttpUtil;
import com.bravovio.horseman.net.util.JsonUitls;
import com.bravovio.horseman.net.util.ResultCallback;
import com.bravovio.horseman.presenter.CheckNoticePresenter;
import com.bravovio.horseman.service.PendingOrderService;
import com.bravovio.horseman.util.CommonUtil;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.LineUpInfoSPUtils;
import com.bravovio.horseman.util.LogOut;
import com.bravovio.horseman.util.LongLocationUtils;
import com.bravovio.horseman.util.NotificationUtil;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.UIUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Registered JPush receiver; all of its real work starts in onMessage, and the private helpers
 * below are reached only from there.
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Logs the whole message at error level, so pushed content appears in logcat.
        Log.e(TAG, "[onMessage] " + customMessage);
        final String content = customMessage.message;
        // An empty token means no one is logged in, so every custom message is dropped here,
        // including those that would otherwise start the service.
        if(TextUtils.isEmpty(AccountInfoManager.getToken())){
            return;
        }

        // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
        if (!TextUtils.isEmpty(content)) {
            Gson gson = new Gson();
            // The raw content string, not this parsed bean, is what gets forwarded in the
            // nonzero-id branch below.
            final PushBean pushBean = gson.fromJson(content, PushBean.class);
            LogOut.showLog("PUSH", "推送内容：" + content);
            // A nonzero id routes the message to the pending-order service, and the type switch
            // below is never reached for it.
            if(pushBean.getId() != 0){
                // When the service is not running it is started first, and the broadcast waits
                // 1000 ms so the new service has time to come up before the message is sent. The
                // app may be in the background here, so it is started as a foreground service,
                // which PendingOrderService.onCreate answers with startForeground.
                if (!UIUtils.isServiceRunning(context, "com.bravovio.horseman.service.PendingOrderService")){
                    // ContextCompat calls startForegroundService on API 26 and above and plain
                    // startService below that.
                    ContextCompat.startForegroundService(context, new Intent(context, PendingOrderService.class));
                    // A Handler built with no arguments is bound to the calling thread's Looper,
                    // so the delayed Runnable later runs on that same thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setAction("dms_push_message_synchronization");
                            // This is a global broadcast rather than a LocalBroadcastManager one,
                            // so setPackage keeps delivery inside this app's own receivers.
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("content", content);
                            context.sendBroadcast(intent);
                        }
                    }, 1000);
                }else{
                    // The service is already up, so the same broadcast is sent with no delay.
                    Intent intent = new Intent();
                    intent.setAction("dms_push_message_synchronization");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("content", content);
                    context.sendBroadcast(intent);
                }
                // Stops here so that a forwarded message is not also handled a second time by its
                // type.
                return;
            }
            LogOut.showLog("PUSH", "pushBean.getType()：" + pushBean.getType());
            // Each case posts its own notification id, so different kinds of message stack in the
            // tray. A repeat of the same kind replaces the earlier one. Types with no case are
            // ignored.
            switch (pushBean.getType()){
                // Types 1 and 3 both run the order-count check. Unlike the other cases, they have
                // no age check.
                case 1: //新单
                case 3: //新单
                    orderPushMessage(context);
                    break;
                case 4: //订单超过上限提示
                    // The age check treats a sendTime of 0 as unknown and handles the message. For
                    // example, sendTime 1000000 and now 1601001 give a gap of 601001 ms, which is
                    // more than 600000, so the message is dropped. A gap of exactly 600000 is
                    // still handled. The comparison assumes sendTime is epoch milliseconds, like
                    // currentTimeMillis.
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    // Type 4 shows both a NotificationUtil notification with id 5 and an in-app
                    // reminder dialog.
                    NotificationUtil.showNotify(context.getString(R.string.warm_reminder), context, 5, context.getString(R.string.exceeded_order_limit));
                    NotificationUtil.showRemindDialog(context.getString(R.string.timeout_tip), context);
                    break;
                case 5: //抢单通知
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    // Notification id 257. Its last argument, 0, becomes the message-center tab
                    // that a tap opens (see notify).
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.rush_notice), 257, 0);
                    // The local broadcast repeats the same tab value, so in-app screens registered
                    // with LocalBroadcastManager can mark that tab as having news. It does not
                    // leave this process.
                    Intent intent15 = new Intent("new_notification");
                    intent15.putExtra("notification_type", 0);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent15);
                    break;
                case 6: //付款通知
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.payment_notice), 258, 0);
                    Intent intent16 = new Intent("new_notification");
                    intent16.putExtra("notification_type", 0);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent16);
                    break;
                case 7: //超时通知
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.time_out_notice), 259, 0);
                    Intent intent17 = new Intent("new_notification");
                    intent17.putExtra("notification_type", 0);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent17);
                    break;
                case 10://拆单后提醒通知
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    // Tab 1 here, unlike the order notices above, which use tab 0.
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.separate_bill_notice), 262, 1);
                    Intent intent1 = new Intent("new_notification");
                    intent1.putExtra("notification_type", 1);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                    break;
                case 12://公告通知
                    // Notices skip the age check. In the background, only a flag is set, so the
                    // notice data is fetched later instead of now.
                    if(ExitAppUtils.getInstance().isFront()){
                        new CheckNoticePresenter().getRequiredNotice(context); //如果应用在前台则重新检测公告数据，如果在后台则会在打开应用时集中获取数据。
                    }else {
                        ExitAppUtils.getInstance().setHasNewNotice(true);
                    }
                    // Notification id 264 opens tab 2 of the message center.
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.important_notice), 264, 2);
                    Intent intent2 = new Intent("new_notification");
                    intent2.putExtra("notification_type", 2);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                    break;
                case 17://撤回订单通知
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.recall_order_message), 272, 0);
                    Intent intent7 = new Intent("new_notification");
                    intent7.putExtra("notification_type", 0);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent7);
                    break;
                case 15://指派通知
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    // Assignment notices go through NotificationUtil with id 6 and post no in-app
                    // broadcast.
                    NotificationUtil.showAssignNotify(context, 6, context.getString(R.string.new_assign_msg));
                    break;
                case 21: //积压订单通知
                    // Code 17 is both the notification id and the pushTag handed to
                    // MainNavigationActivity when the user taps it.
                    mainNotify(context, context.getString(R.string.warm_reminder), pushBean.getContent(), 17, 17);
                    // The sound is skipped during a phone call, but the notification above is
                    // still posted.
                    if (!CommonUtil.isTelephonyCalling(context)) {//接听电话时，不发出声音
                        SoundPoolUtil.getInstance().startBacklogOrder(context);
                    }
                    break;
                case 19: //积压订单通知
                    // This is the five-argument orderNotify, which opens OrderDetailActivity for
                    // the pushed order id. Types 19 and 20 use ids 15 and 16, so one of each can
                    // be shown at the same time.
                    orderNotify(context, context.getString(R.string.warm_reminder),pushBean.getContent(), 15, pushBean.getOrderId());
                    if (!CommonUtil.isTelephonyCalling(context)) {//接听电话时，不发出声音
                        SoundPoolUtil.getInstance().startSoundBacklogOrder(context);
                    }
                    break;
                case 20: //积压订单通知
                    orderNotify(context, context.getString(R.string.warm_reminder), pushBean.getContent(), 16, pushBean.getOrderId());
                    if (!CommonUtil.isTelephonyCalling(context)) {//接听电话时，不发出声音
                        SoundPoolUtil.getInstance().startSoundBacklogOrder(context);
                    }
                    break;
                case 22: //合同即将到期提醒
                    // Like types 12 and 16, this message has no age check and is handled whenever
                    // it arrives.
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.your_contract_is_about_to_expire), 261, 1);
                    Intent intent3 = new Intent("new_notification");
                    intent3.putExtra("notification_type", 1);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent3);
                    break;
                case 18: //新版通知类信息
                    // Concatenating with "" turns a null content into the text "null" instead of
                    // passing null on.
                    NotificationUtil.showNotifyBigText(context.getString(R.string.warm_reminder),context, 8,""+pushBean.getContent());
                    break;
                case 8: //订单被改单通知推送
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    // 0x0104 is 260, which sits next to 257–264 and 272. No two notify cases share
                    // an id, so their PendingIntents stay separate as well.
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.order_changed_notice), 0x0104, 0);
                    Intent intent4 = new Intent("new_notification");
                    intent4.putExtra("notification_type", 0);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent4);
                    break;
                case 9: //转单失败通知推送
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    // 0x010A is 266. The tap opens tab 1.
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.transfer_failed_notice), 0x010A, 1);
                    Intent intent5 = new Intent("new_notification");
                    intent5.putExtra("notification_type", 1);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent5);
                    break;
                case 11: //转单成功提醒通知
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    // 0x0107 is 263, which is not used by any other case.
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.you_have_an_order_that_has_been_transferred_to_another_rider_for_delivery), 0x0107, 0);
                    Intent intent6 = new Intent("new_notification");
                    intent6.putExtra("notification_type", 0);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent6);
                    break;
                case 16: //登录时设备号异常
                    // 0x0109 is 265. Device-number warnings have no age check and go to tab 2.
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.the_device_number_is_abnormal_when_the_rider_logs_in_please_handle_in_time), 0x0109, 2);
                    Intent intent8 = new Intent("new_notification");
                    intent8.putExtra("notification_type", 2);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent8);
                    break;
                case 29:
                    // Types 29 and 28 open the main screen with no pushTag. Types 27 and 25 below
                    // add one. The notification id equals the type number in each of these cases.
                    Intent intent9 = new Intent(context, MainNavigationActivity.class);
                    intent9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 29, intent9);
                    break;
                case 28:
                    Intent intent10 = new Intent(context, MainNavigationActivity.class);
                    intent10.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 28, intent10);
                    break;
                case 27:
                    Intent intent11 = new Intent(context, MainNavigationActivity.class);
                    intent11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent11.putExtra("pushTag", 27);
                    NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 27, intent11);
                    break;
                case 26: //疫苗信息通知
                    Intent intent12 = new Intent(context, VaccineDetailActivity.class);
                    intent12.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The detail screen receives the current horseman id and is opened with
                    // editing allowed.
                    intent12.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent12.putExtra("permissionEdt", true);
                    NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 26, intent12);
                    break;
                case 25:
                    Intent intent13 = new Intent(context, MainNavigationActivity.class);
                    intent13.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent13.putExtra("pushTag", 25);
                    NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 25, intent13);
                    break;
                case 24: //NAT信息通知
                    Intent intent14 = new Intent(context, NATDetailActivity.class);
                    intent14.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent14.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent14.putExtra("permissionEdt", true);
                    NotificationUtil.notify(context, context.getString(R.string.warm_reminder), pushBean.getContent() + "", 24, intent14);
                    break;
                case 100: //门店抢单通知
                    // Store grab notices use id 513, well away from the 257–272 range, and open
                    // tab 1.
                    if(pushBean.getSendTime() != 0 && (System.currentTimeMillis() - pushBean.getSendTime() > 10 * 60 * 1000)){ //10分钟之前发送的消息不再处理
                        return;
                    }
                    notify(context, context.getString(R.string.warm_reminder), context.getString(R.string.store_rush_notice), 513, 1);
                    Intent intent18 = new Intent("new_notification");
                    intent18.putExtra("notification_type", 1);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent18);
                    break;
            }
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Opens, arrivals, dismissals, registration, connection and command results are only
        // logged. Tapping a JPush-shown notification gets no extra navigation here.
        Log.e(TAG, "[onNotifyMessageOpened] " + notificationMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The JPush action extra tells which notification button was pressed. Every branch below
        // only logs.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The base implementation still runs before the state is logged.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }


    /**
     * When the service is running, it is told through a local "push_message" broadcast and does
     * the work itself. Otherwise this receiver runs a single heartbeat check and does not start
     * the service.
     */
    private void orderPushMessage(Context context){
        if (UIUtils.isServiceRunning(context, "com.bravovio.horseman.service.PendingOrderService")){
            Intent intent = new Intent();
            intent.setAction("push_message");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }else {
            checkOrderNumber(context);
        }
    }

    /**
     * 后台请求接口，检测订单变化，弹出对应的声音推送
     */
    private void checkOrderNumber(final Context context) {
        // The handler is bound to the calling thread, so the response below is parsed and acted on
        // back on that thread and not on the HTTP callback thread.
        final Handler handler = new Handler();

        // Location updates are started, but the request uses whatever GlobalVariable.lat and lng
        // hold right now, not a fix from this start.
        LongLocationUtils.getLocationUtils().startLocation();

        // 创建 Request 对象
        HeartBeatReq req = new HeartBeatReq();
        req.setLatitude(GlobalVariable.lat);
        req.setLongitude(GlobalVariable.lng);
        // These coordinates are recorded as uploaded as soon as the request is built, before any
        // response arrives.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

        // Only the success callback is overridden, so a failed request produces no sound, no
        // notification and no cache update.
        HttpUtil.post(context, HttpURL.HEART_BEAT_PACKET, JsonUitls.parameters(context, req), new ResultCallback(){

            @Override
            public void successCallBack(final JSONObject response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Gson gson = new Gson();
                        // The whole JSON response is mapped to HeartBeatBean, and only its data
                        // part is passed to the order-count comparison.
                        HeartBeatBean heartBeatBean = gson.fromJson(response.toString(),HeartBeatBean.class);
                        orderNotify(heartBeatBean.getData(),context);
                    }
                });
            }
        });
    }
    /**
     * Compares server counts with the cached ones, plays a sound and shows a notification for a
     * rise in new or cancelled orders, and then overwrites the cache. For example, cached wait 2
     * and server 3 rings. Server 1 does not ring, but the cache becomes 1, so a later 2 rings
     * again.
     */
    private void orderNotify(HeartBeatBean.Data responseData, Context context){
        Log.e("PushReceiver",  "----缓存的新单数："
                + AccountInfoManager.getWaitOrderNumber());
        boolean changSTate = false;
        // Only a strict increase counts. An equal or lower number only updates the cache below.
        if (responseData.getWaitDeliveryNumber() > AccountInfoManager.getWaitOrderNumber()) {
            if (!CommonUtil.isTelephonyCalling(context)) {//接听电话时，不发出声音
                SoundPoolUtil.getInstance().startSoundRing(context);
            }
            if (!GlobalVariable.isAppResume) {
                // The notification is posted only when GlobalVariable.isAppResume is false. The
                // sound above does not depend on that flag.
                NotificationUtil.showNewNotify("PushReceiver", context, 1, context.getResources().getString(R.string.new_order));
            }
        }
        Log.e("PushReceiver",  "----缓存的取消单数："
                + AccountInfoManager.getCancelOrderNumber());

        if (responseData.getCancelNumber() > AccountInfoManager.getCancelOrderNumber()) {
            // The flag is cleared so that the cancelled-orders view is treated as unseen again.
            GlobalVariable.isSeeCancelOder = false;
            if (!CommonUtil.isTelephonyCalling(context)) {//接听电话时，不发出声音
                SoundPoolUtil.getInstance().startSoundCancelRing(context);
            }
            if (!GlobalVariable.isAppResume)
                NotificationUtil.showNewNotify("PushReceiver", context, 2,
                        context.getResources().getString(R.string.new_cancel_order));
        }
        //缓存状态未初始化或与服务器一致时不刷新
        if (AccountInfoManager.getDeliveryStatus() == -1 ||
                AccountInfoManager.getDeliveryStatus() == responseData.getDeliveryStatus() ) {
            // A cached status of -1 counts as no change, so the first heartbeat after the cache is
            // set up never sends the refresh broadcast.
            changSTate = false;
        }else {
            changSTate = true;
        }
        // The cache is written only after all comparisons above. Writing it first would make every
        // comparison see equal values and never ring.
        AccountInfoManager.setWaitOrderNumber(responseData.getWaitDeliveryNumber());
        AccountInfoManager.setDeliverOrderNumber(responseData.getDeliveryNumber());
        AccountInfoManager.setCancelOrderNumber(responseData.getCancelNumber());
        AccountInfoManager.setExceptionalNumber(responseData.getExceptionalNumber());
        AccountInfoManager.setDeliveryStatus(responseData.getDeliveryStatus());

        // changSTate was computed against the old status, so the refresh broadcast fires only on a
        // real status change.
        if (changSTate) {
            Intent intent = new Intent();
            intent.setAction("actionRefreshLineUpItem");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // Line-up data for this horseman is cleared only when the status has just changed to
            // 3, not on every heartbeat that reports 3.
            if (responseData.getDeliveryStatus() == 3) {
                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
            }

        }
    }


    /**
     * 系统通知
     * @param context
     */
    private void notify(Context context, String title, String content,
                                       int code, int type) {
        // Posts a tray notification that opens MessageCenterActivity at the given tab, and uses
        // code as both the notification id and the PendingIntent request code.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is created on every call. Creating a channel that already exists does
            // not change its importance or vibration, so those settings take effect only the first
            // time.
            NotificationChannel channel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        }else {
            // Below API 26 there are no channels, and the builder is made without a channel id.
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title); //设置通知栏里面的标题文本信息
        builder.setContentText(content); //设置通知栏里面的文本信息
        // DEFAULT_ALL asks for sound, vibration and lights. On API 26 and above, the channel
        // settings decide instead.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true); //设置是否可以自动消失
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // type_position picks the message-center tab. Callers in onMessage pass 0, 1 or 2.
        intent.putExtra("type_position", type);
        // Intents that differ only in extras are matched as one PendingIntent, so each
        // notification uses its own request code. FLAG_UPDATE_CURRENT puts the newest extras into
        // a reused one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Posting again with the same code replaces the visible notification of that kind.
        manager.notify(code, notification);
    }

    /**
     * 极光订单通知
     * @param context
     */
    private void orderNotify(Context context, String title, String content,
                        int code, int orderId) {
        // Same construction as notify, but a tap opens OrderDetailActivity for orderId. It is
        // called for types 19 and 20 with codes 15 and 16.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        }else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title); //设置通知栏里面的标题文本信息
        builder.setContentText(content); //设置通知栏里面的文本信息
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true); //设置是否可以自动消失
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent;
        intent = new Intent(context, OrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // orderId comes straight from PushBean. A bean without an order id passes 0.
        intent.putExtra("orderId", orderId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        manager.notify(code, notification);
    }

    /**
     * 跳转的通知
     * @param context
     */
    private void mainNotify(Context context, String title, String content,
                             int code, int pushTag) {
        // Same construction again, but a tap opens MainNavigationActivity with pushTag in its
        // extras. Only type 21 calls this.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        }else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title); //设置通知栏里面的标题文本信息
        builder.setContentText(content); //设置通知栏里面的文本信息
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true); //设置是否可以自动消失
        builder.setSmallIcon(R.drawable.login_new);
        Intent intent;
        intent = new Intent(context, MainNavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The pushTag extra is the only thing that tells the main screen which push it was opened
        // from.
        intent.putExtra("pushTag",pushTag);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        manager.notify(code, notification);
    }

}
