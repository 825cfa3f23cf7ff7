/*
 * Runs phone-number registration. Three text watchers keep the register button enabled only while
 * phone, password and code are all non-blank, and keep the get-code link enabled only while the
 * phone is non-blank. Tapping get-code validates the phone and posts a REGISTER code request; when
 * that request succeeds, the countdown timer starts. Tapping register checks the password, then
 * posts code, phone and password, and the callback either swaps the form for the success message
 * or restores the form on error. The timer is built in onCreate once the views exist and is
 * cancelled in onDestroy.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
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
import com.zenlanor.taobaoassistant.util.KeyboardUtils;
import com.zenlanor.taobaoassistant.util.ToastUtils;
import com.zenlanor.taobaoassistant.util.ValidateUtils;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    //账号
    private TextInputEditText phoneInput;
    //密码
    private TextInputEditText passwordInput;
    //验证码
    private TextInputEditText codeInput;
    //用户条款
    private TextView protocolView;
    //注册按钮
    private Button registerButton;
    //注册布局
    private LinearLayout registerLayout;
    //注册成功
    private TextView successView;
    //获取验证码
    private TextView getCodeView;

    //计时器
    private CodeCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must run before the timer is built, because initViews is where getCodeView gets
        // assigned; building the timer first would hand it a null view.
        initViews();
        //倒计时
        countDownTimer = new CodeCountDownTimer(60000, 1000, getCodeView);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        phoneInput = (TextInputEditText) findViewById(R.id.tiet_phone);
        passwordInput = (TextInputEditText) findViewById(R.id.tiet_password);
        codeInput = (TextInputEditText) findViewById(R.id.tiet_code);

        protocolView = (TextView) findViewById(R.id.tv_protocol);
        protocolView.setOnClickListener(this);

        // Watchers fire only on later edits, so they can use registerButton and getCodeView even
        // though those are looked up at the end of initViews. Each watcher rechecks all three
        // fields, not just its own, because any one field going blank must disable the button.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String passwordStr = passwordInput.getText().toString().trim();
                String codeStr = codeInput.getText().toString().trim();

                // Blank means empty after trim, so a field holding only spaces counts as empty;
                // for example phone "138", password "  " and any code leave the button disabled.
                if (TextUtils.isEmpty(s.toString().trim()) ||
                        TextUtils.isEmpty(passwordStr) ||
                        TextUtils.isEmpty(codeStr)) {
                    registerButton.setEnabled(false);
                } else {
                    registerButton.setEnabled(true);
                }

                // Only the phone controls the get-code link, since a code request needs nothing
                // else; the phone's format is checked later, on click.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    //禁掉
                    getCodeView.setEnabled(false);
                } else {
                    getCodeView.setEnabled(true);
                }
            }
        });

        // Same three-field rule as the phone watcher, seen from the password field; it leaves the
        // get-code link alone.
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneStr = phoneInput.getText().toString().trim();
                String codeStr = codeInput.getText().toString().trim();

                if (TextUtils.isEmpty(s.toString().trim()) ||
                        TextUtils.isEmpty(phoneStr) ||
                        TextUtils.isEmpty(codeStr)) {
                    registerButton.setEnabled(false);
                } else {
                    registerButton.setEnabled(true);
                }
            }
        });

        // Same rule again, seen from the code field.
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneStr = phoneInput.getText().toString().trim();
                String passwordStr = passwordInput.getText().toString().trim();

                if (TextUtils.isEmpty(s.toString().trim()) ||
                        TextUtils.isEmpty(phoneStr) ||
                        TextUtils.isEmpty(passwordStr)) {
                    registerButton.setEnabled(false);
                } else {
                    registerButton.setEnabled(true);
                }
            }
        });

        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);

        registerLayout = (LinearLayout) findViewById(R.id.ll_register);
        successView = (TextView) findViewById(R.id.tv_register_success);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                //隐藏键盘
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this);
                }
                finish();
                break;

            case R.id.tv_protocol:
                // Shows the user terms in a cancelable dialog built from dialog_protocol; the
                // window background is made transparent so only the inflated layout's own drawing
                // shows around the content.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.dialog_protocol, null);
                builder.setView(view);
                builder.setCancelable(true);

                final AlertDialog dialog = builder.create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // okButton is bound to the layout's tv_cancel view and just dismisses the dialog;
                // because the builder is cancelable, back also closes it.
                TextView okButton = (TextView) view.findViewById(R.id.tv_cancel);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;

            case R.id.tv_get_code:
                // Clears any earlier error first so a corrected number doesn't keep the old
                // message. An invalid number sets the error, moves focus back to the field and
                // returns without sending any request.
                phoneInput.setError(null);
                String phoneStr = phoneInput.getText().toString().trim();
                if (!ValidateUtils.isPhoneNumber(phoneStr)) {
                    phoneInput.setError("请检查手机号是否正确");
                    phoneInput.requestFocus();
                    return;
                }

                requestCode(phoneStr);

                break;

            case R.id.btn_register:
                passwordInput.setError(null);
                // Register checks only the password here: 6 to 18 characters after trim, and
                // accepted by ValidateUtils.isValidPassword. For example "abc12" (5 chars) is
                // rejected before any request. Phone and code get no further local check beyond
                // the non-blank rule that gates the button.
                String newPasswordStr = passwordInput.getText().toString().trim();
                if (newPasswordStr.length() < 6 || newPasswordStr.length() > 18 ||
                        !ValidateUtils.isValidPassword(newPasswordStr)) {
                    passwordInput.setError("密码应为6-18位字母数字组成");
                    passwordInput.requestFocus();
                    return;
                }

                //隐藏键盘
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this);
                }

                // Each field is read and trimmed again, so the password sent is the same string
                // that was just validated.
                register(codeInput.getText().toString().trim(),
                        passwordInput.getText().toString().trim(),
                        phoneInput.getText().toString().trim());

                break;
        }
    }

    private void requestCode(final String phoneStr) {
        try {
            // The phone is URL-encoded as UTF-8 into the query string together with type=REGISTER;
            // the LoginInfo payload of the response is not read by this callback.
            OkGo.<LzyResponse<LoginInfo>>post(ApiUrls.sendCodeUrl()
                    + "?phone=" + URLEncoder.encode(phoneStr, "UTF-8") + "&type=REGISTER")
                    .execute(new DialogCallback<LzyResponse<LoginInfo>>(this, false) {
                @Override
                public void onFinish() {
                    // These overrides only call super, so finishing and error handling are
                    // whatever DialogCallback does.
                    super.onFinish();
                }

                @Override
                public void onError(Response<LzyResponse<LoginInfo>> response) {
                    super.onError(response);
                }

                // The countdown starts only on a successful response, not when the request is
                // sent; focus then moves to the code field and a toast confirms the send.
                @Override
                public void onSuccess(Response<LzyResponse<LoginInfo>> response) {
                    //倒计时
                    countDownTimer.start();
                    codeInput.requestFocus();

                    ToastUtils.show(RegisterActivity.this, "验证码已发送");
                }
            });
        } catch (Exception e) {
            // URLEncoder.encode can throw UnsupportedEncodingException. Any exception here is only
            // printed, so no request is sent and the user sees no message.
            e.printStackTrace();
        }
    }

    private void register(String code, String password, String phone) {
        try {
            // Code and phone travel URL-encoded in the query string, while the password goes as a
            // form parameter of the POST through params.
            String url = ApiUrls.registerUrl() + "?code=" + URLEncoder.encode(code, "UTF-8")
                    + "&phone=" + URLEncoder.encode(phone, "UTF-8");

            OkGo.<LzyResponse<LoginInfo>>post(url).params("password", password)
                    .execute(new DialogCallback<LzyResponse<LoginInfo>>(this, true) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<LzyResponse<LoginInfo>> response) {
                    super.onError(response);
                    // On error the form is shown and the success text hidden, so the user can
                    // retry with the same inputs.
                    registerLayout.setVisibility(View.VISIBLE);
                    successView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginInfo>> response) {
                    // On success the whole form is hidden and replaced by the success text;
                    // nothing else changes, so leaving the page is up to the back button.
                    registerLayout.setVisibility(View.GONE);
                    successView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause under the same page
        // name, so each visit is recorded as one span.
        MobclickAgent.onPageStart("注册页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The timer can still be running if the page closes during its countdown, so it is
        // cancelled here after super.onDestroy.
        super.onDestroy();

        //停止计时器
        countDownTimer.cancel();
    }
}
