/*
 * Signs the user in with a phone number and an SMS code. The get-code text is enabled only while
 * the phone field is non-empty; it requests a login code for that number and starts a one-minute
 * countdown. The login button is enabled only when both fields are non-empty, and it posts the
 * phone number and code. A successful login stores the returned JWT both as the application token
 * and in preferences, then closes the screen. Neither request sends an Authorization header.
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
import android.widget.TextView;

import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.api.CodeCountDownTimer;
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

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {

	private TextInputEditText phoneEdit, codeEdit;
	private TextView getCodeText;
	private ImageButton backButton;
	private Button loginButton;
	private CodeCountDownTimer countDownTimer;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_code_login );
		initViews();
		// Built after initViews, which assigns getCodeText. 60000 ms with 1000 ms ticks makes a
		// 60-second countdown, started only after a code is sent.
		countDownTimer = new CodeCountDownTimer( 60000, 1000, getCodeText );
	}

	private void initViews() {

		backButton = findViewById( R.id.ib_back );
		backButton.setOnClickListener( this );

		phoneEdit = findViewById( R.id.tiet_phone );
		codeEdit = findViewById( R.id.tiet_code );

		phoneEdit.addTextChangedListener( new TextWatcher() {
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {
				// Login needs both fields, so this reads the code field alongside the phone text.
				// The get-code text depends on the phone text alone.
				String smsCode = codeEdit.getText().toString().trim();
				if ( !TextUtils.isEmpty( s.toString().trim() ) && !TextUtils.isEmpty( smsCode ) ) {
					loginButton.setEnabled( true );
				} else {
					loginButton.setEnabled( false );
				}

				if ( !TextUtils.isEmpty( s.toString().trim() ) ) {
					getCodeText.setEnabled( true );
				} else {
					getCodeText.setEnabled( false );
				}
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
				// Only the login button is updated here; the phone watcher alone sets the get-code
				// text's state.
				String phoneNumber = phoneEdit.getText().toString().trim();
				if ( !TextUtils.isEmpty( s.toString().trim() ) && !TextUtils.isEmpty( phoneNumber ) ) {
					loginButton.setEnabled( true );
					return;
				}
				loginButton.setEnabled( false );
			}
		} );

		loginButton = findViewById( R.id.btn_login );
		loginButton.setOnClickListener( this );

		getCodeText = findViewById( R.id.tv_get_code );
		getCodeText.setOnClickListener( this );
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
				// Reads the phone field at click time, so the code goes to whatever number the
				// field holds now.
				requestLoginCode( phoneEdit.getText().toString().trim() );
				break;

			case R.id.btn_login:
				loginWithCode( phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim() );
				break;

			default:
				break;
		}
	}

	private void requestLoginCode( String phoneNumber ) {
		try {
			// The phone number is URL-encoded as UTF-8, and type=LOGIN is sent alongside it. The
			// checked exception declared by encode is why this sits in a try block.
			OkGo.<LzyResponse<LoginInfo> >post( ApiUrls.sendCodeUrl() + "?phone=" + URLEncoder.encode( phoneNumber, "UTF-8" ) + "&type=LOGIN" )
					.execute( new DialogCallback<LzyResponse<LoginInfo> >( this, false ) {
						@Override
						public void onSuccess( Response<LzyResponse<LoginInfo> > response ) {
							// The countdown starts only after the server accepts the request, and
							// focus moves to the code field for the next step.
							countDownTimer.start();
							codeEdit.requestFocus();
							ToastUtils.show( CodeLoginActivity.this, "验证码已发送" );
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

	private void loginWithCode( String phoneNumber, String code ) {
		try {
			// The SMS code is sent in the password parameter (form body) with type=code, and user
			// carries the phone number.
			OkGo.<LzyResponse<LoginInfo> >post( ApiUrls.loginUrl() + "?type=code&user=" + URLEncoder.encode( phoneNumber, "UTF-8" ) ).params( "password", code )
					.execute( new DialogCallback<LzyResponse<LoginInfo> >( this, true ) {
						@Override
						public void onSuccess( Response<LzyResponse<LoginInfo> > response ) {
							// The JWT becomes the getToken() value that other pages send as
							// Authorization and that BaseActivity saves under "token". It is also
							// written to prefs under userTokenKey(). body().data is assumed
							// non-null here.
							TaobaoAssistantApplication.setToken( response.body().data.getJwt() );
							PrefsUtils.put( CodeLoginActivity.this, ApiUrls.userTokenKey(), response.body().data.getJwt() );
							// Both token writes happen before finishing, so the token is already
							// set when this screen closes.
							CodeLoginActivity.this.finish();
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
		// onPageStart and onPageEnd receive the same page name so the analytics library pairs them
		// as one page view.
		MobclickAgent.onPageStart( "验证码登录页" );
		MobclickAgent.onResume( this );
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "验证码登录页" );
		MobclickAgent.onPause( this );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a countdown that may still be running so it does not tick after the activity is
		// gone.
		countDownTimer.cancel();
	}
}
