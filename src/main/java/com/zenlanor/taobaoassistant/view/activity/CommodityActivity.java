/*
 * Shows the detail page for one product, which arrives in the launch intent together with a type
 * string saying which of four item classes it is. onCreate builds three fixed detail rows, then
 * initViews binds the views, reads the intent, creates the CommodityAdapter around that item and a
 * nested BrandCouponAdapter, and requests a first page of brand coupon items for that nested
 * adapter. onNewIntent runs parseIntentExtras, which reuses the existing adapter and views for the
 * new item, so it relies on initViews having run first. The bottom button, the share button and
 * the second row open WebviewActivity, ShareActivity or LoginActivity according to the type and
 * the login token. Accumulated scroll distance drives the toolbar's opacity and is kept across
 * instance-state saves.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.zenlanor.taobaoassistant.adapter.BrandCouponAdapter;
import com.zenlanor.taobaoassistant.adapter.CommodityAdapter;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.api.DividerItemDecoration;
import com.zenlanor.taobaoassistant.bean.BrandCouponInfo;
import com.zenlanor.taobaoassistant.bean.CommodityDetailInfo;
import com.zenlanor.taobaoassistant.bean.CommodityInfo;
import com.zenlanor.taobaoassistant.bean.ShippingInfo;
import com.zenlanor.taobaoassistant.bean.SnatchDetailInfo;
import com.zenlanor.taobaoassistant.bean.VoucherInfo;
import com.zenlanor.taobaoassistant.util.DisplayUtils;
import com.zenlanor.taobaoassistant.util.LogUtils;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 *
 */

public class CommodityActivity extends BaseImmersiveActivity implements View.OnClickListener {

    /**
     * Extra name under which every start overload stores the item. Readers fetch it with
     * getParcelableExtra into the field for the current type.
     */
    private static final String COMMODITY_INFO_KEY = "COMMODITY_INFO";

    /**
     * 优惠券 类型
     */
    public static final String BRAND_COUPON_TYPE_KEY = "BRANDCOUPON_COMMODITY_INFO";
    /**
     * 包邮 类型
     */
    public static final String SHIPPING_TYPE_KEY = "SHIPPING_COMMODITY_INFO";

    /**
     * 淘宝优惠券 类型
     */
    public static final String VOUCHER_TYPE_KEY = "VOUCHER_COMMODITY_INFO";

    /**
     * 商品类型
     */
    private static final String COMMODITY_TYPE_KEY = "COMMODITY_TYPE_INFO";

    /**
     * 是否即将开始
     */
    private static final String COMMODITY_PURCHASE_KEY = "COMMODITY_PURCHASE_INFO";

    /**
     * 是否已售完
     */
    private static final String COMMODITY_SELL_OUT_KEY = "COMMODITY_SELL_OUT_INFO";

    /**
     * 抢购 类型
     */
    public static final String SNATCH_TYPE_KEY = "SNATCH_COMMODITY_INFO";

    /**
     * Rows for CommodityAdapter. onCreate adds three entries before initViews passes this list to
     * the adapter, and the second row (position 1) is the one that opens the item page.
     */
    private ArrayList<CommodityDetailInfo> commodityDetailList = new ArrayList<>();

    private Toolbar toolbar;
    private ImageButton backButton;
    private LinearLayout shareLayout, voucherLayout;
    private ImageView voucherIcon;
    private TextView voucherText;

    private RecyclerView recyclerView;
    private CommodityAdapter commodityAdapter;
    private BrandCouponAdapter brandCouponAdapter;

    /**
     * Sum of every dy seen by the scroll listener, measured from the top of the list. It is saved
     * in onSaveInstanceState, restored in onCreate, and reset to 0 just before a related item is
     * opened.
     */
    int distance = 0;
    /**
     * Equal to the largest alpha value, so in the below-threshold branch the distance itself can
     * be used as alpha within 0..255.
     */
    int scrollThreshold = 255;

    private BrandCouponInfo brandCouponInfo;
    private ShippingInfo shippingInfo;
    private VoucherInfo voucherInfo;
    private SnatchDetailInfo snatchDetailInfo;
    private String commodityType;
    private boolean isPurchase;
    private boolean isSellOut;

