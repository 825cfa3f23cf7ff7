/*
 * Holds one item record with coupon, price, stock and category fields, with getters and setters,
 * and moves it between Android components as a Parcelable. writeToParcel emits the fields in a
 * fixed sequence, and CREATOR.createFromParcel reads them back in that same sequence into a fresh
 * instance built with the no-argument constructor and filled through the setters, so the two
 * bodies must always be edited together. The smallImages string array is the only field with its
 * own framing: a count goes in front of it so the reader knows whether to allocate. toString
 * prints every field for logging.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Extends CommodityInfo, but the parcel methods in this class write and read only the fields
 * declared here and make no super call.
 */
public class BrandCouponInfo extends CommodityInfo implements Parcelable {
    /**
     * Identifiers are held as long and counts as int; each parcel call uses the matching
     * writeLong/readLong or writeInt/readInt, and using the wrong width on one side would shift
     * every later read.
     */
    private long categoryId;
    private String categoryName;
    private String clickUrl;
    private String commissionRate;
    /**
     * couponAmount and the coupon counts are plain ints with no range check anywhere in this
     * class, so zero or negative values pass through unchanged.
     */
    private int couponAmount;
    private String couponClickUrl;
    /**
     * The coupon times are kept as the text they were set with; nothing in this class parses or
     * compares them.
     */
    private String couponEndTime;
    private int couponRemainCount;
    /**
     * couponStartFee, like origPrice, jddPrice and zkFinalPrice, is stored as a String; nothing in
     * this class turns it into a number.
     */
    private String couponStartFee;
    private String couponStartTime;
    private int couponTotalCount;
    private String itemDescription;
    private long numIid;
    private int jddNum;
    private String jddPrice;
    private int levelOneCategoryId;
    private String levelOneCategoryName;
    private String oetime;
    private String origPrice;
    private String ostime;
    private String pictUrl;
    private int sellNum;
    private long sellerId;
    private String shopTitle;
    private String shortTitle;
    /**
     * Stored as given; the parcel path turns an empty array into null on the receiving side, so
     * readers of this field must handle null.
     */
    private String[] smallImages;
    private int stock;
    private String title;
    private int totalStock;
    private int userType;
    private int volume;
    private String whiteImage;
    private String zkFinalPrice;

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getCommissionRate() {
        return commissionRate;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public String getCouponClickUrl() {
        return couponClickUrl;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public int getCouponRemainCount() {
        return couponRemainCount;
    }

    public String getCouponStartFee() {
        return couponStartFee;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public int getCouponTotalCount() {
        return couponTotalCount;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public int getJddNum() {
        return jddNum;
    }

    public String getJddPrice() {
        return jddPrice;
    }

    public int getLevelOneCategoryId() {
        return levelOneCategoryId;
    }

    public String getLevelOneCategoryName() {
        return levelOneCategoryName;
    }

    public String getOetime() {
        return oetime;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public String getOstime() {
        return ostime;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public int getSellNum() {
        return sellNum;
    }

    public long getSellerId() {
        return sellerId;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into its elements
     * changes this object.
     */
    public String[] getSmallImages() {
        return smallImages;
    }

    public int getStock() {
        return stock;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalStock() {
        return totalStock;
    }

    public int getUserType() {
        return userType;
    }

    public int getVolume() {
        return volume;
    }

    public String getWhiteImage() {
        return whiteImage;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    /**
     * Setters store the value as given with no null or range checks; CREATOR fills every field
     * through them, so any check added here also runs while unparcelling.
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setCommissionRate(String commissionRate) {
        this.commissionRate = commissionRate;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponClickUrl(String couponClickUrl) {
        this.couponClickUrl = couponClickUrl;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public void setCouponRemainCount(int couponRemainCount) {
        this.couponRemainCount = couponRemainCount;
    }

    public void setCouponStartFee(String couponStartFee) {
        this.couponStartFee = couponStartFee;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public void setCouponTotalCount(int couponTotalCount) {
        this.couponTotalCount = couponTotalCount;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public long getNumIid() {
        return numIid;
    }

    public void setNumIid(long numIid) {
        this.numIid = numIid;
    }

    public void setJddNum(int jddNum) {
        this.jddNum = jddNum;
    }

    public void setJddPrice(String jddPrice) {
        this.jddPrice = jddPrice;
    }

    public void setLevelOneCategoryId(int levelOneCategoryId) {
        this.levelOneCategoryId = levelOneCategoryId;
    }

    public void setLevelOneCategoryName(String levelOneCategoryName) {
        this.levelOneCategoryName = levelOneCategoryName;
    }

    public void setOetime(String oetime) {
        this.oetime = oetime;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public void setOstime(String ostime) {
        this.ostime = ostime;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setSmallImages(String[] smallImages) {
        this.smallImages = smallImages;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalStock(int totalStock) {
        this.totalStock = totalStock;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setWhiteImage(String whiteImage) {
        this.whiteImage = whiteImage;
    }

    public void setZkFinalPrice(String zkFinalPrice) {
        this.zkFinalPrice = zkFinalPrice;
    }

    /**
     * A null String field prints inside its quotes, e.g. categoryName='null', and Arrays.toString
     * prints smallImages as [a, b] or as null.
     */
    @Override
    public String toString() {
        return "BrandCouponInfo{" +
                "categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", commissionRate='" + commissionRate + '\'' +
                ", couponAmount=" + couponAmount +
                ", couponClickUrl='" + couponClickUrl + '\'' +
                ", couponEndTime='" + couponEndTime + '\'' +
                ", couponRemainCount=" + couponRemainCount +
                ", couponStartFee='" + couponStartFee + '\'' +
                ", couponStartTime='" + couponStartTime + '\'' +
                ", couponTotalCount=" + couponTotalCount +
                ", itemDescription='" + itemDescription + '\'' +
                ", numIid=" + numIid +
                ", jddNum=" + jddNum +
                ", jddPrice='" + jddPrice + '\'' +
                ", levelOneCategoryId=" + levelOneCategoryId +
                ", levelOneCategoryName='" + levelOneCategoryName + '\'' +
                ", oetime='" + oetime + '\'' +
                ", origPrice='" + origPrice + '\'' +
                ", ostime='" + ostime + '\'' +
                ", pictUrl='" + pictUrl + '\'' +
                ", sellNum=" + sellNum +
                ", sellerId=" + sellerId +
                ", shopTitle='" + shopTitle + '\'' +
                ", shortTitle='" + shortTitle + '\'' +
                ", smallImages=" + Arrays.toString(smallImages) +
                ", stock=" + stock +
                ", title='" + title + '\'' +
                ", totalStock=" + totalStock +
                ", userType=" + userType +
                ", volume=" + volume +
                ", whiteImage='" + whiteImage + '\'' +
                ", zkFinalPrice='" + zkFinalPrice + '\'' +
                '}';
    }

    /**
     * Returns 0 because none of the fields is a file descriptor, which is the only content this
     * flag reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order, and createFromParcel mirrors it call for call; the
     * flags argument i is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(categoryId);
        parcel.writeString(categoryName);
        parcel.writeString(clickUrl);
        parcel.writeString(commissionRate);
        parcel.writeInt(couponAmount);
        parcel.writeString(couponClickUrl);
        parcel.writeString(couponEndTime);
        parcel.writeInt(couponRemainCount);
        parcel.writeString(couponStartFee);
        parcel.writeString(couponStartTime);
        parcel.writeInt(couponTotalCount);
        parcel.writeString(itemDescription);

        // numIid sits between itemDescription and jddNum on both sides; a new field must go in at
        // the same position in both methods.
        parcel.writeLong(numIid);
        parcel.writeInt(jddNum);
        parcel.writeString(jddPrice);
        parcel.writeInt(levelOneCategoryId);
        parcel.writeString(levelOneCategoryName);
        parcel.writeString(oetime);
        parcel.writeString(origPrice);
        parcel.writeString(ostime);
        parcel.writeString(pictUrl);
        parcel.writeInt(sellNum);
        parcel.writeLong(sellerId);
        parcel.writeString(shopTitle);
        parcel.writeString(shortTitle);
        // A null or empty array is sent as a count of 0, which tells the reader to skip
        // readStringArray and leave the field null.
        if (null == smallImages || smallImages.length == 0) {
            parcel.writeInt(0);
        } else {
            // Example: {"a", "b"} writes 2, then writeStringArray writes the array, which carries
            // its own length as well; the reader reads 2 and allocates String[2] before filling
            // it.
            parcel.writeInt(smallImages.length);
            parcel.writeStringArray(smallImages);
        }
        // Everything after the image block depends on the reader consuming exactly the count and
        // the array; one int too many or too few here would misalign stock and every field after
        // it.
        parcel.writeInt(stock);
        parcel.writeString(title);
        parcel.writeInt(totalStock);
        parcel.writeInt(userType);
        parcel.writeInt(volume);
        parcel.writeString(whiteImage);
        parcel.writeString(zkFinalPrice);
    }

    /**
     * Rebuilds an instance by calling setters in the order writeToParcel wrote; nothing from a
     * parent class is read here.
     */
    public static final Creator<BrandCouponInfo> CREATOR = new Creator<BrandCouponInfo>() {
        @Override
        public BrandCouponInfo createFromParcel(Parcel parcel) {
            BrandCouponInfo brandCouponInfo = new BrandCouponInfo();
            brandCouponInfo.setCategoryId(parcel.readLong());
            brandCouponInfo.setCategoryName(parcel.readString());
            brandCouponInfo.setClickUrl(parcel.readString());
            brandCouponInfo.setCommissionRate(parcel.readString());
            brandCouponInfo.setCouponAmount(parcel.readInt());
            brandCouponInfo.setCouponClickUrl(parcel.readString());
            brandCouponInfo.setCouponEndTime(parcel.readString());
            brandCouponInfo.setCouponRemainCount(parcel.readInt());
            brandCouponInfo.setCouponStartFee(parcel.readString());
            brandCouponInfo.setCouponStartTime(parcel.readString());
            brandCouponInfo.setCouponTotalCount(parcel.readInt());
            brandCouponInfo.setItemDescription(parcel.readString());
            brandCouponInfo.setNumIid(parcel.readLong());
            brandCouponInfo.setJddNum(parcel.readInt());
            brandCouponInfo.setJddPrice(parcel.readString());
            brandCouponInfo.setLevelOneCategoryId(parcel.readInt());
            brandCouponInfo.setLevelOneCategoryName(parcel.readString());
            brandCouponInfo.setOetime(parcel.readString());
            brandCouponInfo.setOrigPrice(parcel.readString());
            brandCouponInfo.setOstime(parcel.readString());
            brandCouponInfo.setPictUrl(parcel.readString());
            brandCouponInfo.setSellNum(parcel.readInt());
            brandCouponInfo.setSellerId(parcel.readLong());
            brandCouponInfo.setShopTitle(parcel.readString());
            brandCouponInfo.setShortTitle(parcel.readString());
            // A count of 0 means the writer had null or an empty array, so smallImages stays null;
            // an empty array sent from one side arrives as null on the other. A positive count
            // sizes the array that readStringArray fills in place, and that call checks the size
            // against the length stored with the array.
            int smallImagesLength = parcel.readInt();
            String[] smallImages = null;
            if (smallImagesLength > 0) {
                smallImages = new String[smallImagesLength];
                parcel.readStringArray(smallImages);
            }
            brandCouponInfo.setSmallImages(smallImages);
            brandCouponInfo.setStock(parcel.readInt());
            brandCouponInfo.setTitle(parcel.readString());
            brandCouponInfo.setTotalStock(parcel.readInt());
            brandCouponInfo.setUserType(parcel.readInt());
            brandCouponInfo.setVolume(parcel.readInt());
            brandCouponInfo.setWhiteImage(parcel.readString());
            brandCouponInfo.setZkFinalPrice(parcel.readString());
            return brandCouponInfo;
        }

        // Allocates an empty typed array of length i, which the framework uses when it unparcels
        // arrays of this type.
        @Override
        public BrandCouponInfo[] newArray(int i) {
            return new BrandCouponInfo[i];
        }
    };
}
