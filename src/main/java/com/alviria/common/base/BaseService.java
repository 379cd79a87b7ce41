/*
 * Base for services that run in the foreground with an ongoing, minimum-priority notification
 * whose title and text depend on the service type. showForegroundNotification stores the type and
 * id, creates a notification channel on API 26 and above, builds the notification and calls
 * startForeground. cancelForegroundNotification later cancels by the id stored last.
 */
package com.alviria.common.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.alviria.common.R;

/**
 * 基础service，提供前台服务通知
 */
public abstract class BaseService extends Service {
    public final static String TYPE_LAND_OPERATE = "LandOperate";
    public final static String TYPE_COLLECTION = "Collection";


    // 通知渠道
    private NotificationChannel channel = null;
    private String serviceType = "";
    /**
     * Defaults to 1, so a cancel made before any show targets id 1.
     */
    private int notificationId = 1;

    /**
     * 创建通知渠道
     *
     * @param channelId   渠道id
     * @param channelName 渠道名称
     * @return 渠道id
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createChannel(String channelId, String channelName){
        channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
        return channelId;
    }

    public void cancelForegroundNotification(){
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * 显示前台服务通知
     */
    public void showForegroundNotification(String serviceType, int notificationId){
        this.serviceType = serviceType;
        this.notificationId = notificationId;
        // 渠道id
        String channelId = "";
        // 系统版本号大于等于26需要指定渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and name are built by prefixing the service type, so each type gets
            // its own channel; for example, Collection gives the name
            // "CollectionForegroundService". Below API 26 the id stays empty.
            channelId = createChannel(this.serviceType + "example.user", this.serviceType + "ForegroundService");
        }
        //创建通知
        String title;
        String content;
        // Only TYPE_COLLECTION gets the positioning title. TYPE_LAND_OPERATE and any other value,
        // including an empty type, fall through to the upload text.
        if(TYPE_COLLECTION.equals(serviceType)){
            title = "测亩王正在定位";
            content = "请勿关闭通知,关闭通知可能导致测亩误差";
        }else{
            title = "测亩王";
            content = "请勿关闭通知,关闭通知可能导致地块上传失败";
        }
        Notification notification = new NotificationCompat.Builder(this,channelId)
                .setOngoing(true)  // 服务运行期间，通知无法被划走
                .setSmallIcon(R.mipmap.ic_launcher_app_smail)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_MIN)   // 最优低，使通知不出现在状态栏
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();

        // 显示前台服务通知
        this.startForeground(this.notificationId, notification);
    }
}