    /**
     * Launches the page with both flags. The item must be the class that matches topicType, such
     * as a ShippingInfo for SHIPPING_TYPE_KEY, because the reader assigns getParcelableExtra to
     * that type's field.
     */
    public static void start(Context context, String topicType, CommodityInfo commodityInfo, boolean isPurchase, boolean isSellOut) {
        Intent starter = new Intent(context, CommodityActivity.class);
        starter.putExtra(COMMODITY_TYPE_KEY, topicType);
        starter.putExtra(COMMODITY_INFO_KEY, commodityInfo);
        starter.putExtra(COMMODITY_PURCHASE_KEY, isPurchase);
        starter.putExtra(COMMODITY_SELL_OUT_KEY, isSellOut);
        context.startActivity(starter);
    }

    /**
     * Omits the sell-out flag, so the reader's getBooleanExtra default makes isSellOut false.
     */
    public static void start(Context context, String topicType, CommodityInfo commodityInfo, boolean isPurchase) {
        Intent starter = new Intent(context, CommodityActivity.class);
        starter.putExtra(COMMODITY_TYPE_KEY, topicType);
        starter.putExtra(COMMODITY_INFO_KEY, commodityInfo);
        starter.putExtra(COMMODITY_PURCHASE_KEY, isPurchase);
        context.startActivity(starter);
    }

    /**
     * Omits both flags, so isPurchase and isSellOut both read as false. The nested list's item
     * click uses this overload.
     */
    public static void start(Context context, String topicType, CommodityInfo commodityInfo) {
        Intent starter = new Intent(context, CommodityActivity.class);
        starter.putExtra(COMMODITY_TYPE_KEY, topicType);
        starter.putExtra(COMMODITY_INFO_KEY, commodityInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity);

        setContentFitsSystemWindows(false);

        // Restores the scroll sum under the same key written in onSaveInstanceState. The toolbar
        // colour only reflects it once the next onScrolled call arrives.
        if (savedInstanceState != null) {
            distance = savedInstanceState.getInt("mDistance");
        }
        // These rows must exist before initViews, because that method hands this list to the new
        // CommodityAdapter.
        commodityDetailList.add(new CommodityDetailInfo(1));
        commodityDetailList.add(new CommodityDetailInfo(2));
        commodityDetailList.add(new CommodityDetailInfo(3));

        initViews();
    }

    /**
     * Rebinds the page to a new intent without recreating the adapter or the views. It therefore
     * needs initViews to have set commodityAdapter and the views first. The type switch requires a
     * non-null commodityType.
     */
    private void parseIntentExtras() {
        // get the data
        if (getIntent() != null) {
            commodityType = getIntent().getStringExtra(COMMODITY_TYPE_KEY);
            isPurchase = getIntent().getBooleanExtra(COMMODITY_PURCHASE_KEY, false);
            isSellOut = getIntent().getBooleanExtra(COMMODITY_SELL_OUT_KEY, false);
            // Re-enables the button before the switch because an earlier snatch item may have
            // disabled it, and only the snatch case sets the enabled state itself.
            voucherLayout.setEnabled(true);
            switch (commodityType) {
                case BRAND_COUPON_TYPE_KEY:
                    brandCouponInfo = getIntent().getParcelableExtra(COMMODITY_INFO_KEY);
                    commodityAdapter.setCommodityInfo(commodityType, brandCouponInfo);
                    if (brandCouponInfo.getCouponAmount() > 0) {
                        voucherIcon.setVisibility(View.VISIBLE);
                        voucherText.setText("领券" + brandCouponInfo.getCouponAmount());
                    } else {
                        voucherIcon.setVisibility(View.GONE);
                        voucherText.setText("立即购买");
                    }

                    break;
                case SHIPPING_TYPE_KEY:
                    shippingInfo = getIntent().getParcelableExtra(COMMODITY_INFO_KEY);
                    commodityAdapter.setCommodityInfo(commodityType, shippingInfo);
                    if (!TextUtils.isEmpty(shippingInfo.getCouponInfo())) {
                        voucherIcon.setVisibility(View.VISIBLE);
                        // Keeps the text between the first character after the first "减" and the
                        // last character. For "满20减5元", indexOf gives 3, so substring(4, 5) yields
                        // "5" and the label reads "领券5". Without "减", indexOf returns -1 and the
                        // text from index 0 is kept with its last character dropped.
                        voucherText.setText("领券" + shippingInfo.getCouponInfo().substring(shippingInfo.getCouponInfo().indexOf("减") + 1, shippingInfo.getCouponInfo().length() - 1));
                    } else {
                        voucherIcon.setVisibility(View.GONE);
                        voucherText.setText("立即购买");
                    }

                    break;

                case SNATCH_TYPE_KEY:
                    snatchDetailInfo = getIntent().getParcelableExtra(COMMODITY_INFO_KEY);
                    commodityAdapter.setCommodityInfo(commodityType, snatchDetailInfo);
                    voucherIcon.setVisibility(View.GONE);
                    // An upcoming sale ("即将开始") takes precedence over sold out. Either state
                    // disables the layout, so its click listener never fires and the snatch link
                    // is never opened.
                    if (isPurchase) {
                        voucherText.setText("即将开始");
                        voucherLayout.setEnabled(false);
                    } else {
                        if (isSellOut) {
                            voucherText.setText("已售空");
                            voucherLayout.setEnabled(false);
                        } else {
                            voucherText.setText("立即抢购");
                            voucherLayout.setEnabled(true);
                        }
                    }

                    break;
                case VOUCHER_TYPE_KEY:
                    voucherInfo = getIntent().getParcelableExtra(COMMODITY_INFO_KEY);
                    commodityAdapter.setCommodityInfo(commodityType, voucherInfo);
                    if (!TextUtils.isEmpty(voucherInfo.getCouponInfo())) {
                        voucherIcon.setVisibility(View.VISIBLE);
                        voucherText.setText("领券" + voucherInfo.getCouponInfo().substring(voucherInfo.getCouponInfo().indexOf("减") + 1, voucherInfo.getCouponInfo().length() - 1));
                    } else {
                        voucherIcon.setVisibility(View.GONE);
                        voucherText.setText("立即购买");
                    }
                    break;
            }
        }
        // Requests page 1 of size 10 again, and the callback replaces the nested list's data for
        // the new item.
        loadCommodities(1, 10);
        // Brings the new item's rows to the top, because the RecyclerView keeps its previous
        // scroll position when only its data changes.
        recyclerView.scrollToPosition(0);

    }

