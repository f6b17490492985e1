/*
 * Builds and posts the app's status-bar notifications, and shows a single in-app reminder dialog
 * with an alert sound. Each notify method follows the same path: get the NotificationManager,
 * build an Intent carrying the push code, wrap it in a PendingIntent, register a channel on
 * Android O and later, then post under an id equal to the push code. Two pieces of static state
 * are shared across calls: the reminder dialog, so only one is visible at a time, and the last
 * ringtone, so a new one stops the previous one. The only ordering rule is inside each method: the
 * channel is created before the builder that names it.
 */
package com.bravovio.horseman.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bravovio.horseman.R;
import com.bravovio.horseman.dialog.CustomDialog;
import com.bravovio.horseman.framework.MainNavigationActivity;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.user.LoginActivity;

import java.util.List;

/**
 * Stateless apart from the two static fields below; every method is static and takes the Context
 * it needs.
 */
public class NotificationUtil {

    /**
     * Integer push type codes; numbers 7, 10 to 12 and 18 to 23 have no constant here.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_CANCEL = 2;
    public static final int TYPE_REMINDER = 3;
    public static final int TYPE_PAID = 4;
    public static final int TYPE_RECEIVE_TIMEOUT = 5;
    public static final int TYPE_NEW_ASSIGN = 6;
    public static final int TYPE_FORCED_TO_WORK = 8;
    public static final int TYPE_SYSTEM_SETTING = 9;
    public static final int AUDIT_HEALTH_FAILS = 13;
    public static final int NEED_HEALTH_AUDIT = 14;
    public static final int TYPE_ORDER_OVERTIME_NOT_SEND = 15;
    public static final int TYPE_ORDER_OVERTIME_NOT_FINISH = 16;
    //店铺最大订单数饱和提醒
    public static final int TYPE_STORE_ORDER_SATURATED = 17;
    public static final int TYPE_NAT_NO_PASS = 24;

    public static final int TYPE_NAT_NEED_CHECK = 25;
    public static final int TYPE_VACCINE_NO_PASS = 26;
    /**
     * 疫苗等待审核
     */
    public static final int TYPE_VACCINE_NEED_CHECK = 27;
    public static final int TYPE_ORDER_RESET_NAT_NO_PASS = 28;


    /**
     * 普通通知标记
     */
    public static final int PUSH_COMMON = -1;

    public static final int PUSH_HORSEMAN_STATUS_TO_HORSEMAN_LEADER = 29;

    /**
     * 新第三方订单
     */
    public static final int PUSH_THIRD_ORDER_NEW = 30;
    /**
     * 第三方订单取消
     */
    public static final int PUSH_THIRD_ORDER_CANCEL = 31;
    /**
     * 第三方订单骑手已接单
     */
    public static final int PUSH_ORDER_THIRD_RIDER_GET = 32;
    /**
     * 取消转单
     */
    public static final int PUSH_ORDER_CANCEL_TURN = 33;
    /**
     * 拒绝取货
     */
    public static final int PUSH_ORDER_REFUSE = 34;


    /**
     * The reminder dialog currently on screen, or null; showRemindDialog checks it so a second
     * call does nothing while one is showing.
     */
    private static Dialog netAlertDialog;
    /**
     * The ringtone most recently started by play(); it is public so code outside this class can
     * reach it.
     */
    public static Ringtone curRingtone;

