// Stand-in for the Umeng share service (a share service, not rebuilt): keeps each platform's content and the
// platforms offered; openShare opens nothing and only counts the requests.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<>();
    private final Config config = new Config();
    private int openCount;

    /** Content of one platform, by its class; a later one of the same class replaces it. */
    public void setShareMedia(BaseShareContent content) {
        shareMedia.put(content.getClass(), content);
    }

    public BaseShareContent getShareMedia(Class<? extends BaseShareContent> type) {
        return shareMedia.get(type);
    }

    public Config getConfig() {
        return config;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        // Opens no panel and shares nothing, only the count changes; Umeng's openShare shows the
        // share board of the configured platforms.
        openCount++;
    }

    public int getOpenCount() {
        return openCount;
    }

    public static class Config {
        private List<SHARE_MEDIA> platforms = new ArrayList<>();

        public void setPlatforms(SHARE_MEDIA... platforms) {
            this.platforms = Arrays.asList(platforms);
        }

        public List<SHARE_MEDIA> getPlatforms() {
            return platforms;
        }
    }
}
