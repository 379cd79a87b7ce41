/*
 * Base class for splash screens. Subclasses supply fetchAd, finishThis and goToMainActivity; this
 * class provides the privacy dialog, the permission step and gotoMain. Agreeing stores the
 * agreement flag and then runs afterAgree. afterAgree starts the SDKs, then either calls fetchAd
 * at once or requests permissions and leaves fetchAd to the permission result. Refusing calls
 * finishThis.
 */
package com.alviria.ctb.business.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alviria.ctb.R;
import com.alviria.ctb.business.main.MainActivity;
import com.alviria.ctb.util.SdkInitializer;
import com.alviria.helper.preference.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏页基类：首次启动的隐私协议弹窗，同意后初始化 SDK、申请权限（请求码 888888，结果回来再拉开屏广告），
 * 最后进入主页面
 */
public abstract class BaseSplashMoreActivity extends AppCompatActivity {

    /** 开屏页是否由 Application 拉起（从后台回到前台时），此时主页面已在，不再打开 */
    protected boolean mFromApplication;

    abstract void fetchAd();

    abstract void finishThis();

    protected abstract void goToMainActivity();

    protected void showPrivateDialog() {
        // Not cancellable, so the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (dialog, which) -> {
                    // The agreement is stored before the SDKs start. Later code can check this key
                    // to decide whether the dialog is needed.
                    PreferenceStore.getDefault().putBoolean("agree_privacy_agreement", true);
                    afterAgree();
                })
                .setNegativeButton(R.string.privacy_refuse, (dialog, which) -> finishThis())
                .show();
    }

    /** 同意隐私协议后：初始化 SDK，申请尚未拒绝过的权限，没有要申请的就直接拉广告 */
    protected void afterAgree() {
        SdkInitializer.init(getApplicationContext());
        List<String> permissions = new ArrayList<>();
        addIfNeeded(permissions, Manifest.permission.READ_PHONE_STATE, "reject_permission_read_phone_state");
        addIfNeeded(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE, "reject_permission_write_external_storage");
        addIfNeeded(permissions, Manifest.permission.ACCESS_COARSE_LOCATION, "reject_permission_access_coarse_location");
        if (permissions.isEmpty()) {
            fetchAd();
        } else {
            // When anything is requested, fetchAd is not called here. The subclass must match code
            // 888888 in its result handling and continue from there.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 888888);
        }
    }

    private void addIfNeeded(List<String> permissions, String permission, String rejectedKey) {
        // A permission is asked for only if it is not granted and its reject key is not true. A
        // permission whose reject flag is stored is never requested again from here.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                && !PreferenceStore.getDefault().getBoolean(rejectedKey, false)) {
            permissions.add(permission);
        }
    }

    protected void gotoMain() {
        if (!mFromApplication) {
            // Only starts MainActivity; this method does not finish the splash screen.
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
