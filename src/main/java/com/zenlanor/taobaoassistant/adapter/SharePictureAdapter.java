/*
 * Shows pictures from URL strings, each with a toggle button whose checked state lives in
 * selectedFlags, indexed by adapter position. The flag list is sized by the constructor's
 * itemCount, not by the data, so itemCount must cover every bound position or get throws.
 * setSelected changes one flag and rebinds all rows.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.glide.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享图片列表
 */
public class SharePictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  /**
   * One Boolean per position, all false at construction.
   */
  private ArrayList<Boolean> selectedFlags = new ArrayList<>();

  @Override protected void convert(BaseViewHolder helper, String item) {
    bindPicture(helper, item);
  }

  public SharePictureAdapter(int layoutResId, @Nullable List<String> data, int itemCount) {
    super(layoutResId, data);
    selectedFlags.clear();
    for (int i = 0; i < itemCount; i++) {
      selectedFlags.add(false);
    }
  }

  /**
   * Returns the live list, not a copy, so callers read and change the same flags the rows use.
   */
  public ArrayList<Boolean> getSelectedFlags() {
    return selectedFlags;
  }

  public void setSelected(int position, boolean state) {
    selectedFlags.set(position, state);

    notifyDataSetChanged();
  }

  protected void bindPicture(BaseViewHolder helper, String item) {
    GlideHelper.with(mContext)
        .load(item)
        .applyDefaultOptions().disableAnimation()
        .into(((ImageView) helper.getView(R.id.iv_pic)));

    // Routes taps on ib_selecte to the adapter's child-click listener instead of the row click.
    helper.addOnClickListener(R.id.ib_selecte);

    // The icon follows the flag at this row's adapter position: checked for true, unchecked for
    // false.
    if (selectedFlags.get(helper.getAdapterPosition())) {
      helper.setImageDrawable(R.id.ib_selecte, mContext.getResources().getDrawable(R.drawable.ic_checked_circle));
    } else {
      helper.setImageDrawable(R.id.ib_selecte, mContext.getResources().getDrawable(R.drawable.ic_unchecked_circle));
    }
  }
}
