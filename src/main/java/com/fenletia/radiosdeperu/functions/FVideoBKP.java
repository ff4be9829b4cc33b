/*
 * Another static holder for one Videov. getVideoView creates it lazily with layout params that
 * fill a RelativeLayout parent. play sends a PLAY action with the media to SVideo. Both methods
 * stop the radio if it is playing. destroy tears the view down and clears the field, so the next
 * getVideoView builds a new one.
 */
package com.fenletia.radiosdeperu.functions;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.services.SRadio;
import com.fenletia.radiosdeperu.services.SVideo;
import com.fenletia.radiosdeperu.widgets.Videov;

public class FVideoBKP {
    private static Videov videov;
    /**
     * The media argument is used only when the view is created; later calls return the existing
     * view and ignore it.
     */
    public static Videov getVideoView(Context context, Media media) {
        if (videov == null) {
            videov = new Videov(context,media);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videov.setLayoutParams(layoutParams);
        }
        if (FRadio.getState() == SRadio.State.PLAYING) {
            FRadio.stop(context);
        }
        return videov;
    }

    public static void play(Context context, Media m) {
        Intent intent = new Intent(context,SVideo.class);
        // The action string is the same one FRadio uses for PLAY, but the intent targets SVideo,
        // so it reaches the video service.
        intent.setAction("com.radio.radits.PLAY");
        intent.putExtra("media",m);
        context.startService(intent);
        if (FRadio.getState() == SRadio.State.PLAYING) {
            FRadio.stop(context);
        }
    }

    public static void destroy() {
        if (videov!=null){
            videov.destroy();
            videov.removeAllViews();
            // Clearing the field lets getVideoView create a new view on its next call.
            videov=null;
        }
    }

    public static Videov getVideo() {
        return videov;
    }

}
