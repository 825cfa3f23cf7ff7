/*
 * Exercises the search flow. The search screen shows hot keywords. An empty query only toasts.
 * Submitting a keyword starts the results screen, whose rows must all contain the keyword. A new
 * search screen then shows that keyword in its history, which the delete button clears after
 * confirmation. The second test applies the coupon filter to results with no coupon items and
 * expects the old rows to be replaced by the no-data view.
 */
package com.zenlanor.taobaoassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.taobaoassistant.view.activity.SearchActivity;
import com.zenlanor.taobaoassistant.view.activity.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class SearchTest extends AppTestBase {

    @Test
    public void searchShowsResultsAndKeepsHistory() throws Exception {
        logIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(texts(search.findViewById(R.id.tcl_hot_keyword)).size() > 0);

        // Tapping search with an empty query must toast and start nothing.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入查找内容！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((SearchView) search.findViewById(R.id.sv_keyword)).setQuery("连衣裙", true);
        // Submitting the query through setQuery with submit true starts the results screen; its
        // intent is read here.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        RecyclerView list = result.findViewById(R.id.rv_list);
        waitUntil("search results", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name) != null);
        // Walks only the rows already bound; rows without a name view are skipped.
        for (int i = 0; list.findViewHolderForAdapterPosition(i) != null; i++) {
            View name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name);
            if (name != null) {
                // The first text found in the name view must contain the keyword.
                assertTrue(texts(name).get(0).contains("连衣裙"));
            }
        }

        // A separate SearchActivity instance must show the first search, so the history outlives
        // that activity.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.tcl_search_history);
        waitUntil("the history", () -> texts(history).contains("连衣裙"));
        again.findViewById(R.id.ib_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil("an empty history", () -> history.getChildCount() == 0);
        // Once the history is empty, the delete button is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.ib_delete).getVisibility());
    }

    @Test
    public void aCouponFilterWithNoMatchesClearsTheOldResults() throws Exception {
        logIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // No variant of this item carries a coupon.
        ((SearchView) search.findViewById(R.id.sv_keyword)).setQuery("针织无袖背心裙", true);
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView list = result.findViewById(R.id.rv_list);
        waitUntil("search results", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name) != null);
        // Switching to the coupon filter must replace the earlier rows even though it finds
        // nothing.
        result.findViewById(R.id.ll_coupon_sort).performClick();
        // The list must hold exactly one text, the no-data message, with no old rows left.
        waitUntil("the no-data view", () -> texts(list).equals(Collections.singletonList("暂无数据")));
    }
}
