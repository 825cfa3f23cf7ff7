/*
 * Shows a paged product list of one of four kinds, fetched over HTTP into a RecyclerView with
 * pull-to-refresh, load-more paging, sort controls, a coupon filter and a list/grid toggle.
 * start() puts the list type and keyword into the launching intent. onCreate takes them from
 * there, or restores them and the sort state from a saved bundle, then initViews builds the
 * adapter for that type and loadData fetches page 1. Every later fetch also goes through loadData:
 * refresh, sort and coupon clicks ask for page 1, and load-more asks for currentPage + 1. The
 * fields type, keyword, sortType, order, withCoupon and currentPage are shared by all listeners;
 * successful responses set currentPage, and those with a nonzero total repaint the sort header.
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
import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.zenlanor.taobaoassistant.adapter.SearchResultAdapter;
import com.zenlanor.taobaoassistant.adapter.VoucherAdapter;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.ColumnShippingInfo;
import com.zenlanor.taobaoassistant.bean.ColumnVoucherInfo;
import com.zenlanor.taobaoassistant.bean.ShippingInfo;
import com.zenlanor.taobaoassistant.bean.VoucherInfo;
import com.zenlanor.taobaoassistant.util.ToastUtils;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the click listener for the title, display-mode, sort, coupon and
 * jump-to-top views, and onClick dispatches on the clicked view's id. The back button gets its own
 * anonymous listener in initViews instead.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * List type values, passed to start() and matched by the switches in initViews, loadData,
     * onResume and onPause. Each value selects a title, an adapter, a request URL and an analytics
     * page name. Only SEARCH_TYPE sends the keyword to the server, as the query parameter.
     */
    public static final String SHIPPING_TYPE = "TYPE_99";
    public static final String WORTH_TYPE = "TYPE_WORTH";
    public static final String VOUCHER_TYPE = "TYPE_VOUCHER";

    public static final String SEARCH_TYPE = "TYPE_SEARCH";

    /**
     * Intent extra keys, used only between start() and onCreate. The saved-state bundle uses its
     * own keys ("strType", "strKeyword" and others), written in onSaveInstanceState.
     */
    private static final String TYPE_KEY = "TYPE";
    private static final String KEYWORD_KEY = "KEYWORD";

    private ImageButton backButton;
    private TextView titleView;

    /**
     * Header controls: showTypeView is the default-order label, and the price and sales labels
     * each sit in a clickable container. The success handlers in loadData colour the label of the
     * active sort orange and the other two in the primary text colour.
     */
    private FrameLayout showTypeContainer;
    private TextView showTypeView;
    private RelativeLayout priceSortContainer;
    private RelativeLayout salesVolumeSortContainer;
    private TextView priceSortView;
    private TextView salesVolumeSortView;
    private ImageButton displayModeButton;

    /**
     * sortContainer is hidden for the voucher type. The four icons are up and down arrows beside
     * the price and sales labels; at most one of them is orange, and all four are gray under the
     * default order.
     */
    private LinearLayout sortContainer;
    private LinearLayout couponSortContainer;
    private CheckedTextView couponCheckBox;
    private ImageView priceSortUpIcon;
    private ImageView priceSortDownIcon;
    private ImageView salesSortUpIcon;
    private ImageView salesSortDownIcon;

    /**
     * Placeholders set as an adapter's empty view: the loading view while a request runs, the
     * no-data view when the server reports a total of zero. The grid adapter gets its own pair,
     * because an Android view can have only one parent and the linear adapter may still hold its
     * own pair.
     */
    private View loadingView;
    private View noDataView;
    private View gridLoadingView;
    private View gridNoDataView;

    /**
     * Which adapter is on screen is told by layout manager identity: loadData and onClick compare
     * getLayoutManager() with linearLayoutManager to pick shippingAdapter or gridAdapter.
     * shippingAdapter serves the shipping, worth and search types, gridAdapter is created on the
     * first switch to grid, and voucherAdapter exists only for the voucher type.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private SearchResultAdapter shippingAdapter;
    private SearchResultAdapter gridAdapter;
    private VoucherAdapter voucherAdapter;

    private ImageButton jumpToTopButton;

    /**
     * Number of the last page that loaded successfully; load-more requests currentPage + 1. It is
     * written only in onSuccess, so a failed load-more leaves it unchanged and a retry asks for
     * the same page. Example: after pages 1 and 2 arrive, currentPage is 2 and the next load-more
     * requests page 3.
     */
    private int currentPage;

    /**
     * sortType is "", "price" or "total_sales", where "" sends no sort parameters at all. order is
     * 0 or 1 and is flipped by tapping the column already active. withCoupon mirrors the coupon
     * checkbox and is sent on every request as hasCoupon. All of these, with currentPage, are
     * saved in onSaveInstanceState.
     */
    private String type;
    private String keyword;
    private String sortType;
    private int order;
    private boolean withCoupon;

    /**
     * Launches the screen for one of the *_TYPE constants. keyword is used only when type is
     * SEARCH_TYPE, both for the request's query and for the title; the other types ignore it.
     */
    public static void start(Context context, String type, String keyword)
    {
        Intent i = new Intent(context, SearchResultActivity.class);
        i.putExtra(TYPE_KEY, type);
        i.putExtra(KEYWORD_KEY, keyword);
        context.startActivity(i);
    }

    /**
     * Fields must be filled before initViews runs, because initViews switches on type and sets the
     * coupon checkbox from withCoupon, and before the first loadData, which reads them all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Recreation path: values come from the keys written by onSaveInstanceState. List items
        // are not saved, so page 1 is fetched again below with the restored sort and coupon
        // filter, and the sort header is repainted only when that response arrives.
        if (savedInstanceState != null)
        {
            currentPage = savedInstanceState.getInt("currentPage");
            type = savedInstanceState.getString("strType");
            keyword = savedInstanceState.getString("strKeyword");
            sortType = savedInstanceState.getString("sortType");
            withCoupon = savedInstanceState.getBoolean("withCoupon");
            order = savedInstanceState.getInt("order");
        }
        else
        {
            // Fresh launch: type and keyword come from the intent, and the sort starts at the
            // default order with the coupon filter off. sortType starts as "" rather than null
            // because the response handlers switch on it and onClick calls equals on it.
            if (getIntent() != null)
            {
                type = getIntent().getStringExtra(TYPE_KEY);
                keyword = getIntent().getStringExtra(KEYWORD_KEY);
            }
            sortType = "";
            withCoupon = false;
            order = 0;
        }

        initViews();

        // The first fetch always asks for page 1 with 20 items, whatever currentPage was restored;
        // a successful response then overwrites currentPage with 1.
        loadData(type, 1, 20, keyword, TaobaoAssistantApplication.getToken(),
                sortType, withCoupon, order);
    }

    /**
     * Finds the views, wires the listeners and builds the adapter matching type. It must run
     * before any loadData call, since loadData sets empty views and load-more state on the adapter
     * built here.
     */
    private void initViews()
    {
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        titleView = findViewById(R.id.tv_title);
        // Tapping the title also closes the screen, through the tv_title case of onClick.
        titleView.setOnClickListener(this);

        priceSortView = findViewById(R.id.tv_price_sort);
        salesVolumeSortView = findViewById(R.id.tv_sales_volume_sort);

        displayModeButton = findViewById(R.id.ib_display_mode);
        displayModeButton.setOnClickListener(this);

        priceSortContainer = findViewById(R.id.rl_price_sort);
        salesVolumeSortContainer = findViewById(R.id.rl_sales_volume_sort);
        priceSortContainer.setOnClickListener(this);
        salesVolumeSortContainer.setOnClickListener(this);

        couponSortContainer = findViewById(R.id.ll_coupon_sort);
        couponSortContainer.setOnClickListener(this);

        sortContainer = findViewById(R.id.ll_sort);

        couponCheckBox = findViewById(R.id.ctv_coupon_sort);
        // Initial check state comes from withCoupon, which may have been restored, so the box
        // matches the filter the first request sends.
        couponCheckBox.setChecked(withCoupon);

        priceSortUpIcon = findViewById(R.id.iv_price_sort_up);
        priceSortDownIcon = findViewById(R.id.iv_price_sort_down);
        salesSortUpIcon = findViewById(R.id.iv_sales_volume_sort_up);
        salesSortDownIcon = findViewById(R.id.iv_sales_volume_sort_down);

        showTypeContainer = findViewById(R.id.fl_show_type);
        showTypeContainer.setOnClickListener(this);
        showTypeView = findViewById(R.id.tv_show_type);

        refreshLayout = findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh reloads page 1 with the current sort and coupon state. The spinner is
        // stopped in the request's onFinish, and a failure while it spins shows a toast.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadData(type, 1, 20, keyword, TaobaoAssistantApplication.getToken(),
                        sortType, withCoupon, order);
            }
        });

        recyclerView = findViewById(R.id.rv_list);
        // Both managers are built once and swapped later with setLayoutManager; the identity
        // checks in loadData and onClick depend on these exact instances. The grid has two
        // columns.
        linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(linearLayoutManager);

        // type must not be null, since a Java switch on a null String throws NullPointerException.
        // The three product types differ here only in their title and all use SearchResultAdapter
        // with ShippingInfo items; the voucher type uses VoucherAdapter. An adapter is created
        // only for the four listed values.
        switch (type)
        {
            case SHIPPING_TYPE:
                titleView.setText("9.9包邮");
                shippingAdapter = new SearchResultAdapter(R.layout.list_item_search_result,
                        new ArrayList<ShippingInfo>());
                // The adapter calls this when the user scrolls near the end of the list. It
                // requests currentPage + 1 and reads the sort and coupon fields at call time, so
                // each page follows the current settings.
                shippingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
                {
                    @Override
                    public void onLoadMoreRequested()
                    {
                        loadData(type, currentPage + 1, 20, keyword,
                                TaobaoAssistantApplication.getToken(), sortType, withCoupon, order);
                    }
                }, recyclerView);
                // The clicked item is read from the adapter's own data list, so positions still
                // match after pages are appended. The string tag passed along differs between
                // product items and voucher items.
                shippingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                    {
                        CommodityActivity.start(SearchResultActivity.this,
                                "SHIPPING_COMMODITY_INFO",
                                (ShippingInfo) adapter.getData().get(position));
                    }
                });
                recyclerView.setAdapter(shippingAdapter);
                break;

            // Wired the same way as the shipping case; only the title differs here, and loadData
            // requests a different URL for this type.
            case WORTH_TYPE:
                titleView.setText("值得买");
                shippingAdapter = new SearchResultAdapter(R.layout.list_item_search_result,
                        new ArrayList<ShippingInfo>());
                shippingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
                {
                    @Override
                    public void onLoadMoreRequested()
                    {
                        loadData(type, currentPage + 1, 20, keyword,
                                TaobaoAssistantApplication.getToken(), sortType, withCoupon, order);
                    }
                }, recyclerView);
                shippingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                    {
                        CommodityActivity.start(SearchResultActivity.this,
                                "SHIPPING_COMMODITY_INFO",
                                (ShippingInfo) adapter.getData().get(position));
                    }
                });
                recyclerView.setAdapter(shippingAdapter);
                break;

            // Voucher list: VoucherAdapter holding VoucherInfo items, on the same item layout. The
            // sort row and the display-mode button are hidden, so this list never switches to
            // grid, and loadData's voucher branch never checks the layout manager.
            case VOUCHER_TYPE:
                titleView.setText("有好券");
                voucherAdapter = new VoucherAdapter(R.layout.list_item_search_result,
                        new ArrayList<VoucherInfo>());
                voucherAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
                {
                    @Override
                    public void onLoadMoreRequested()
                    {
                        loadData(type, currentPage + 1, 20, keyword,
                                TaobaoAssistantApplication.getToken(), sortType, withCoupon, order);
                    }
                }, recyclerView);
                voucherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                    {
                        CommodityActivity.start(SearchResultActivity.this,
                                "VOUCHER_COMMODITY_INFO",
                                (VoucherInfo) adapter.getData().get(position));
                    }
                });
                recyclerView.setAdapter(voucherAdapter);
                sortContainer.setVisibility(View.GONE);
                displayModeButton.setVisibility(View.GONE);
                break;

            case SEARCH_TYPE:
                // The title wraps the raw keyword in quotation marks, not the URL-encoded form
                // sent to the server.
                titleView.setText("“" + keyword + "”搜索结果");

                shippingAdapter = new SearchResultAdapter(R.layout.list_item_search_result,
                        new ArrayList<ShippingInfo>());
                shippingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
                {
                    @Override
                    public void onLoadMoreRequested()
                    {
                        loadData(type, currentPage + 1, 20, keyword,
                                TaobaoAssistantApplication.getToken(), sortType, withCoupon, order);
                    }
                }, recyclerView);
                shippingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                    {
                        CommodityActivity.start(SearchResultActivity.this,
                                "SHIPPING_COMMODITY_INFO",
                                (ShippingInfo) adapter.getData().get(position));
                    }
                });
                recyclerView.setAdapter(shippingAdapter);
                break;
        }

        // Shows the jump-to-top button once the last visible position is 10 or more. Example: with
        // rows 0 to 9 on screen it stays hidden, and when row 10 appears it shows. The cast also
        // holds in grid mode, because GridLayoutManager extends LinearLayoutManager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem >= 10)
                {
                    jumpToTopButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    jumpToTopButton.setVisibility(View.GONE);
                }
            }
        });

        // Assigned later in initViews than the scroll listener above that reads it, but in the
        // same call.
        jumpToTopButton = findViewById(R.id.ib_jump_to_top);
        jumpToTopButton.setOnClickListener(this);

        // Inflated with no parent; the adapter attaches each one when it is passed to
        // setEmptyView.
        loadingView = getLayoutInflater().inflate(R.layout.list_loading_view,
                null);
        noDataView = getLayoutInflater().inflate(R.layout.list_no_data_view,
                null);

        gridLoadingView = getLayoutInflater().inflate(R.layout.list_loading_view,
                null);
        gridNoDataView = getLayoutInflater().inflate(R.layout.list_no_data_view,
                null);
    }

    /**
     * Builds the request URL for the given list type and fetches one page. pageNo starts at 1;
     * page 1 replaces the list and any later page is appended. token is sent only for search
     * requests, as an Authorization header. sortBy must not be null, because the result handlers
     * switch on it. All handlers read pageNo, pageSize, sortBy and order from these parameters
     * rather than from the fields. A result therefore reflects the request that produced it, even
     * if the user changed the sort while it was loading.
     */
    private void loadData(String strType, final int pageNo, final int pageSize, String keyword, String token,
                          final String sortBy, final boolean withCoupon, final int order)
    {
        // The URL is the type's base address plus pageNo and pageSize (and query for searches),
        // followed by hasCoupon and, when a sort is set, order and sort. Example: SHIPPING_TYPE,
        // page 2, size 20, sortBy "price", order 1, coupon on gives nineNineUrl() +
        // "?pageNo=2&pageSize=20&hasCoupon=true&order=1&sort=price".
        StringBuilder requestString = new StringBuilder();
        // Matches the same four constants as initViews; for any other value no base address is
        // appended.
        switch (strType)
        {
            case SHIPPING_TYPE:
                requestString.append(ApiUrls.nineNineUrl()
                        + "?pageNo="
                        + pageNo
                        + "&pageSize="
                        + pageSize);
                break;

            case WORTH_TYPE:
                requestString.append(ApiUrls.worthSecondUrl()
                        + "?pageNo="
                        + pageNo
                        + "&pageSize="
                        + pageSize);
                break;

            case VOUCHER_TYPE:
                requestString.append(ApiUrls.couponUrl()
                        + "?pageNo="
                        + pageNo
                        + "&pageSize="
                        + pageSize);
                break;

            case SEARCH_TYPE:
                // The keyword is URL-encoded as UTF-8, so spaces, ampersands and non-ASCII
                // characters stay inside the query value. Every Java platform supports UTF-8, so
                // the catch is not expected to run. A null keyword skips encoding and is
                // concatenated as it is.
                String query = keyword;
                if (keyword != null)
                {
                    try
                    {
                        query = URLEncoder.encode(keyword, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
                requestString.append(ApiUrls.worthUrl()
                        + "?pageNo="
                        + pageNo
                        + "&pageSize="
                        + pageSize
                        + "&query="
                        + query);
                break;
        }

        // TextUtils.isEmpty is true for "" and null, and then only hasCoupon is sent. Example:
        // sortBy "" with the coupon filter off appends just "&hasCoupon=false"; sortBy
        // "total_sales" with order 0 and the filter on appends
        // "&hasCoupon=true&order=0&sort=total_sales".
        if (TextUtils.isEmpty(sortBy))
        {
            requestString.append("&hasCoupon=" + withCoupon);
        }
        else
        {
            requestString.append("&hasCoupon=" + withCoupon + "&order=" + order + "&sort=" + sortBy);
        }

        // Three branches follow: shipping and worth, then search, then the voucher branch, which
        // also takes any other type. The first two handle responses the same way; the search
        // branch adds an Authorization header when a token is present.
        if (strType.equals(SHIPPING_TYPE) || strType.equals(WORTH_TYPE))
        {
            // The loading placeholder goes on whichever adapter is active. An adapter shows its
            // empty view only while it has no items, so on later pages the loaded list stays
            // visible.
            if (recyclerView.getLayoutManager() == linearLayoutManager)
            {
                shippingAdapter.setEmptyView(loadingView);
            }
            else
            {
                gridAdapter.setEmptyView(gridLoadingView);
            }

            // While page 1 loads, load-more is switched off, so reaching the end of the old list
            // cannot request currentPage + 1 against it. onFinish turns it back on for page-1
            // requests only.
            if (pageNo == 1)
            {
                if (recyclerView.getLayoutManager() == linearLayoutManager)
                {
                    shippingAdapter.setEnableLoadMore(false);
                }
                else
                {
                    gridAdapter.setEnableLoadMore(false);
                }
            }

            // The catch covers only exceptions thrown while building or sending the request;
            // server and network failures arrive in onError.
            try
            {
                // OkGo calls onSuccess or onError and then onFinish. Each handler chooses the
                // adapter from the layout manager active when the response arrives, not when the
                // request was sent.
                OkGo.get(requestString.toString())
                        .execute(new DialogCallback<LzyResponse<ColumnShippingInfo>>(SearchResultActivity.this,
                                false)
                        {
                            @Override
                            public void onSuccess(
                                    Response<LzyResponse<ColumnShippingInfo>> response)
                            {
                                // Set before the data checks, so a page that comes back empty
                                // still counts as loaded.
                                currentPage = pageNo;
                                List<ShippingInfo> shippingInfos = response.body().data.getList();
                                // Three outcomes: a total of zero clears the list and shows the
                                // no-data view; a nonempty page replaces or appends; an empty
                                // later page ends paging. An empty first page with a nonzero total
                                // leaves the adapter's data as it was.
                                if (response.body().data.getTotal() != 0)
                                {
                                    if (shippingInfos.size() > 0)
                                    {
                                        // Page 1 replaces the list, as after a refresh, sort
                                        // change or coupon toggle. A page shorter than pageSize
                                        // means nothing follows: 13 items out of 20 calls
                                        // loadMoreEnd, so page 2 is never requested. A full page
                                        // leaves load-more on, and the end is found when a later
                                        // page comes back empty.
                                        if (pageNo == 1)
                                        {
                                            if (recyclerView.getLayoutManager() == linearLayoutManager)
                                            {
                                                shippingAdapter.setNewData(shippingInfos);
                                            }
                                            else
                                            {
                                                gridAdapter.setNewData(shippingInfos);
                                            }

                                            if (shippingInfos.size() < pageSize)
                                            {
                                                if (recyclerView.getLayoutManager() == linearLayoutManager)
                                                {
                                                    shippingAdapter.loadMoreEnd();
                                                }
                                                else
                                                {
                                                    gridAdapter.loadMoreEnd();
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Later pages are appended, and loadMoreComplete
                                            // clears the footer's loading state so that the
                                            // adapter can request the next page.
                                            if (recyclerView.getLayoutManager() == linearLayoutManager)
                                            {
                                                shippingAdapter.addData(shippingInfos);
                                                shippingAdapter.loadMoreComplete();
                                            }
                                            else
                                            {
                                                gridAdapter.addData(shippingInfos);
                                                gridAdapter.loadMoreComplete();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // An empty later page ends paging. On page 1 the same case
                                        // does nothing here, and onFinish re-enables load-more.
                                        if (pageNo != 1)
                                        {
                                            if (recyclerView.getLayoutManager() == linearLayoutManager)
                                            {
                                                shippingAdapter.loadMoreEnd();
                                            }
                                            else
                                            {
                                                gridAdapter.loadMoreEnd();
                                            }
                                        }
                                    }

                                    // Repaints the header for the sortBy and order of this
                                    // request, not the current fields. "" turns the default label
                                    // orange and all arrows gray; "price" turns the price label
                                    // orange, and order 0 lights its up arrow while any other
                                    // order lights its down arrow; "total_sales" does the same for
                                    // the sales arrows. Any other sortBy leaves the header as it
                                    // was.
                                    switch (sortBy)
                                    {
                                        case "":
                                            showTypeView.setTextColor(getResources().getColor(R.color.textOrange));
                                            priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));

                                            priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            break;

                                        case "price":
                                            showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            priceSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                            salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            if (order == 0)
                                            {
                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            }
                                            else
                                            {
                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            }
                                            break;

                                        case "total_sales":
                                            showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            salesVolumeSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                            if (order == 0)
                                            {
                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            }
                                            else
                                            {
                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                            }
                                            break;
                                    }
                                }
                                else
                                {
                                    // A zero total clears the data and swaps the loading
                                    // placeholder for the no-data view. The sort header is not
                                    // repainted on this path.
                                    if (recyclerView.getLayoutManager() == linearLayoutManager)
                                    {
                                        shippingAdapter.setNewData(null);
                                        shippingAdapter.setEmptyView(noDataView);
                                    }
                                    else
                                    {
                                        gridAdapter.setNewData(null);
                                        gridAdapter.setEmptyView(gridNoDataView);
                                    }
                                }
                            }

                            // The superclass handles the error first. The toast appears only while
                            // the pull-to-refresh spinner runs, so it reports failed refreshes. A
                            // failed later page marks the load-more footer as failed; a failed
                            // page 1 leaves the existing items in place.
                            @Override
                            public void onError(
                                    Response<LzyResponse<ColumnShippingInfo>> response)
                            {
                                super.onError(response);

                                if (refreshLayout.isRefreshing())
                                {
                                    ToastUtils.show(SearchResultActivity.this,
                                            "刷新数据失败");
                                }

                                if (pageNo != 1)
                                {
                                    if (recyclerView.getLayoutManager() == linearLayoutManager)
                                    {
                                        shippingAdapter.loadMoreFail();
                                    }
                                    else
                                    {
                                        gridAdapter.loadMoreFail();
                                    }
                                }
                            }

                            // Runs after success or error. It stops the refresh spinner, and for
                            // page-1 requests it turns load-more back on, which loadData switched
                            // off before sending.
                            @Override
                            public void onFinish()
                            {
                                super.onFinish();

                                if (refreshLayout.isRefreshing())
                                {
                                    refreshLayout.setRefreshing(false);
                                }

                                if (pageNo == 1)
                                {
                                    if (recyclerView.getLayoutManager() == linearLayoutManager)
                                    {
                                        shippingAdapter.setEnableLoadMore(true);
                                    }
                                    else
                                    {
                                        gridAdapter.setEnableLoadMore(true);
                                    }
                                }
                            }
                        });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (strType.equals(SEARCH_TYPE))
        {
            // Search requests show the same placeholder and disable load-more for page 1 in the
            // same way as the shipping branch.
            if (recyclerView.getLayoutManager() == linearLayoutManager)
            {
                shippingAdapter.setEmptyView(loadingView);
            }
            else
            {
                gridAdapter.setEmptyView(gridLoadingView);
            }

            if (pageNo == 1)
            {
                if (recyclerView.getLayoutManager() == linearLayoutManager)
                {
                    shippingAdapter.setEnableLoadMore(false);
                }
                else
                {
                    gridAdapter.setEnableLoadMore(false);
                }
            }

            // Searches send the token as Authorization header when one is available
            if (!TextUtils.isEmpty(token))
            {
                try
                {
                    // Apart from the header, this request and its three handlers match the
                    // shipping and worth branch.
                    OkGo.get(requestString.toString()).headers("Authorization", token)
                            .execute(new DialogCallback<LzyResponse<ColumnShippingInfo>>(SearchResultActivity.this,
                                    false)
                            {
                                @Override
                                public void onSuccess(
                                        Response<LzyResponse<ColumnShippingInfo>> response)
                                {
                                    // As above, a successful response records pageNo as the last
                                    // loaded page before looking at the data.
                                    currentPage = pageNo;
                                    List<ShippingInfo> shippingInfos = response.body().data.getList();
                                    // Same three outcomes as before: zero total, a page with
                                    // items, or an empty page.
                                    if (response.body().data.getTotal() != 0)
                                    {
                                        if (shippingInfos.size() > 0)
                                        {
                                            if (pageNo == 1)
                                            {
                                                if (recyclerView.getLayoutManager() == linearLayoutManager)
                                                {
                                                    shippingAdapter.setNewData(shippingInfos);
                                                }
                                                else
                                                {
                                                    gridAdapter.setNewData(shippingInfos);
                                                }

                                                // A short first page ends paging at once; for
                                                // example 5 results out of 20 mean no further search
                                                // pages are requested.
                                                if (shippingInfos.size() < pageSize)
                                                {
                                                    if (recyclerView.getLayoutManager() == linearLayoutManager)
                                                    {
                                                        shippingAdapter.loadMoreEnd();
                                                    }
                                                    else
                                                    {
                                                        gridAdapter.loadMoreEnd();
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                if (recyclerView.getLayoutManager() == linearLayoutManager)
                                                {
                                                    shippingAdapter.addData(shippingInfos);
                                                    shippingAdapter.loadMoreComplete();
                                                }
                                                else
                                                {
                                                    gridAdapter.addData(shippingInfos);
                                                    gridAdapter.loadMoreComplete();
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // An empty later page of search results ends paging
                                            // for the active adapter.
                                            if (pageNo != 1)
                                            {
                                                if (recyclerView.getLayoutManager() == linearLayoutManager)
                                                {
                                                    shippingAdapter.loadMoreEnd();
                                                }
                                                else
                                                {
                                                    gridAdapter.loadMoreEnd();
                                                }
                                            }
                                        }

                                        // The header follows this search request's sortBy and
                                        // order, with the same colour rules as in the shipping
                                        // handler.
                                        switch (sortBy)
                                        {
                                            case "":
                                                showTypeView.setTextColor(getResources().getColor(R.color.textOrange));
                                                priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));

                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                break;

                                            case "price":
                                                showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                priceSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                                salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                if (order == 0)
                                                {
                                                    priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                                    priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                    salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                }
                                                else
                                                {
                                                    priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                                    salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                }
                                                break;

                                            case "total_sales":
                                                showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                salesVolumeSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                                if (order == 0)
                                                {
                                                    priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                    salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                                    salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                }
                                                else
                                                {
                                                    priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                    salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                                }
                                                break;
                                        }
                                    }
                                    else
                                    {
                                        // No search results: the list is cleared and the no-data
                                        // placeholder of the active adapter is shown.
                                        if (recyclerView.getLayoutManager() == linearLayoutManager)
                                        {
                                            shippingAdapter.setNewData(null);
                                            shippingAdapter.setEmptyView(noDataView);
                                        }
                                        else
                                        {
                                            gridAdapter.setNewData(null);
                                            gridAdapter.setEmptyView(gridNoDataView);
                                        }
                                    }
                                }

                                @Override
                                public void onError(
                                        Response<LzyResponse<ColumnShippingInfo>> response)
                                {
                                    // A failed refresh shows a toast, and a failed later page
                                    // marks load-more as failed, so the retry asks for the same
                                    // page.
                                    super.onError(response);

                                    if (refreshLayout.isRefreshing())
                                    {
                                        ToastUtils.show(SearchResultActivity.this,
                                                "刷新数据失败");
                                    }

                                    if (pageNo != 1)
                                    {
                                        if (recyclerView.getLayoutManager() == linearLayoutManager)
                                        {
                                            shippingAdapter.loadMoreFail();
                                        }
                                        else
                                        {
                                            gridAdapter.loadMoreFail();
                                        }
                                    }
                                }

                                @Override
                                public void onFinish()
                                {
                                    // The spinner is stopped and page-1 requests re-enable
                                    // load-more, whether the search succeeded or failed.
                                    super.onFinish();

                                    if (refreshLayout.isRefreshing())
                                    {
                                        refreshLayout.setRefreshing(false);
                                    }

                                    if (pageNo == 1)
                                    {
                                        if (recyclerView.getLayoutManager() == linearLayoutManager)
                                        {
                                            shippingAdapter.setEnableLoadMore(true);
                                        }
                                        else
                                        {
                                            gridAdapter.setEnableLoadMore(true);
                                        }
                                    }
                                }
                            });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    // Without a token the search is sent with no extra headers; response handling
                    // is the same as in the token branch.
                    OkGo.get(requestString.toString())
                            .execute(new DialogCallback<LzyResponse<ColumnShippingInfo>>(SearchResultActivity.this,
                                    false)
                            {
                                @Override
                                public void onSuccess(
                                        Response<LzyResponse<ColumnShippingInfo>> response)
                                {
                                    // currentPage advances only on success, so later search pages
                                    // keep their order.
                                    currentPage = pageNo;
                                    List<ShippingInfo> shippingInfos = response.body().data.getList();
                                    // A zero total means the search matched nothing at all, as
                                    // opposed to an empty later page.
                                    if (response.body().data.getTotal() != 0)
                                    {
                                        if (shippingInfos.size() > 0)
                                        {
                                            if (pageNo == 1)
                                            {
                                                if (recyclerView.getLayoutManager() == linearLayoutManager)
                                                {
                                                    shippingAdapter.setNewData(shippingInfos);
                                                }
                                                else
                                                {
                                                    gridAdapter.setNewData(shippingInfos);
                                                }

                                                // Fewer items than pageSize on page 1 ends paging
                                                // for this search.
                                                if (shippingInfos.size() < pageSize)
                                                {
                                                    if (recyclerView.getLayoutManager() == linearLayoutManager)
                                                    {
                                                        shippingAdapter.loadMoreEnd();
                                                    }
                                                    else
                                                    {
                                                        gridAdapter.loadMoreEnd();
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                if (recyclerView.getLayoutManager() == linearLayoutManager)
                                                {
                                                    shippingAdapter.addData(shippingInfos);
                                                    shippingAdapter.loadMoreComplete();
                                                }
                                                else
                                                {
                                                    gridAdapter.addData(shippingInfos);
                                                    gridAdapter.loadMoreComplete();
                                                }
                                            }
                                        }
                                        else
                                        {
                                            if (pageNo != 1)
                                            {
                                                if (recyclerView.getLayoutManager() == linearLayoutManager)
                                                {
                                                    shippingAdapter.loadMoreEnd();
                                                }
                                                else
                                                {
                                                    gridAdapter.loadMoreEnd();
                                                }
                                            }
                                        }

                                        // The header repaint here also reads sortBy and order from
                                        // the parameters of this request.
                                        switch (sortBy)
                                        {
                                            case "":
                                                showTypeView.setTextColor(getResources().getColor(R.color.textOrange));
                                                priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));

                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                break;

                                            case "price":
                                                showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                priceSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                                salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                if (order == 0)
                                                {
                                                    priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                                    priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                    salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                }
                                                else
                                                {
                                                    priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                                    salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                }
                                                break;

                                            case "total_sales":
                                                showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                                salesVolumeSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                                if (order == 0)
                                                {
                                                    priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                    salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                                    salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                }
                                                else
                                                {
                                                    priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                    salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                    salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                                }
                                                break;
                                        }
                                    }
                                    else
                                    {
                                        // Zero total: the list is cleared and the no-data view
                                        // replaces the loading one.
                                        if (recyclerView.getLayoutManager() == linearLayoutManager)
                                        {
                                            shippingAdapter.setNewData(null);
                                            shippingAdapter.setEmptyView(noDataView);
                                        }
                                        else
                                        {
                                            gridAdapter.setNewData(null);
                                            gridAdapter.setEmptyView(gridNoDataView);
                                        }
                                    }
                                }

                                @Override
                                public void onError(
                                        Response<LzyResponse<ColumnShippingInfo>> response)
                                {
                                    // Errors are handled as in the other branches: a toast only
                                    // during pull-to-refresh, and a failure mark only for pages
                                    // after the first.
                                    super.onError(response);

                                    if (refreshLayout.isRefreshing())
                                    {
                                        ToastUtils.show(SearchResultActivity.this,
                                                "刷新数据失败");
                                    }

                                    if (pageNo != 1)
                                    {
                                        if (recyclerView.getLayoutManager() == linearLayoutManager)
                                        {
                                            shippingAdapter.loadMoreFail();
                                        }
                                        else
                                        {
                                            gridAdapter.loadMoreFail();
                                        }
                                    }
                                }

                                @Override
                                public void onFinish()
                                {
                                    // Clears the refresh spinner and restores load-more after a
                                    // page-1 search, so paging resumes once the new results are
                                    // in.
                                    super.onFinish();

                                    if (refreshLayout.isRefreshing())
                                    {
                                        refreshLayout.setRefreshing(false);
                                    }

                                    if (pageNo == 1)
                                    {
                                        if (recyclerView.getLayoutManager() == linearLayoutManager)
                                        {
                                            shippingAdapter.setEnableLoadMore(true);
                                        }
                                        else
                                        {
                                            gridAdapter.setEnableLoadMore(true);
                                        }
                                    }
                                }
                            });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // Voucher branch. It has no layout-manager check because the voucher list always uses
            // voucherAdapter in the linear list. Sharing loadingView and noDataView with
            // shippingAdapter is possible because only one of the two adapters exists for a given
            // type.
            voucherAdapter.setEmptyView(loadingView);

            // Load-more is off during a page-1 fetch and is switched back on in onFinish.
            if (pageNo == 1)
            {
                voucherAdapter.setEnableLoadMore(false);
            }

            try
            {
                // Voucher responses are read as ColumnVoucherInfo; the handlers follow the same
                // rules as the product branches, on a single adapter.
                OkGo.get(requestString.toString())
                        .execute(new DialogCallback<LzyResponse<ColumnVoucherInfo>>(SearchResultActivity.this,
                                false)
                        {
                            @Override
                            public void onSuccess(
                                    Response<LzyResponse<ColumnVoucherInfo>> response)
                            {
                                // Recorded before the checks, so the next load-more asks for
                                // pageNo + 1 even if this page was empty.
                                currentPage = pageNo;
                                List<VoucherInfo> voucherInfos = response.body().data.getList();
                                if (response.body().data.getTotal() != 0)
                                {
                                    if (voucherInfos.size() > 0)
                                    {
                                        if (pageNo == 1)
                                        {
                                            voucherAdapter.setNewData(voucherInfos);

                                            // For example 20 vouchers out of 20 leave paging open,
                                            // while 7 out of 20 call loadMoreEnd and stop further
                                            // requests.
                                            if (voucherInfos.size() < pageSize)
                                            {
                                                voucherAdapter.loadMoreEnd();
                                            }
                                        }
                                        else
                                        {
                                            // Later voucher pages are appended to the existing
                                            // list rather than replacing it.
                                            voucherAdapter.addData(voucherInfos);
                                            voucherAdapter.loadMoreComplete();
                                        }
                                    }
                                    else
                                    {
                                        if (pageNo != 1)
                                        {
                                            voucherAdapter.loadMoreEnd();
                                        }
                                    }

                                    // The header is repainted here too, although the sort row is
                                    // hidden for the voucher type.
                                    switch (sortBy)
                                    {
                                        case "":
                                            showTypeView.setTextColor(getResources().getColor(R.color.textOrange));
                                            priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));

                                            priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                            salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            break;

                                        case "price":
                                            showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            priceSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                            salesVolumeSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            if (order == 0)
                                            {
                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            }
                                            else
                                            {
                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            }
                                            break;

                                        case "total_sales":
                                            showTypeView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            priceSortView.setTextColor(getResources().getColor(R.color.textPrimary));
                                            salesVolumeSortView.setTextColor(getResources().getColor(R.color.textOrange));
                                            if (order == 0)
                                            {
                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                            }
                                            else
                                            {
                                                priceSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                priceSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_down));
                                                salesSortUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_gray_up));
                                                salesSortDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_orange_down));
                                            }
                                            break;
                                    }
                                }
                                else
                                {
                                    // A zero voucher total clears the list and shows the no-data
                                    // placeholder.
                                    voucherAdapter.setNewData(null);
                                    voucherAdapter.setEmptyView(noDataView);
                                }
                            }

                            @Override
                            public void onError(
                                    Response<LzyResponse<ColumnVoucherInfo>> response)
                            {
                                super.onError(response);

                                if (refreshLayout.isRefreshing())
                                {
                                    ToastUtils.show(SearchResultActivity.this,
                                            "刷新数据失败");
                                }

                                // Only later pages are marked failed; a failed page 1 leaves
                                // whatever was shown before.
                                if (pageNo != 1)
                                {
                                    voucherAdapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onFinish()
                            {
                                super.onFinish();

                                if (refreshLayout.isRefreshing())
                                {
                                    refreshLayout.setRefreshing(false);
                                }

                                // Re-enables the load-more that was switched off before a page-1
                                // voucher request.
                                if (pageNo == 1)
                                {
                                    voucherAdapter.setEnableLoadMore(true);
                                }
                            }
                        });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the list type, keyword, sort state, coupon flag and currentPage under the keys
     * onCreate reads back. The loaded items are not saved; onCreate fetches page 1 again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPage", currentPage);
        outState.putString("strType", type);
        outState.putString("strKeyword", keyword);
        outState.putString("sortType", sortType);
        outState.putBoolean("withCoupon", withCoupon);
        outState.putInt("order", order);
    }

    /**
     * Dispatches clicks by view id. Every sort or filter change reloads page 1 with 20 items, and
     * each of these updates the fields before calling loadData, so load-more and refresh then keep
     * the new settings.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ib_back:
                finish();
                break;

            // Switching from list to grid hands shippingAdapter's current data to gridAdapter,
            // creating it on first use with a two-column item layout and the same load-more and
            // item-click wiring. Switching back hands the grid data to shippingAdapter. In both
            // directions the loaded pages and currentPage carry over, so paging continues where it
            // stopped.
            case R.id.ib_display_mode:
                if (recyclerView.getLayoutManager() == linearLayoutManager)
                {
                    List<ShippingInfo> shippingInfos = shippingAdapter.getData();
                    if (gridAdapter == null)
                    {
                        gridAdapter = new SearchResultAdapter(R.layout.list_item_brandcoupon,
                                shippingInfos);
                        gridAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
                        {
                            @Override
                            public void onLoadMoreRequested()
                            {
                                loadData(type, currentPage + 1, 20, keyword,
                                        TaobaoAssistantApplication.getToken(), sortType, withCoupon, order);
                            }
                        }, recyclerView);
                        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                            {
                                CommodityActivity.start(SearchResultActivity.this,
                                        "SHIPPING_COMMODITY_INFO",
                                        (ShippingInfo) adapter.getData().get(position));
                            }
                        });
                        // The manager is swapped before the adapter is set, so later identity
                        // checks in loadData route responses to gridAdapter.
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(gridAdapter);
                    }
                    else
                    {
                        // On later switches the grid adapter is reused, and setNewData gives it
                        // the items loaded while the list view was active.
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(gridAdapter);
                        gridAdapter.setNewData(shippingInfos);
                    }
                    displayModeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_mode_single));
                }
                else
                {
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(shippingAdapter);
                    // gridAdapter is set here, since grid mode can only be entered through the
                    // branch above, which creates it.
                    List<ShippingInfo> gridShippingInfos = gridAdapter.getData();
                    shippingAdapter.setNewData(gridShippingInfos);
                    displayModeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_mode_double));
                }
                break;

            // Tapping the active column flips order between 0 and 1; tapping the other column
            // selects it with order 0. Example: from the default, a tap on price sends sort=price
            // with order 0, a second tap sends order 1, and a tap on sales then sends
            // sort=total_sales with order 0. The header changes only when the response succeeds.
            case R.id.rl_price_sort:
                if (sortType.equals("price"))
                {
                    order = order == 0 ? 1 : 0;
                    loadData(type, 1, 20, keyword, TaobaoAssistantApplication.getToken(),
                            sortType, withCoupon, order);
                }
                else
                {
                    sortType = "price";
                    order = 0;
                    loadData(type, 1, 20, keyword, TaobaoAssistantApplication.getToken(),
                            sortType, withCoupon, order);
                }
                break;

            // Same rules as the price column, for sort "total_sales".
            case R.id.rl_sales_volume_sort:
                if (sortType.equals("total_sales"))
                {
                    order = order == 0 ? 1 : 0;
                    loadData(type, 1, 20, keyword, TaobaoAssistantApplication.getToken(),
                            sortType, withCoupon, order);
                }
                else
                {
                    sortType = "total_sales";
                    order = 0;
                    loadData(type, 1, 20, keyword, TaobaoAssistantApplication.getToken(),
                            sortType, withCoupon, order);
                }
                break;

            // Returns to the default order: sortType "" sends no sort parameters, and order is
            // reset to 0, so a later price or sales tap starts again at 0.
            case R.id.fl_show_type:
                sortType = "";
                order = 0;
                loadData(type, 1, 20, keyword, TaobaoAssistantApplication.getToken(),
                        sortType, withCoupon, order);
                break;

            // The new filter value is the opposite of the checkbox's current state. The checkbox
            // is updated at once, unlike the sort header, which waits for the response, and then
            // page 1 is reloaded with the filter.
            case R.id.ll_coupon_sort:
                withCoupon = !couponCheckBox.isChecked();
                couponCheckBox.setChecked(withCoupon);
                loadData(type, 1, 20, keyword, TaobaoAssistantApplication.getToken(),
                        sortType, withCoupon, order);
                break;

            // Smooth-scrolls to the first item; the scroll listener hides the button once the last
            // visible position drops below 10.
            case R.id.ib_jump_to_top:
                recyclerView.smoothScrollToPosition(0);
                break;

            case R.id.tv_title:
                finish();
                break;
        }
    }

    /**
     * Resumes the analytics session and starts a page named after the list type. onPause ends the
     * page with the same name; this pairing holds because type is set only in onCreate.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);

        switch (type)
        {
            case SHIPPING_TYPE:
                MobclickAgent.onPageStart("9块9包邮页");
                break;

            case WORTH_TYPE:
                MobclickAgent.onPageStart("值得买页");
                break;

            case VOUCHER_TYPE:
                MobclickAgent.onPageStart("有好券页");
                break;

            case SEARCH_TYPE:
                MobclickAgent.onPageStart("搜索结果页");
                break;
        }
    }

    /**
     * Pauses the analytics session and ends the page started in onResume, using the same name for
     * the same type.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);

        switch (type)
        {
            case SHIPPING_TYPE:
                MobclickAgent.onPageEnd("9块9包邮页");
                break;

            case WORTH_TYPE:
                MobclickAgent.onPageEnd("值得买页");
                break;

            case VOUCHER_TYPE:
                MobclickAgent.onPageEnd("有好券页");
                break;

            case SEARCH_TYPE:
                MobclickAgent.onPageEnd("搜索结果页");
                break;
        }
    }
}
