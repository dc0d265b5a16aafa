/*
 * Shows the update download as a notification and listens for UDP protocol messages. Callers start
 * it with startProgressNotification or startCancelNotification, and onStartCommand acts on the
 * intent's action. On the progress action it registers with UpdateManager, so
 * onDownloadProgressChange and onDownloadCompleted later redraw the same notification. Progress
 * and result share one notification id, and downloadProgress keeps the last progress for the
 * result view. On creation the service also starts listening for UDP packets and hands each one to
 * BaProtocolDispatcher.
 */
package velredor.com.velredor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import velredor.com.velredor.helper.BaProtocolDispatcher;
import velredor.com.velredor.helper.update.UpdateManager;
import velredor.com.velredor.helper.update.net.model.ChannelVersion;
import velredor.com.velredor.ui.activity.AboutActivity;

import com.velredor.android.baapi.net.NetHelper;

public class MainService extends Service implements UpdateManager.UpdateCallBack {

    /**
     * These are the action strings that onStartCommand compares against. EXTRA_PROGRESS carries a
     * float that the progress bar, whose maximum is 100, reads as a percent.
     */
    public static String PROGRESS_NOTIFY_ACTION="DOWNLOAD_PROGRESS_NOTIFY_NOTIFICATION";
    public static String CANCEL_NOTIFY_ACTION="DOWNLOAD_NOTIFY_CANCEL_NOTIFICATION";
    public static String EXTRA_PROGRESS="KEY_progress";

    /** One id for the progress and the result notification, so each replaces the other. */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Created lazily in createNotificationBuilder and null until then, which dismissNotification
     * checks.
     */
    NotificationManagerCompat notificationManager;
    /**
     * Created and registered only once, and only on API 26 and later.
     */
    NotificationChannel channel;

    /**
     * Last progress shown. notifyDownloadResult reuses it, so the result view keeps the bar where
     * the download stopped.
     */
    float downloadProgress=0.0f;

    /**
     * Starts the service with the cancel action, which removes the download notification.
     */
    public static void startCancelNotification(Context context){
        Intent intent=new Intent(context, MainService.class);
        intent.setAction(MainService.CANCEL_NOTIFY_ACTION);
        context.startService(intent);
    }

    /**
     * Sets up the manager lazily and, on Android 8.0 (API 26) and later, creates the channel,
     * which must exist before a notification posted to it is shown. Older versions use the builder
     * without a channel. Each call returns a fresh builder with only the small icon set.
     */
    private NotificationCompat.Builder createNotificationBuilder(){
        Context context=getApplicationContext();
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(this);
        }
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null) {
                channel = new NotificationChannel("velredor_channel", "tunehall", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setDescription("Tunehall");
                notificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(context, "velredor_channel");

        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher_small);
        return builder;

    }

    /**
     * Sends the progress action with 0, which shows the notification at 0% and registers this
     * service for download callbacks.
     */
    public static void startProgressNotification(Context context){
        Intent intent=new Intent(context,MainService.class);
        intent.putExtra(MainService.EXTRA_PROGRESS,0.0f);
        intent.setAction(MainService.PROGRESS_NOTIFY_ACTION);
        context.startService(intent);
    }

    /**
     * Does nothing if this instance never posted a notification, since the manager is still null
     * then.
     */
    public void dismissNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Replaces the progress notification with a result view whose tap opens AboutActivity with the
     * check-update action. Unlike the progress view, it is auto-cancelled, so a tap removes it.
     */
    public void notifyDownloadResult(boolean success) {

        Log.i("MainService", "notifyDownloadResult success > " + success);

        NotificationCompat.Builder builder=createNotificationBuilder();

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.download_progress_layout);
        remoteViews.setTextViewText(R.id.download_progress_text, success ? "点击前往安装" : "点击重试");
        remoteViews.setTextColor(R.id.download_progress_text, success?Color.BLACK:Color.BLUE);
        remoteViews.setTextViewText(R.id.notify_title, success?"Tunehall下载完成":"Tunehall下载失败");
        // Math.round turns the float into the bar's integer; for example, 42.6 becomes 43 out of
        // 100.
        remoteViews.setProgressBar(R.id.download_progressbar, 100, Math.round(downloadProgress), false);

        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        intent.setAction(AboutActivity.ACTION_CHECK_UPDATE_DOWNLOAD_STATUS);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for the same
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notify_layout, pendingIntent);

        builder.setContent(remoteViews);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Check results and status changes leave the notification as it is.
     */
    @Override
    public void onCheckCompleted(boolean success, boolean hasNewVersion, ChannelVersion channelVersion, boolean isUserClick) {
        //do nothing
    }

    @Override
    public void onUpdateStatusChange(UpdateManager.Status status) {
        //do nothing
    }

    @Override
    public void onDownloadCompleted(boolean success, ChannelVersion channelVersion) {
        notifyDownloadResult(success);
    }

    /**
     * Stores the progress, then posts the shared notification with the value at one decimal and
     * the bar at the rounded value. String.format uses the default locale, so the decimal mark may
     * be a comma. Auto-cancel is off, so a tap leaves the notification in place.
     */
    public void startDownloadNotification(float progress){
        downloadProgress=progress;

        Log.i("MainService","startDownloadNotification > " + progress);
        NotificationCompat.Builder builder=createNotificationBuilder();


        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.download_progress_layout);
        remoteViews.setTextViewText(R.id.download_progress_text, String.format("%.1f",progress) + "%");
        remoteViews.setProgressBar(R.id.download_progressbar, 100, Math.round(progress), false);

        builder.setContent(remoteViews);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setAutoCancel(false);
        Notification notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);

    }

    @Override
    public void onDownloadProgressChange(int percent, ChannelVersion channelVersion) {

        // The int widens to float; for example, 37 shows "37.0%" and a bar at 37.
        startDownloadNotification(percent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listening starts on every service creation; each received pair's first and second values
        // go to BaProtocolDispatcher.onProtocolMessage.
        NetHelper.listenUdp(pair -> BaProtocolDispatcher.onProtocolMessage(pair.first, pair.second));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MainService","onStartCommand > " + intent);
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this check ignores.
        if(intent==null) return START_STICKY;
        String action=intent.getAction();

        // An intent without an action does nothing but keeps the service sticky.
        if(action==null) return START_STICKY;

        if(action.equals(CANCEL_NOTIFY_ACTION)){
            dismissNotification();
        }else if(action.equals(PROGRESS_NOTIFY_ACTION)){
            // Registers for download callbacks when progress is first shown (once: a repeated start
            // replaces the earlier registration); later progress and the final result then arrive
            // through this service's callbacks.
            UpdateManager.Companion.instance().removeUpdateCallBack(this);
            UpdateManager.Companion.instance().addUpdateCallBack(this);
            // Falls back to 0 when the intent carries no progress extra.
            float progress=intent.getFloatExtra(EXTRA_PROGRESS,0.0f);
            startDownloadNotification(progress);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding yields no interface.
        return null;
    }
}
