/*
 * Shows a paginated product list for one category received through the launching Intent, with
 * sort, order and coupon filters and a switch between list and two-column grid display. loadData
 * builds the request URL from the current filter fields, sends it with OkGo, and writes the
 * results into whichever adapter is attached to the RecyclerView. The click handlers change
 * sortType, order or withCoupon and then reload from page 1, while the adapters' load-more
 * listeners request currentPage + 1. The filter fields and current page are saved to and restored
 * from the instance-state Bundle, so a recreated activity reloads with the same filters.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.adapter.SearchResultAdapter;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.ClassificationInfo;
import com.zenlanor.taobaoassistant.bean.ColumnShippingInfo;
import com.zenlanor.taobaoassistant.bean.ShippingInfo;
import com.zenlanor.taobaoassistant.util.ToastUtils;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TypeSearchResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout showTypeLayout;
    private TextView showTypeView;
    private RelativeLayout priceSortLayout;
    private ImageView priceSortUpIcon;
    private ImageView priceSortDownIcon;
    private TextView priceSortView;
    private RelativeLayout salesVolumeSortLayout;
    private ImageView salesVolumeUpIcon;
    private ImageView salesVolumeDownIcon;
    private TextView salesVolumeSortView;
    private LinearLayout couponSortLayout;
    private CheckedTextView couponSortCheckedView;
    private ImageButton displayModeButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageButton jumpToTopButton;
    private View listLoadingView;
    private View listNoDataView;
    private View gridLoadingView;
    private View gridNoDataView;

    /**
     * Both layout managers are created once and swapped on the same RecyclerView; loadData and
     * onClick compare the attached manager against linearLayoutManager by reference to decide
     * which adapter is active.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private SearchResultAdapter linearAdapter;
    /**
     * Stays null until the display-mode button is first pressed, so every branch that reads it is
     * reached only after the grid layout manager has been attached.
     */
    private SearchResultAdapter gridAdapter;

    /**
     * Page number of the last successful response; it is set only in onSuccess, so a failed
     * load-more leaves it unchanged and the retry requests the same page again.
     */
    private int currentPage;
    private ClassificationInfo classificationInfo;
    /**
     * Holds "" for the default ordering, "price" or "total_sales"; an empty value makes loadData
     * leave out the sort and order query parameters.
     */
    private String sortType;
    private int order; //0:升序 1：降序
    private boolean withCoupon;//是否有券

    /**
     * Shared by start and onCreate, so the extra written by one is read back by the other.
     */
    private static final String typeInfoExtraKey = "TYPEINFO";

    /**
     * Passes the category as a Parcelable extra; onCreate reads it back with getParcelableExtra
     * under the same key.
     */
    public static void start(Context context, ClassificationInfo classificationInfo) {
        Intent intent = new Intent(context, TypeSearchResultActivity.class);
        intent.putExtra(typeInfoExtraKey, classificationInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_search_result);
        // A non-null Bundle means the activity is being recreated, so the filters come from
        // onSaveInstanceState under matching keys instead of from the Intent.
        if(savedInstanceState!=null){
            currentPage = savedInstanceState.getInt("currentPage");
            classificationInfo = savedInstanceState.getParcelable("classificationInfo");
            sortType = savedInstanceState.getString("sortType");
            withCoupon = savedInstanceState.getBoolean("withCoupon");
            order = savedInstanceState.getInt("order");
        }else{
            classificationInfo = getIntent().getParcelableExtra(typeInfoExtraKey);
            sortType = "";
            withCoupon = false;
            order = 0;
        }
        // Must run after the fields are set, because initViews uses classificationInfo for the
        // title and withCoupon for the checkbox state.
        initViews();
        // A recreated activity still starts again from page 1 with the restored filters; onSuccess
        // then overwrites the restored currentPage with 1.
        if(classificationInfo!=null){
            loadData(classificationInfo.getId(),sortType,withCoupon,order,1,20);
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        if(classificationInfo!=null){
            titleView.setText(classificationInfo.getName());
        }
        priceSortView = (TextView) findViewById(R.id.tv_price_sort);
        salesVolumeSortView = (TextView) findViewById(R.id.tv_sales_volume_sort);
        displayModeButton = (ImageButton) findViewById(R.id.ib_display_mode);
        displayModeButton.setOnClickListener(this);

        priceSortLayout = (RelativeLayout) findViewById(R.id.rl_price_sort);
        salesVolumeSortLayout = (RelativeLayout) findViewById(R.id.rl_sales_volume_sort);
        priceSortLayout.setOnClickListener(this);
        salesVolumeSortLayout.setOnClickListener(this);

        couponSortLayout = (LinearLayout) findViewById(R.id.ll_coupon_sort);
        couponSortLayout.setOnClickListener(this);
        couponSortCheckedView = (CheckedTextView) findViewById(R.id.ctv_coupon_sort);
        couponSortCheckedView.setChecked(withCoupon);

        priceSortUpIcon = (ImageView) findViewById(R.id.iv_price_sort_up);
        priceSortDownIcon = (ImageView) findViewById(R.id.iv_price_sort_down);
        salesVolumeUpIcon = (ImageView) findViewById(R.id.iv_sales_volume_sort_up);
        salesVolumeDownIcon = (ImageView) findViewById(R.id.iv_sales_volume_sort_down);

        showTypeLayout = (FrameLayout) findViewById(R.id.fl_show_type);
        showTypeLayout.setOnClickListener(this);
        showTypeView = (TextView) findViewById(R.id.tv_show_type);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        // A pull-to-refresh reloads page 1 with the current filters; the spinner is stopped in
        // onFinish.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(classificationInfo !=null){
                    loadData(classificationInfo.getId(),sortType,withCoupon,order,1,20);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);

        linearLayoutManager = new LinearLayoutManager(this);
        // Two columns in grid mode.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list adapter is bound at creation and begins with an empty list; the grid adapter is
        // created later in onClick.
        linearAdapter = new SearchResultAdapter(R.layout.list_item_search_result, new ArrayList<ShippingInfo>());
        linearAdapter.bindToRecyclerView(recyclerView);
        // Load-more asks for the page after the last successful one, with the filters currently in
        // the fields.
        linearAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if(classificationInfo !=null){
                    loadData(classificationInfo.getId(),sortType,withCoupon,order,currentPage+1,20);
                }
            }
        }, recyclerView);
        linearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                CommodityActivity.start(TypeSearchResultActivity.this,"SHIPPING_COMMODITY_INFO",(ShippingInfo) adapter.getData().get(position));
            }
        });
        // The cast works in both modes because GridLayoutManager extends LinearLayoutManager, so
        // the same listener serves the list and the grid.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.findLastVisibleItemPosition() >= 10) { //滚动到第十项之后显示回到顶部
                    jumpToTopButton.setVisibility(View.VISIBLE);
                } else {
                    jumpToTopButton.setVisibility(View.GONE);
                }
            }
        });
        // Assigned after the scroll listener is registered, but initViews finishes inside onCreate
        // before any layout or scroll pass can call onScrolled.
        jumpToTopButton = (ImageButton) findViewById(R.id.ib_jump_to_top);
        jumpToTopButton.setOnClickListener(this);
        // Each adapter gets its own loading and no-data views, because a View can have only one
        // parent and both adapters may hold one as their empty view.
        listLoadingView = getLayoutInflater().inflate(R.layout.list_loading_view,null) ;
        listNoDataView = getLayoutInflater().inflate(R.layout.list_no_data_view,null);
        gridLoadingView = getLayoutInflater().inflate(R.layout.list_loading_view,null) ;
        gridNoDataView = getLayoutInflater().inflate(R.layout.list_no_data_view,null);
    }

    /**
     * The filter values are passed in rather than read from the fields, and the callbacks capture
     * pageNo, sort, order and pageSize, so a response is handled with the values of the request
     * that produced it.
     */
    private void loadData(long catId, final String sort, boolean hasCoupon, final int order, final int pageNo, final int pageSize) {
        StringBuilder urlBuilder = new StringBuilder(ApiUrls.itemsUrl());
        // With catId 5, no coupon, page 1 and size 20, the empty-sort branch appends
        // ?cat=5&hasCoupon=false&pageNo=1&pageSize=20; with sort "price" and order 1 it appends
        // ?cat=5&hasCoupon=false&order=1&pageNo=1&pageSize=20&sort=price.
        if (TextUtils.isEmpty(sort)) {
            urlBuilder.append("?cat=" + catId + "&hasCoupon=" + hasCoupon + "&pageNo=" + pageNo + "&pageSize=" + pageSize);
        } else {
            urlBuilder.append("?cat=" + catId + "&hasCoupon=" + hasCoupon + "&order=" + order + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&sort=" + sort);
        }
        // The loading view becomes the empty view, so it shows only while the active adapter has
        // no items.
        if (recyclerView.getLayoutManager() == linearLayoutManager) {
            linearAdapter.setEmptyView(listLoadingView);
        } else {
            gridAdapter.setEmptyView(gridLoadingView);
        }
        // A first-page load turns load-more off while it runs, so the footer cannot request page 2
        // at the same time; onFinish turns it back on.
        if (pageNo == 1) {
            if (recyclerView.getLayoutManager() == linearLayoutManager) {
                linearAdapter.setEnableLoadMore(false);
            } else {
                gridAdapter.setEnableLoadMore(false);
            }
        }
        try {
            OkGo.get(urlBuilder.toString())
                    .execute(new DialogCallback<LzyResponse<ColumnShippingInfo>>(this,false) {
                        @Override
                        public void onSuccess(Response<LzyResponse<ColumnShippingInfo>> response) {
                            // Recorded before the list is examined, so even an empty later page
                            // advances currentPage.
                            currentPage = pageNo;
                            List<ShippingInfo> shippingInfoList = response.body().data.getList();
                            // A total of zero means the category has no matches at all and is
                            // handled by the else branch, which shows the no-data view.
                            if (response.body().data.getTotal() != 0) {
                                if (shippingInfoList.size() > 0) {
                                    // Page 1 replaces the adapter data, because the filters or a
                                    // refresh have changed what the list should contain.
                                    if (pageNo == 1) {
                                        if (recyclerView.getLayoutManager() == linearLayoutManager) {
                                            linearAdapter.setNewData(shippingInfoList);
                                        } else {
                                            gridAdapter.setNewData(shippingInfoList);
                                        }
                                        // A short first page means there is nothing more to load;
                                        // with 12 items and pageSize 20, loadMoreEnd stops the
                                        // footer from requesting page 2.
                                        if (shippingInfoList.size() < pageSize) {
                                            if (recyclerView.getLayoutManager() == linearLayoutManager) {
                                                linearAdapter.loadMoreEnd();
                                            } else {
                                                gridAdapter.loadMoreEnd();
                                            }
                                        }
                                    } else {
                                        // A later page appends to the existing items and returns
                                        // the footer to its idle state so the next scroll to the
                                        // end can load again.
                                        if (recyclerView.getLayoutManager() == linearLayoutManager) {
                                            linearAdapter.addData(shippingInfoList);
                                            linearAdapter.loadMoreComplete();
                                        } else {
                                            gridAdapter.addData(shippingInfoList);
                                            gridAdapter.loadMoreComplete();
                                        }
                                    }
                                } else {
                                    // An empty later page ends paging; an empty page 1 with a
                                    // non-zero total leaves the adapter as it is.
                                    if (pageNo != 1) {
                                        if (recyclerView.getLayoutManager() == linearLayoutManager) {
                                            linearAdapter.loadMoreEnd();
                                        } else {
                                            gridAdapter.loadMoreEnd();
                                        }
                                    }
                                }
                                // The header is restyled only on a response with a non-zero total:
                                // the active sort label is orange, and for price or sales the up
                                // or down arrow matching order is orange and the other arrows are
                                // gray.
                                switch (sort) {
                                    case "":
                                        showTypeView.setTextColor(getResources().getColor(R.color.textOrange));
                                        priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                        salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                        priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                        priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                        salesVolumeUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                        salesVolumeDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                        break;
                                    case "price":
                                        showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                        priceSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                        salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                        if (order == 0) {
                                            priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                            priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            salesVolumeUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            salesVolumeDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                        } else {
                                            priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                            salesVolumeUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            salesVolumeDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                        }
                                        break;
                                    case "total_sales":
                                        showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                        priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                        salesVolumeSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                        if (order == 0) {
                                            priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            salesVolumeUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                            salesVolumeDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                        } else {
                                            priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            salesVolumeUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            salesVolumeDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                        }
                                        break;
                                }
                            }else{
                                if (recyclerView.getLayoutManager() == linearLayoutManager) {
                                    // Clearing the data before setting the no-data view lets that
                                    // view show, since the empty view appears only when the
                                    // adapter has no items.
                                    linearAdapter.setNewData(null);
                                    linearAdapter.setEmptyView(listNoDataView);
                                } else {
                                    gridAdapter.setNewData(null);
                                    gridAdapter.setEmptyView(gridNoDataView);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<LzyResponse<ColumnShippingInfo>> response) {
                            super.onError(response);
                            // The toast is shown only for a pull-to-refresh; failures from filter
                            // clicks and load-more show nothing here beyond what the superclass
                            // does.
                            if (refreshLayout.isRefreshing()) {
                                ToastUtils.show(TypeSearchResultActivity.this,"刷新数据失败");
                            }
                            // For a later page, loadMoreFail marks the footer as failed;
                            // currentPage was not advanced, so a new load-more asks for the same
                            // page again.
                            if (pageNo != 1) {
                                if (recyclerView.getLayoutManager() == linearLayoutManager) {
                                    linearAdapter.loadMoreFail();
                                } else {
                                    gridAdapter.loadMoreFail();
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (pageNo == 1) {
                                if (recyclerView.getLayoutManager() == linearLayoutManager) {
                                    linearAdapter.setEnableLoadMore(true);
                                } else {
                                    gridAdapter.setEnableLoadMore(true);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPage",currentPage);
        outState.putParcelable("classificationInfo",classificationInfo);
        outState.putString("sortType",sortType);
        outState.putBoolean("withCoupon",withCoupon);
        outState.putInt("order",order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_title:
                finish();
                break;
            // Pressing the sort that is already active flips order between 0 and 1; switching from
            // another sort starts at 0. For example, sortType "price" with order 0 becomes order
            // 1, then reloads page 1.
            case R.id.rl_price_sort:
                if(sortType.equals("price")){
                    order = order == 0 ? 1 : 0;
                    // These handlers call classificationInfo.getId() without the null check used
                    // in onCreate and in the refresh and list load-more listeners.
                    loadData(classificationInfo.getId(),sortType,withCoupon,order,1,20);
                }else{
                    sortType = "price";
                    order = 0;
                    loadData(classificationInfo.getId(),sortType,withCoupon,order,1,20);
                }
                break;
            case R.id.rl_sales_volume_sort:
                if(sortType.equals("total_sales")){
                    order = order == 0 ? 1 : 0;
                    loadData(classificationInfo.getId(),sortType,withCoupon,order,1,20);
                }else{
                    sortType = "total_sales";
                    order = 0;
                    loadData(classificationInfo.getId(),sortType,withCoupon,order,1,20);
                }
                break;
            case R.id.ll_coupon_sort:
                // The new value is taken from the checkbox and written back to it, so the field
                // and the view stay in step before the reload.
                withCoupon = !couponSortCheckedView.isChecked();
                couponSortCheckedView.setChecked(withCoupon);
                loadData(classificationInfo.getId(),sortType,withCoupon,order,1,20);
                break;
            // Returns to the default ordering and keeps the coupon filter as it was.
            case R.id.fl_show_type:
                sortType = "";
                order = 0;
                loadData(classificationInfo.getId(),sortType,withCoupon,order,1,20);
                break;
            case R.id.ib_display_mode:
                // Switching modes moves the current items to the other adapter instead of
                // reloading them, so the page count and the items already loaded carry over.
                if (recyclerView.getLayoutManager() == linearLayoutManager) {
                    List<ShippingInfo> shippingInfoList = linearAdapter.getData();
                    if (gridAdapter == null) {
                        // On the first switch the grid adapter is built around the list adapter's
                        // current data list, with its own load-more and item-click listeners.
                        gridAdapter = new SearchResultAdapter(R.layout.list_item_brandcoupon, shippingInfoList);
                        gridAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                loadData(classificationInfo.getId(),sortType,withCoupon,order,currentPage+1,20);
                            }
                        }, recyclerView);
                        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                                CommodityActivity.start(TypeSearchResultActivity.this,"SHIPPING_COMMODITY_INFO",(ShippingInfo) adapter.getData().get(position));
                            }
                        });
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(gridAdapter);
                    } else {
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(gridAdapter);
                        // Later switches reuse the grid adapter and give it the list adapter's
                        // current data.
                        gridAdapter.setNewData(shippingInfoList);
                    }
                    // The icon shows the mode the button will switch to, so grid mode shows the
                    // single-column icon.
                    displayModeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_mode_single));
                } else {
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(linearAdapter);
                    // Grid mode is reached only after gridAdapter has been created, so it is
                    // non-null in this branch.
                    List<ShippingInfo> shippingInfoList = gridAdapter.getData();
                    linearAdapter.setNewData(shippingInfoList);
                    displayModeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_mode_double));
                }
                break;
            case R.id.ib_jump_to_top:
                recyclerView.smoothScrollToPosition(0);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must be exactly the same as the one passed to
        // onPageEnd in onPause so the two calls are paired.
        MobclickAgent.onPageStart("分类搜索结果页"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ends the page view and session started in onResume, keeping every resume matched by a
        // pause.
        MobclickAgent.onPageEnd("分类搜索结果页");
        MobclickAgent.onPause(this);
    }
}
