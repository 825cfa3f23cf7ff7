/*
 * Checks CommodityActivity for each of its four item kinds against the backend on a 3000dp-tall
 * screen. The first test turns the first backend item of each list into its bean with Gson and
 * opens the detail screen through CommodityActivity.start. It then compares the shown title, and
 * the price after the coupon, with values worked out from the JSON. The other tests check the
 * coupon button: a logged-out user is sent to LoginActivity, and a logged-in user to
 * WebviewActivity with the coupon URL. A further test checks that an upcoming snatch item's
 * disabled button becomes enabled once a related item is opened in the same activity.
 */
package com.zenlanor.taobaoassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlanor.taobaoassistant.bean.BrandCouponInfo;
import com.zenlanor.taobaoassistant.bean.CommodityInfo;
import com.zenlanor.taobaoassistant.bean.ShippingInfo;
import com.zenlanor.taobaoassistant.bean.SnatchDetailInfo;
import com.zenlanor.taobaoassistant.bean.VoucherInfo;
import com.zenlanor.taobaoassistant.view.activity.CommodityActivity;
import com.zenlanor.taobaoassistant.view.activity.LoginActivity;
import com.zenlanor.taobaoassistant.view.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

@Config(qualifiers = "h3000dp")
public class CommodityDetailTest extends AppTestBase {

    /** The first item of a backend list (data, or data.list). */
    static JsonObject first(String pathAndQuery) throws Exception {
        JsonElement data = new JsonParser().parse(request("GET", pathAndQuery, null)).getAsJsonObject().get("data");
        // A list arrives either as data itself or as data.list. An empty list makes get(0) throw.
        return (data.isJsonArray() ? data : data.getAsJsonObject().get("list")).getAsJsonArray().get(0).getAsJsonObject();
    }

    static Activity open(String type, CommodityInfo info) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommodityActivity.start(from, type, info);
        // start only records the intent on the host's shadow, and buildActivity turns it into a
        // running screen.
        return Robolectric.buildActivity(CommodityActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void eachKindShowsTitlePriceAndRecommendations() throws Exception {
        String[] types = {CommodityActivity.BRAND_COUPON_TYPE_KEY, CommodityActivity.SHIPPING_TYPE_KEY,
                CommodityActivity.VOUCHER_TYPE_KEY, CommodityActivity.SNATCH_TYPE_KEY};
        String[] paths = {"/tbk/home", "/tbk/9.9", "/tbk/coupon", "/tbk/tqg"};
        Class<?>[] beans = {BrandCouponInfo.class, ShippingInfo.class, VoucherInfo.class, SnatchDetailInfo.class};
        // The tenth item of the first home page is expected among the recommendations in row 2 of
        // every detail screen.
        String tenthRecommended = new JsonParser().parse(request("GET", "/tbk/home?pageNo=1&pageSize=10", null))
                .getAsJsonObject().getAsJsonArray("data").get(9).getAsJsonObject().get("title").getAsString();
        for (int k = 0; k < 4; k++) {
            JsonObject item = first(paths[k] + "?pageNo=1&pageSize=10");
            // The coupon amount comes from couponAmount, or else from couponInfo by keeping the
            // digits between 减 and 元; for example, "满100元减20元" gives 20. If neither field is
            // present, there is no discount.
            String coupon = item.has("couponAmount") ? item.get("couponAmount").getAsString()
                    : item.has("couponInfo") ? item.get("couponInfo").getAsString().replaceAll(".*减(\\d+)元", "$1") : "";
            // The expected price is zkFinalPrice minus the coupon, with trailing zeros dropped.
            // For example, 59.90 − 20 = 39.90, shown as 39.9.
            String price = new BigDecimal(item.get("zkFinalPrice").getAsString())
                    .subtract(new BigDecimal(coupon.isEmpty() ? "0" : coupon)).stripTrailingZeros().toPlainString();
            Activity detail = open(types[k], (CommodityInfo) new Gson().fromJson(item, beans[k]));
            RecyclerView list = detail.findViewById(R.id.rv_list);
            // Row 2 may not be laid out yet, so the wait looks it up by adapter position until it
            // holds the tenth home title.
            waitUntil("the recommendations", () -> list.findViewHolderForAdapterPosition(2) != null
                    && texts(list.findViewHolderForAdapterPosition(2).itemView).toString().contains(tenthRecommended));
            TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
            TextView shown = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_price);
            // Uses contains rather than equals, so extra text around the title in the name view
            // still passes.
            assertTrue(types[k], name.getText().toString().contains(item.get("title").getAsString()));
            assertEquals(types[k], price, shown.getText().toString());
        }
    }

    @Test
    public void couponButtonAsksForLoginThenOpensTheCoupon() throws Exception {
        BrandCouponInfo info = new Gson().fromJson(first("/tbk/home?pageNo=1&pageSize=10"), BrandCouponInfo.class);
        Activity detail = open(CommodityActivity.BRAND_COUPON_TYPE_KEY, info);
        detail.findViewById(R.id.ll_voucher).performClick();
        // Without a token, the button opens LoginActivity. logIn then stores a token, so the same
        // click opens the coupon page.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        logIn();
        detail.findViewById(R.id.ll_voucher).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // The URL travels in WebviewActivity's "URL" extra.
        assertEquals(info.getCouponClickUrl(), next.getStringExtra("URL"));
    }

    @Test
    public void aRelatedItemOpenedFromAnUpcomingSnatchHasAWorkingButton() throws Exception {
        SnatchDetailInfo snatch = new Gson().fromJson(first("/tbk/tqg?pageNo=1&pageSize=10"), SnatchDetailInfo.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The extra true argument opens the snatch in the state that leaves the coupon button
        // disabled, as the next assertion shows.
        CommodityActivity.start(from, CommodityActivity.SNATCH_TYPE_KEY, snatch, true);
        ActivityController<CommodityActivity> detail = Robolectric.buildActivity(CommodityActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        View button = detail.get().findViewById(R.id.ll_voucher);
        assertFalse(button.isEnabled());
        RecyclerView list = detail.get().findViewById(R.id.rv_list);
        waitUntil("the recommendations", () -> list.findViewHolderForAdapterPosition(2) != null
                && ((RecyclerView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rv_list)).getChildCount() > 0);
        ((RecyclerView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        // newIntent delivers the related item's intent to this same activity, after which the
        // button must be enabled for the new item.
        detail.newIntent(shadowOf(detail.get()).getNextStartedActivity());
        assertTrue(button.isEnabled());
    }
}
