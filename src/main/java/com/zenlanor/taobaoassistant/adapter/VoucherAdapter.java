/*
 * Binds coupon item data into list rows. bindVoucher loads the picture and builds a styled title
 * that starts with a colored store-type tag. It then fills in shop, price and monthly sales text.
 * When the item carries coupon text, it shows the coupon amount and a price computed from it;
 * otherwise it hides the coupon views and shows the plain price. The original price is struck
 * through on every bind, so reused rows keep that styling.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.api.TagSpan;
import com.zenlanor.taobaoassistant.bean.VoucherInfo;
import com.zenlanor.taobaoassistant.glide.GlideHelper;
import com.zenlanor.taobaoassistant.util.PriceUtils;
import com.zenlanor.taobaoassistant.util.SalesFormatter;

import java.util.List;

public class VoucherAdapter extends BaseQuickAdapter {

    public VoucherAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVoucher(helper, (VoucherInfo) item);
    }

    protected void bindVoucher(BaseViewHolder holder, VoucherInfo voucher) {
        GlideHelper.with(mContext)
                .load(voucher.getPictUrl())
                .centerCrop()
                .dontAnimate()
                .into(((ImageView) holder.getView(R.id.iv_pic)));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String prefix;
        TagSpan span;
        // A user type of 0 picks the orange tag and its label; any other value picks the red tag
        // and the other label.
        if (voucher.getUserType() == 0){
            prefix = " 淘宝 ";
            span = new TagSpan(ContextCompat.getColor(mContext, R.color.orangeTag),
                    ContextCompat.getColor(mContext, R.color.white), 5);
        } else {
            prefix = " 天猫 ";
            span = new TagSpan(ContextCompat.getColor(mContext, R.color.redTag),
                    ContextCompat.getColor(mContext, R.color.white), 5);
        }
        ssb.append(prefix);
        // The builder is new, so the tag span and the 12dp size span cover exactly indices 0 to 4,
        // the four characters of the padded label.
        ssb.setSpan(span, ssb.length() - prefix.length(), ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(12, true), ssb.length() - prefix.length(),
                ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(" ");
        ssb.append(voucher.getTitle());
        // Bold starts at prefix.length(), so it covers the separating space and the title but not
        // the tag.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.setText(R.id.tv_name, ssb)
                .setText(R.id.tv_shop_name, voucher.getShopTitle())
                .setText(R.id.tv_original_price, "¥" + voucher.getZkFinalPrice())
                .setText(R.id.tv_purchase_quantity, "月销" +
                        SalesFormatter.format(voucher.getVolume()) + "笔");
        // Besides null and empty text, the literal string "null" is also treated as no coupon.
        if (voucher.getCouponInfo() != null && !TextUtils.isEmpty(voucher.getCouponInfo())
                && !voucher.getCouponInfo().equals("null")) {
            // The amount is the text after the first 减, minus its last character: "满100元减20元"
            // yields "20", which is shown as ¥20 and passed with the discounted price to
            // PriceUtils for tv_price. If there is no 减, indexOf returns -1 and the cut starts at
            // index 0.
            holder.setVisible(R.id.tv_voucher_left, true)
                    .setVisible(R.id.tv_voucher_right, true)
                    .setText(R.id.tv_voucher_right, "¥" + voucher.getCouponInfo().substring(
                            voucher.getCouponInfo().indexOf("减") + 1,
                            voucher.getCouponInfo().length() - 1))
                    .setText(R.id.tv_price, PriceUtils.calculateCouponPrice(voucher.getZkFinalPrice(),
                            voucher.getCouponInfo().substring(voucher.getCouponInfo()
                                    .indexOf("减") + 1, voucher.getCouponInfo().length() - 1)));
        } else {
            holder.setVisible(R.id.tv_voucher_left, false)
                    .setVisible(R.id.tv_voucher_right, false)
                    .setText(R.id.tv_price, voucher.getZkFinalPrice());
        }
        ((TextView) holder.getView(R.id.tv_original_price)).getPaint()
                .setStrikeThruText(true);
    }
}