    /**
     * context是否在前台
     *
     * @param context 应用程序上下文
     * @return result
     */
    public static boolean isForeground(Context context) {
        // Returns true only when a running process whose name equals the package name has
        // foreground importance. A null context, a null list, or no match all give false. Because
        // the process name must equal the package name, a component running in a separate named
        // process of the same app does not count.
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The app counts as foreground when its process has foreground importance.
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            // A missing process list is treated as "not in foreground" rather than as an error.
            if (processList == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(info.processName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 发送新推送通知
     */
    public static void showNewNotify(String from, Context appContext, int pushFlag, String content) {
        // Logs at error level under the caller's tag, so the entry shows up even when lower log
        // levels are filtered.
        Log.e(from, from + "  >>>显示通知 ");
        NotificationManager notificationManager = (NotificationManager) appContext
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        Intent appIntent = new Intent();
        // A tap lands on the main screen when MainNavigationActivity is among the activities
        // ExitAppUtils tracks; otherwise it goes to LoginActivity.
        if (ExitAppUtils.getInstance().containsActivity(MainNavigationActivity.class)) {
            appIntent.setClass(appContext.getApplicationContext(), MainNavigationActivity.class);
        } else {
            appIntent.setClass(appContext.getApplicationContext(), LoginActivity.class);
        }

        // The push code and a from-notification marker travel as extras, so the launched activity
        // can tell why it was opened.
        appIntent.putExtra("pushTag", pushFlag);
        appIntent.putExtra("isNotification", true);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The push code is also the PendingIntent request code. With FLAG_UPDATE_CURRENT, every
        // notification of the same type shares one PendingIntent, and its extras are overwritten
        // by the newest call.
        PendingIntent pAppIntent = PendingIntent.getActivity(appContext, pushFlag, appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        // Android O and later post nothing without a channel, so the channel is created on every
        // call. Re-creating an existing channel id does not reset the importance or vibration the
        // user has chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME;
            NotificationChannel channel = new NotificationChannel(channelId, appContext.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(appContext, channelId);
        } else {
            builder = new Notification.Builder(appContext);
        }
        Notification notification = builder.setContentIntent(pAppIntent)
                .setContentTitle(appContext.getText(R.string.app_name)).setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher).setTicker(content).setAutoCancel(true).build();
        // Setting defaults after build() overrides what the builder set. Here only default
        // vibration applies, with no default sound or lights.
        notification.defaults = Notification.DEFAULT_VIBRATE;

        // Because the id is the push code, a new notification of the same type replaces the one
        // already shown rather than adding another.
        notificationManager.notify(pushFlag, notification);
    }

    /**
     * Same flow as showNewNotify, with three differences: the tap always opens LoginActivity, the
     * caller's "from" text becomes the title, and default sound, vibration and lights all apply.
     */
    public static void showNotify(String from, Context context, int pushFlag, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LoginActivity.class);
        intent.putExtra("pushTag", pushFlag);
        intent.putExtra("isNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pAppIntent = PendingIntent.getActivity(context, pushFlag, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME;
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setContentIntent(pAppIntent)
                .setContentTitle(from).setContentText(message).setSmallIcon(R.drawable.ic_launcher)
                .setTicker(message).setAutoCancel(true).build();
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(pushFlag, notification);
    }

    /**
     * Variant built with NotificationCompat and BigTextStyle, so a long message can be expanded to
     * full text instead of being cut to one line. The channel id is passed on every version; below
     * O it is ignored.
     */
    public static void showNotifyBigText(String title, Context context, int pushFlag, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LoginActivity.class);
        intent.putExtra("pushTag", pushFlag);
        intent.putExtra("isNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pAppIntent = PendingIntent.getActivity(context, pushFlag, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);

        String channelId = GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        // getNotification() yields the same Notification that build() would.
        Notification notification = new NotificationCompat.Builder(context, channelId).setContentIntent(pAppIntent)
                .setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.ic_launcher)
                .setTicker(message).setAutoCancel(true).setStyle(bigTextStyle).getNotification();
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(pushFlag, notification);
    }

    /**
     * Posts an assignment notice whose loudness depends on the "assign_notice" preference, which
     * is on unless set otherwise.
     */
    public static void showAssignNotify(Context context, int pushFlag, String message) {
        boolean isAssignNotice = PrefUtils.getBoolean(context, "assign_notice", true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LoginActivity.class);
        intent.putExtra("pushTag", pushFlag);
        intent.putExtra("isNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pushFlag, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String agent_Id = "com.bravovio.horseman.new_assign";
            String agent_low_Id = "com.bravovio.horseman.new_assign_low";
            NotificationChannel channel;
            String channelId;
            // A channel's importance cannot be raised or lowered by the app once it exists. So the
            // loud and quiet modes use two separate channel ids, and switching the preference
            // selects the other channel.
            if (isAssignNotice) {
                channel = new NotificationChannel(agent_Id, "待指派通知", NotificationManager.IMPORTANCE_HIGH);
                channelId = agent_Id;
            } else {
                channel = new NotificationChannel(agent_low_Id, "待指派通知静音", NotificationManager.IMPORTANCE_LOW);
                channelId = agent_low_Id;
            }
            channel.enableVibration(true);
            // The channel's own sound is cleared, and the builder also sets no sound, so the
            // system plays nothing. When enabled, the sound comes from play() below instead.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setContentIntent(pendingIntent)
                .setContentTitle(context.getText(R.string.app_name)).setContentText(message)
                .setSmallIcon(R.drawable.ic_launcher).setSound(null).setTicker(message).setAutoCancel(true).build();
        // For example, with the preference off the quiet channel is used, no ringtone plays and
        // the defaults field is left untouched. With it on, the default notification sound plays
        // and vibration plus lights are added.
        if (isAssignNotice) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            play(soundUri);
            notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        }
        notificationManager.notify(pushFlag, notification);
    }

    /**
     * Plays a sound URI as a ringtone through the application context. Any ringtone from an
     * earlier call is stopped first, so calls never overlap.
     */
    public static void play(Uri soundUri) {
        if (curRingtone != null) {
            if (curRingtone.isPlaying()) curRingtone.stop();
            curRingtone = null;
        }
        curRingtone = RingtoneManager.getRingtone(AppUtils.getApplication(), soundUri);
        curRingtone.play();
    }

    /**
     * off notify
     *
     * @param context context
     */
    public static void clearNotify(Context context) {
        ((NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Shows a non-cancelable confirm dialog on the currently resumed activity and plays a
     * network-alert sound. The call returns early if a reminder is already visible or no usable
     * activity exists.
     */
    public static void showRemindDialog(String message, Context appContext) {
        if (netAlertDialog != null && netAlertDialog.isShowing()) {
            return;
        }
        // A dialog needs a live activity window; the application context passed in cannot host
        // one.
        Activity activity = ExitAppUtils.getInstance().getResumeActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.net_title_tip));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.custom_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing the field lets the next call show a fresh reminder.
                        netAlertDialog = null;
                    }
                });
        netAlertDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        // Back presses and outside taps cannot dismiss it, so the confirm button is the only way
        // to close it, and only that button resets netAlertDialog.
        netAlertDialog.setCancelable(false);
        // The dialog is handed to ExitAppUtils as well as kept in netAlertDialog.
        ExitAppUtils.getInstance().addDialog(netAlertDialog);
        netAlertDialog.show();

        // The alert sound is skipped while a phone call is active.
        if (!CommonUtil.isTelephonyCalling(appContext)) {
            SoundPoolUtil.getInstance().startSoundRing_time(appContext, R.raw.brokennetwork);
        }

    }

    /**
     * General-purpose notification for a caller-supplied Intent. The caller's requestCode serves
     * both as the PendingIntent request code and as the notification id, so reusing a code
     * replaces the earlier notification.
     */
    public static void notify(Context context, String title, String msg, int requestCode, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME;
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
            // Before O there are no channels, so high priority is set on the notification itself
            // to give similar urgency.
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(msg);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.login_new);
        mBuilder.setContentIntent(PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(requestCode, mBuilder.build());
    }
}
