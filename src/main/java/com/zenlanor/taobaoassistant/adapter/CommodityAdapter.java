/*
 * Renders a commodity detail list with three row types. Type 1 is a header with an image banner, a
 * tagged title, prices and sales, type 2 binds nothing, and type 3 hosts a nested list driven by a
 * supplied BrandCouponAdapter. The shown commodity is held in one of four typed fields, chosen by
 * the commodityType string; both the constructor and setCommodityInfo set it, and setCommodityInfo
 * then rebinds every row. bindDetail switches on commodityType again to pick the field it reads,
 * so the key and the stored field must match or the header row dereferences null. Changing the
 * type never clears the fields set for other types.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlanor.taobaoassistant.R;
import com.zenlanor.taobaoassistant.api.TagSpan;
import com.zenlanor.taobaoassistant.bean.BrandCouponInfo;
import com.zenlanor.taobaoassistant.bean.CommodityDetailInfo;
import com.zenlanor.taobaoassistant.bean.CommodityInfo;
import com.zenlanor.taobaoassistant.bean.ShippingInfo;
import com.zenlanor.taobaoassistant.bean.SnatchDetailInfo;
import com.zenlanor.taobaoassistant.bean.VoucherInfo;
import com.zenlanor.taobaoassistant.util.PriceUtils;
import com.zenlanor.taobaoassistant.util.SalesFormatter;
import com.zenlanor.taobaoassistant.loader.GlideImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品详情适配器
 */
public class CommodityAdapter extends BaseMultiItemQuickAdapter<CommodityDetailInfo, BaseViewHolder> {

  /**
   * Key that picks which info field is in use. It must equal one of the four literals in the
   * switches; any other value assigns no field, and the header row then sets no images or text.
   */
  private String commodityType;

  /**
   * Only the field matching commodityType is read; the others keep whatever earlier calls stored.
   */
  private BrandCouponInfo brandCouponInfo;
  private ShippingInfo shippingInfo;
  private VoucherInfo voucherInfo;
  private SnatchDetailInfo snatchInfo;

  /**
   * Nested adapter for row type 3; every bind of that row attaches it to the row's RecyclerView.
   */
  private BrandCouponAdapter brandCouponAdapter;

  /**
   * Each case casts commodityInfo to the subtype tied to the key, so a mismatched object throws
   * ClassCastException. A null key throws NullPointerException from the string switch.
   * notifyDataSetChanged makes the header rebind with the new data.
   */
  public void setCommodityInfo(String commodityType, CommodityInfo commodityInfo) {
    this.commodityType = commodityType;
    switch (commodityType) {
      case "BRANDCOUPON_COMMODITY_INFO":
        brandCouponInfo = (BrandCouponInfo) commodityInfo;
        break;
      case "SHIPPING_COMMODITY_INFO":
        shippingInfo = (ShippingInfo) commodityInfo;
        break;
      case "VOUCHER_COMMODITY_INFO":
        voucherInfo = (VoucherInfo) commodityInfo;
        break;
      case "SNATCH_COMMODITY_INFO":
        snatchInfo = (SnatchDetailInfo) commodityInfo;
        break;
    }

    notifyDataSetChanged();
  }

  /**
   * The data list supplies the rows, and each item's type picks a layout registered below.
   * commodityType and commodityInfo follow the same casting rules as setCommodityInfo.
   */
  public CommodityAdapter(List<CommodityDetailInfo> data, String commodityType, CommodityInfo commodityInfo,
      BrandCouponAdapter shopInfoList) {
    super(data);

    // These type numbers must match the values the items report, since bindDetail switches on the
    // same 1, 2 and 3.
    addItemType(1, R.layout.list_item_commodity_text_desc);
    addItemType(2, R.layout.list_item_commodity_image_desc);
    addItemType(3, R.layout.list_item_commodity_recommend);

    this.commodityType = commodityType;
    switch (commodityType) {
      case "BRANDCOUPON_COMMODITY_INFO":
        brandCouponInfo = (BrandCouponInfo) commodityInfo;
        break;
      case "SHIPPING_COMMODITY_INFO":
        shippingInfo = (ShippingInfo) commodityInfo;
        break;
      case "VOUCHER_COMMODITY_INFO":
        voucherInfo = (VoucherInfo) commodityInfo;
        break;
      case "SNATCH_COMMODITY_INFO":
        snatchInfo = (SnatchDetailInfo) commodityInfo;
        break;
    }
    this.brandCouponAdapter = shopInfoList;
  }

