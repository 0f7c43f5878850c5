// Stand-in for ShareBoardlistener of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/** Click on a share board button. */
public interface ShareBoardlistener {

    /** @param share_media the platform, or null for a button added with addButton */
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
