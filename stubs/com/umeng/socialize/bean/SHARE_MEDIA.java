// Stand-in for Umeng share (com.umeng.socialize.bean): the share platforms the app offers.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Only three platforms exist in this stub; Umeng's SHARE_MEDIA lists many more, such as QQ.
 */
public enum SHARE_MEDIA {
    WEIXIN("wxsession", "微信"),
    WEIXIN_CIRCLE("wxtimeline", "朋友圈"),
    SINA("sina", "新浪微博");

    private final String name;
    private final String showWord;

    SHARE_MEDIA(String name, String showWord) {
        this.name = name;
        this.showWord = showWord;
    }

    public String getName() {
        return name;
    }

    /** The platform as the share board shows it. */
    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mKeyword = name;
        platform.mShowWord = showWord;
        platform.mPlatform = this;
        return platform;
    }
}
