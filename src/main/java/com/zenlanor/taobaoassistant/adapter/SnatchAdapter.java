/*
 * Binds flash-sale item details into list rows: picture, title, current and original price, a
 * sold-versus-total progress bar, and a grab button whose label and enabled state depend on the
 * adapter-wide upcoming flag and on stock. BaseQuickAdapter calls convert for each row, which
 * casts the item and hands it to bindDetail. The original price is struck through on every bind.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.bean.SnatchDetailInfo;
import com.zenlanor.taobaoassistant.glide.GlideHelper;
import com.zenlanor.taobaoassistant.view.view.SaleProgressView;

import java.math.BigDecimal;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SnatchAdapter extends BaseQuickAdapter {

    /**
     * Fixed per adapter, so a list of sales that have not started needs its own instance.
     */
    private boolean upcoming;

    public SnatchAdapter(int layoutResId, @Nullable List<SnatchDetailInfo> data, boolean upcoming) {
        super(layoutResId, data);
        this.upcoming = upcoming;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDetail(helper, (SnatchDetailInfo) item);
    }

    protected void bindDetail(BaseViewHolder holder, SnatchDetailInfo detail) {
        GlideHelper.with(mContext)
                .load(detail.getPictUrl())
                .centerCrop()
                .dontAnimate()
                .transform(new RoundedCornersTransformation(14, 0))
                .into(((ImageView) holder.getView(R.id.iv_pic)));
        // The reserve price goes through stripTrailingZeros and toPlainString, so 100.00 shows as
        // ¥100, not ¥100.00 or ¥1E+2. addOnClickListener routes taps on the button to the
        // adapter's child click listener.
        holder.setText(R.id.tv_name, detail.getTitle())
                .setText(R.id.tv_price, detail.getZkFinalPrice() + "")
                .setText(R.id.tv_original_price, "¥" + new BigDecimal(detail.getReservePrice())
                        .stripTrailingZeros().toPlainString())
                .addOnClickListener(R.id.tv_snatch);
        ((TextView) holder.getView(R.id.tv_original_price)).getPaint()
                .setStrikeThruText(true);
        SaleProgressView spv= holder.getView(R.id.spv);
        spv.setProgress(detail.getTotalAmount(),detail.getSoldNum());
        // Every branch sets both the label and the enabled state, because recycled rows keep the
        // previous item's values.
        if (upcoming) {
            holder.setText(R.id.tv_snatch, "即将开始");
            holder.getView(R.id.tv_snatch).setEnabled(false);
        } else {
            if (detail.getTotalAmount() == detail.getSoldNum()) {
                holder.setText(R.id.tv_snatch, "已售空");
                holder.getView(R.id.tv_snatch).setEnabled(false);
            } else {
                holder.setText(R.id.tv_snatch, "马上抢");
                holder.getView(R.id.tv_snatch).setEnabled(true);
            }
        }
    }
}
