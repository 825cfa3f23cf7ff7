/*
 * Lets the signed-in user edit their nickname, starting from the nickname stored in preferences.
 * Submitting through the complete button or the keyboard's done/Enter key trims and validates the
 * text, then PUTs it to the server with the application token. On success the new nickname is
 * written back to preferences and the screen closes. A text watcher keeps the clear arrow and the
 * complete button in step with whether the field is empty.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.util.KeyboardUtils;
import com.zenlanor.taobaoassistant.util.LogUtils;
import com.zenlanor.taobaoassistant.util.PrefsUtils;
import com.zenlanor.taobaoassistant.util.ValidateUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener {

	private EditText nicknameEdit;
	private ImageButton backButton, arrowButton;
	private Button completeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改昵称页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改昵称页");
		MobclickAgent.onPause(this);
	}

	private void initViews() {

		backButton = findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);

		nicknameEdit = findViewById(R.id.et_nickname);
		// Falls back to an empty string when nothing is stored, so the length() calls below never
		// see null. The cursor is then placed after the last character.
		String nickName = (String) PrefsUtils.get(ChangeNicknameActivity.this, ApiUrls.userNicknameKey(), "");
		nicknameEdit.setText(nickName);
		nicknameEdit.setSelection(nickName.length());

		arrowButton = findViewById(R.id.ib_nickname_arrow);
		arrowButton.setOnClickListener(this);
		// The watcher is attached further down, so the initial setText above does not trigger it.
		// The arrow is therefore shown here by hand, and the complete button keeps whatever
		// enabled state the layout gives it.
		if (nickName.length() > 0) {
			arrowButton.setVisibility(View.VISIBLE);
		}

		completeButton = findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(this);

		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					arrowButton.setVisibility(View.VISIBLE);
					if (!completeButton.isEnabled()) {
						completeButton.setEnabled(true);
					}
				} else {
					// INVISIBLE rather than GONE keeps the arrow's space in the layout.
					arrowButton.setVisibility(View.INVISIBLE);
					if (completeButton.isEnabled()) {
						completeButton.setEnabled(false);
					}
				}
			}
		});

		nicknameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for plain IME actions, hence the null check before reading its key
				// code. Returning true consumes the action even when validation fails. Unlike the
				// button path, this path does not hide the soft keyboard.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// clear error
					nicknameEdit.setError(null);

					String nickname = nicknameEdit.getText().toString().trim();

					// check nickname validation
					if (!ValidateUtils.isValidNickname(nickname)) {
						nicknameEdit.setError("昵称应由8位以内中文、英文字母数字组成");
						nicknameEdit.requestFocus();
						return true;
					}

					updateNickname(TaobaoAssistantApplication.getToken(), nickname);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ib_back:
				finish();
				break;

			case R.id.ib_nickname_arrow:
				// Clearing the text fires the watcher, which hides this arrow and disables the
				// complete button.
				nicknameEdit.setText("");
				break;

			case R.id.btn_complete:
				// clear error
				nicknameEdit.setError(null);

				String nickname = nicknameEdit.getText().toString().trim();

				// check nickname validation
				if (!ValidateUtils.isValidNickname(nickname)) {
					nicknameEdit.setError("昵称应由8位以内中文、英文字母数字组成");
					nicknameEdit.requestFocus();
					return;
				}

				// close the soft keyboard when click the button.
				if (KeyboardUtils.isSoftInputVisible(ChangeNicknameActivity.this)) {
					LogUtils.log("isSoftInputVisible", "true");
					KeyboardUtils.hideSoftInput(ChangeNicknameActivity.this);
				}

				updateNickname(TaobaoAssistantApplication.getToken(), nickname);

				break;

			default:
				break;
		}
	}

	/**
	 * The callback captures the nickname parameter and stores it only when the request succeeds.
	 */
	private void updateNickname(String token, String nickname) {

		try {

			// The nickname is URL-encoded as UTF-8 in the query string, and the token value goes
			// as-is in the Authorization header. The try block exists because encode declares a
			// checked exception.
			OkGo.<LzyResponse<String> >put(ApiUrls.userNicknameUrl() + "?nickname=" + URLEncoder.encode(nickname, "UTF-8"))
					.headers("Authorization", token)
					.execute(new DialogCallback<LzyResponse<String> >(this, true) {
						@Override
						public void onSuccess(Response<LzyResponse<String> > response) {
							PrefsUtils.put(ChangeNicknameActivity.this, ApiUrls.userNicknameKey(), nickname);
							ChangeNicknameActivity.this.finish();
						}

						@Override
						public void onFinish() {
							// onFinish runs after either success or error, so the picture
							// library's cache directory is cleared in both cases.
							super.onFinish();
							PictureFileUtils.deleteCacheDirFile(ChangeNicknameActivity.this);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