    /**
     * Runs when the system delivers a new intent to this existing instance rather than creating a
     * new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("CommodityActivity", "onNewIntent");
        // Stores the new intent first, because parseIntentExtras reads everything through
        // getIntent().
        setIntent(intent);
        parseIntentExtras();
    }

    /**
     * 加载品牌优惠券商品列表
     *
     * @param pageNo   pageNo
     * @param pageSize pageSize
     */
    private void loadCommodities(int pageNo, int pageSize) {
        // Sends a GET to the home URL with pageNo and pageSize in the query, for example
        // "?pageNo=1&pageSize=10". The response is handled asynchronously, so the catch covers
        // only errors raised while building and enqueuing the request, not errors in onSuccess.
        try {
            OkGo.<LzyResponse<List<BrandCouponInfo>>>get(
                    ApiUrls.homeUrl() + "?pageNo=" + pageNo + "&pageSize=" + pageSize)
                    .execute(new DialogCallback<LzyResponse<List<BrandCouponInfo>>>(this, false) {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(Response<LzyResponse<List<BrandCouponInfo>>> response) {
                            // The returned list replaces the nested adapter's data outright, so
                            // page 1 is always a full reload rather than an append.
                            List<BrandCouponInfo> commodities = response.body().data;
                            brandCouponAdapter.setNewData(commodities);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any call to parseIntentExtras, since it assigns every view field, both
     * adapters and the listeners. The type switch below is the only place commodityAdapter is
     * created.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just installed the toolbar, so the action bar is non-null here.
        // Hiding the title leaves only the toolbar's own layout visible.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置toolbar的顶部padding为statusbar的高度
        toolbar.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);
        voucherLayout = (LinearLayout) findViewById(R.id.ll_voucher);
        voucherIcon = (ImageView) findViewById(R.id.iv_voucher);
        voucherText = (TextView) findViewById(R.id.tv_voucher);
        voucherLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(CommodityActivity.this, DividerItemDecoration.VERTICAL, R.drawable.divider_color_bgprimary, 0));
        // Created before the type switch because every CommodityAdapter constructor call receives
        // it. It starts empty until loadCommodities fills it.
        brandCouponAdapter = new BrandCouponAdapter(R.layout.list_item_search_result, new ArrayList<BrandCouponInfo>());
        brandCouponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the scroll sum for the item about to be opened, so the toolbar fades from
                // transparent again.
                distance = 0;
                // The clicked entry is cast to BrandCouponInfo, which matches the brand coupon
                // type value passed here.
                CommodityActivity.start(CommodityActivity.this, "BRANDCOUPON_COMMODITY_INFO", (BrandCouponInfo) adapter.getData().get(position));
            }
        });

