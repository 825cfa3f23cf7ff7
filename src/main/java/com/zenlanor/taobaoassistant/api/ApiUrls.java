/*
 * Central table of the server base address, endpoint paths and four user key names. Every URL
 * getter joins the single base with one path constant, so changing the host means editing one
 * field. The key getters return their names unchanged and are not joined to the base.
 */
package com.zenlanor.taobaoassistant.api;

public class ApiUrls {

    /**
     * Has no trailing slash, and every path starts with one, so concatenation yields exactly one
     * separator.
     */
    private static final String BASE_URL = "http://api.shop.example";
    /**
     * Plain names rather than paths; only the key getters below expose them.
     */
    private static final String USER_ID_KEY = "user_id";
    private static final String USER_AVATAR_KEY = "user_avatar";
    private static final String USER_NICKNAME_KEY = "user_nickname";
    private static final String USER_TOKEN_KEY = "user_token";
    private static final String HOME_PATH = "/tbk/home";
    private static final String SEARCH_HISTORY_PATH = "/search-history";
    private static final String SEARCH_HISTORY_ALL_PATH = "/search-history/all";
    private static final String WORTH_PATH = "/tbk/worth";
    private static final String SEND_CODE_PATH = "/send-code";
    private static final String REGISTER_PATH = "/register";
    private static final String LOGIN_PATH = "/login";
    private static final String NINE_NINE_PATH = "/tbk/9.9";
    private static final String TQG_PATH = "/tbk/tqg";
    /**
     * Holds the same path as WORTH_PATH, so worthUrl and worthSecondUrl return the same address.
     * Editing one constant leaves the other getter unchanged.
     */
    private static final String WORTH_SECOND_PATH = "/tbk/worth";
    private static final String COUPON_PATH = "/tbk/coupon";
    private static final String CATEGORY_PATH = "/cat";
    private static final String ITEMS_PATH = "/tbk/items";
    private static final String ME_PATH = "/user/me";
    private static final String USER_IMAGE_PATH = "/user/image";
    private static final String USER_NICKNAME_PATH = "/user/nickname";
    private static final String CONVERT_PATH = "/tbk/convert";
    /**
     * The two literals are joined at compile time into a single path under /user/.
     */
    private static final String SEND_CHANGE_PASSWORD_CODE_PATH = "/user/" +
            "send-change-password-code";
    private static final String CHANGE_PASSWORD_PATH = "/user/change-password";
    private static final String FIND_PASSWORD_PATH = "/find-password";
    /**
     * The path ends in the platform name, so this check endpoint is specific to the Android
     * client.
     */
    private static final String APP_CHECK_PATH = "/app/check/android";
    /**
     * Points at an HTML page rather than an API route.
     */
    private static final String SHARE_PATH = "/share/share.html";

    public static String baseUrl() {
        return BASE_URL;
    }

    public static String userIdKey() {
        return USER_ID_KEY;
    }

    public static String userAvatarKey() {
        return USER_AVATAR_KEY;
    }

    public static String userNicknameKey() {
        return USER_NICKNAME_KEY;
    }

    /**
     * Only the token key's name lives here; no token value is held by this class.
     */
    public static String userTokenKey() {
        return USER_TOKEN_KEY;
    }

    /**
     * Each getter builds a new string on every call; nothing is cached.
     */
    public static String homeUrl() {
        return BASE_URL + HOME_PATH;
    }

    /**
     * Shares its prefix with searchHistoryAllUrl, which appends /all.
     */
    public static String searchHistoryUrl() {
        return BASE_URL + SEARCH_HISTORY_PATH;
    }

    public static String worthUrl() {
        return BASE_URL + WORTH_PATH;
    }

    public static String sendCodeUrl() {
        return BASE_URL + SEND_CODE_PATH;
    }

    public static String registerUrl() {
        return BASE_URL + REGISTER_PATH;
    }

    public static String loginUrl() {
        return BASE_URL + LOGIN_PATH;
    }

    public static String nineNineUrl() {
        return BASE_URL + NINE_NINE_PATH;
    }

    public static String tqgUrl() {
        return BASE_URL + TQG_PATH;
    }

    public static String worthSecondUrl() {
        return BASE_URL + WORTH_SECOND_PATH;
    }

    public static String couponUrl() {
        return BASE_URL + COUPON_PATH;
    }

    public static String categoryUrl() {
        return BASE_URL + CATEGORY_PATH;
    }

    public static String itemsUrl() {
        return BASE_URL + ITEMS_PATH;
    }

    public static String meUrl() {
        return BASE_URL + ME_PATH;
    }

    public static String userImageUrl() {
        return BASE_URL + USER_IMAGE_PATH;
    }

    public static String userNicknameUrl() {
        return BASE_URL + USER_NICKNAME_PATH;
    }

    public static String convertUrl() {
        return BASE_URL + CONVERT_PATH;
    }

    public static String sendChangePasswordCodeUrl() {
        return BASE_URL + SEND_CHANGE_PASSWORD_CODE_PATH;
    }

    public static String changePasswordUrl() {
        return BASE_URL + CHANGE_PASSWORD_PATH;
    }

    public static String findPasswordUrl() {
        return BASE_URL + FIND_PASSWORD_PATH;
    }

    public static String appCheckUrl() {
        return BASE_URL + APP_CHECK_PATH;
    }

    public static String searchHistoryAllUrl() {
        return BASE_URL + SEARCH_HISTORY_ALL_PATH;
    }

    public static String shareUrl() {
        return BASE_URL + SHARE_PATH;
    }
}
