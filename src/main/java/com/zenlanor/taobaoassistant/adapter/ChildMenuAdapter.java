/*
 * Adapter for a two-level category menu: each ParentMenuInfo row hosts a nested 3-column grid of
 * its child ClassificationInfo items, and tapping a child opens TypeSearchResultActivity for it.
 * It also serves as a StickyRecyclerHeadersAdapter, giving each row a header with the parent's
 * name and recording the label height of the last bound header so other code can read it.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.bean.ClassificationInfo;
import com.zenlanor.taobaoassistant.bean.ParentMenuInfo;
import com.zenlanor.taobaoassistant.util.LogUtils;
import com.zenlanor.taobaoassistant.view.activity.TypeSearchResultActivity;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class ChildMenuAdapter extends BaseQuickAdapter implements StickyRecyclerHeadersAdapter {

    /**
     * In pixels, from the last bound header. It is 0 until a header binds, and getHeight() can
     * itself return 0 if the label has not been laid out yet.
     */
    private int stickyHeaderHeight;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertParentMenu(helper, (ParentMenuInfo) item);
    }

    public int getStickyHeaderHeight() {
        return stickyHeaderHeight;
    }

    private ChildMenuContentAdapter contentAdapter;

    public ChildMenuAdapter(int layoutResId, @Nullable List<ParentMenuInfo> data,  ChildMenuContentAdapter contentAdapter) {
        super(layoutResId, data);
        // convertParentMenu replaces this with a new adapter on every bind, so the instance passed
        // here is kept only until the first row binds.
        this.contentAdapter = contentAdapter;
    }

    protected void convertParentMenu(BaseViewHolder helper, ParentMenuInfo item) {
        RecyclerView rvContent = helper.getView(R.id.rv_list);
        // A new layout manager and adapter are made on every bind, recycled rows included, so the
        // grid always shows the current item's child list.
        rvContent.setLayoutManager(new GridLayoutManager(mContext, 3));
        contentAdapter = new ChildMenuContentAdapter(R.layout.list_item_child_menu_content, item.getChildMenuList());
        contentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the adapter handed to the callback, the grid that was tapped, so position
                // indexes that row's children and not whatever the field last held.
                TypeSearchResultActivity.start(mContext, ((ClassificationInfo) adapter.getData().get(position)));
            }
        });
        contentAdapter.bindToRecyclerView(rvContent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View headerView = mLayoutInflater.inflate(R.layout.list_sticky_view_header, parent, false);
        return new HeaderViewHolder(headerView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.label.setText(((ParentMenuInfo) getData().get(position)).getName());
            stickyHeaderHeight = headerHolder.label.getHeight();
            LogUtils.log("tagHeight", "" + stickyHeaderHeight);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Using the position as the header id makes every id distinct, so each parent row gets its
        // own sticky header.
        return position;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView label;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_lable);

        }
    }
}