  @Override protected void convert(BaseViewHolder helper, CommodityDetailInfo item) {
    bindDetail(helper, item);
  }

  /**
   * Binds by view type. Only type 1 reads the commodity fields, and no case uses the item
   * argument.
   */
  protected void bindDetail(BaseViewHolder helper, CommodityDetailInfo item) {

    switch (helper.getItemViewType()) {

      case 1:
        // Banner order is getPictUrl, then getWhiteImage, then the small-images array, skipping
        // empty strings and null or empty arrays. The voucher type has no white image, and the
        // snatch type adds only the main picture.
        Banner banner = helper.getView(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        List<String> imageUrls = new ArrayList<>();
        switch (commodityType) {
          case "BRANDCOUPON_COMMODITY_INFO":
            if (!TextUtils.isEmpty(brandCouponInfo.getPictUrl())) {
              imageUrls.add(brandCouponInfo.getPictUrl());
            }
            if (!TextUtils.isEmpty(brandCouponInfo.getWhiteImage())) {
              imageUrls.add(brandCouponInfo.getWhiteImage());
            }
            if (brandCouponInfo.getSmallImages() != null && brandCouponInfo.getSmallImages().length > 0) {
              imageUrls.addAll(Arrays.asList(brandCouponInfo.getSmallImages()));
            }
            break;
          case "SHIPPING_COMMODITY_INFO":
            if (!TextUtils.isEmpty(shippingInfo.getPictUrl())) {
              imageUrls.add(shippingInfo.getPictUrl());
            }
            if (!TextUtils.isEmpty(shippingInfo.getWhiteImage())) {
              imageUrls.add(shippingInfo.getWhiteImage());
            }
            if (shippingInfo.getSmallImages() != null && shippingInfo.getSmallImages().length > 0) {
              imageUrls.addAll(Arrays.asList(shippingInfo.getSmallImages()));
            }
            break;
          case "VOUCHER_COMMODITY_INFO":
            if (!TextUtils.isEmpty(voucherInfo.getPictUrl())) {
              imageUrls.add(voucherInfo.getPictUrl());
            }
            if (voucherInfo.getSmallImages() != null && voucherInfo.getSmallImages().length > 0) {
              imageUrls.addAll(Arrays.asList(voucherInfo.getSmallImages()));
            }
            break;
          case "SNATCH_COMMODITY_INFO":
            if (!TextUtils.isEmpty(snatchInfo.getPictUrl())) {
              imageUrls.add(snatchInfo.getPictUrl());
            }
            break;
        }
        // The banner is given a fresh list and restarted on every bind of this row, switching
        // images every 3000 ms.
        banner.setImages(imageUrls);
        //设置轮播时间
        banner.setDelayTime(3000);
        banner.setOnBannerListener(new OnBannerListener() {
          @Override public void OnBannerClick(int position) {
            List<LocalMedia> selectList = new ArrayList<>();
            LocalMedia localMedia = new LocalMedia();

            // imageUrls is the same list handed to the banner, so the clicked position indexes the
            // URL that was shown. That URL is wrapped as a single LocalMedia for the preview.
            localMedia.setPath(imageUrls.get(position));
            selectList.add(localMedia);

            // The cast requires the adapter's context to be an Activity.
            PictureSelector.create((Activity) mContext)
                .themeStyle(R.style.picture_noactionbar_style)
                .openExternalPreview(position, selectList);
          }
        });
        banner.start();

        // Title layout: the tag with its padding spaces, one plain space, then the title. Colour
        // and 12dp size spans cover the tag, and bold covers the rest.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        switch (commodityType) {
          case "BRANDCOUPON_COMMODITY_INFO":
            String brandTag;
            TagSpan brandTagSpan;
            // User type 0 picks the orange tag and any other value the red one. The same test
            // later picks the original-price prefix.
            if (brandCouponInfo.getUserType() == 0) {
              brandTag = " 淘宝 ";
              brandTagSpan = new TagSpan(ContextCompat.getColor(mContext, R.color.orangeTag),
                  ContextCompat.getColor(mContext, R.color.white), 5);
            } else {
              brandTag = " 天猫 ";
              brandTagSpan = new TagSpan(ContextCompat.getColor(mContext, R.color.redTag),
                  ContextCompat.getColor(mContext, R.color.white), 5);
            }
            ssb.append(brandTag);
            // The tag spans the last brandTag.length() characters just appended. For " 淘宝 " that is 0
            // to 4, with both padding spaces inside the colour and 12dp size spans.
            ssb.setSpan(brandTagSpan, ssb.length() - brandTag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan brandTagSizeSpan = new AbsoluteSizeSpan(12, true);
            ssb.setSpan(brandTagSizeSpan, ssb.length() - brandTag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
            ssb.append(brandCouponInfo.getTitle());
            // Bold starts at brandTag.length(), which is 4 for a four-character tag. It therefore
            // covers the separating space and the title but not the tag.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), brandTag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The coupon amount is made a string with + "" and passed with the final price to
            // PriceUtils.calculateCouponPrice, whose result fills the price view.
            helper.setText(R.id.tv_name, ssb)
                .setText(R.id.tv_price,
                    PriceUtils.calculateCouponPrice(brandCouponInfo.getZkFinalPrice(), brandCouponInfo.getCouponAmount() + ""))
                .setText(R.id.tv_shop_name, brandCouponInfo.getShopTitle())
                .setText(R.id.tv_purchase_quantity, "月销" + SalesFormatter.format(brandCouponInfo.getVolume()) + "笔");
            if (brandCouponInfo.getUserType() == 0) {
              helper.setText(R.id.tv_original_price, "淘宝价 ¥" + brandCouponInfo.getZkFinalPrice());
            } else {
              helper.setText(R.id.tv_original_price, "天猫价 ¥" + brandCouponInfo.getZkFinalPrice());
            }
            break;
          case "SHIPPING_COMMODITY_INFO":
            String shippingTag;
            TagSpan shippingTagSpan;
            if (shippingInfo.getUserType() == 0) {
              shippingTag = " 淘宝 ";
              shippingTagSpan = new TagSpan(ContextCompat.getColor(mContext, R.color.orangeTag),
                  ContextCompat.getColor(mContext, R.color.white), 5);
            } else {
              shippingTag = " 天猫 ";
              shippingTagSpan = new TagSpan(ContextCompat.getColor(mContext, R.color.redTag),
                  ContextCompat.getColor(mContext, R.color.white), 5);
            }
            ssb.append(shippingTag);
            ssb.setSpan(shippingTagSpan, ssb.length() - shippingTag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan shippingTagSizeSpan = new AbsoluteSizeSpan(12, true);
            ssb.setSpan(shippingTagSizeSpan, ssb.length() - shippingTag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
            ssb.append(shippingInfo.getTitle());
            // Same span layout as the brand case: bold runs from index shippingTag.length() to the
            // end.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), shippingTag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            helper.setText(R.id.tv_name, ssb)
                .setText(R.id.tv_shop_name, shippingInfo.getShopTitle())
                .setText(R.id.tv_purchase_quantity, "月销" + SalesFormatter.format(shippingInfo.getVolume()) + "笔");

            // Without coupon text, the final price is shown as is. Otherwise the coupon amount is
            // cut out of that text.
            if (TextUtils.isEmpty(shippingInfo.getCouponInfo())) {
              helper.setText(R.id.tv_price, shippingInfo.getZkFinalPrice());
            } else {
              // Takes the text after the first "减" and drops its last character, so text ending in
              // "减20元" yields "20". If "减" is absent, indexOf gives -1 and the whole string minus
              // its last character is used.
              String voucher =
                  shippingInfo.getCouponInfo().substring(shippingInfo.getCouponInfo().indexOf("减") + 1, shippingInfo.getCouponInfo().length() - 1);
              helper.setText(R.id.tv_price,
                  PriceUtils.calculateCouponPrice(shippingInfo.getZkFinalPrice(), voucher));
            }

            if (shippingInfo.getUserType() == 0) {
              helper.setText(R.id.tv_original_price, "淘宝价 ¥" + shippingInfo.getZkFinalPrice());
            } else {
              helper.setText(R.id.tv_original_price, "天猫价 ¥" + shippingInfo.getZkFinalPrice());
            }
            break;
          case "VOUCHER_COMMODITY_INFO":
            String voucherTag;
            TagSpan voucherTagSpan;
            if (voucherInfo.getUserType() == 0) {
              voucherTag = " 淘宝 ";
              voucherTagSpan = new TagSpan(ContextCompat.getColor(mContext, R.color.orangeTag),
                  ContextCompat.getColor(mContext, R.color.white), 5);
            } else {
              voucherTag = " 天猫 ";
              voucherTagSpan = new TagSpan(ContextCompat.getColor(mContext, R.color.redTag),
                  ContextCompat.getColor(mContext, R.color.white), 5);
            }
            ssb.append(voucherTag);
            ssb.setSpan(voucherTagSpan, ssb.length() - voucherTag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan voucherTagSizeSpan = new AbsoluteSizeSpan(12, true);
            ssb.setSpan(voucherTagSizeSpan, ssb.length() - voucherTag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
            ssb.append(voucherInfo.getTitle());
            ssb.setSpan(new StyleSpan(Typeface.BOLD), voucherTag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            helper.setText(R.id.tv_name, ssb)
                .setText(R.id.tv_shop_name, voucherInfo.getShopTitle())
                .setText(R.id.tv_purchase_quantity, "月销" + SalesFormatter.format(voucherInfo.getVolume()) + "笔");
            // Same coupon handling as the shipping case: the plain final price when the text is
            // empty, otherwise the amount parsed after "减".
            if (TextUtils.isEmpty(voucherInfo.getCouponInfo())) {
              helper.setText(R.id.tv_price, voucherInfo.getZkFinalPrice());
            } else {
              String voucher =
                  voucherInfo.getCouponInfo().substring(voucherInfo.getCouponInfo().indexOf("减") + 1, voucherInfo.getCouponInfo().length() - 1);
              helper.setText(R.id.tv_price,
                  PriceUtils.calculateCouponPrice(voucherInfo.getZkFinalPrice(), voucher));
            }
            if (voucherInfo.getUserType() == 0) {
              helper.setText(R.id.tv_original_price, "淘宝价 ¥" + voucherInfo.getZkFinalPrice());
            } else {
              helper.setText(R.id.tv_original_price, "天猫价 ¥" + voucherInfo.getZkFinalPrice());
            }
            break;
          case "SNATCH_COMMODITY_INFO":
            // This type sets no store tag and no shop name. The original price goes through
            // BigDecimal with trailing zeros stripped, and toPlainString keeps plain notation, so
            // 100.00 prints as 100 rather than 1E+2.
            helper.setText(R.id.tv_name, snatchInfo.getTitle())
                .setText(R.id.tv_purchase_quantity, SalesFormatter.format(snatchInfo.getSoldNum()) + "件已抢")
                .setText(R.id.tv_price, snatchInfo.getZkFinalPrice())
                .setText(R.id.tv_original_price,
                    "原价 ¥" + new BigDecimal(snatchInfo.getReservePrice()).stripTrailingZeros().toPlainString());
            break;
        }
        break;
      // Type 2 rows set nothing, so their layout shows as inflated.
      case 2:
        break;
      case 3:
        RecyclerView rvList = helper.getView(R.id.rv_list);

        // A new LinearLayoutManager is created on each bind, but the same brandCouponAdapter
        // instance is reattached, so the nested list's contents are changed through that adapter.
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(brandCouponAdapter);

        break;
    }
  }
}
