/*
 * Lets a user reset a forgotten password with two server calls. The first sends the phone number
 * to request a verification code; the second posts the phone, the code and a new password
 * together. Three text watchers keep the submit button enabled only while all three fields are
 * non-blank, and keep the get-code button enabled only while the phone field is non-blank. A
 * shared countdown timer starts after a code request succeeds and is cancelled when the screen is
 * destroyed. A successful reset hides the form and shows a success message in its place.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.api.CodeCountDownTimer;
import com.zenlanor.taobaoassistant.bean.LoginInfo;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.util.KeyboardUtils;
import com.zenlanor.taobaoassistant.util.ToastUtils;
import com.zenlanor.taobaoassistant.util.ValidateUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private TextInputEditText phoneInput, passwordInput, codeInput;
    private TextView getCodeButton;
    private Button changeButton;
    private ImageButton backButton;
    private LinearLayout changeLayout;
    private TextView changeSuccessText;
    /**
     * Built in onCreate only after initViews, because it is given getCodeButton and that field is
     * assigned inside initViews. It is started in sendCode's success path and cancelled in
     * onDestroy.
     */
    private CodeCountDownTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initViews();

        // 60000 ms in total with a 1000 ms interval, which is sixty one-second steps.
        codeTimer = new CodeCountDownTimer(60000,1000, getCodeButton);
    }
    /**
     * The watchers registered here read changeButton and getCodeButton, which are looked up
     * further down. This works because a watcher runs only on a later text change, after initViews
     * has returned.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        phoneInput = (TextInputEditText) findViewById(R.id.tiet_phone);
        passwordInput = (TextInputEditText) findViewById(R.id.tiet_password);
        codeInput = (TextInputEditText) findViewById(R.id.tiet_code);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher reads the other two fields fresh and trims all three, so a field of
                // only spaces counts as empty. For example, a typed phone, a password of "  " and
                // a code of "1234" leave the button disabled.
                String password = passwordInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(s.toString().trim())
                        && !TextUtils.isEmpty(password)
                        && !TextUtils.isEmpty(code)) {
                    changeButton.setEnabled(true);
                } else {
                    changeButton.setEnabled(false);
                }

                // Only the phone watcher controls the get-code button, so it enables as soon as
                // the phone field has any non-blank text. The number's format is checked later, on
                // click.
                if (!TextUtils.isEmpty(s.toString().trim())){
                    getCodeButton.setEnabled(true);
                }else {
                    getCodeButton.setEnabled(false);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(s.toString().trim())
                        && !TextUtils.isEmpty(phone)
                        && !TextUtils.isEmpty(code)) {
                    changeButton.setEnabled(true);
                } else {
                    changeButton.setEnabled(false);
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (!TextUtils.isEmpty(s.toString().trim())
                        && !TextUtils.isEmpty(phone)
                        && !TextUtils.isEmpty(password)) {
                    changeButton.setEnabled(true);
                } else {
                    changeButton.setEnabled(false);
                }
            }
        });

        changeButton = (Button) findViewById(R.id.btn_change_password);
        changeButton.setOnClickListener(this);

        changeLayout = (LinearLayout) findViewById(R.id.ll_change_password);
        changeSuccessText = (TextView) findViewById(R.id.tv_change_success);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);
    }
    /**
     * Sends the phone URL-encoded in the query with type RESET_PASSWORD. Any exception while
     * building the request, such as from URLEncoder.encode, is caught and printed, so no request
     * goes out and the timer never starts.
     */
    private void sendCode(String phone) {
        try {
            OkGo.post(ApiUrls.sendCodeUrl()+"?phone="+URLEncoder.encode(phone, "UTF-8")+"&type=RESET_PASSWORD")
                    .execute(new DialogCallback<LzyResponse<LoginInfo>>(this,false) {
                        @Override
                        public void onSuccess(Response<LzyResponse<LoginInfo>> response) {
                            // The countdown starts only after the server accepts the request. On
                            // error the superclass handles the response and the timer stays idle.
                            codeTimer.start();
                            codeInput.requestFocus();
                            ToastUtils.show(ForgetPasswordActivity.this,"验证码已发送");
                        }

                        @Override
                        public void onError(Response<LzyResponse<LoginInfo>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                if(KeyboardUtils.isSoftInputVisible(this)){
                    KeyboardUtils.hideSoftInput(this);
                }
                finish();
                break;

            case R.id.btn_change_password:
                // Clearing the previous error first keeps a stale message from lingering. Only the
                // password is checked here: its trimmed length must be 6 to 18, then
                // ValidateUtils.isValidPassword must pass. For example, "abc12" (length 5) fails
                // on length before the second check runs.
                passwordInput.setError(null);
                String password = passwordInput.getText().toString().trim();
                if (password.length() < 6 || password.length() > 18||!ValidateUtils.isValidPassword(password)) {
                    passwordInput.setError("密码应为6-18位字母数字组成");
                    passwordInput.requestFocus();
                    return;
                }
                // Reached only with a valid password. Phone and code are sent trimmed, and the
                // watchers have checked them only for being non-blank.
                if(KeyboardUtils.isSoftInputVisible(this)){
                    KeyboardUtils.hideSoftInput(this);
                }
                resetPassword(phoneInput.getText().toString().trim(),codeInput.getText().toString().trim(),passwordInput.getText().toString().trim());

                break;
            case R.id.tv_get_code:
                // The phone is validated with ValidateUtils.isPhoneNumber before any code is
                // requested. On failure the field shows an error and takes focus, and sendCode is
                // never called.
                phoneInput.setError(null);
                if(!ValidateUtils.isPhoneNumber(phoneInput.getText().toString().trim())){
                    phoneInput.setError("请检查手机号是否正确");
                    phoneInput.requestFocus();
                    return;
                }

                sendCode(phoneInput.getText().toString().trim());

        }
    }

    /**
     * Code and phone travel URL-encoded in the query string, while the password goes as a request
     * parameter through params. An exception while building the request is printed and nothing is
     * sent.
     */
    private void resetPassword(String phone,String code,String password) {
        try {
            OkGo.post(ApiUrls.findPasswordUrl() +"?code="+URLEncoder.encode(code, "UTF-8")+"&phone="+URLEncoder.encode(phone, "UTF-8")).params("password", password)
                    .execute(new DialogCallback<LzyResponse<LoginInfo>>(this,false) {
                        @Override
                        public void onSuccess(Response<LzyResponse<LoginInfo>> response) {
                            // Swaps the form for the success text; the activity is not finished
                            // here.
                            changeLayout.setVisibility(View.GONE);
                            changeSuccessText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Response<LzyResponse<LoginInfo>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

 @Override
    public void onResume() {
        super.onResume();
        // The page is started here and ended in onPause under the same string, so both names must
        // keep matching.
        MobclickAgent.onPageStart("忘记密码页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("忘记密码页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started by a successful code request once the screen is gone.
        codeTimer.cancel();
    }
}
