/*
 * Calls each utility directly with fixed inputs, with no backend or activity, under Robolectric so
 * that Parcel is available. The checks cover coupon price subtraction, sales count formatting and
 * the phone, password and nickname rules. They also cover Parcelable round trips of both item
 * beans, and the Gson reader built with StringAdapterFactory.
 */
package com.zenlanor.taobaoassistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlanor.taobaoassistant.bean.BrandCouponInfo;
import com.zenlanor.taobaoassistant.bean.ShippingInfo;
import com.zenlanor.taobaoassistant.gson.StringAdapterFactory;
import com.zenlanor.taobaoassistant.util.PriceUtils;
import com.zenlanor.taobaoassistant.util.SalesFormatter;
import com.zenlanor.taobaoassistant.util.ValidateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules beneath the screens: prices, sales text, account input, parcels and the JSON reader. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Shared by the parcel and null tests; without the factory, Gson would leave a JSON null
     * string field as null instead of the empty string the last test expects.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory()).create();

    @Test
    public void priceLessCouponIsPlainText() {
        // The result is price minus coupon with trailing zeros dropped. For example, 10.00 - 5
        // gives "5", and 5.01 - 5 gives exactly "0.01" with no floating-point residue.
        assertEquals("5", PriceUtils.calculateCouponPrice("10.00", "5"));
        assertEquals("79.9", PriceUtils.calculateCouponPrice("89.9", "10"));
        assertEquals("0.01", PriceUtils.calculateCouponPrice("5.01", "5"));
    }

    @Test
    public void salesCountSwitchesToTenThousandsAt10000() {
        // Below 10000 the count is printed as is. From 10000 on, it is shown in units of 10000
        // with one decimal, so 12345 gives "1.2万".
        assertEquals("9999", SalesFormatter.format(9999));
        assertEquals("1.0万", SalesFormatter.format(10000));
        assertEquals("1.2万", SalesFormatter.format(12345));
    }

    @Test
    public void accountInputRules() {
        // An 11-digit number starting 138 passes; the same length starting 128 fails, and ten
        // digits fail.
        assertTrue(ValidateUtils.isPhoneNumber("13800138000"));
        assertFalse(ValidateUtils.isPhoneNumber("12800138000"));
        assertFalse(ValidateUtils.isPhoneNumber("1380013800"));
        // Letters and digits pass, while a space or an underscore makes the password invalid.
        assertTrue(ValidateUtils.isValidPassword("abc123"));
        assertFalse(ValidateUtils.isValidPassword("abc 123"));
        assertFalse(ValidateUtils.isValidPassword("abc_123"));
        // Seven characters of CJK, Latin letters and digits pass; nine fail, as do punctuation and
        // the empty string.
        assertTrue(ValidateUtils.isValidNickname("淘友abc12"));
        assertFalse(ValidateUtils.isValidNickname("淘友abc1234"));
        assertFalse(ValidateUtils.isValidNickname("淘友!"));
        assertFalse(ValidateUtils.isValidNickname(""));
    }

    @Test
    public void itemsSurviveAParcelWithTheirSmallImages() {
        // One JSON object carries the fields of both beans, so it is read once as each type.
        String json = "{\"numIid\":560000000010,\"title\":\"连衣裙\",\"zkFinalPrice\":\"109\",\"couponAmount\":20,"
                + "\"volume\":3210,\"userType\":1,\"shopTitle\":\"伊人衣橱\",\"pictUrl\":\"http://a/1.png\","
                + "\"couponInfo\":\"满100元减20元\",\"smallImages\":[\"http://a/2.png\",\"http://a/3.png\"]}";
        BrandCouponInfo brand = roundTrip(gson.fromJson(json, BrandCouponInfo.class), BrandCouponInfo.CREATOR);
        assertEquals(560000000010L, brand.getNumIid());
        assertEquals("连衣裙", brand.getTitle());
        assertEquals("109", brand.getZkFinalPrice());
        assertEquals(20, brand.getCouponAmount());
        assertEquals(3210, brand.getVolume());
        assertEquals(1, brand.getUserType());
        assertEquals("伊人衣橱", brand.getShopTitle());
        assertArrayEquals(new String[]{"http://a/2.png", "http://a/3.png"}, brand.getSmallImages());
        // Removing both URLs leaves "smallImages":[], and the fields written after the array must
        // still read back correctly.
        BrandCouponInfo noImages = roundTrip(gson.fromJson(json.replace("\"http://a/2.png\",\"http://a/3.png\"", ""),
                BrandCouponInfo.class), BrandCouponInfo.CREATOR);
        assertEquals("连衣裙", noImages.getTitle());
        assertEquals(3210, noImages.getVolume());

        // The same JSON read as ShippingInfo must keep couponInfo and pictUrl through the parcel
        // as well.
        ShippingInfo shipping = roundTrip(gson.fromJson(json, ShippingInfo.class), ShippingInfo.CREATOR);
        assertEquals(560000000010L, shipping.getNumIid());
        assertEquals("满100元减20元", shipping.getCouponInfo());
        assertEquals("http://a/1.png", shipping.getPictUrl());
        assertArrayEquals(new String[]{"http://a/2.png", "http://a/3.png"}, shipping.getSmallImages());
    }

    @Test
    public void jsonNullStringsAreReadAsEmpty() {
        // The null couponInfo becomes "", while the fields around it read normally.
        ShippingInfo item = gson.fromJson("{\"couponInfo\":null,\"title\":\"T恤\",\"volume\":7}", ShippingInfo.class);
        assertEquals("", item.getCouponInfo());
        assertEquals("T恤", item.getTitle());
        assertEquals(7, item.getVolume());
    }

    /**
     * Writes the value, rewinds to position 0 so that reading starts at the first field, builds a
     * new object with the creator, then recycles the parcel.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
