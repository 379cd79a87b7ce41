/*
 * Lets the user type a phone number and bind it to the current account through a presenter built
 * in onCreate with a remote data source. A text watcher restyles the bind button and toggles its
 * clickability by input length. A click validates the number before calling presenter.bindPhone.
 * The presenter reports back through onHide, onShow, onFailure and success; success opens
 * MainActivity and closes this screen.
 */
package com.alviria.ctb.business.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.main.MainActivity;
import com.alviria.ctb.business.phone.data.PhoneRemoteDataSource;
import com.alviria.helper.PhoneValidator;

public class BindPhoneActivity extends AppBaseActivity implements View.OnClickListener, BindPhoneContract.BindPhoneView {


    private BindPhoneContract.BindPhonePresenter presenter;
    private EditText phoneEdit;
    private TextView bindButton;
    private ImageView cleanButton;

    @Override
    public void setPresenter(BindPhoneContract.BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String error) {
        Toaster.show(error);
    }

    /**
     * The presenter calls this when a request ends, so despite the name it hides the loading
     * indicator.
     */
    @Override
    public void onShow() {
        super.hideLoading();
    }

    /**
     * The presenter calls this before the request starts, so it shows the loading indicator.
     */
    @Override
    public void onHide() {
        super.showLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BindPhonePresenterImpl(this, new PhoneRemoteDataSource());
        setContentView(R.layout.activity_bind_phone);
        phoneEdit = findViewById(R.id.phone_edit);
        bindButton = findViewById(R.id.bing_phone);
        cleanButton = findViewById(R.id.clean);

        bindButton.setClickable(false);
        cleanButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters make the button clickable with the main background; 10 or
                // 12 characters disable it and show the pale background. Only length is checked
                // here, and the format is checked on click.
                if (s.length() == 11) {
                    bindButton.setClickable(true);
                    bindButton.setBackgroundResource(R.drawable.corners_back_ground_main_100dp);
                } else {
                    bindButton.setClickable(false);
                    bindButton.setBackgroundResource(R.drawable.corners_back_ground_97cfa9_100dp);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            String phone = phoneEdit.getText().toString();
            // PhoneValidator decides on the real format, since the watcher only counted
            // characters; an invalid number shows a toast and sends nothing.
            if (PhoneValidator.isValid(phone)) {
                presenter.bindPhone(phone);
            } else {
                Toaster.show("手机号不正确，请添写正确的手机号");
            }

        } else if (v == cleanButton) {
            // Clearing the field and then resetting the button keeps the disabled look and state
            // in step with the empty input.
            phoneEdit.setText("");
            bindButton.setBackgroundResource(R.drawable.corners_back_ground_97cfa9_100dp);
            bindButton.setClickable(false);
        }
    }

    @Override
    public void success() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
        // finish removes this screen, so Back from MainActivity does not return to binding.
        finish();
    }


}
