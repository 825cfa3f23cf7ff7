/*
 * Checks MainActivity's category tab against the backend on a 1000dp-tall screen. It waits for
 * four parent categories and their children, clicks the first child, and builds the
 * TypeSearchResultActivity from the intent that click started. It compares the row titles with a
 * direct /tbk/items request. It also checks that the price-sort control turns an unsorted list
 * into ascending order. ColumnListTest reuses column and titles.
 */
package com.zenlanor.taobaoassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.view.activity.MainActivity;
import com.zenlanor.taobaoassistant.view.activity.TypeSearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Category tab: parents and children from /cat; a child opens its item list, which sorts by price. A taller screen shows more rows. */
@Config(qualifiers = "h1000dp")
public class CategoryTest extends AppTestBase {

    @Test
    public void childOpensItsItemsAndPriceSortReorders() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_classification).performClick();
        // The tab's views exist only after the tab switch has run on the looper, so the test waits
        // before looking them up.
        waitUntil("the category tab", () -> main.findViewById(R.id.rv_main_menu) != null);
        RecyclerView parents = main.findViewById(R.id.rv_main_menu);
        RecyclerView children = main.findViewById(R.id.rv_child_menu);
        waitUntil("the categories", () -> parents.getChildCount() == 4 && texts(children).contains("T恤"));
        assertEquals(Arrays.asList("女装", "食品", "数码", "家居"), texts(parents));
        assertTrue(texts(children).containsAll(Arrays.asList("连衣裙", "T恤", "零食")));

        // The first row is 女装's grid of children; its first cell is 连衣裙 (cat 11).
        View dress = ((RecyclerView) children.getChildAt(0)).getChildAt(0);
        // Each row of children is itself a RecyclerView, so this cell is the first child of the
        // first parent.
        assertEquals("连衣裙", ((TextView) dress.findViewById(R.id.tv_menu_name)).getText().toString());
        dress.performClick();
        Intent next;
        // Skips any other started activities until the category list's intent appears. A null
        // intent here would end the loop with an exception.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(TypeSearchResultActivity.class.getName()));
        TypeSearchResultActivity list = Robolectric.buildActivity(TypeSearchResultActivity.class, next).setup().get();
        assertEquals("连衣裙", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil("the category's items", () -> prices(rows).size() > 2);
        String body = request("GET", "/tbk/items?cat=11&hasCoupon=false&pageNo=1&pageSize=20", null);
        List<String> shown = column(rows, R.id.tv_name);
        // Only the rows on screen are compared, as a prefix of the backend's order.
        assertEquals(titles(body).subList(0, shown.size()), shown);
        List<BigDecimal> before = prices(rows);
        // Makes the sort step meaningful: the first page must not already be in price order.
        assertNotEquals(sorted(before), before);

        list.findViewById(R.id.rl_price_sort).performClick();
        // Also requires the list to differ from before, so the old rows cannot pass the sorted
        // check.
        waitUntil("the price order", () -> !prices(rows).equals(before) && prices(rows).size() > 2);
        assertEquals(sorted(prices(rows)), prices(rows));
    }

    /** The texts of one view in each row on screen, top to bottom; titles lose a " 淘宝  " or " 天猫  " tag. */
    static List<String> column(RecyclerView rows, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView view = rows.getChildAt(i).findViewById(id);
            if (view != null) {
                // Removing the shop-tag prefix makes the text equal to the backend title.
                out.add(view.getText().toString().replaceFirst("^ (淘宝|天猫)  ", ""));
            }
        }
        return out;
    }

    /** The item titles of a backend answer, in its order. */
    static List<String> titles(String body) {
        List<String> out = new ArrayList<>();
        // Matches every "title" field in document order, at any depth of the JSON.
        Matcher m = Pattern.compile("\"title\":\"([^\"]*)\"").matcher(body);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    /** The struck-through list prices (zkFinalPrice) of the rows on screen, top to bottom. */
    private static List<BigDecimal> prices(RecyclerView rows) {
        List<BigDecimal> out = new ArrayList<>();
        for (String price : column(rows, R.id.tv_original_price)) {
            // substring(1) drops the one-character prefix before the number.
            out.add(new BigDecimal(price.substring(1)));
        }
        return out;
    }

    private static List<BigDecimal> sorted(List<BigDecimal> list) {
        List<BigDecimal> copy = new ArrayList<>(list);
        // A null comparator sorts the BigDecimals in natural ascending order. Sorting the copy
        // leaves the input list unchanged.
        copy.sort(null);
        return copy;
    }
}