        if (getIntent() != null) {
            commodityType = getIntent().getStringExtra(COMMODITY_TYPE_KEY);
            isPurchase = getIntent().getBooleanExtra(COMMODITY_PURCHASE_KEY, false);
            isSellOut = getIntent().getBooleanExtra(COMMODITY_SELL_OUT_KEY, false);
            // Mirrors the switch in parseIntentExtras but constructs the adapter instead of
            // updating it. Any type value outside the four cases leaves commodityAdapter null, and
            // the listener setup below then fails.
            switch (commodityType) {
                case BRAND_COUPON_TYPE_KEY:
                    brandCouponInfo = getIntent().getParcelableExtra(COMMODITY_INFO_KEY);
                    commodityAdapter = new CommodityAdapter(commodityDetailList, commodityType, brandCouponInfo, brandCouponAdapter);
                    if (brandCouponInfo.getCouponAmount() > 0) {
                        voucherIcon.setVisibility(View.VISIBLE);
                        voucherText.setText("领券" + brandCouponInfo.getCouponAmount());
                    } else {
                        voucherIcon.setVisibility(View.GONE);
                        voucherText.setText("立即购买");
                    }

                    break;
                case SHIPPING_TYPE_KEY:
                    shippingInfo = getIntent().getParcelableExtra(COMMODITY_INFO_KEY);
                    commodityAdapter = new CommodityAdapter(commodityDetailList, commodityType, shippingInfo, brandCouponAdapter);
                    if (!TextUtils.isEmpty(shippingInfo.getCouponInfo())) {
                        voucherIcon.setVisibility(View.VISIBLE);
                        voucherText.setText("领券" + shippingInfo.getCouponInfo().substring(shippingInfo.getCouponInfo().indexOf("减") + 1, shippingInfo.getCouponInfo().length() - 1));
                    } else {
                        voucherIcon.setVisibility(View.GONE);
                        voucherText.setText("立即购买");
                    }

                    break;
                case VOUCHER_TYPE_KEY:
                    voucherInfo = getIntent().getParcelableExtra(COMMODITY_INFO_KEY);
                    commodityAdapter = new CommodityAdapter(commodityDetailList, commodityType, voucherInfo, brandCouponAdapter);
                    if (!TextUtils.isEmpty(voucherInfo.getCouponInfo())) {
                        voucherIcon.setVisibility(View.VISIBLE);
                        voucherText.setText("领券" + voucherInfo.getCouponInfo().substring(voucherInfo.getCouponInfo().indexOf("减") + 1, voucherInfo.getCouponInfo().length() - 1));
                    } else {
                        voucherIcon.setVisibility(View.GONE);
                        voucherText.setText("立即购买");
                    }
                    break;
                case SNATCH_TYPE_KEY:
                    snatchDetailInfo = getIntent().getParcelableExtra(COMMODITY_INFO_KEY);
                    commodityAdapter = new CommodityAdapter(commodityDetailList, commodityType, snatchDetailInfo, brandCouponAdapter);
                    voucherIcon.setVisibility(View.GONE);
                    // The enabled state is set explicitly in each branch here, since this is the
                    // first binding and nothing has re-enabled the layout yet.
                    if (isPurchase) {
                        voucherText.setText("即将开始");
                        voucherLayout.setEnabled(false);
                    } else {
                        if (isSellOut) {
                            voucherText.setText("已售空");
                            voucherLayout.setEnabled(false);
                        } else {
                            voucherText.setText("立即抢购");
                            voucherLayout.setEnabled(true);
                        }
                    }

                    break;
            }
        }

