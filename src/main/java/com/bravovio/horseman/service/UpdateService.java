/*
 * Downloads a new APK and hands it to the system installer, showing progress both in a
 * PercentDialog over the resumed activity and in a custom notification. onStartCommand builds the
 * notification and dialog on the calling thread, then starts a worker thread running downFile. The
 * worker only writes the file and posts codes to downloadHandler, which updates the UI on the
 * original looper. Code 3 refreshes progress, 2 installs and finishes all activities, and 4
 * reports failure; both 2 and 4 end with stopSelf.
 */
package com.bravovio.horseman.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.horseman.R;
import com.bravovio.horseman.dialog.PercentDialog;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.module.user.LoginActivity;
import com.bravovio.horseman.util.ExitAppUtils;
import com.bravovio.horseman.util.FileUtils;
import com.bravovio.horseman.util.UIUtils;
import com.loopj.android.http.HttpGet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
    private static final String TAG = "UpdateService";

    private File tempFile = null;
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager nm;
    /**
     * Checked on every read of the download loop; when true the loop stops and the partial file is
     * deleted rather than installed.
     */
    private boolean cancelUpdate = false;
    private String newVersion;

    /**
     * Last reported percent, written by the download thread and read by the handler for code 3;
     * reset to 0 after a completed download.
     */
    private int download_precent = 0;
    /**
     * Fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private int notificationId = 1234;
    private downloadHandler downloadHandler;
    private PercentDialog percentDialog;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        Notification.Builder builder;
        // Android O and later require a channel; this one is low importance with sound disabled so
        // progress updates stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            String channelName = UIUtils.getString(R.string.download_service);
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.SERVICE_NOTIFICATION_CHANNEL_NAME, channelName, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(null, null);
            nm.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(this, GlobalVariable.SERVICE_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new Notification.Builder(this);
        }

        Intent it = new Intent(this, LoginActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, it, 0);
        notification = builder.setAutoCancel(true)
                .setContentTitle("")
                .setContentText("")
                .setSound(null)
                .setContentIntent(pi)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .build();

        // These fields are set after build() and override the builder's icon and time; contentView
        // swaps in the custom progress layout.
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = getString(R.string.app_name) + getString(R.string.update);
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_install_apk);
        notification.contentView = remoteViews;

        newVersion = intent.getStringExtra("newVersion");

        // The dialog is attached to whatever activity ExitAppUtils reports as resumed, and the
        // user cannot cancel it.
        percentDialog = new PercentDialog(ExitAppUtils.getInstance().getResumeActivity(), newVersion);
        percentDialog.setCancelable(false);
        ExitAppUtils.getInstance().addDialog(percentDialog);
        percentDialog.show();
        // 将下载任务添加到通知栏
        nm.notify(notificationId, notification);

        // The handler uses this thread's looper, so its UI work runs where onStartCommand runs,
        // normally the main thread.
        downloadHandler = new downloadHandler(Looper.myLooper(), this);
        // Posts 0% at once so the dialog and notification show a bar before any bytes arrive.
        Message message = downloadHandler.obtainMessage(3, 0);
        downloadHandler.sendMessage(message);
        new Thread() {
            @Override
            public void run() {
                if (intent != null) {
                    String newDownUrl = intent.getStringExtra("downUrl");
                    downFile(newDownUrl);
                } else {
                    stopSelf();
                }
            }

        }.start();


        // The system does not recreate the service after a kill unless start intents are pending.
        return Service.START_NOT_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Runs on the worker thread: streams newDownUrl into candao/CanDaoDriver.apk under
     * FileUtils.getCardFile(), replacing any old copy, and reports the outcome only through
     * downloadHandler.
     */
    private void downFile(String newDownUrl) {
        InputStream inputStream = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(newDownUrl);
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            // May be -1 when the server sends no length; the percent then goes negative and no
            // progress messages are posted.
            long length = entity.getContentLength();
            inputStream = entity.getContent();
            if (inputStream != null) {
                File dirFile = new File(FileUtils.getCardFile(), "/" + "candao");
                if ((!dirFile.exists()) && (!dirFile.isDirectory())) {
                    dirFile.mkdir();
                }
                tempFile = new File(FileUtils.getCardFile(), "/" + "candao" + "/" + "CanDaoDriver.apk");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                FileOutputStream fos = new FileOutputStream(tempFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    long total = 0;
                    byte[] buffer = new byte[1024];
                    int readSize;
                    while ((readSize = bis.read(buffer)) != -1) {
                        if (cancelUpdate) {
                            break;
                        }
                        bos.write(buffer, 0, readSize);
                        total += readSize;
                        // Example: 512,000 of 1,024,000 bytes gives 50; a message is posted only
                        // when the percent has risen by at least one point since the last report.
                        int precent = (int) (((double) total / length) * 100);
                        if (precent - download_precent >= 1) {
                            download_precent = precent;
                            Message message = downloadHandler.obtainMessage(3, precent);
                            downloadHandler.sendMessage(message);
                        }

                    }
                    bos.flush();
                    fos.flush();
                } finally {
                    // Closes the buffered wrappers and the raw stream even if the loop threw; the
                    // catch blocks below then report the error.
                    bos.close();
                    fos.close();
                    inputStream.close();
                    bis.close();
                }
            }
            // Completion hands the file to the handler as code 2; a cancelled download is
            // discarded.
            if (!cancelUpdate) {
                Message message = downloadHandler.obtainMessage(2, tempFile);
                downloadHandler.sendMessage(message);
            } else {
                tempFile.delete();
            }
        } catch (ClientProtocolException e) {
            Message message = downloadHandler.obtainMessage(4, getString(R.string.download_update_file_failed));
            downloadHandler.sendMessage(message);
        } catch (IOException e) {
            Message message = downloadHandler.obtainMessage(4, getString(R.string.download_update_file_failed));
            downloadHandler.sendMessage(message);
        } catch (Exception e) {
            Message message = downloadHandler.obtainMessage(4, getString(R.string.download_update_file_failed));
            downloadHandler.sendMessage(message);
        }
    }

    class downloadHandler extends Handler {
        private Context context;

        public downloadHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {

                    // Reads download_precent rather than msg.obj, so it shows the latest value
                    // recorded by the download thread.
                    case 3:
                        if (percentDialog != null && percentDialog.isShowing()) {
                            percentDialog.updateProgress(download_precent);
                        }
                        remoteViews.setTextViewText(R.id.tvProcess, getString(R.string.have_downloaded) + download_precent + "%");
                        remoteViews.setProgressBar(R.id.progressBar, 100, download_precent, false);
                        notification.contentView = remoteViews;
                        // Re-notifying with the same id updates the existing notification in
                        // place.
                        nm.notify(notificationId, notification);
                        break;

                    case 2:
                        closePercentDialog();
                        download_precent = 0;
                        nm.cancel(notificationId);
                        File file = (File) msg.obj;
                        // Install runs before stopSelf and finishAllActivity, so the installer is
                        // launched while the app is still up.
                        install(file, context);
                        stopSelf();
                        ExitAppUtils.getInstance().finishAllActivity();
                        break;

                    case 4:
                        closePercentDialog();
                        nm.cancel(notificationId);
                        Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        // The local actionCheckVersion broadcast is sent only when the resumed
                        // activity is LoginActivity.
                        if (ExitAppUtils.getInstance().getResumeActivity() instanceof LoginActivity) {
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("actionCheckVersion"));
                        }
                        stopSelf();
                        break;

                    // Code 0 shows msg.obj as a toast; downFile itself never posts it.
                    case 0:
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }


    }

    /**
     * 安装
     *
     * @param f
     * @param context
     */
    private void install(File f, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a service context rather than
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the file is shared through the app's FileProvider under authority
            // <package>.fileprovider, with temporary read permission; older versions pass a plain
            // file Uri.
            data = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", f);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            data = Uri.fromFile(f);
        }
        intent.setDataAndType(
                data
                , "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private void closePercentDialog() {
        // Dismisses and drops the dialog only if it is showing; a hidden dialog keeps its
        // reference.
        if (percentDialog != null) {
            if (percentDialog.isShowing()) {
                percentDialog.dismiss();
                percentDialog = null;
            }
        }
    }

}
