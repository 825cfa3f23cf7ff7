/*
 * Exact decimal subtraction on price strings. A null or non-numeric input makes the BigDecimal
 * constructor throw.
 */
package com.zenlanor.taobaoassistant.util;

import java.math.BigDecimal;

public class PriceUtils {

    /**
     * price less the coupon amount, as plain text without trailing zeros: "10.00" less "5" is "5".
     */
    public static String calculateCouponPrice(String price, String couponAmount) {
        return new BigDecimal(price).subtract(new BigDecimal(couponAmount))
                .stripTrailingZeros().toPlainString();
    }
}
