/*
 * Drives the registration, forgotten-password and change-password screens against the test
 * backend, reading verification codes straight from backend.lastCode. Each test types into the
 * activity, waits for the code toast and then for a success view. It checks through recordUrls
 * that no request URL sent by the app carried a password= parameter. It then confirms the new
 * credentials with a direct /login request. newPhone and register let each test create its own
 * account, because the backend keeps users across tests.
 */
package com.zenlanor.taobaoassistant;

import static com.zenlanor.taobaoassistant.LoginTest.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.util.PrefsUtils;
import com.zenlanor.taobaoassistant.view.activity.ChangePasswordActivity;
import com.zenlanor.taobaoassistant.view.activity.ForgetPasswordActivity;
import com.zenlanor.taobaoassistant.view.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Random;

public class AccountTest extends AppTestBase {

    /** A phone number no other test uses (the backend keeps its users for the whole run). */
    static String newPhone() {
        // Produces 139 followed by eight digits, since 10000000 + nextInt(90000000) spans
        // 10000000..99999999. The number therefore always has eleven digits.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** Registers phone at the backend and answers its token. */
    static String register(String phone, String password) throws Exception {
        request("POST", "/send-code?phone=" + phone + "&type=REGISTER", null);
        String body = request("POST", "/register?code=" + backend.lastCode(phone, "REGISTER")
                + "&password=" + password + "&phone=" + phone, null);
        // Extracts the jwt string value from the JSON body with a regex. If no jwt field matches,
        // replaceAll returns the whole body unchanged.
        return body.replaceAll("(?s).*\"jwt\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    private static boolean logsIn(String phone, String password) throws Exception {
        // Success is judged only by the body containing "code":0 written without spaces.
        return request("POST", "/login?password=" + password + "&type=password&user=" + phone, null)
                .contains("\"code\":0");
    }

    private static void getCode(Activity a) throws Exception {
        a.findViewById(R.id.tv_get_code).performClick();
        // The toast text signals that the code request went through. The caller then reads the
        // code from the backend, not from the screen.
        waitUntil("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void submit(Activity a, int button, int success) throws Exception {
        a.findViewById(button).performClick();
        waitUntil("the success text", () -> a.findViewById(success).getVisibility() == View.VISIBLE);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Recording starts after the activity is set up, so only requests sent from this point on
        // are checked.
        List<String> urls = recordUrls();
        a.findViewById(R.id.tv_protocol).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.tv_cancel).performClick();
        assertFalse(terms.isShowing());

        String phone = newPhone();
        type(a, R.id.tiet_phone, phone);
        getCode(a);
        type(a, R.id.tiet_code, backend.lastCode(phone, "REGISTER"));
        type(a, R.id.tiet_password, "reg123");
        submit(a, R.id.btn_register, R.id.tv_register_success);
        // Passes only if the form sent the password somewhere other than a URL query parameter.
        assertFalse(urls.toString().contains("password="));
        assertTrue(logsIn(phone, "reg123"));
    }

    @Test
    public void forgottenPassword() throws Exception {
        String phone = newPhone();
        register(phone, "old123");
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        List<String> urls = recordUrls();
        type(a, R.id.tiet_phone, phone);
        getCode(a);
        type(a, R.id.tiet_code, backend.lastCode(phone, "RESET_PASSWORD"));
        type(a, R.id.tiet_password, "new456");
        submit(a, R.id.btn_change_password, R.id.tv_change_success);
        assertFalse(urls.toString().contains("password="));
        assertTrue(logsIn(phone, "new456"));
        // The old password must no longer be accepted once the reset is done.
        assertFalse(logsIn(phone, "old123"));
    }

    @Test
    public void changePassword() throws Exception {
        String phone = newPhone();
        String jwt = register(phone, "old123");
        // Stores the token both in preferences and in the application, as logIn in AppTestBase
        // does, so the change-password screen opens already logged in.
        PrefsUtils.put(RuntimeEnvironment.getApplication(), ApiUrls.userTokenKey(), jwt);
        TaobaoAssistantApplication.setToken(jwt);
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        List<String> urls = recordUrls();
        getCode(a);
        type(a, R.id.tiet_code, backend.lastCode(phone, "CHANGE_PASSWORD"));
        type(a, R.id.tiet_password, "chg789");
        submit(a, R.id.btn_change_password, R.id.tv_change_success);
        assertFalse(urls.toString().contains("password="));
        assertTrue(logsIn(phone, "chg789"));
    }
}
