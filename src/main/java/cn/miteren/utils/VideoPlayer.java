/*
 * Exposes the inherited player field of the cloud video view and turns an ampersand-joined play
 * address into the Bundle that the view takes as its data source.
 */
package cn.miteren.utils;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.videoview.vod.VodVideoView;

/**
 * The plain cloud video view of the lesson and question-analysis screens: the screen adds it to
 * a container, gives it a data source and hears its events through setVideoViewListener.
 */
public class VideoPlayer extends VodVideoView {

    public VideoPlayer(Context context) {
        super(context);
    }

    public IPlayer getPlayer() {
        return player;
    }

    /**
     * The data source of a play address made by AppUtils.buildPlayUrl ("uu=…&vu=…"): its uu and vu.
     */
    public static Bundle dataSource(String playUrl) {
        Bundle source = new Bundle();
        for (String pair : playUrl.split("&")) {
            // Each pair must contain '=' and is split at the first one, so "uu=a&vu=b" gives uu→a
            // and vu→b, and a value may itself contain '='.
            int eq = pair.indexOf('=');
            source.putString(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return source;
    }
}
