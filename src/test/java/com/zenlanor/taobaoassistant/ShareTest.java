/*
 * Each test opens a detail screen with CommodityDetailTest.open, using an item from
 * CommodityDetailTest.first, then builds ShareActivity from the intent that the share tap starts.
 * The first test checks four things: the shown password holds the token the backend converts for
 * that item, copying puts the shown text on the clipboard, thumbnails toggle their check icon, and
 * the share board lists two platforms. The second test checks the badge amount taken from
 * couponInfo. The third points the only image at a missing file and checks that the loading dialog
 * still closes.
 */
package com.zenlanor.taobaoassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.BrandCouponInfo;
import com.zenlanor.taobaoassistant.bean.ShippingInfo;
import com.zenlanor.taobaoassistant.view.activity.CommodityActivity;
import com.zenlanor.taobaoassistant.view.activity.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/**
 * A 3000dp screen height gives the screens and lists room to bind more views at once.
 */
@Config(qualifiers = "h3000dp")
public class ShareTest extends AppTestBase {

    @Test
    public void sharePageShowsAndCopiesThePasswordAndOpensTheBoard() throws Exception {
        logIn();
        BrandCouponInfo info = new Gson().fromJson(CommodityDetailTest.first("/tbk/home?pageNo=1&pageSize=10"),
                BrandCouponInfo.class);
        // Giving the click URL its own query string means it must be encoded intact; the expected
        // token below is fetched with the same id and URL.
        info.setCouponClickUrl(info.getCouponClickUrl() + "?from=share&pid=7");
        Activity detail = CommodityDetailTest.open(CommodityActivity.BRAND_COUPON_TYPE_KEY, info);
        detail.findViewById(R.id.ll_share).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();

        // With (?s) the dot matches newlines, so the whole body is replaced by the captured token
        // value; if no token field is found, the body is returned unchanged.
        String token = request("GET", "/tbk/convert?id=" + info.getNumIid() + "&url=" + URLEncoder.encode(info.getCouponClickUrl(), "UTF-8"), null)
                .replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        TextView password = share.findViewById(R.id.tv_tao_password);
        waitUntil("the tao password", () -> password.getText().toString().contains(token));
        share.findViewById(R.id.btn_copy_password).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the entire shown password text on the clipboard, not just the token.
        assertEquals(password.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        RecyclerView pictures = share.findViewById(R.id.rv_list);
        waitUntil("the thumbnails", () -> pictures.findViewHolderForAdapterPosition(0) != null);
        // Selecting the first thumbnail switches only its icon to the checked drawable, while the
        // second keeps the unchecked one.
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_selecte).performClick();
        waitUntil("the check", () -> shadowOf(((ImageButton) pictures.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ib_selecte)).getDrawable()).getCreatedFromResId() == R.drawable.ic_checked_circle);
        assertEquals(R.drawable.ic_unchecked_circle, shadowOf(((ImageButton) pictures.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.ib_selecte)).getDrawable()).getCreatedFromResId());

        share.findViewById(R.id.btn_share_picture).performClick();
        waitUntil("the share board", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The share board is an AlertDialog whose list items are the platform names, in order.
        ListAdapter platforms = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals("微信", platforms.getItem(0).toString());
        assertEquals("朋友圈", platforms.getItem(1).toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shippingCardBadgeShowsTheCouponAmount() throws Exception {
        logIn();
        ShippingInfo info = new Gson().fromJson(
                CommodityDetailTest.first("/tbk/9.9?hasCoupon=true&pageNo=1&pageSize=10"), ShippingInfo.class);
        Activity detail = CommodityDetailTest.open(CommodityActivity.SHIPPING_TYPE_KEY, info);
        detail.findViewById(R.id.ll_share).performClick();
        Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The badge is ¥ followed by the amount in the coupon text. For example, "满100元减20元"
        // matches as a whole, is replaced by group 1 "20", and gives "¥20".
        assertEquals("¥" + info.getCouponInfo().replaceAll(".*减(\\d+)元", "$1"),
                ((TextView) share.findViewById(R.id.tv_voucher_right)).getText().toString());
    }

    @Test
    public void aPictureThatFailsToDownloadClosesTheLoadingDialog() throws Exception {
        logIn();
        JsonObject item = CommodityDetailTest.first("/tbk/9.9?pageNo=1&pageSize=10");
        JsonArray missing = new JsonArray();
        // The only image points to a path under the backend base whose download is expected to
        // fail.
        missing.add(ApiUrls.baseUrl() + "/missing.png");
        item.add("smallImages", missing);
        Activity detail = CommodityDetailTest.open(CommodityActivity.SHIPPING_TYPE_KEY,
                new Gson().fromJson(item, ShippingInfo.class));
        detail.findViewById(R.id.ll_share).performClick();
        Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // A package with this name is installed, so that choosing the first platform goes on to
        // the picture download.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(share.getPackageManager()).installPackage(weixin);
        RecyclerView pictures = share.findViewById(R.id.rv_list);
        waitUntil("the thumbnail", () -> pictures.findViewHolderForAdapterPosition(0) != null);
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_selecte).performClick();
        share.findViewById(R.id.btn_share_picture).performClick();
        waitUntil("the share board", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The dialog shown right after the platform click is the loading dialog; it must close
        // once the download fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil("the loading dialog closed", () -> !loading.isShowing());
    }
}
