/*
 * Settings screen whose one action deletes the user's account after the user confirms it. Tapping
 * the log-off entry builds a ConfirmDialog, and its text and buttons are filled in inside the
 * onViewCreated callback. The confirm button calls logOff and the cancel button hides the dialog.
 * logOff posts the current user id to the logout endpoint as JSON, and on success the screen
 * finishes and event 1010 goes out on the event bus. The back icon simply finishes the screen.
 */
package com.alviria.ctb.business.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.alviria.common.base.BaseActivity;
import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.R;
import api.endpoints.ApiPaths;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.view.widget.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept in a field because the callbacks inside the dialog listener refer to it; each tap on
     * the entry replaces it with a new dialog.
     */
    private ConfirmDialog confirmDialog;

    private TextView logOffView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        logOffView = findViewById(R.id.log_off);

        ImmersionBar
                .with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarColor(R.color.white)
                .init();

        logOffView.setOnClickListener(this);
        // The back icon only closes this screen.
        findViewById(R.id.back_image).setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == logOffView) {
            // Texts and buttons are set in onViewCreated. The title asks whether to delete the
            // account, and the message warns that all user data, the login and phone bindings and
            // the stored plots are erased and can't be restored.
            confirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onViewCreated() {
                    confirmDialog.setTitleText("确定要注销账户吗？");
                    confirmDialog.setMessageText("注销后会清除您的所有用户信息，包括微信登录信息、绑定手机信息、存储地块信息，" +
                            "并且无法恢复，请谨慎操作！");
                    confirmDialog.setConfirmButton("注销账户", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The screen closes and event 1010 is posted once the server call
                            // succeeds.
                            logOff();
                        }
                    });

                    confirmDialog.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only hides the dialog; the next tap on the entry builds a
                            // fresh one.
                            confirmDialog.hide();
                        }
                    });
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Sends the current user's id; the success callback closes the screen and posts event 1010.
     */
    private void logOff() {
        Map<String, Object> params = new HashMap<>();
        // The JSON body has a single key, userId, taken from the stored user entity.
        params.put("userId", UserUtil.getUserEntity().getUserId());
        NetWork.post(ApiPaths.logOut()).addJson(params).converter((JsonConvert) new JsonConvert<DefaultResponse<Object>>() {
        }).defaultConfig(new ResponseConsumer<DefaultResponse<Object>>() {
            @Override
            public void onSuccess(DefaultResponse<Object> loginData) {
                // The screen finishes before the event is posted.
                SetActivity.this.finish();
                EventBusHelper.post(new EventMessage(1010));
            }
        });
    }
}
