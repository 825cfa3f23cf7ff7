/*
 * Binds a list of parent menu names and highlights one row by adapter position. selectedPosition
 * starts at 0, so the first row is bold on bgPrimary until setSelectedPosition records a new
 * position and name. That call then rebinds every row, which clears the old highlight.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.bean.ParentMenuInfo;

import java.util.List;

/**
 * 主页菜单适配器
 */
public class MainMenuAdapter extends BaseQuickAdapter<ParentMenuInfo, BaseViewHolder> {

  /**
   * Compared with each row's adapter position during binding.
   */
  private int selectedPosition;
  private String selectedName;

  @Override protected void convert(BaseViewHolder helper, ParentMenuInfo item) {
    bindMenuItem(helper, item);
  }

  public MainMenuAdapter(int layoutResId, @Nullable List<ParentMenuInfo> data) {
    super(layoutResId, data);
    if (data != null && data.size() > 0) {
      selectedName = data.get(0).getName();
    }
  }

  protected void bindMenuItem(BaseViewHolder helper, ParentMenuInfo item) {
    helper.setText(R.id.tv_menu_name, item.getName()).setTag(R.id.tv_menu_name, item.getName());
    // Each branch sets both background and typeface, so a recycled row never keeps the previous
    // highlight.
    if (helper.getAdapterPosition() == selectedPosition) {
      helper.setBackgroundColor(R.id.tv_menu_name, mContext.getResources().getColor(R.color.bgPrimary))
          .setTypeface(R.id.tv_menu_name, Typeface.DEFAULT_BOLD);
    } else {
      helper.setBackgroundColor(R.id.tv_menu_name, ContextCompat.getColor(mContext, R.color.bgPrimaryDark))
          .setTypeface(R.id.tv_menu_name, Typeface.DEFAULT);
    }
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
    // get throws IndexOutOfBoundsException if position lies outside the data list.
    selectedName = getData().get(position).getName();
    notifyDataSetChanged();
  }
}
