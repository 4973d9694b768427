// Stand-in for the LeCloud player SDK: no LeCloud server is reached; the video view plays a blank clip and runs the state callbacks a player gives.
package com.lecloud.sdk.videoview.live;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.lecloud.sdk.player.BlankPlayer;
import com.lecloud.sdk.player.IPlayer;

/**
 * A view that plays a live broadcast. The stand-in has no broadcast to join: it shows a black
 * picture and its player never has anything to play.
 */
public class ActionLiveVideoView extends RelativeLayout {

    protected IPlayer player;

    public ActionLiveVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        player = new BlankPlayer(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Called with each new state of the live broadcast; there is no broadcast here, so it is
     * never called, and the base view has nothing to do with a state.
     */
    protected void processActionStatus(int state) {
    }
}
