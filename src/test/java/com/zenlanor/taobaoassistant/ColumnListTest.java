/*
 * Opens SearchResultActivity for each column type and checks its title. It also checks that its
 * rows are a prefix of the first page of the matching backend list. The second test turns on the
 * coupon filter and checks two things: every visible row then shows a 券 text, and the rows follow
 * the hasCoupon=true list. It also checks that switching to grid display keeps that filtered
 * order. open starts the activity from a plain host and builds it from the intent that start
 * recorded.
 */
package com.zenlanor.taobaoassistant;

import static com.zenlanor.taobaoassistant.CategoryTest.column;
import static com.zenlanor.taobaoassistant.CategoryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.view.activity.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** The column lists (9.9, worth buying, good coupons) of SearchResultActivity; a taller screen shows more rows. */
@Config(qualifiers = "h1000dp")
public class ColumnListTest extends AppTestBase {

    @Test
    public void eachColumnShowsItsList() throws Exception {
        // Each entry holds the type constant, the backend path and the expected title.
        String[][] columns = {{SearchResultActivity.SHIPPING_TYPE, "/tbk/9.9", "9.9包邮"},
                {SearchResultActivity.WORTH_TYPE, "/tbk/worth", "值得买"},
                {SearchResultActivity.VOUCHER_TYPE, "/tbk/coupon", "有好券"}};
        for (String[] c : columns) {
            SearchResultActivity activity = open(c[0]);
            assertEquals(c[2], ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            RecyclerView rows = activity.findViewById(R.id.rv_list);
            // Requiring more than two rows keeps the prefix comparison from passing on a nearly
            // empty list.
            waitUntil(c[2], () -> column(rows, R.id.tv_name).size() > 2);
            List<String> shown = column(rows, R.id.tv_name);
            String body = request("GET", c[1] + "?pageNo=1&pageSize=20&hasCoupon=false", null);
            assertEquals(titles(body).subList(0, shown.size()), shown);
        }
    }

    @Test
    public void couponFilterKeepsCouponItemsAndGridKeepsThem() throws Exception {
        SearchResultActivity activity = open(SearchResultActivity.SHIPPING_TYPE);
        RecyclerView rows = activity.findViewById(R.id.rv_list);
        waitUntil("the 9.9 list", () -> column(rows, R.id.tv_name).size() > 2);
        // The third 9.9 item (手撕面包整箱早餐) has no coupon.
        assertTrue(Collections.frequency(texts(rows), "券") < column(rows, R.id.tv_name).size());

        activity.findViewById(R.id.ll_coupon_sort).performClick();
        List<String> withCoupon = titles(request("GET", "/tbk/9.9?pageNo=1&pageSize=20&hasCoupon=true", null));
        // The rows must equal a prefix of the coupon-only list, which shows that the filter
        // reloaded the list rather than leaving the old rows in place.
        waitUntil("the coupon items", () -> column(rows, R.id.tv_name).size() > 2
                && column(rows, R.id.tv_name).equals(withCoupon.subList(0, column(rows, R.id.tv_name).size())));
        assertTrue(((CheckedTextView) activity.findViewById(R.id.ctv_coupon_sort)).isChecked());
        // The count of visible 券 texts must equal the row count.
        assertEquals(column(rows, R.id.tv_name).size(), Collections.frequency(texts(rows), "券"));

        activity.findViewById(R.id.ib_display_mode).performClick();
        // Waits for both the grid layout manager and a populated grid before the rows are read
        // again.
        waitUntil("the grid", () -> rows.getLayoutManager() instanceof GridLayoutManager && rows.getChildCount() > 2);
        List<String> shown = column(rows, R.id.tv_name);
        assertEquals(withCoupon.subList(0, shown.size()), shown);
    }

    private static SearchResultActivity open(String type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchResultActivity.start(host, type, null);
        // SearchResultActivity.start only records an intent on the host's shadow. Building from
        // that intent carries the type extra into the activity.
        return Robolectric.buildActivity(SearchResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
