/*
 * Signs a user in with phone and password, and links to the registration, password-reset and
 * code-login screens. Two watchers keep the login button enabled only while both fields are
 * non-blank. A successful login stores the returned token in the application object and in
 * preferences, then closes the screen. onResume also closes the screen whenever a token is already
 * present.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.LoginInfo;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.util.KeyboardUtils;
import com.zenlanor.taobaoassistant.util.PrefsUtils;
import com.zenlanor.taobaoassistant.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button loginButton,registerButton;
    private ImageButton backButton;
    private TextInputEditText phoneInput,passwordInput;
    private TextView forgotPasswordView,codeLoginView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录页");
        MobclickAgent.onResume(this);
        // A non-empty token means a session exists, so the form is not needed and the screen
        // finishes. The check runs on every resume, including when returning from the register,
        // reset or code-login screens opened from here.
        if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())){
            finish();
        }
    }

    private void initViews(){
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.btn_register);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        forgotPasswordView = (TextView) findViewById(R.id.tv_forgot_password);
        codeLoginView = (TextView) findViewById(R.id.tv_code_login);

        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        codeLoginView.setOnClickListener(this);

        phoneInput = (TextInputEditText) findViewById(R.id.tiet_phone);
        // This watcher reads passwordInput, which is assigned just below. It fires only on a later
        // edit, by which time both fields are set.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = passwordInput.getText().toString().trim();
                // Trimmed checks keep whitespace-only input from enabling the button. For example,
                // a password of three spaces keeps it disabled even with a phone entered.
                if (!TextUtils.isEmpty(s.toString().trim())
                        && !TextUtils.isEmpty(password)){
                        loginButton.setEnabled(true);
                }else {
                        loginButton.setEnabled(false);
                }
            }
        });
        passwordInput = (TextInputEditText) findViewById(R.id.tiet_password);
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
                if (!TextUtils.isEmpty(s.toString().trim())
                        && !TextUtils.isEmpty(phone)){
                    loginButton.setEnabled(true);
                }else {
                    loginButton.setEnabled(false);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Unlike the enabling check, these values are not trimmed, so surrounding spaces
                // are sent as typed.
                login(phoneInput.getText().toString(),passwordInput.getText().toString());

                break;
            case R.id.btn_register:
                Intent intentRegister = new Intent(this, RegisterActivity.class);
                startActivity(intentRegister);

                break;
            case R.id.ib_back:
                if(KeyboardUtils.isSoftInputVisible(this)){
                    KeyboardUtils.hideSoftInput(this);
                }
                finish();
                break;
            case R.id.tv_forgot_password:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_code_login:
                Intent intentCode= new Intent(this, CodeLoginActivity.class);
                startActivity(intentCode);
                break;
        }
    }
    /**
     * The phone goes URL-encoded in the query as the user parameter with type=password, and the
     * password goes as a request parameter. An exception while building the request is printed and
     * no request is made.
     */
    private void login(String phone,String password) {
        try {
            OkGo.post(ApiUrls.loginUrl() +"?type=password&user="+URLEncoder.encode(phone, "UTF-8")).params("password", password)
                    .execute(new DialogCallback<LzyResponse<LoginInfo>>(this,true) {
                        @Override
                        public void onSuccess(Response<LzyResponse<LoginInfo>> response) {
                            // The same jwt from the response data is kept in two places: the
                            // application object, for the running process, and preferences under
                            // ApiUrls.userTokenKey().
                            TaobaoAssistantApplication.setToken(response.body().data.getJwt());
                            PrefsUtils.put(LoginActivity.this, ApiUrls.userTokenKey(), response.body().data.getJwt());
                            if(KeyboardUtils.isSoftInputVisible(LoginActivity.this)){
                                KeyboardUtils.hideSoftInput(LoginActivity.this);
                            }
                            ToastUtils.show(LoginActivity.this.getApplicationContext(),"登录成功");
                            // Finishing returns to the screen that opened login, such as
                            // MainActivity after a tap on the mine tab without a token.
                            finish();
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
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume under the same name.
        MobclickAgent.onPageEnd("登录页");
        MobclickAgent.onPause(this);
    }

}
