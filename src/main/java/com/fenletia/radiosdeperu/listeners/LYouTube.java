/*
 * Gives empty bodies for the PlayerView.PlayerListener callbacks listed here. A listener can then
 * be an anonymous subclass that overrides only the events it uses and ignores the rest.
 */
package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.widgets.PlayerView;

/**
 * Adapter over PlayerView.PlayerListener whose callbacks do nothing, so subclasses override only
 * the ones they need.
 */
public abstract class LYouTube implements PlayerView.PlayerListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void onPlaybackQualityChange(int playbackQuality) {
    }

    @Override
    public void onPlaybackRateChange(double playbackRate) {
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onApiChange() {
    }

    /**
     * Receives the playback position in seconds as a float, so fractions of a second can arrive.
     */
    @Override
    public void onCurrentSecond(float second) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }

    @Override
    public void onVideoTitle(String title) {
    }

    @Override
    public void onVideoId(String videoId) {
    }

    @Override
    public void onLog(String msg) {
    }
}
