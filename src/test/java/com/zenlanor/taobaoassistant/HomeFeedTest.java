/*
 * Checks the home feed end to end, with each step reusing the same activity and adapter, so the
 * order matters. First it fetches page 1 of /tbk/home straight from the backend, and those titles
 * become the expected order. It then starts MainActivity and compares the list adapter with those
 * titles item by item. Next it taps a row and checks the detail screen that starts. Last, it
 * scrolls to the end so that a second page of 20 is appended.
 */
package com.zenlanor.taobaoassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenlanor.taobaoassistant.bean.BrandCouponInfo;
import com.zenlanor.taobaoassistant.view.activity.CommodityActivity;
import com.zenlanor.taobaoassistant.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedTest extends AppTestBase {

    @Test
    public void firstPageShowsLoadMoreAppendsTapOpensItem() throws Exception {
        List<String> titles = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(request("GET", "/tbk/home?pageNo=1&pageSize=20", null))
                .getAsJsonObject().getAsJsonArray("data")) {
            titles.add(e.getAsJsonObject().get("title").getAsString());
        }
        assertEquals(20, titles.size());

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_list);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Waiting for a bound holder at position 1, not just for 20 items, makes sure at least one
        // row is laid out before the loop reads views.
        waitUntil("the first page", () -> adapter.getData().size() == 20 && list.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 20; i++) {
            assertEquals(titles.get(i), ((BrandCouponInfo) adapter.getData().get(i)).getTitle());
            // Adapter item i sits at list position i + 1, because position 0 holds no feed item;
            // rows not yet laid out return null and are skipped.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i + 1);
            if (row != null) {
                String name = ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString();
                // The shown name has a prefix before a space, so only the ending is compared.
                assertTrue(name, name.endsWith(" " + titles.get(i)));
            }
        }

        // Drains every intent started during setup, so that the next one read is the one the tap
        // starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request screen
        }
        // List position 2 is adapter item 1, which is why the extra is compared with
        // titles.get(1).
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(titles.get(1), ((BrandCouponInfo) started.getParcelableExtra("COMMODITY_INFO")).getTitle());

        // Scrolling to the last item makes the adapter load more; 40 means exactly two pages of
        // 20.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil("the second page", () -> adapter.getData().size() == 40);
        String second = request("GET", "/tbk/home?pageNo=2&pageSize=20", null);
        // Item 20 is the first of the appended page, so its title must appear in the page-2
        // response.
        assertTrue(second.contains(((BrandCouponInfo) adapter.getData().get(20)).getTitle()));
    }
}
