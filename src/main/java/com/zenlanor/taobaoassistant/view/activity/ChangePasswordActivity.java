/*
 * Changes the signed-in user's password using an SMS code. Tapping the get-code text sends a
 * token-authorized request for a code; the change button then sends the code together with the new
 * password. The button is enabled only while both fields are non-empty, and on click the password
 * must also pass a length and pattern check. On success the form is hidden and a success message
 * takes its place, with the screen left open.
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
import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextInputEditText passwordEdit, codeEdit;
	private TextView getCodeText, successText;
	private ImageButton backButton;
	private Button changeButton;
	private LinearLayout formLayout;
	private CodeCountDownTimer countDownTimer;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_change_password );
		initViews();
		// Created after initViews because it needs getCodeText, which initViews assigns. 60000 ms
		// total with 1000 ms ticks gives a one-minute countdown, started only after a code request
		// succeeds.
		countDownTimer = new CodeCountDownTimer( 60000, 1000, getCodeText );
	}

	private void initViews() {

		backButton = findViewById( R.id.ib_back );
		backButton.setOnClickListener( this );

		passwordEdit = findViewById( R.id.tiet_password );
		codeEdit = findViewById( R.id.tiet_code );

		// Both watchers use changeButton, which is assigned further down; they only fire on later
		// edits, by which time it is set. Each watcher checks its own text and the other field's,
		// so the button is enabled only when both trimmed values are non-empty.
		passwordEdit.addTextChangedListener( new TextWatcher() {
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {
				String smsCode = codeEdit.getText().toString().trim();
				if ( !TextUtils.isEmpty( s.toString().trim() ) && !TextUtils.isEmpty( smsCode ) ) {
					changeButton.setEnabled( true );
					return;
				}
				changeButton.setEnabled( false );
			}
		} );

		codeEdit.addTextChangedListener( new TextWatcher() {
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {
				String password = passwordEdit.getText().toString().trim();
				if ( !TextUtils.isEmpty( s.toString().trim() ) && !TextUtils.isEmpty( password ) ) {
					changeButton.setEnabled( true );
					return;
				}
				changeButton.setEnabled( false );
			}
		} );

		changeButton = findViewById( R.id.btn_change_password );
		changeButton.setOnClickListener( this );

		formLayout = findViewById( R.id.ll_change_password );
		successText = findViewById( R.id.tv_change_success );

		getCodeText = findViewById( R.id.tv_get_code );
		getCodeText.setOnClickListener( this );
	}

	private void requestVerifyCode( String token ) {
		try {
			// This request carries only the token; no phone number or code is sent.
			OkGo.<LzyResponse<LoginInfo> >post( ApiUrls.sendChangePasswordCodeUrl() )
					.headers( "Authorization", token )
					.execute( new DialogCallback<LzyResponse<LoginInfo> >( this, false ) {
						@Override
						public void onSuccess( Response<LzyResponse<LoginInfo> > response ) {
							// The countdown starts only once the server accepts the request, so a
							// failed request leaves the timer idle.
							countDownTimer.start();
							codeEdit.requestFocus();
							ToastUtils.show( ChangePasswordActivity.this, "验证码已发送" );
						}

						@Override
						public void onError( Response<LzyResponse<LoginInfo> > response ) {
							super.onError( response );
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					} );

		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {

			case R.id.ib_back:
				if ( KeyboardUtils.isSoftInputVisible( this ) ) {
					KeyboardUtils.hideSoftInput( this );
				}
				finish();
				break;

			case R.id.tv_get_code:
				requestVerifyCode( TaobaoAssistantApplication.getToken() );
				break;

			case R.id.btn_change_password:
				passwordEdit.setError( null );
				String password = passwordEdit.getText().toString().trim();
				// check password validation
				if ( password.length() < 6 || password.length() > 18 || !ValidateUtils.isValidPassword( password ) ) {
					passwordEdit.setError( "密码应为6-18位字母数字组成" );
					passwordEdit.requestFocus();
					return;
				}

				// close the soft keyboard when click the button.
				if ( KeyboardUtils.isSoftInputVisible( ChangePasswordActivity.this ) ) {
					KeyboardUtils.hideSoftInput( ChangePasswordActivity.this );
				}

				// Both values are read again and trimmed the same way, so the password sent is the
				// one just checked.
				changePassword( TaobaoAssistantApplication.getToken(), codeEdit.getText().toString().trim(), passwordEdit.getText().toString().trim() );

				break;

			default:
				break;
		}
	}

	private void changePassword( String token, String code, String password ) {
		try {
			// The code is sent URL-encoded in the query string, the password in the form body.
			OkGo.<LzyResponse<LoginInfo> >put( ApiUrls.changePasswordUrl() + "?code=" + URLEncoder.encode( code, "UTF-8" ) ).params( "password", password )
					.headers( "Authorization", token )
					.execute( new DialogCallback<LzyResponse<LoginInfo> >( this, false ) {
						@Override
						public void onSuccess( Response<LzyResponse<LoginInfo> > response ) {
							// The form is replaced by the success text instead of the activity
							// being closed; the user leaves through the back button.
							formLayout.setVisibility( View.GONE );
							successText.setVisibility( View.VISIBLE );
						}

						@Override
						public void onError( Response<LzyResponse<LoginInfo> > response ) {
							super.onError( response );
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					} );

		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( "修改密码页" );
		MobclickAgent.onResume( this );
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "修改密码页" );
		MobclickAgent.onPause( this );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks do not keep running against the views of a destroyed
		// activity.
		countDownTimer.cancel();
	}
}
