/*
 * Shows the home tab: a two-column grid of brand coupons under a header of shortcut entries, with
 * pull-to-refresh, paged load-more and a jump-to-top button. loadBrandCoupons is the single path
 * to the server. Page 1 replaces the grid and serves both the first load and refresh, while higher
 * pages are appended when the adapter asks for more. currentPage records the last page that
 * loaded, so load-more requests the page after it, and the value is kept across saved state. The
 * search bar, header entries and jump button all route their clicks through onClick.
 */
package com.zenlanor.taobaoassistant.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.adapter.BrandCouponAdapter;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.BrandCouponInfo;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.util.ToastUtils;
import com.zenlanor.taobaoassistant.view.activity.CommodityActivity;
import com.zenlanor.taobaoassistant.view.activity.SearchActivity;
import com.zenlanor.taobaoassistant.view.activity.SearchResultActivity;
import com.zenlanor.taobaoassistant.view.activity.SnatchActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = "HomeFragment";

    /**
     * Last page whose request succeeded, including an empty one; load-more asks for currentPage +
     * 1, so after page 3 it requests 4, and a failed request leaves it at 3 so the retry asks for
     * 4 again.
     */
    private int currentPage;
    private RelativeLayout searchLayout;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BrandCouponAdapter brandCouponAdapter;
    private LinearLayout worthLayout;
    private LinearLayout voucherLayout;
    private LinearLayout snatchLayout;
    private LinearLayout shippingLayout;
    private ImageButton jumpToTopButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the page counter written by onSaveInstanceState.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("currentPage");
        }
    }

    /**
     * fragment onResume和onPause
     * app运行时监听每个页卡的重现和停留时间
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页页卡");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页页卡");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        // Starts with page 1 of 20 items once initViews has created the adapter.
        loadBrandCoupons(1, 20);
        return view;
    }

    private void initViews(View view) {
        //标题
        searchLayout = view.findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(this);

        //swipe
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1, whose success replaces the whole grid.
                loadBrandCoupons(1, 20);
            }
        });

        //list
        recyclerView = view.findViewById(R.id.rv_list);
        // Two columns; the scroll listener below casts this manager to LinearLayoutManager, which
        // GridLayoutManager extends.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        brandCouponAdapter = new BrandCouponAdapter(R.layout.list_item_brandcoupon, new ArrayList<BrandCouponInfo>());
        // Inflated against the list's parent only for layout params, then handed to the adapter as
        // a header row above the coupons.
        View headerView = getLayoutInflater().inflate(R.layout.list_header_home, (ViewGroup) recyclerView.getParent(), false);
        shippingLayout = headerView.findViewById(R.id.ll_shipping);
        snatchLayout = headerView.findViewById(R.id.ll_snatch);
        worthLayout = headerView.findViewById(R.id.ll_worth);
        voucherLayout = headerView.findViewById(R.id.ll_voucher);
        shippingLayout.setOnClickListener(this);
        snatchLayout.setOnClickListener(this);
        worthLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        brandCouponAdapter.addHeaderView(headerView);
        //上拉
        brandCouponAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page after the last successful one, with the same page size as the
                // first load.
                loadBrandCoupons(currentPage + 1, 20);
            }
        }, recyclerView);
        //点击
        brandCouponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the coupon in the adapter's data by the click position and opens the
                // commodity screen with it under a fixed key.
                BrandCouponInfo brandCouponInfo = (BrandCouponInfo) adapter.getData().get(position);
                CommodityActivity.start(getActivity(), "BRANDCOUPON_COMMODITY_INFO", brandCouponInfo);
            }
        });
        recyclerView.setAdapter(brandCouponAdapter);

        //滑动监听。上滑有一个按钮显示。
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position counts the header row as well as the coupons; once position 10 or
                // beyond is on screen the jump button appears, and scrolling back above it hides
                // the button again.
                int lastItemPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastItemPos >= 10) {
                    jumpToTopButton.setVisibility(View.VISIBLE);
                } else {
                    jumpToTopButton.setVisibility(View.GONE);
                }
            }
        });

        // Assigned after the scroll listener is registered; the listener reads it only when scroll
        // events arrive.
        jumpToTopButton = view.findViewById(R.id.ib_jump_to_top);
        jumpToTopButton.setOnClickListener(this);
    }

    /**
     * http获取精选的折扣券
     * @param pageNo
     * @param pageSize
     */
    private void loadBrandCoupons(final int pageNo, int pageSize) {
        try {
            // Load-more is turned off during a page-1 request so it cannot run alongside a
            // refresh; the onFinish() override turns it back on.
            if (pageNo == 1) {
                brandCouponAdapter.setEnableLoadMore(false);
            }
            // Parameters go into the query string; e.g. page 2 with size 20 gives homeUrl()
            // followed by ?pageNo=2&pageSize=20.
            OkGo.get(ApiUrls.homeUrl() + "?pageNo=" + pageNo + "&pageSize=" + pageSize)
                    .execute(new DialogCallback<LzyResponse<List<BrandCouponInfo>>>(getActivity(), false) {
                @Override
                public void onSuccess(Response<LzyResponse<List<BrandCouponInfo>>> response) {
                    // Set on every successful response, even an empty one, so the next load-more
                    // continues after this page.
                    currentPage = pageNo;
                    List<BrandCouponInfo> brandCouponInfos = response.body().data;
                    // An empty page 1 leaves the current grid unchanged; an empty later page tells
                    // the adapter there is no more data.
                    if (brandCouponInfos.size() > 0) {
                        // Page 1 replaces everything, as a refresh needs; later pages append and
                        // end the adapter's loading state.
                        if (pageNo == 1) {
                            brandCouponAdapter.setNewData(brandCouponInfos);
                        } else {
                            brandCouponAdapter.addData(brandCouponInfos);
                            brandCouponAdapter.loadMoreComplete();
                        }
                    } else {
                        if (pageNo != 1) {
                            brandCouponAdapter.loadMoreEnd();
                        }
                    }
                }

                @Override
                public void onError(Response<LzyResponse<List<BrandCouponInfo>>> response) {
                    super.onError(response);
                    // The toast appears only for a failed pull-to-refresh, recognised by the
                    // spinner still running.
                    if (swipeRefreshLayout.isRefreshing()) {
                        ToastUtils.show(getActivity(), "刷新数据失败");
                    }
                    if (pageNo != 1) {
                        // Lets the adapter show its failed-load state for a later page.
                        brandCouponAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The refresh spinner is stopped here, not in onSuccess().
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Re-enables the load-more that was switched off at the start of a page-1
                    // request; later pages never disabled it.
                    if (pageNo == 1) {
                        brandCouponAdapter.setEnableLoadMore(true);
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
        // Stored so onCreate can restore the page counter after recreation.
        outState.putInt("currentPage", currentPage);
    }

    @Override
    public void onClick(View v) {
        // Three header shortcuts open the search result screen with their own type key and an
        // empty second argument, one opens the snatch screen, and the jump button scrolls smoothly
        // back to the first row.
        switch (v.getId()) {
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ib_jump_to_top:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.ll_shipping:
                SearchResultActivity.start(getActivity(), "TYPE_99", "");
                break;
            case R.id.ll_snatch:
                startActivity(new Intent(getActivity(), SnatchActivity.class));
                break;
            case R.id.ll_worth:
                SearchResultActivity.start(getActivity(), "TYPE_WORTH", "");
                break;
            case R.id.ll_voucher:
                SearchResultActivity.start(getActivity(), "TYPE_VOUCHER", "");
                break;
        }
    }

}