        // 点击第二项时打开商品页面
        commodityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the second row reacts. A snatch item has no inner case, so tapping its
                // second row does nothing.
                switch (position) {
                    case 1:
                        switch (commodityType) {
                            case BRAND_COUPON_TYPE_KEY:
                                WebviewActivity.start(CommodityActivity.this, brandCouponInfo.getClickUrl());
                                break;
                            case VOUCHER_TYPE_KEY:
                                WebviewActivity.start(CommodityActivity.this, voucherInfo.getItemUrl());
                                break;
                            case SHIPPING_TYPE_KEY:
                                WebviewActivity.start(CommodityActivity.this, shippingInfo.getItemUrl());
                                break;
                        }
                        break;
                }
            }
        });

        // Attached only after the switch has created commodityAdapter and its click listener.
        recyclerView.setAdapter(commodityAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down gives positive dy and scrolling up gives negative dy. Starting
                // from the top, the sum tracks how far the content is scrolled.
                distance += dy;
                LogUtils.log("dy", "" + dy);
                LogUtils.log("mDistance", "" + distance);
                // Past 255 pixels the toolbar turns fully opaque white and the back icon switches
                // to the white drawable.
                if (distance > scrollThreshold) {
                    toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_round_white));
                } else {
                    // Below the threshold, alpha equals the distance. For example, a distance of
                    // 120 gives argb(120, 255, 255, 255), a partly transparent white, with the
                    // gray back icon.
                    toolbar.setBackgroundColor(Color.argb(distance, 255, 255, 255));
                    backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_round_gray));

                }
            }
        });

        // First load for the nested list. Later intents reload through parseIntentExtras.
        loadCommodities(1, 10);

    }

    @Override
    public void onClick(View view) {
        // One listener serves the back button, the voucher layout and the share layout, dispatched
        // by view id.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_voucher:
                // Coupon links open only when the login token is non-empty. Otherwise
                // LoginActivity is started instead. Without a coupon, the brand coupon and
                // shipping cases go straight to the item page with no token check.
                switch (commodityType) {
                    case BRAND_COUPON_TYPE_KEY:
                        if (brandCouponInfo.getCouponAmount() > 0) {
                            if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken()))
                                WebviewActivity.start(this, brandCouponInfo.getCouponClickUrl());
                            else {
                                startActivity(new Intent(this, LoginActivity.class));
                            }
                        } else
                            WebviewActivity.start(this, brandCouponInfo.getClickUrl());
                        break;
                    // When a voucher item has empty coupon text, this case opens nothing and does
                    // not fall back to the item page.
                    case VOUCHER_TYPE_KEY:
                        if (!TextUtils.isEmpty(voucherInfo.getCouponInfo())) {
                            if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken()))
                                WebviewActivity.start(this, voucherInfo.getCouponClickUrl());
                            else {
                                startActivity(new Intent(this, LoginActivity.class));
                            }
                        }
                        break;
                    case SHIPPING_TYPE_KEY:
                        if (!TextUtils.isEmpty(shippingInfo.getCouponInfo())) {
                            if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken()))
                                WebviewActivity.start(this, shippingInfo.getCouponShareUrl());
                            else {
                                startActivity(new Intent(this, LoginActivity.class));
                            }
                        } else
                            WebviewActivity.start(this, shippingInfo.getUrl());
                        break;
                    // Opens the snatch link with no token check. This branch is reached only while
                    // the layout is enabled, that is, when the sale is neither upcoming nor sold
                    // out.
                    case SNATCH_TYPE_KEY:
                        WebviewActivity.start(this, snatchDetailInfo.getClickUrl());
                        break;
                }

                break;
            case R.id.ll_share:
                // Sharing needs a non-empty token for every type. Otherwise LoginActivity is
                // started.
                switch (commodityType) {
                    case BRAND_COUPON_TYPE_KEY:
                        if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())) {
                            ShareActivity.start(this, commodityType, brandCouponInfo);
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                        break;
                    case VOUCHER_TYPE_KEY:
                        if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())) {
                            ShareActivity.start(this, commodityType, voucherInfo);
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                        break;
                    case SHIPPING_TYPE_KEY:
                        if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())) {
                            ShareActivity.start(this, commodityType, shippingInfo);
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                        break;
                    case SNATCH_TYPE_KEY:
                        if (!TextUtils.isEmpty(TaobaoAssistantApplication.getToken())) {
                            ShareActivity.start(this, commodityType, snatchDetailInfo);
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so the analytics SDK
        // can pair the start and end of the visit.
        MobclickAgent.onPageStart("商品详情页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page visit opened in onResume before the session pause is reported.
        MobclickAgent.onPageEnd("商品详情页");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same key that onCreate reads, so the toolbar can regain its scroll-based
        // opacity after recreation.
        outState.putInt("mDistance", distance);
    }
}
