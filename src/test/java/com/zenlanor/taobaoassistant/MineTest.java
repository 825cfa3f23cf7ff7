/*
 * Covers the profile screens. The first test registers a fresh account and seeds a stored
 * nickname. It checks that the change screen rejects a long name, saves a valid one to the
 * backend, and that the info screen shows it after resuming. The second test logs in and writes a
 * cache file. It then uses the mine tab to clear the cache, open the update dialog and log out.
 * Logging out must hide the tab, show home and empty the stored token.
 */
package com.zenlanor.taobaoassistant;

import static com.zenlanor.taobaoassistant.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.util.PrefsUtils;
import com.zenlanor.taobaoassistant.view.activity.ChangeNicknameActivity;
import com.zenlanor.taobaoassistant.view.activity.MainActivity;
import com.zenlanor.taobaoassistant.view.activity.UserInfoActivity;
import com.zenlanor.taobaoassistant.view.fragment.HomeFragment;
import com.zenlanor.taobaoassistant.view.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class MineTest extends AppTestBase {

    @Test
    public void userInfoAndNickname() throws Exception {
        String phone = AccountTest.newPhone();
        String jwt = AccountTest.register(phone, "nick123");
        TaobaoAssistantApplication.setToken(jwt);
        // Seeded before setup, so the info screen shows this stored value when it is built, as the
        // next assertion checks.
        PrefsUtils.put(RuntimeEnvironment.getApplication(), ApiUrls.userNicknameKey(), "旧名");
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        assertEquals("旧名", ((TextView) info.get().findViewById(R.id.tv_nickname)).getText().toString());

        info.get().findViewById(R.id.rl_nickname).performClick();
        // The change screen is built from the intent the tap started, so it gets the same extras.
        Intent next = shadowOf(info.get()).getNextStartedActivity();
        ChangeNicknameActivity a = Robolectric.buildActivity(ChangeNicknameActivity.class, next).setup().get();
        EditText edit = a.findViewById(R.id.et_nickname);
        // The current nickname arrives pre-filled in the edit field.
        assertEquals("旧名", edit.getText().toString());
        // Ten characters, above the limit of eight, so the edit gets an error and the screen stays
        // open.
        type(a, R.id.et_nickname, "太长了的昵称超过八位");
        a.findViewById(R.id.btn_complete).performClick();
        assertEquals("昵称应由8位以内中文、英文字母数字组成", String.valueOf(edit.getError()));
        assertFalse(a.isFinishing());

        type(a, R.id.et_nickname, "新名字");
        a.findViewById(R.id.btn_complete).performClick();
        waitUntil("the saved nickname", a::isFinishing);
        // The saved name is confirmed on the backend with the same token the app holds.
        assertTrue(request("GET", "/user/me", jwt).contains("\"nickname\":\"新名字\""));
        // Pausing and resuming the info screen must refresh the shown name from the new value.
        info.pause().resume();
        assertEquals("新名字", ((TextView) info.get().findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void mineTab() throws Exception {
        logIn();
        // A 2048-byte file makes the cache size non-zero; clearing must delete it.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_mine).performClick();
        // Running the main looper commits the tab's fragment transaction before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        // The expected nickname is the one shown for the account logIn signs in with, once the
        // profile loads.
        waitUntil("the profile", () -> "淘友".equals(((TextView) mine.getView().findViewById(R.id.tv_nickname)).getText().toString()));
        TextView cache = mine.getView().findViewById(R.id.tv_cache);
        assertTrue(cache.getText().toString().endsWith("KB"));

        mine.getView().findViewById(R.id.rl_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The size reads 0KB right after the confirm tap, without waiting.
        assertEquals("0KB", cache.getText().toString());
        assertFalse(cached.exists());

        // Storage permissions are granted first, so the version tap reaches the update dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        mine.getView().findViewById(R.id.rl_version_name).performClick();
        waitUntil("the version dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 1.0.2"));
        ShadowDialog.getLatestDialog().dismiss();

        mine.getView().findViewById(R.id.tv_exit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_confirm).performClick();
        // Confirming exit returns to the home tab, hiding the mine fragment.
        waitUntil("the home tab", () -> mine.isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isHidden());
        assertEquals("", TaobaoAssistantApplication.getToken());
        // The default "x" is returned only if the key is absent, so this passes only when the
        // token is stored as an empty string.
        assertEquals("", PrefsUtils.get(main, ApiUrls.userTokenKey(), "x"));
    }
}
