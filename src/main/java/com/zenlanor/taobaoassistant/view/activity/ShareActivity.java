/*
 * Shows one commodity of four kinds on a share card and lets the user copy a server-made password
 * text or share a picture of the card. start() packs a type string and a Parcelable into the
 * Intent. onCreate runs initViews, which reads them into the matching info field and fills the
 * views, and then loadTaoPassword, which builds its request from that same field. The card is
 * drawn to a file lazily: the first card tap, thumbnail tap or share tap captures it, stores the
 * path in sharedPicturePath and puts it at the front of mediaList, and later taps reuse it. The
 * share board listener gathers the card path plus the selected thumbnails, and shareImages
 * downloads them on a worker thread and sends them to the target app.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.adapter.SharePictureAdapter;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.bean.BrandCouponInfo;
import com.zenlanor.taobaoassistant.bean.CommodityInfo;
import com.zenlanor.taobaoassistant.bean.ShippingInfo;
import com.zenlanor.taobaoassistant.bean.SnatchDetailInfo;
import com.zenlanor.taobaoassistant.bean.TaoPasswordInfo;
import com.zenlanor.taobaoassistant.bean.VoucherInfo;
import com.zenlanor.taobaoassistant.util.DensityUtils;
import com.zenlanor.taobaoassistant.util.ImageFileUtils;
import com.zenlanor.taobaoassistant.util.LogUtils;
import com.zenlanor.taobaoassistant.util.PriceUtils;
import com.zenlanor.taobaoassistant.util.QrCodeUtils;
import com.zenlanor.taobaoassistant.util.ToastUtils;
import com.zenlanor.taobaoassistant.util.DisplayUtils;
import com.zenlanor.taobaoassistant.callback.LzyResponse;
import com.zenlanor.taobaoassistant.callback.DialogCallback;
import com.zenlanor.taobaoassistant.glide.GlideHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Acts as its own click listener; onClick tells the back button, the card and the two action
 * buttons apart by view id.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Scrolled to the bottom right before each capture of the card.
     */
    private NestedScrollView scrollView;

    // 卡片上的视图
    private CardView picCard;
    /**
     * Card views are drawn into the shared picture, so whatever they show at capture time is what
     * gets shared.
     */
    private ImageView cardPicImage;
    private TextView cardNameText;
    private TextView cardCouponPriceText;
    private TextView cardOriginPriceText;
    private ImageView qrImage;

    // 介绍视图
    private TextView nameText;
    private TextView priceText;
    private TextView postCouponPriceText;
    /**
     * Its text also acts as state: the copy button only copies when the text starts with the
     * success wrapper set in onSuccess, so the loading and failure texts are never copied.
     */
    private TextView taoPasswordText;

    // 券信息
    private TextView voucherLeftText;
    /**
     * Shows the coupon amount; together with voucherLeftText it is hidden for the no-coupon cases.
     */
    private TextView voucherRightText;

    private Button copyPasswordButton;
    private Button sharePictureButton;

    private RecyclerView recyclerView;
    /**
     * Built in initViews for whichever type arrived, never null after it; its selected flags are
     * indexed by thumbnail position, and the share listener reads them against the same
     * smallImages array.
     */
    private SharePictureAdapter pictureAdapter;

    /**
     * Obtained in onCreate, fed activity results in onActivityResult and released in onDestroy.
     */
    private UMShareAPI shareApi;


    /**
     * Only the field matching commodityType is set in initViews; the other three stay null, so
     * every later switch on commodityType must read only its own field.
     */
    private BrandCouponInfo brandCouponInfo;
    private ShippingInfo shippingInfo;
    private VoucherInfo voucherInfo;
    private SnatchDetailInfo snatchDetailInfo;

    private ImageButton backButton;

    /**
     * One of the four type strings; read in initViews, then used by loadTaoPassword and the share
     * board listener. A string switch on null throws, so callers of start() must pass a non-null
     * type.
     */
    private String commodityType;

    /**
     * Intent extra keys shared by start() and initViews.
     */
    private static final String COMMODITY_TYPE_EXTRA = "COMMODITY_TYPE_INFO";
    private static final String COMMODITY_INFO_EXTRA = "COMMODITY_INFO";

    /**
     * The info object is read back with getParcelableExtra and cast by type, so callers must pass
     * the concrete class that matches the type string (for example a BrandCouponInfo with
     * "BRANDCOUPON_COMMODITY_INFO").
     */
    public static void start(Context context, String commodityType, CommodityInfo commodityInfo) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(COMMODITY_TYPE_EXTRA, commodityType);
        intent.putExtra(COMMODITY_INFO_EXTRA, commodityInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Fetched before anything else so the share board and isInstall checks have it.
        shareApi = UMShareAPI.get(this);

        // Must come before loadTaoPassword: it sets commodityType and the info field that the
        // request is built from.
        initViews();
        loadTaoPassword(commodityType);
    }

    /**
     * Appends a query string to the convert URL from the current info field and sends a GET; the
     * reply's token ends up in taoPasswordText. Text and URL values go through Uri.encode, while
     * ids are appended as they are. For a type that matches no case, the bare URL is requested
     * with no query.
     */
    private void loadTaoPassword(String commodityType) {
        StringBuilder url = new StringBuilder(ApiUrls.convertUrl());

        switch (commodityType) {
            case "BRANDCOUPON_COMMODITY_INFO":
                // The brand coupon amount is appended without Uri.encode.
                url.append("?logo=" + Uri.encode(brandCouponInfo.getPictUrl()) +
                        "&text=" + Uri.encode(brandCouponInfo.getTitle()) +
                        "&url=" + Uri.encode(brandCouponInfo.getCouponClickUrl()) +
                        "&coupon=" + brandCouponInfo.getCouponAmount() +
                        "&id=" + brandCouponInfo.getNumIid());
                break;

            case "SHIPPING_COMMODITY_INFO":
                // A coupon counts as absent when the string is null, empty or the literal text
                // "null"; then the plain item URL is sent with no coupon parameter, otherwise the
                // coupon share URL and the coupon text are sent.
                if (shippingInfo.getCouponInfo() == null || TextUtils.isEmpty(shippingInfo.getCouponInfo()) || shippingInfo.getCouponInfo().equals("null")) {
                    url.append("?logo=" + Uri.encode(shippingInfo.getPictUrl()) +
                            "&text=" + Uri.encode(shippingInfo.getTitle()) +
                            "&url=" + Uri.encode(shippingInfo.getUrl()) +
                            "&id=" + shippingInfo.getNumIid());
                } else {
                    url.append("?logo=" + Uri.encode(shippingInfo.getPictUrl()) +
                            "&text=" + Uri.encode(shippingInfo.getTitle()) +
                            "&url=" + Uri.encode(shippingInfo.getCouponShareUrl()) +
                            "&coupon=" + Uri.encode(shippingInfo.getCouponInfo()) +
                            "&id=" + shippingInfo.getNumIid());
                }
                break;

            case "VOUCHER_COMMODITY_INFO":
                // Unlike the shipping case, the voucher request always carries the coupon
                // parameter and the coupon click URL.
                url.append("?logo=" + Uri.encode(voucherInfo.getPictUrl()) +
                        "&text=" + Uri.encode(voucherInfo.getTitle()) +
                        "&url=" + Uri.encode(voucherInfo.getCouponClickUrl()) +
                        "&coupon=" + Uri.encode(voucherInfo.getCouponInfo()) +
                        "&id=" + voucherInfo.getNumIid());
                break;

            case "SNATCH_COMMODITY_INFO":
                // Snatch items never send a coupon parameter.
                url.append("?logo=" + Uri.encode(snatchDetailInfo.getPictUrl()) +
                        "&text=" + Uri.encode(snatchDetailInfo.getTitle()) +
                        "&url=" + Uri.encode(snatchDetailInfo.getClickUrl()) +
                        "&id=" + snatchDetailInfo.getNumIid());
                break;
        }
        // Only exceptions thrown while building or enqueuing the request land here; network and
        // parse failures arrive in onError instead.
        try {
            OkGo.<LzyResponse<TaoPasswordInfo>>get(url.toString()).execute(new DialogCallback<LzyResponse<TaoPasswordInfo>>(this, false) {
                @Override
                public void onSuccess(Response<LzyResponse<TaoPasswordInfo>> response) {
                    // The wrapper text around the token is the prefix the copy button checks for,
                    // so it and the startsWith check in onClick must change together.
                    taoPasswordText.setText("复制这条信息" + response.body().data.getToken() + ",\n打开【手机淘宝】即可查看");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<LzyResponse<TaoPasswordInfo>> response) {
                    super.onError(response);
                    // This failure text lacks the success prefix, which keeps the copy button from
                    // copying it.
                    taoPasswordText.setText("淘口令生成失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds and wires the views, then branches on the type extra to fill the texts, card, QR
     * image, thumbnail adapter and preview list, attaches the adapter listeners, and builds the
     * loading dialog used by shareImages.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        scrollView = (NestedScrollView) findViewById(R.id.nsv_content);

        nameText = (TextView) findViewById(R.id.tv_name);
        priceText = (TextView) findViewById(R.id.tv_price);
        postCouponPriceText = (TextView) findViewById(R.id.tv_post_coupon_price);
        taoPasswordText = (TextView) findViewById(R.id.tv_tao_password);

        picCard = (CardView) findViewById(R.id.card_pic);
        picCard.setOnClickListener(this);
        cardNameText = (TextView) findViewById(R.id.tv_card_name);
        cardPicImage = (ImageView) findViewById(R.id.iv_card_pic);
        cardCouponPriceText = (TextView) findViewById(R.id.tv_card_coupon_price);
        cardOriginPriceText = (TextView) findViewById(R.id.tv_card_origin_price);

        voucherLeftText = (TextView) findViewById(R.id.tv_voucher_left);
        voucherRightText = (TextView) findViewById(R.id.tv_voucher_right);

        qrImage = (ImageView) findViewById(R.id.iv_qrc);

        copyPasswordButton = (Button) findViewById(R.id.btn_copy_password);
        sharePictureButton = (Button) findViewById(R.id.btn_share_picture);
        copyPasswordButton.setOnClickListener(this);
        sharePictureButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // Thumbnails are laid out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        if (getIntent() != null) {
            commodityType = getIntent().getStringExtra(COMMODITY_TYPE_EXTRA);
            // Each case reads the Parcelable as its own class; a mismatch with the type string
            // fails at the cast.
            switch (commodityType) {
                case "BRANDCOUPON_COMMODITY_INFO":
                    brandCouponInfo = getIntent().getParcelableExtra(COMMODITY_INFO_EXTRA);
                    if (brandCouponInfo.getSmallImages() != null) {
                        // The third argument is the image count, and 0 with an empty list when the
                        // item has no small images.
                        pictureAdapter = new SharePictureAdapter(R.layout.list_item_share_thumbnail, Arrays.asList(brandCouponInfo.getSmallImages()), brandCouponInfo.getSmallImages().length);
                    } else {
                        pictureAdapter = new SharePictureAdapter(R.layout.list_item_share_thumbnail, new ArrayList<>(), 0);
                    }

                    nameText.setText(brandCouponInfo.getTitle());
                    priceText.setText("【在售价】 " + brandCouponInfo.getZkFinalPrice() + "元");


                    // The coupon amount is converted to a String so it can be passed as the
                    // subtrahend to PriceUtils.calculateCouponPrice.
                    postCouponPriceText.setText("【券后价】 " + PriceUtils.calculateCouponPrice(brandCouponInfo.getZkFinalPrice(), brandCouponInfo.getCouponAmount() + "") + "元");

                    cardNameText.setText(brandCouponInfo.getTitle());
                    GlideHelper.with(this).load(brandCouponInfo.getPictUrl()).centerCrop().dontAnimate().into(cardPicImage);
                    // Same computation as the line above, shown on the card without the label and
                    // unit.
                    cardCouponPriceText.setText(PriceUtils.calculateCouponPrice(brandCouponInfo.getZkFinalPrice(), brandCouponInfo.getCouponAmount() + ""));
                    cardOriginPriceText.setText(brandCouponInfo.getZkFinalPrice());
                    voucherRightText.setText("¥" + brandCouponInfo.getCouponAmount());

                    // The QR code encodes the share URL with the item id and is rendered at 40dp
                    // on each side, converted to pixels for the current density.
                    qrImage.setImageBitmap(QrCodeUtils.createQrBitmap(ApiUrls.shareUrl() + "?id=" + brandCouponInfo.getNumIid()
                            , DensityUtils.dp2px(this, 40.0F)
                            , DensityUtils.dp2px(this, 40.0F)));

                    // Thumbnails are appended in array order, so thumbnail position i is mediaList
                    // index i until the card capture is prepended, after which it becomes i + 1.
                    if (brandCouponInfo.getSmallImages() != null) {
                        String[] smallImageUrls = brandCouponInfo.getSmallImages();
                        int length = smallImageUrls.length;
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                LocalMedia media = new LocalMedia();
                                media.setPath(smallImageUrls[i]);
                                mediaList.add(media);
                            }
                        }
                    }
                    break;

                case "SHIPPING_COMMODITY_INFO":
                    shippingInfo = getIntent().getParcelableExtra(COMMODITY_INFO_EXTRA);

                    if (shippingInfo.getSmallImages() != null) {
                        pictureAdapter = new SharePictureAdapter(R.layout.list_item_share_thumbnail, Arrays.asList(shippingInfo.getSmallImages()), shippingInfo.getSmallImages().length);
                    } else {
                        pictureAdapter = new SharePictureAdapter(R.layout.list_item_share_thumbnail, new ArrayList<>(), 0);
                    }

                    nameText.setText(shippingInfo.getTitle());
                    priceText.setText("【在售价】 " + shippingInfo.getZkFinalPrice() + "元");
                    // Same absent-coupon test as in loadTaoPassword; without a coupon the
                    // post-coupon price equals the sale price and the voucher texts are hidden.
                    if (shippingInfo.getCouponInfo() == null || TextUtils.isEmpty(shippingInfo.getCouponInfo()) || shippingInfo.getCouponInfo().equals("null")) {
                        postCouponPriceText.setText("【券后价】 " + shippingInfo.getZkFinalPrice() + "元");
                        cardCouponPriceText.setText(shippingInfo.getZkFinalPrice());
                        // INVISIBLE rather than GONE keeps the space the voucher texts take in the
                        // layout.
                        voucherLeftText.setVisibility(View.INVISIBLE);
                        voucherRightText.setVisibility(View.INVISIBLE);
                    } else {
                        // The amount is the text between the first "减" and the last character. For
                        // "满20元减5元", indexOf gives 4 and length is 7, so substring(5, 6) yields
                        // "5". Without "减", indexOf is -1 and the whole string minus its last
                        // character is used.
                        postCouponPriceText.setText("【券后价】 " +
                                PriceUtils.calculateCouponPrice(shippingInfo.getZkFinalPrice(),
                                        shippingInfo.getCouponInfo().substring(shippingInfo.getCouponInfo().indexOf("减") + 1, shippingInfo.getCouponInfo().length() - 1))
                                + "元");
                        cardCouponPriceText.setText(PriceUtils.calculateCouponPrice(shippingInfo.getZkFinalPrice(), shippingInfo.getCouponInfo().substring(shippingInfo.getCouponInfo().indexOf("减") + 1, shippingInfo.getCouponInfo().length() - 1)));
                        // The same substring is cut three times: for the label, the card price and
                        // the voucher amount.
                        voucherRightText.setText("¥" + shippingInfo.getCouponInfo().substring(shippingInfo.getCouponInfo().indexOf("减") + 1, shippingInfo.getCouponInfo().length() - 1));
                    }

                    qrImage.setImageBitmap(QrCodeUtils.createQrBitmap(ApiUrls.shareUrl() + "?id=" + shippingInfo.getNumIid()
                            , DensityUtils.dp2px(this, 40.0F)
                            , DensityUtils.dp2px(this, 40.0F)));
                    cardNameText.setText(shippingInfo.getTitle());
                    GlideHelper.with(this).load(shippingInfo.getPictUrl()).centerCrop().dontAnimate().into(cardPicImage);
                    cardOriginPriceText.setText(shippingInfo.getZkFinalPrice());

                    if (shippingInfo.getSmallImages() != null) {
                        String[] smallImageUrls = shippingInfo.getSmallImages();
                        int length = smallImageUrls.length;
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                LocalMedia media = new LocalMedia();
                                media.setPath(smallImageUrls[i]);
                                mediaList.add(media);
                            }
                        }
                    }
                    break;

                case "VOUCHER_COMMODITY_INFO":
                    voucherInfo = getIntent().getParcelableExtra(COMMODITY_INFO_EXTRA);

                    if (voucherInfo.getSmallImages() != null) {
                        pictureAdapter = new SharePictureAdapter(R.layout.list_item_share_thumbnail, Arrays.asList(voucherInfo.getSmallImages()), voucherInfo.getSmallImages().length);
                    } else {
                        pictureAdapter = new SharePictureAdapter(R.layout.list_item_share_thumbnail, new ArrayList<>(), 0);
                    }

                    nameText.setText(voucherInfo.getTitle());
                    priceText.setText("【在售价】 " + voucherInfo.getZkFinalPrice() + "元");
                    // Same coupon parsing and absent-coupon rule as the shipping case.
                    if (voucherInfo.getCouponInfo() == null || TextUtils.isEmpty(voucherInfo.getCouponInfo()) || voucherInfo.getCouponInfo().equals("null")) {
                        postCouponPriceText.setText("【券后价】 " + voucherInfo.getZkFinalPrice() + "元");
                        cardCouponPriceText.setText(voucherInfo.getZkFinalPrice());
                        voucherLeftText.setVisibility(View.INVISIBLE);
                        voucherRightText.setVisibility(View.INVISIBLE);
                    } else {
                        postCouponPriceText.setText("【券后价】 " +
                                PriceUtils.calculateCouponPrice(voucherInfo.getZkFinalPrice(),
                                        voucherInfo.getCouponInfo().substring(voucherInfo.getCouponInfo().indexOf("减") + 1, voucherInfo.getCouponInfo().length() - 1))
                                + "元");
                        cardCouponPriceText.setText(PriceUtils.calculateCouponPrice(voucherInfo.getZkFinalPrice(), voucherInfo.getCouponInfo().substring(voucherInfo.getCouponInfo().indexOf("减") + 1, voucherInfo.getCouponInfo().length() - 1)));
                        voucherRightText.setText("¥" + voucherInfo.getCouponInfo().substring(voucherInfo.getCouponInfo().indexOf("减") + 1, voucherInfo.getCouponInfo().length() - 1));
                    }

                    qrImage.setImageBitmap(QrCodeUtils.createQrBitmap(ApiUrls.shareUrl() + "?id=" + voucherInfo.getNumIid()
                            , DensityUtils.dp2px(this, 40.0F)
                            , DensityUtils.dp2px(this, 40.0F)));
                    cardNameText.setText(voucherInfo.getTitle());
                    GlideHelper.with(this).load(voucherInfo.getPictUrl()).centerCrop().dontAnimate().into(cardPicImage);
                    cardOriginPriceText.setText(voucherInfo.getZkFinalPrice());

                    if (voucherInfo.getSmallImages() != null) {
                        String[] smallImageUrls = voucherInfo.getSmallImages();
                        int length = smallImageUrls.length;
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                LocalMedia media = new LocalMedia();
                                media.setPath(smallImageUrls[i]);
                                mediaList.add(media);
                            }
                        }
                    }


                    break;

                case "SNATCH_COMMODITY_INFO":
                    snatchDetailInfo = getIntent().getParcelableExtra(COMMODITY_INFO_EXTRA);

                    // Snatch items have no thumbnails, so the adapter is empty and mediaList holds
                    // only the card once it is captured.
                    pictureAdapter = new SharePictureAdapter(R.layout.list_item_share_thumbnail, new ArrayList<>(), 0);

                    nameText.setText(snatchDetailInfo.getTitle());
                    priceText.setText("【在售价】 " + snatchDetailInfo.getZkFinalPrice() + "元");
                    postCouponPriceText.setText("【券后价】 " + snatchDetailInfo.getZkFinalPrice() + "元");

                    cardCouponPriceText.setText(snatchDetailInfo.getZkFinalPrice());
                    voucherLeftText.setVisibility(View.INVISIBLE);
                    voucherRightText.setVisibility(View.INVISIBLE);

                    cardNameText.setText(snatchDetailInfo.getTitle());
                    GlideHelper.with(this).load(snatchDetailInfo.getPictUrl()).centerCrop().dontAnimate().into(cardPicImage);
                    cardOriginPriceText.setText(snatchDetailInfo.getZkFinalPrice());

                    qrImage.setImageBitmap(QrCodeUtils.createQrBitmap(ApiUrls.shareUrl() + "?id=" + snatchDetailInfo.getNumIid()
                            , DensityUtils.dp2px(this, 40.0F)
                            , DensityUtils.dp2px(this, 40.0F)));
                    break;
            }
        }
        // Tapping the select button inside a thumbnail flips that position's flag; the share
        // listener later reads these flags.
        pictureAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ib_selecte) {
                    boolean selected = pictureAdapter.getSelectedFlags().get(position);
                    selected = !selected;
                    pictureAdapter.setSelected(position, selected);
                }
            }
        });
        // Opens the preview at position + 1 because the captured card always sits at mediaList
        // index 0. Tapping the third thumbnail (position 2) opens index 3.
        pictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty path means the card has not been captured yet; capturing only once
                // keeps the card from being prepended twice and shifting the indexes.
                if (TextUtils.isEmpty(sharedPicturePath)) {
                    scrollView.fullScroll(View.FOCUS_DOWN);

                    sharedPicturePath = DisplayUtils.captureViewToFile(ShareActivity.this, picCard);
                    LogUtils.log("ShareActivity", sharedPicturePath);

                    LocalMedia media = new LocalMedia();
                    media.setPath(sharedPicturePath);
                    mediaList.addFirst(media);

                    PictureSelector.create(ShareActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position + 1, mediaList);
                } else {
                    PictureSelector.create(ShareActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position + 1, mediaList);
                }
            }
        });
        // Attaches the adapter to the grid built above.
        pictureAdapter.bindToRecyclerView(recyclerView);


        // No dim and no way to cancel it by touching outside or pressing back; it closes only
        // through MSG_DISMISS_DIALOG in the handler.
        loadingDialog = new AlertDialog.Builder(this, R.style.Theme_Dialog).create();
        loadingDialog.getWindow().setDimAmount(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            // Uses the same capture-once rule as the thumbnail click, then previews from index 0,
            // which is the card itself.
            case R.id.card_pic:
                if (TextUtils.isEmpty(sharedPicturePath)) {
                    scrollView.fullScroll(View.FOCUS_DOWN);

                    sharedPicturePath = DisplayUtils.captureViewToFile(this, picCard);
                    LogUtils.log("ShareActivity", sharedPicturePath);

                    LocalMedia media = new LocalMedia();
                    media.setPath(sharedPicturePath);
                    mediaList.addFirst(media);
                }

                PictureSelector.create(ShareActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(0, mediaList);
                break;

            case R.id.btn_copy_password:
                String tao = taoPasswordText.getText().toString();
                // Copies the full text shown, wrapper included. Nothing is copied while the
                // password is loading or after it failed.
                if (tao.startsWith("复制这条信息")) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", tao);
                    cm.setPrimaryClip(clipData);
                    ToastUtils.show(ShareActivity.this, "复制淘口令成功");
                }
                break;

            // Captures the card first, if needed, so sharedPicturePath is set before the share
            // board listener builds its path list.
            case R.id.btn_share_picture:
                if (TextUtils.isEmpty(sharedPicturePath)) {
                    scrollView.fullScroll(View.FOCUS_DOWN);

                    sharedPicturePath = DisplayUtils.captureViewToFile(this, picCard);
                    LogUtils.log("ShareActivity", sharedPicturePath);

                    LocalMedia media = new LocalMedia();
                    media.setPath(sharedPicturePath);
                    mediaList.addFirst(media);
                }
                // The board offers only the two WEIXIN targets; the chosen one comes back through
                // shareBoardListener.
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(shareBoardListener)
                        .open();

                break;
        }
    }

    /**
     * Builds the list of images for the chosen platform: the card path first, then the URL of each
     * thumbnail whose flag is set, in thumbnail order. With three thumbnails flagged true, false,
     * true, the list is card, image 0, image 2. Snatch items share the card alone.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            switch (share_media) {
                case WEIXIN:
                    ArrayList<String> picPaths = new ArrayList<>();
                    switch (commodityType) {
                        case "BRANDCOUPON_COMMODITY_INFO":
                            picPaths.add(sharedPicturePath);
                            if (brandCouponInfo.getSmallImages() != null
                                    && brandCouponInfo.getSmallImages().length > 0) {
                                String[] smallPicPaths = brandCouponInfo.getSmallImages();
                                ArrayList<Boolean> flags = pictureAdapter.getSelectedFlags();
                                int flagCount = flags.size();
                                // The flag count, not the array length, bounds the loop, so flags
                                // and smallImages must have the same order and at least as many
                                // images as flags.
                                for (int i = 0; i < flagCount; i++) {
                                    if (flags.get(i)) {
                                        picPaths.add(smallPicPaths[i]);
                                    }
                                }
                            }
                            break;
                        case "VOUCHER_COMMODITY_INFO":
                            picPaths.add(sharedPicturePath);
                            if (voucherInfo.getSmallImages() != null
                                    && voucherInfo.getSmallImages().length > 0) {
                                String[] smallPicPaths = voucherInfo.getSmallImages();
                                ArrayList<Boolean> flags = pictureAdapter.getSelectedFlags();
                                int flagCount = flags.size();
                                for (int i = 0; i < flagCount; i++) {
                                    if (flags.get(i)) {
                                        picPaths.add(smallPicPaths[i]);
                                    }
                                }
                            }
                            break;
                        case "SHIPPING_COMMODITY_INFO":
                            picPaths.add(sharedPicturePath);
                            if (shippingInfo.getSmallImages() != null
                                    && shippingInfo.getSmallImages().length > 0) {
                                String[] smallPicPaths = shippingInfo.getSmallImages();
                                ArrayList<Boolean> flags = pictureAdapter.getSelectedFlags();
                                int flagCount = flags.size();
                                for (int i = 0; i < flagCount; i++) {
                                    if (flags.get(i)) {
                                        picPaths.add(smallPicPaths[i]);
                                    }
                                }
                            }
                            break;
                        case "SNATCH_COMMODITY_INFO":
                            picPaths.add(sharedPicturePath);
                            break;
                    }
                    // Both WEIXIN targets check the install state of SHARE_MEDIA.WEIXIN before
                    // handing off.
                    if (shareApi.isInstall(ShareActivity.this, SHARE_MEDIA.WEIXIN)) {
                        // 0 selects the friend-chat target in shareImages.
                        shareImages(0, picPaths);
                    } else {
                        ToastUtils.show(ShareActivity.this, "请先安装微信");
                    }
                    break;
                case WEIXIN_CIRCLE:
                    ArrayList<String> timelinePicPaths = new ArrayList<>();
                    // 设置多张图片
                    switch (commodityType) {
                        case "BRANDCOUPON_COMMODITY_INFO":
                            timelinePicPaths.add(sharedPicturePath);
                            if (brandCouponInfo.getSmallImages() != null
                                    && brandCouponInfo.getSmallImages().length > 0) {
                                String[] smallPicPaths = brandCouponInfo.getSmallImages();
                                ArrayList<Boolean> flags = pictureAdapter.getSelectedFlags();
                                int flagCount = flags.size();
                                for (int i = 0; i < flagCount; i++) {
                                    if (flags.get(i)) {
                                        timelinePicPaths.add(smallPicPaths[i]);
                                    }
                                }
                            }
                            break;
                        case "VOUCHER_COMMODITY_INFO":
                            timelinePicPaths.add(sharedPicturePath);
                            if (voucherInfo.getSmallImages() != null
                                    && voucherInfo.getSmallImages().length > 0) {
                                String[] smallPicPaths = voucherInfo.getSmallImages();
                                ArrayList<Boolean> flags = pictureAdapter.getSelectedFlags();
                                int flagCount = flags.size();
                                for (int i = 0; i < flagCount; i++) {
                                    if (flags.get(i)) {
                                        timelinePicPaths.add(smallPicPaths[i]);
                                    }
                                }
                            }
                            break;
                        case "SHIPPING_COMMODITY_INFO":
                            timelinePicPaths.add(sharedPicturePath);
                            if (shippingInfo.getSmallImages() != null
                                    && shippingInfo.getSmallImages().length > 0) {
                                String[] smallPicPaths = shippingInfo.getSmallImages();
                                ArrayList<Boolean> flags = pictureAdapter.getSelectedFlags();
                                int flagCount = flags.size();
                                for (int i = 0; i < flagCount; i++) {
                                    if (flags.get(i)) {
                                        timelinePicPaths.add(smallPicPaths[i]);
                                    }
                                }
                            }
                            break;
                        case "SNATCH_COMMODITY_INFO":
                            timelinePicPaths.add(sharedPicturePath);
                            break;
                    }
                    if (shareApi.isInstall(ShareActivity.this, SHARE_MEDIA.WEIXIN)) {
                        // 1, and any other non-zero value, selects the timeline target in
                        // shareImages.
                        shareImages(1, timelinePicPaths);
                    } else {
                        ToastUtils.show(ShareActivity.this, "请先安装微信");
                    }

                    break;
                // The SINA path wraps each path or URL in a UMImage and shares through the Umeng
                // ShareAction with umShareListener; it does not go through shareImages or the
                // loading dialog.
                case SINA:
                    ArrayList<UMImage> sinaImages = new ArrayList<>();
                    // 设置多张图片
                    switch (commodityType) {
                        case "BRANDCOUPON_COMMODITY_INFO":
                            sinaImages.add(new UMImage(ShareActivity.this, sharedPicturePath));
                            if (brandCouponInfo.getSmallImages() != null
                                    && brandCouponInfo.getSmallImages().length > 0) {
                                String[] smallPicPaths = brandCouponInfo.getSmallImages();
                                ArrayList<Boolean> flags = pictureAdapter.getSelectedFlags();
                                int flagCount = flags.size();
                                for (int i = 0; i < flagCount; i++) {
                                    if (flags.get(i)) {
                                        sinaImages.add(new UMImage(ShareActivity.this, smallPicPaths[i]));
                                    }
                                }
                            }
                            break;
                        case "VOUCHER_COMMODITY_INFO":
                            sinaImages.add(new UMImage(ShareActivity.this, sharedPicturePath));
                            if (voucherInfo.getSmallImages() != null
                                    && voucherInfo.getSmallImages().length > 0) {
                                String[] smallPicPaths = voucherInfo.getSmallImages();
                                ArrayList<Boolean> flags = pictureAdapter.getSelectedFlags();
                                int flagCount = flags.size();
                                for (int i = 0; i < flagCount; i++) {
                                    if (flags.get(i)) {
                                        sinaImages.add(new UMImage(ShareActivity.this, smallPicPaths[i]));
                                    }
                                }
                            }
                            break;
                        case "SHIPPING_COMMODITY_INFO":
                            sinaImages.add(new UMImage(ShareActivity.this, sharedPicturePath));
                            if (shippingInfo.getSmallImages() != null
                                    && shippingInfo.getSmallImages().length > 0) {
                                String[] smallPicPaths = shippingInfo.getSmallImages();
                                ArrayList<Boolean> flags = pictureAdapter.getSelectedFlags();
                                int flagCount = flags.size();
                                for (int i = 0; i < flagCount; i++) {
                                    if (flags.get(i)) {
                                        sinaImages.add(new UMImage(ShareActivity.this, smallPicPaths[i]));
                                    }
                                }
                            }
                            break;
                        case "SNATCH_COMMODITY_INFO":
                            sinaImages.add(new UMImage(ShareActivity.this, sharedPicturePath));
                            break;
                    }
                    new ShareAction(ShareActivity.this)
                            .withMedias(sinaImages.toArray(new UMImage[sinaImages.size()]))
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .share();
                    break;
            }
        }
    };

    /**
     * Receives the Umeng share callbacks for the SINA path; it logs each stage, toasts the error
     * message on failure and toasts a cancel notice.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.log("share", share_media.getName() + "开始了");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.log("share", "成功了");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.log("share", "失败了");
            ToastUtils.show(ShareActivity.this, throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogUtils.log("share", "取消了");
            Toast.makeText(ShareActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to UMShareAPI so the Umeng share flow can finish its callbacks.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI after the activity has torn down.
        shareApi.release();
    }

    /**
     * Created in initViews and shown by shareImages; the handler is the only place that dismisses
     * it.
     */
    private AlertDialog loadingDialog;
    /**
     * The only message the handler acts on.
     */
    private final int MSG_DISMISS_DIALOG = 1124;
    /**
     * Preview list for PictureSelector: thumbnails are appended in initViews, and the card capture
     * is prepended once.
     */
    private LinkedList<LocalMedia> mediaList = new LinkedList<>();
    /**
     * Null until the first capture; every capture path tests it for emptiness to capture only
     * once.
     */
    private String sharedPicturePath;
    /**
     * Created with the activity on the main thread, so messages posted from the worker thread in
     * shareImages dismiss the dialog on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * 将图片转成本地文件后调起微信分享多张图片
     *
     * @param shareTarget 0 分享给微信好友，其他值分享到朋友圈
     * @param imagePaths  第一张为本地卡片图，其余需先转换为本地文件
     */
    private void shareImages(final int shareTarget, final ArrayList<String> imagePaths) {
        // The dialog stays up while the images are downloaded off the main thread.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Downloads block, so all file work and URI building run on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<File> imageFiles = new ArrayList<File>();
                    // Index 0 is taken as a local file path, the captured card; every later entry
                    // is a remote URL downloaded to a file.
                    imageFiles.add(new File(imagePaths.get(0)));
                    int pathCount = imagePaths.size();
                    for (int i = 1; i < pathCount; i++) {
                        imageFiles.add(ImageFileUtils.downloadToFile(ShareActivity.this, imagePaths.get(i)));
                    }

                    // The dialog is dismissed before the target app is launched, once every
                    // download has finished.
                    Message message = Message.obtain();
                    message.what = MSG_DISMISS_DIALOG;
                    handler.sendMessage(message);
                    Intent intent = new Intent();
                    ComponentName comp;
                    // Picks the friend-chat or timeline screen of the com.tencent.mm package by
                    // its component; the timeline screen also gets a description extra.
                    if (shareTarget == 0) {
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    } else {
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.putExtra("Kdescription", "出色购APP");
                    }

                    intent.setComponent(comp);
                    // A multi-image send with EXTRA_STREAM carrying one URI per file, in the same
                    // order as imagePaths.
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("image/*");

                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        for (File imageFile : imageFiles) {
                            imageUris.add(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null)));
                        }
                    } else {
                        // Before N, plain file URIs are shared directly.
                        for (File imageFile : imageFiles) {
                            imageUris.add(Uri.fromFile(imageFile));
                        }
                    }

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a failed download or insert, only prints the trace
                    // and dismisses the dialog; the user sees no message.
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                }
            }
        }).start();
    }

    /**
     * Page and session analytics start here and are paired with the end calls in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分享页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page before pausing the session, in the reverse order of onResume.
        MobclickAgent.onPageEnd("分享页");
        MobclickAgent.onPause(this);
    }
}
