package com.zenlanor.taobaoassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlanor.taobaoassistant.view.activity.LoginActivity;
import com.zenlanor.taobaoassistant.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsHomeTabsAndGuardsMineAndExit() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);
        final Activity activity = Robolectric.buildActivity(MainActivity.class, launcher.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();

        final RecyclerView list = activity.findViewById(R.id.rv_list);
        waitUntil("the home list", () -> list.getAdapter().getItemCount() > 2);
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("首页", "分类", "我的", "搜索商品，领优惠券", "9.9包邮")));

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request screen
        }
        View mine = activity.findViewById(R.id.tv_mine);
        mine.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
