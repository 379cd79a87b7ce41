/*
 * Runs the in-app update flow. A static launch method decides whether to open the screen, which
 * then shows release notes from an UpdateEntity passed as an intent extra. The confirm button
 * swaps in a progress view and downloads the APK into the external cache; download callbacks feed
 * both the on-screen ring and a system notification, and on completion the installer opens and the
 * screen closes. A named preference store records the day the prompt was last shown automatically
 * and any versions the user chose to ignore, and launch checks both. onCreate must set the paths
 * and the force flag before initViews binds the buttons.
 */
package com.alviria.ctb.business.update;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.alviria.ctb.R;
import com.alviria.helper.DateUtil;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.preference.PreferenceStore;

import java.io.File;

public class UpdateActivity extends AppCompatActivity {
    private static final String TAG = "UpdateActivity";
    /**
     * The stored value is a formatted date string, which isShownToday compares against today's
     * date.
     */
    private static final String KEY_UPDATE_SHOW = "key_update_show";
    /**
     * Each per-version flag key appends "_" and the version name, so version 2.1 is stored under
     * key_update_show_version_2.1.
     */
    private static final String KEY_UPDATE_SHOW_VERSION = KEY_UPDATE_SHOW + "_version";
    private static PreferenceStore versionPrefs = PreferenceStore.getNamed("updateVersion");
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    }; // 系统存储权限
    private UpdateView updateView;

    private DownloadProgressView downloadProgressView;

    private UpdateEntity updateEntity;
    private String apkPath; // apk下载路径
    private String apkDir;// apk文件夹
    /**
     * Starts true so that close and back stay disabled unless the entity says otherwise; onCreate
     * overwrites it from isForce.
     */
    private boolean forceUpdate = true; // 是否强制更新
    /**
     * onCreate prefixes this with the version name, so each version downloads to its own file.
     */
    private String apkFileName = "cmw.apk";  // apk名称
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Mirrors the ignore-this-version checkbox, and is read only when the user closes the dialog.
     */
    private boolean ignoreVersion = false;
    private int downloadTaskId;
    /**
     * Time of the last progress update pushed to the ring and notification, used to throttle
     * updates to one per 100 ms.
     */
    private long lastProgressTime;

    /**
     * Builds the task but does not start it; startDownload calls start. The false argument to
     * setPath marks apkPath as the target file rather than a directory. The listener drives the
     * notification and the ring, and closes the activity on completion or error.
     */
    private BaseDownloadTask createDownloadTask(String url) {
        return FileDownloader
                .getImpl()
                .create(url)
                .setPath(apkPath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(apkFileName)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // Installing starts an activity, so it runs through runOnUiThread, and the
                        // same call sets the final notification that taps through to the
                        // installer.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNotification("新版本", "下载成功，点击安装", 100);
                                installApk();
                            }
                        });
                        finish();
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int
                            soFarBytes,
                                     int
                                             totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // A negative progress tells showNotification to drop the bar and make the
                        // notification dismissable, with an empty tap intent.
                        showNotification("新版本", "下载失败请重试", -1);
                        finish();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // For example, 2,500,000 of 10,000,000 bytes gives 25.0, shown as 25.
                        final double percent = (double) soFarBytes / totalBytes * 100;
                        final int percentInt = (int) percent;
                        // 进度不重要，没必要回调这么频繁
                        if ((System.currentTimeMillis() - lastProgressTime) < 100 && percent < 100) {
                            return;
                        }
                        if (downloadProgressView != null) {
                            downloadProgressView.setProgress(percentInt);
                        }
                        showNotification("新版本", "下载中..." + percentInt, percentInt);
                        lastProgressTime = System.currentTimeMillis();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                });
    }

    /**
     * 跳转到安装app
     *
     */
    private void installApk() {
        // On API 24 and later a file URI cannot be handed to another app, so the APK is shared
        // through FileProvider with temporary read and write grants; the authority must match a
        // provider declared for the app. setFlags comes first because it replaces every flag, and
        // the grant flags are then added. Older versions get a plain file URI.
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.alviria.ctb.umFileProvider", apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    private PendingIntent buildInstallIntent() {
        Intent intent;
        // Builds the same install intent as installApk, wrapped for the notification tap. Request
        // code 0 with FLAG_UPDATE_CURRENT makes a later call update the existing pending intent
        // rather than add a second one, and FLAG_IMMUTABLE stops the receiver from changing it.
        File apkFile = new File(apkPath);
        intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {

            Uri apkUri =  FileProvider.getUriForFile(this, "com.alviria.ctb.umFileProvider", apkFile);
            //Granting Temporary Permissions to a URI
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    private static String getApkCacheDir(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }


    private static boolean isShownToday() {
        // True only when the stored date string equals today's formatted date, which limits
        // automatic prompts to one per day.
        return versionPrefs.getString(KEY_UPDATE_SHOW, "").equals(DateUtil.formatChineseDate(System.currentTimeMillis()));
    }

    private static void markVersionShown(String version) {
        // Written only when the user closes the dialog with the ignore box ticked; after that,
        // launch skips automatic prompts for that version.
        versionPrefs.putBoolean(KEY_UPDATE_SHOW_VERSION + "_" + version, true);
    }


    private void initApkPaths() {
        // The path is the cache directory, a separator and the per-version file name, for example
        // cache/2.1_cmw.apk.
        apkPath =  getApkCacheDir(this) + File.separator + apkFileName;
        apkDir = getApkCacheDir(this);
    }

    private static boolean isVersionShown(String version) {
        return versionPrefs.getBoolean(KEY_UPDATE_SHOW_VERSION + "_" + version, false);
    }

    /**
     * Every call uses notification id 0, so each update replaces the same notification instead of
     * adding another. Progress from 0 to 99 shows a determinate bar, a negative value removes the
     * bar and attaches an empty intent, and 100 or more shows a full bar whose tap opens the
     * installer. "update" is the notification channel id.
     */
    private void showNotification(String ticker, String text, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                "update");
        builder.setSmallIcon(R.mipmap.ic_launcher_app_smail)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_app_old)).setContentTitle(text)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{0})
                .setSound(null)
                .setTicker(ticker);
        // An in-progress notification is not cancelled on tap and has no tap intent.
        if (progress >= 0 && progress < 100) {
            builder.setProgress(100, progress, false);
            builder.setAutoCancel(false);
            builder.setOngoing(false);
        } else {
            if (progress < 0) {
                builder.setProgress(0, 0, false);
            } else {
                builder.setProgress(100,100,false);
            }
            builder.setAutoCancel(true);
            builder.setOngoing(false);

            builder.setContentIntent( progress >= 100 ? buildInstallIntent() : PendingIntent.getActivity(this, 0, new  Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        notification = builder.build();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }

    private void showDownloadProgress() {
        // Replaces the dialog with the progress ring on the same screen.
        downloadProgressView.setVisibility(View.VISIBLE);
        updateView.setVisibility(View.GONE);
    }

    /**
     * Manual checks always open the screen. Automatic checks always open it for forced updates;
     * otherwise they open it only if the prompt has not been shown automatically today and the
     * version has not been ignored. A null activity or model does nothing.
     */
    public static void launch(final Activity activity, final UpdateEntity updateModel, final boolean isAutoUpdate) {
        if (activity == null) {
            return;
        }
        if (updateModel == null) {
            return;
        }

        if (isAutoUpdate) {
            // For example, a non-forced 2.1 release that was shown automatically this morning is
            // skipped until the next day, even if it was not ignored.
            if (!updateModel.isForce && (isShownToday() || isVersionShown(updateModel.versionName))) {
                return;
            }

            Intent intent = new Intent(activity, UpdateActivity.class);
            intent.putExtra("updateModel", updateModel);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivity(intent);
            // Only automatic launches record today's date, so manual opens don't count toward the
            // daily limit.
            saveShownToday();
        } else {
            Intent intent = new Intent(activity, UpdateActivity.class);
            intent.putExtra("updateModel", updateModel);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivity(intent);
        }
    }

    private static void saveShownToday() {
        versionPrefs.putString(KEY_UPDATE_SHOW, DateUtil.formatChineseDate(System.currentTimeMillis()));
    }



    /**
     * 绑定数据
     */
    public void bindUpdateView(final UpdateEntity model) {

        // Finds the controls inside the inflated UpdateView and wires them from the model. It
        // reads forceUpdate, so it must run after onCreate has set that flag.
        if (model == null) {
            return;
        }
        TextView updateVersion = (TextView) updateView.findViewById(R.id.update_version);
        TextView updateContent = (TextView) updateView.findViewById(R.id.update_content);
        TextView updateSubmit = (TextView) updateView.findViewById(R.id.update_submit);
        TextView updateClose = (TextView) updateView.findViewById(R.id.update_close);

        View centerLine = updateView.findViewById(R.id.center_line);

        ViewGroup ignoreVersionLayout = (ConstraintLayout) updateView.findViewById(R.id.ignore_version_layout);
        CheckBox ignoreVersion = (CheckBox) updateView.findViewById(R.id.ignore_version);

         if (!TextUtils.isEmpty(model.appDesc)) {
            updateContent.setText( (model.appDesc));
        }
        if (!TextUtils.isEmpty(model.versionName)) {
            updateVersion.setText("新版本是:" + (model.versionName));
        }

        // The listener consumes every touch and toggles the state itself when the finger lifts,
        // keeping the field and the checkbox in step. The outer class name is needed because this
        // local CheckBox shadows the field of the same name.
        ignoreVersion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!ignoreVersion.isChecked()) {
                        UpdateActivity.this.ignoreVersion = true;
                    } else {
                        UpdateActivity.this.ignoreVersion = false;
                    }
                    ignoreVersion.setChecked(UpdateActivity.this.ignoreVersion);
                }
                return true;
            }
        });
        // Without a URL the submit button gets no click listener and does nothing.
        if (!TextUtils.isEmpty(model.url)) {
            updateSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDownloadProgress();
                    startDownload();
                }
            });
        }

        // Only non-forced updates can be closed; a forced update hides the close button, its
        // divider and the ignore option, which leaves download as the only choice.
        if (!forceUpdate) {
            updateClose.setVisibility(View.VISIBLE);
            updateClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ignore choice is saved only when the dialog is closed, not when the box
                    // is ticked.
                    if (UpdateActivity.this.ignoreVersion) {
                        markVersionShown(model.versionName);
                    }
                    finish();
                }
            });
        } else {
            centerLine.setVisibility(View.GONE);
            updateClose.setVisibility(View.GONE);
            ignoreVersionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化UI
     */
    protected void initViews() {
        updateView = (UpdateView) findViewById(R.id.view_update);
        downloadProgressView = (DownloadProgressView) findViewById(R.id.view_download_progress);
        // Binding needs updateView to be found first and updateEntity to be set by onCreate.
        bindUpdateView(updateEntity);
    }


    /**
     * 开始文件下载
     */
    public void startDownload() {
        LogUtil.debug(TAG, "startDownload");

        // Returns without downloading when there is no entity or URL.
        if (updateEntity == null) {
            return;
        }

        // 如果文件下载路径为空返回
        if (TextUtils.isEmpty(updateEntity.url))
            return;
        apkDir =  getApkCacheDir(this);
        LogUtil.debug(TAG, "file startDownload");
        downloadTaskId = createDownloadTask(updateEntity.url).start();
    }


    @Override
    public void onBackPressed() {

        // For forced updates the back key does nothing, because super is never called.
        if (!forceUpdate) {
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        try {

            // If the extra is missing, reading versionName below throws; the catch leaves the file
            // name and paths unset, initViews still runs, and bindUpdateView returns early on the
            // null model.
            updateEntity = (UpdateEntity) getIntent().getSerializableExtra("updateModel");
            if (updateEntity != null) {
                forceUpdate = updateEntity.isForce;
            }
            // getName keeps only the part after the last separator, so version 2.1 gives
            // 2.1_cmw.apk and a version name a/b gives b_cmw.apk.
            apkFileName = new File(updateEntity.versionName + "_" + apkFileName).getName();

            initApkPaths();

        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

}
