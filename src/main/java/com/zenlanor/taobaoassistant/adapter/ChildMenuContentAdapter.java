/*
 * Binds ClassificationInfo items in a category grid, loading each image from the API base URL
 * joined to the item's image path and showing the item's name; convert casts each item, so the
 * list must hold only ClassificationInfo.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.ClassificationInfo;
import com.zenlanor.taobaoassistant.glide.GlideHelper;

import java.util.List;

public class ChildMenuContentAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (ClassificationInfo) item);
    }

    public ChildMenuContentAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void convertItem(BaseViewHolder helper, ClassificationInfo item) {
        // The image path is appended straight after baseUrl() with no separator added, so together
        // they must already form a valid URL.
        GlideHelper.with(mContext)
                .load(ApiUrls.baseUrl()+item.getImage())
                .applyDefaultOptions()
                .disableAnimation()
                .into((ImageView) helper.getView(R.id.iv_menu_pic));
        helper.setText(R.id.tv_menu_name, item.getName());
    }
}
