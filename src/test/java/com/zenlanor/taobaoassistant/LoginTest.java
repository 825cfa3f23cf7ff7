/*
 * Drives both login screens against the test backend. Password login is tried first with a wrong
 * password, then with the right one. Code login uses a code read back from the backend. Each test
 * records the requested URLs after setup. Each test ends by checking that the token is held in the
 * application and in preferences, and that no recorded URL carries a password parameter.
 */
package com.zenlanor.taobaoassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.util.PrefsUtils;
import com.zenlanor.taobaoassistant.view.activity.CodeLoginActivity;
import com.zenlanor.taobaoassistant.view.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginTest extends AppTestBase {

    /**
     * Package-visible so MineTest can reuse it; the view with that id must be a TextView or a
     * subclass of it.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Logged in means a non-empty application token that equals the value saved under the user
     * token key.
     */
    private static void assertLoggedIn(Activity a) {
        assertFalse(TaobaoAssistantApplication.getToken().isEmpty());
        assertEquals(TaobaoAssistantApplication.getToken(), PrefsUtils.get(a, ApiUrls.userTokenKey(), ""));
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> urls = recordUrls();
        type(a, R.id.tiet_phone, "13800138000");
        type(a, R.id.tiet_password, "wrong1");
        a.findViewById(R.id.btn_login).performClick();
        // A refused password gives a toast and leaves the screen open; the same activity is reused
        // for the second attempt.
        waitUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        type(a, R.id.tiet_password, "abc123");
        a.findViewById(R.id.btn_login).performClick();
        waitUntil("the login", a::isFinishing);
        assertLoggedIn(a);
        // The progress dialog shown during login must be dismissed after success, not only the
        // screen finished.
        waitUntil("the progress dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The password must not reach any recorded URL as a query parameter.
        assertFalse(urls.toString().contains("password="));
    }

    @Test
    public void codeLogin() throws Exception {
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        List<String> urls = recordUrls();
        type(a, R.id.tiet_phone, "13800138000");
        a.findViewById(R.id.tv_get_code).performClick();
        waitUntil("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code typed is the last one the backend issued for this phone with the LOGIN purpose.
        type(a, R.id.tiet_code, backend.lastCode("13800138000", "LOGIN"));
        a.findViewById(R.id.btn_login).performClick();
        waitUntil("the login", a::isFinishing);
        assertLoggedIn(a);
        assertFalse(urls.toString().contains("password="));
    }
}
