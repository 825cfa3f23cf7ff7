/*
 * Binds one search-result row per ShippingInfo: a rounded thumbnail, a title led by a coloured
 * store tag, shop name and monthly sales. It also shows the struck-through final price and, when
 * coupon text is present, the coupon amount and the price after it. Nothing is kept between binds,
 * so every call sets the coupon views' visibility and text for both coupon and no-coupon rows.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.api.TagSpan;
import com.zenlanor.taobaoassistant.bean.ShippingInfo;
import com.zenlanor.taobaoassistant.glide.GlideHelper;
import com.zenlanor.taobaoassistant.util.PriceUtils;
import com.zenlanor.taobaoassistant.util.SalesFormatter;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Search Result List Adapter
 */
public class SearchResultAdapter extends BaseQuickAdapter<ShippingInfo, BaseViewHolder> {

  @Override protected void convert(BaseViewHolder helper, ShippingInfo item) {
    bindSearchItem(helper, item);
  }

  public SearchResultAdapter(int layoutResId, @Nullable List<ShippingInfo> data) {
    super(layoutResId, data);
  }

  protected void bindSearchItem(BaseViewHolder helper, ShippingInfo item) {
    // Loads into iv_pic with corner radius 14 and margin 0, with animation turned off.
    GlideHelper.with(mContext)
        .load(item.getPictUrl())
        .applyDefaultOptions().disableAnimation()
        .transform(new RoundedCornersTransformation(14, 0))
        .into((ImageView) helper.getView(R.id.iv_pic));
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    String tag;
    TagSpan tagSpan;
    // User type 0 gives the orange tag and any other value the red one. The tag keeps its padding
    // spaces and is sized 12dp, while bold starts at tag.length() and covers only the separating
    // space and the title.
    if (item.getUserType() == 0) {
      tag = " 淘宝 ";
      tagSpan = new TagSpan(ContextCompat.getColor(mContext, R.color.orangeTag),
          ContextCompat.getColor(mContext, R.color.white), 5);
    } else {
      tag = " 天猫 ";
      tagSpan = new TagSpan(ContextCompat.getColor(mContext, R.color.redTag),
          ContextCompat.getColor(mContext, R.color.white), 5);
    }
    ssb.append(tag);
    ssb.setSpan(tagSpan, ssb.length() - tag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    AbsoluteSizeSpan tagSizeSpan = new AbsoluteSizeSpan(12, true);
    ssb.setSpan(tagSizeSpan, ssb.length() - tag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.append(" ");
    ssb.append(item.getTitle());
    ssb.setSpan(new StyleSpan(Typeface.BOLD), tag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    helper.setText(R.id.tv_name, ssb)
        .setText(R.id.tv_original_price, "¥" + item.getZkFinalPrice())
        .setText(R.id.tv_shop_name, item.getShopTitle())
        .setText(R.id.tv_purchase_quantity, "月销" + SalesFormatter.format(item.getVolume()) + "笔");

    // Coupon text counts as absent when it is null, empty or the literal string "null". Both
    // coupon views are shown or hidden together.
    if (item.getCouponInfo() != null && !TextUtils.isEmpty(item.getCouponInfo()) && !item.getCouponInfo().equals("null")) {
      helper.setVisible(R.id.tv_voucher_left, true);
      helper.setVisible(R.id.tv_voucher_right, true);
      // The amount is the text after the first "减" minus its last character, so "…减5元" gives "5".
      // It is shown as ¥5 and, parsed the same way, passed with the final price to
      // calculateCouponPrice.
      helper.setText(R.id.tv_voucher_right, "¥" + item.getCouponInfo().substring(item.getCouponInfo().indexOf("减") + 1, item.getCouponInfo().length() - 1));
      helper.setText(R.id.tv_price,
          PriceUtils.calculateCouponPrice(item.getZkFinalPrice(),
              item.getCouponInfo().substring(item.getCouponInfo().indexOf("减") + 1, item.getCouponInfo().length() - 1)));
    } else {
      helper.setVisible(R.id.tv_voucher_left, false);
      helper.setVisible(R.id.tv_voucher_right, false);
      // With no coupon, both price views show the final price, and the original-price view is then
      // struck through.
      helper.setText(R.id.tv_price, item.getZkFinalPrice());
    }
    ((TextView) helper.getView(R.id.tv_original_price)).getPaint().setStrikeThruText(true);
  }
}
