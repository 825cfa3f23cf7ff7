/*
 * Checks the flash sale screen. Each tab has a custom view with its time and status. The first
 * test shifts the JVM default time zone so that local time is about 23:30, then checks that the
 * tabs run from today's 00:00 to 23:00. The second test finds a past slot holding a sold-out item
 * by querying /tbk/tqg directly, compares that slot's list with the backend order, and follows the
 * sold-out row into the detail screen. The third test checks that the current page still loads
 * after the activity is recreated.
 */
package com.zenlanor.taobaoassistant;

import static com.zenlanor.taobaoassistant.CategoryTest.column;
import static com.zenlanor.taobaoassistant.CategoryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.view.activity.CommodityActivity;
import com.zenlanor.taobaoassistant.view.activity.SnatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Flash sale: one tab per slot; a past slot's list, its sold-out item and that item's sold-out detail. */
public class SnatchTest extends AppTestBase {

    /** At 23:xx the list starts at today's 00:00, so that the running 23:00 slot is tab 12. */
    @Test
    public void at23TheCurrentSlotIsTheThirteenthTab() throws Exception {
        // The default zone is JVM-wide, so it is restored in finally even if an assertion fails.
        TimeZone saved = TimeZone.getDefault();
        // An offset that makes the local time about 23:30 (the backend in this JVM follows it too).
        long minutes = Math.floorMod(23 * 60 + 30 - System.currentTimeMillis() / 60000 % 1440, 1440);
        // minutes is an offset in 0..1439 that puts UTC time at 23:30. Values of 720 and above are
        // folded to negative, which keeps it in -12:00..+11:59. Example: at 10:00 UTC, 1410 - 600
        // gives 810, which folds to -630, and 10:00 minus 10:30 is 23:30.
        minutes = minutes >= 720 ? minutes - 1440 : minutes;
        // Builds an offset zone id such as "GMT-10:30" from the sign, the hours and the minutes.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        try {
            TabLayout tabs = Robolectric.buildActivity(SnatchActivity.class).setup().get().findViewById(R.id.tabLayout);
            // At 23:xx no slots of the previous day are listed, so there are exactly today's 13
            // tabs.
            assertEquals(13, tabs.getTabCount());
            View first = tabs.getTabAt(0).getCustomView();
            View current = tabs.getTabAt(12).getCustomView();
            assertEquals("00:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
            assertEquals("23:00", ((TextView) current.findViewById(R.id.tv_time)).getText().toString());
            assertEquals("疯抢中", ((TextView) current.findViewById(R.id.tv_status)).getText().toString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void pastSlotShowsItsItemsAndSoldOutOpensSoldOutDetail() throws Exception {
        SnatchActivity activity = Robolectric.buildActivity(SnatchActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The count varies with the hour, since yesterday's remaining slots come before today's
        // 13.
        int count = tabs.getTabCount();
        List<String> times = new ArrayList<>();
        List<String> states = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            times.add(((TextView) tab.findViewById(R.id.tv_time)).getText().toString());
            states.add(((TextView) tab.findViewById(R.id.tv_status)).getText().toString());
        }
        // Yesterday's slots from the current hour on, then today's 13; tab 12 is the current one.
        assertEquals(Arrays.asList("00:00", "08:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
                "17:00", "19:00", "21:00", "22:00", "23:00"), times.subList(count - 13, count));
        // Indexes 11 and 12 are absolute positions: the slot before the current one is over, the
        // current one is running, and the last tab is still to come.
        assertEquals(Arrays.asList("已开抢", "疯抢中", "即将开始"), Arrays.asList(states.get(11), states.get(12), states.get(count - 1)));

        // Past slots (tabs 0-11) are over, about a quarter of their items sold out by date: ask the backend which
        // holds one. A slot runs from its tab's hour to the next tab's, yesterday's before today's 13 tabs.
        int slot = -1;
        String body = null;
        String soldOut = null;
        // Stops at the first past tab whose backend page holds a sold-out item.
        for (int i = 0; i < 12 && soldOut == null; i++) {
            // A slot ends at the next tab's hour; a following "00:00" means the end of the day.
            // For example, "23:00" then "00:00" gives 23 to 24.
            int end = times.get(i + 1).equals("00:00") ? 24 : Integer.parseInt(times.get(i + 1).substring(0, 2));
            // The first count - 13 tabs belong to yesterday and are asked for with offset -1;
            // today's use 0. With 15 tabs, for example, tabs 0 and 1 are yesterday's.
            body = request("GET", "/tbk/tqg?endHour=" + end + "&offset=" + (i < count - 13 ? -1 : 0)
                    + "&pageNo=1&pageSize=20&startHour=" + Integer.parseInt(times.get(i).substring(0, 2)), null);
            // The title of the first item whose soldNum equals its totalAmount.
            Matcher m = Pattern.compile("\"title\":\"([^\"]*)\"[^}]*\"totalAmount\":(\\d+),\"soldNum\":\\2,").matcher(body);
            // The \2 backreference matches only when soldNum equals totalAmount, and the pattern
            // relies on title, totalAmount and soldNum appearing in that order within one object.
            if (m.find()) {
                soldOut = m.group(1);
                slot = i;
            }
        }
        // The test needs at least one past slot with a sold-out item; otherwise it stops here.
        assertTrue("no past slot has a sold-out item", soldOut != null);

        tabs.getTabAt(slot).select();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // getItem must return the fragment the pager actually shows, because the wait below reads
        // its view.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(slot);
        waitUntil("the slot's list", () -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.rv_list)).getChildCount() > 2);
        RecyclerView rows = page.getView().findViewById(R.id.rv_list);
        // Only bound rows are read, so they are compared with the same-length prefix of the
        // backend's titles.
        List<String> shown = column(rows, R.id.tv_name);
        List<String> expected = titles(body);
        assertEquals(expected.subList(0, shown.size()), shown);

        // The item's index in the backend order equals its adapter position in the list.
        int at = expected.indexOf(soldOut);
        rows.scrollToPosition(at);
        waitUntil("the sold-out row", () -> rows.findViewHolderForAdapterPosition(at) != null);
        View row = rows.findViewHolderForAdapterPosition(at).itemView;
        // A sold-out row shows the sold-out label instead of its usual action text.
        assertEquals("已售空", ((TextView) row.findViewById(R.id.tv_snatch)).getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), next.getComponent().getClassName());
        // Opening a sold-out item passes the sell-out flag to the detail screen.
        assertTrue(next.getBooleanExtra("COMMODITY_SELL_OUT_INFO", false));
        CommodityActivity detail = Robolectric.buildActivity(CommodityActivity.class, next).setup().get();
        // The detail screen shows the sold-out label in its voucher area.
        assertEquals("已售空", ((TextView) detail.findViewById(R.id.tv_voucher)).getText().toString());
    }

    @Test
    public void afterARotationTheCurrentSlotStillLoads() throws Exception {
        // Recreating the activity after setup simulates a configuration change. The restored page
        // is then found by the tag FragmentPagerAdapter gives it, built from the pager id and the
        // current position.
        SnatchActivity activity = Robolectric.buildActivity(SnatchActivity.class).setup().recreate().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
        waitUntil("the current slot's list", () -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.rv_list)).getChildCount() > 0);
    }
}
