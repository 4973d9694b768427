/*
 * Extends the SDK's live video view so each player action state is logged and passed to an
 * optional OnMyActionListener after the base class handles it. It also exposes the inherited
 * player.
 */
package cn.miteren.view;

import android.content.Context;
import android.widget.ImageView;

import cn.miteren.interf.OnMyActionListener;
import cn.miteren.utils.LogUtils;

import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.videoview.live.ActionLiveVideoView;

public class LivePlayerView extends ActionLiveVideoView {
    private OnMyActionListener actionListener;
    private ImageView placeholderView;
    private ImageView logoView;

    public LivePlayerView(Context context) {
        super(context);
        placeholderView = new ImageView(context);
        logoView = new ImageView(context);

    }

    @Override
    protected void processActionStatus(int state) {
        super.processActionStatus(state);
        LogUtils.log("直播state:" + state);
        // Until setOnMyActionListener is called, states are only logged.
        if (actionListener != null) {
            actionListener.changState(state);
        }
    }
    public void setOnMyActionListener(OnMyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Returns the base class's protected player field so code outside the subclass can reach it.
     */
    public IPlayer getPlayer() {
        return player;
    }
}
