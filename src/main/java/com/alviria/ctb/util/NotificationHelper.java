/*
 * Posts and cancels the location notification, which opens DrawLandActivity when tapped, and
 * creates or deletes notification channels. showLocationNotification splits by API level. From
 * Android O it creates the CHANNEL_ID channel at high importance and uses the platform builder;
 * below O it uses NotificationCompat. On O and later, cancelNotification removes both the
 * notification and the CHANNEL_ID channel, so the next show call has to create the channel again.
 * openNotificationSettings opens this app's system notification page and picks the intent form by
 * API level.
 */
package com.alviria.ctb.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alviria.ctb.R;
import com.alviria.ctb.business.measure.draw.DrawLandActivity;
import com.alviria.helper.log.LogUtil;

public class NotificationHelper {
  /**
   * Channel id shared by the location notification and cancelNotification; createChannel and
   * deleteChannel take their own ids instead.
   */
  private static final String CHANNEL_ID = "cmw_notification";
  /**
   * Request code for the content PendingIntent. Because the intent uses FLAG_CANCEL_CURRENT, each
   * new notification cancels the previous PendingIntent made with this code and target.
   */
  public static final int REQUEST_CODE = 3;

  public static void cancelNotification(int notifyId, Context context) {
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager != null) {
      manager.cancel(notifyId);
    }
    // On O and later the channel itself is deleted as well, so showOreoNotification must create it
    // again before posting.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
      manager.deleteNotificationChannel(CHANNEL_ID);
    }
  }

  public static void createChannel(String channelID, String channelNAME, Context context) {
    // 判断是否是8.0Android.O
    NotificationManager notificationManager = getNotificationManager(context);
    if (notificationManager == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel =
          new NotificationChannel(channelID, channelNAME, NotificationManager.IMPORTANCE_LOW);
      notificationManager.createNotificationChannel(channel);
    }
  }

  public static void deleteChannel(String channelID, Context context) {
    NotificationManager notificationManager = getNotificationManager(context);
    if (notificationManager == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager.deleteNotificationChannel(channelID);
    }
  }

  private static PendingIntent createContentIntent(int requestCode, Context context) {
    // Tapping always opens DrawLandActivity. FLAG_CANCEL_CURRENT drops any earlier PendingIntent
    // with the same request code and intent, so each call yields a fresh one.
    return PendingIntent.getActivity(
        context,
        requestCode,
        new Intent(context, DrawLandActivity.class),
        PendingIntent.FLAG_CANCEL_CURRENT);
  }

  public static NotificationManager getNotificationManager(Context context) {
    // getSystemService may return null, so callers in this class check the result before using it.
    return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * 通知是否已开启
   *
   * @param mContext 上下文
   */
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public static boolean areNotificationsEnabled2(Context mContext) {
    // NotificationManagerCompat reports whether the user has turned off notifications for this app
    // and covers the API differences, so no version check is needed here.
    NotificationManagerCompat notificationManagerCompat =
        NotificationManagerCompat.from(mContext);
    return notificationManagerCompat.areNotificationsEnabled();
  }

  public static void showLocationNotification(int id, Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // From O a channel has to exist before posting, and showOreoNotification creates it first.
      showOreoNotification(id, CHANNEL_ID, context);
      LogUtil.error("notify  00 ");
    } else {
      showCompatNotification(id, CHANNEL_ID, context);
      LogUtil.error("notify  11 ");
    }
  }

  private static void showCompatNotification(int id, String channelID, Context context) {
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The channel id has no effect below O, which is the only case where this path runs.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);
    builder
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText("正在定位，请勿关闭通知")
        .setContentIntent(createContentIntent(REQUEST_CODE, context))
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        // 设置设置显示时间而不是默认的当前通知显示的时间
        .setWhen(System.currentTimeMillis()) // 设置显示时间
        .setSmallIcon(R.mipmap.ic_launcher_app_smail);
    Notification notification = builder.build();
    // Plain assignment replaces any flags the builder set and leaves only auto-cancel, so a tap
    // dismisses the notification.
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    // The visibility field exists from Lollipop on; on earlier versions the lock-screen setting is
    // skipped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      notification.visibility = Notification.VISIBILITY_PUBLIC;
    }
    if (manager != null) {
      manager.notify(id, notification);
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static void showOreoNotification(int id, String channelID, Context context) {
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationChannel channel =
        new NotificationChannel(
            channelID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
    if (manager != null) {
      manager.createNotificationChannel(channel);
    }
    Notification.Builder builder = new Notification.Builder(context, channelID);
    builder
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText("正在定位，请勿关闭通知")
        .setContentIntent(createContentIntent(REQUEST_CODE, context))
        // 设置设置显示时间而不是默认的当前通知显示的时间
        .setWhen(System.currentTimeMillis()) // 设置显示时间
        .setSmallIcon(R.mipmap.ic_launcher_app_smail);
    Notification notification = builder.build();
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    // 让通知显示在手机锁屏界面上
    notification.visibility = Notification.VISIBILITY_PUBLIC;
    if (manager != null) {
      manager.notify(id, notification);
    }
  }

  public static void openNotificationSettings(Context context) {
    Intent intent = new Intent();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // From O the standard EXTRA_APP_PACKAGE extra names the app.
      intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      // Between Lollipop and O the package and uid are passed instead as the string extras
      // app_package and app_uid.
      intent.putExtra("app_package", context.getPackageName());
      intent.putExtra("app_uid", context.getApplicationInfo().uid);
    } else {
      // Before Lollipop this falls back to the app's general details screen, addressed by a
      // package: URI.
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.fromParts("package", context.getPackageName(), null));
    }
    // NEW_TASK is needed when context is not an Activity, such as an application context. setFlags
    // also replaces any flags set earlier.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
