/*
 * Profile screen that shows only locally stored values: the avatar, read once in onCreate, and the
 * nickname, read on every onResume. Both come from PrefsUtils under keys supplied by ApiUrls, and
 * the screen makes no network request itself. onResume and onPause open and close a named page
 * span in the analytics SDK. The click handler either closes the screen or opens the nickname
 * editor.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.glide.GlideHelper;
import com.zenlanor.taobaoassistant.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the stored avatar and nickname of the logged-in user; the nickname row opens
 * ChangeNicknameActivity.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate, which always runs before the first onResume that writes to
     * nicknameText.
     */
    private ImageView avatarImage;
    private TextView nicknameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        avatarImage = findViewById(R.id.iv_user_avatar);
        nicknameText = findViewById(R.id.tv_nickname);

        // The avatar is the image URL that /user/me answers; with none stored the layout's image stays.
        String avatar = (String) PrefsUtils.get(this, ApiUrls.userAvatarKey(), "");
        if (!TextUtils.isEmpty(avatar)) {
            GlideHelper.with(this).load(avatar).circleCrop().into(avatarImage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人信息页");
        MobclickAgent.onResume(this);
        // Read on every resume so a name changed in ChangeNicknameActivity shows on return.
        nicknameText.setText((String) PrefsUtils.get(this, ApiUrls.userNicknameKey(), ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so every page start is matched by an end.
        MobclickAgent.onPageEnd("个人信息页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_nickname:
                startActivity(new Intent(this, ChangeNicknameActivity.class));
                break;
            default:
                break;
        }
    }
}
