/*
 * Binds BrandCouponInfo items to a list row: it loads the picture, builds a title that starts with
 * a coloured platform tag, and fills in the price, sales, shop and coupon texts. convert casts
 * each item and passes it to convertCoupon, so the data list must hold only BrandCouponInfo
 * objects or a ClassCastException is thrown.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.api.TagSpan;
import com.zenlanor.taobaoassistant.bean.BrandCouponInfo;
import com.zenlanor.taobaoassistant.glide.GlideHelper;
import com.zenlanor.taobaoassistant.util.PriceUtils;
import com.zenlanor.taobaoassistant.util.SalesFormatter;

import java.util.List;

public class BrandCouponAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertCoupon(helper, (BrandCouponInfo) item);
    }

    public BrandCouponAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void convertCoupon(BaseViewHolder helper, BrandCouponInfo item) {
        GlideHelper.with(mContext)
                .load(item.getPictUrl())
                .applyDefaultOptions()
                .disableAnimation()
                .into((ImageView) helper.getView(R.id.iv_pic));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        TagSpan tagSpan;
        String tag;
        // A userType of 0 gets the orange tag with the first label; every other value, not just
        // one, gets the red tag with the second label.
        if (item.getUserType() == 0) {
            tag = " 淘宝 ";
            tagSpan = new TagSpan(
                    ContextCompat.getColor(mContext, R.color.orangeTag),
                    ContextCompat.getColor(mContext, R.color.white),
                    5
                    );
        } else {
            tag = " 天猫 ";
            tagSpan = new TagSpan(
                    ContextCompat.getColor(mContext, R.color.redTag),
                    ContextCompat.getColor(mContext, R.color.white),
                    5
            );
        }
        spannableStringBuilder.append(tag);
        // The builder is empty before the append, so this range is 0..tag.length(). For
        // example, " 淘宝 " is 4 chars, giving 0..4.
        spannableStringBuilder.setSpan(tagSpan, spannableStringBuilder.length() - tag.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The tag span and this 12 dp size span cover only the tag text, so the title appended
        // after it keeps the view's own text size.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), spannableStringBuilder.length() - tag.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(item.getTitle());
        // Bold starts at tag.length(), so it covers the space and the title but not the tag; with
        // the 4-char tag and a 10-char title it spans 4..15.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), tag.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The price text is whatever PriceUtils.calculateCouponPrice returns for the final price
        // and the coupon amount, which is turned into a String by concatenation.
        helper
                .setText(R.id.tv_name, spannableStringBuilder)
                .setText(R.id.tv_price, PriceUtils.calculateCouponPrice(item.getZkFinalPrice(), "" + item.getCouponAmount()))
                .setText(R.id.tv_original_price, "¥" + item.getZkFinalPrice())
                .setText(R.id.tv_purchase_quantity, "月销" + SalesFormatter.format(item.getVolume()) + "笔")
                .setText(R.id.tv_shop_name, item.getShopTitle())
                .setText(R.id.tv_voucher_right, "¥" + item.getCouponAmount())
        ;
        TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
        // Sets the strike-through flag on every bind; this method never clears it, so a recycled
        // row keeps it.
        tvOriginalPrice.getPaint().setStrikeThruText(true);
    }
}
