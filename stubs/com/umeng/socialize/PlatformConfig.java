// Stand-in for Umeng share (com.umeng.socialize): keeps the platform keys the app configures.
package com.umeng.socialize;

public class PlatformConfig {
    private static String sinaWeiboKey;
    private static String sinaWeiboSecret;
    private static String sinaWeiboRedirectUrl;

    /**
     * Keys are only stored in this stub; Umeng uses them to set up Weibo sharing.
     */
    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        sinaWeiboKey = key;
        sinaWeiboSecret = secret;
        sinaWeiboRedirectUrl = redirectUrl;
    }
}
