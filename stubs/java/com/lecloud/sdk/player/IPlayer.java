// Stand-in for the LeCloud player SDK: no LeCloud server is reached; the video view plays a blank clip and runs the state callbacks a player gives.
package com.lecloud.sdk.player;

/**
 * Playback control of a video view; times are in milliseconds.
 */
public interface IPlayer {

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long position);

    void pause();

    void start();
}
