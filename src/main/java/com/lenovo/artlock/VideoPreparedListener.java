/*
 * Once the player is prepared, records the video size on the cling, shrinks and centres the video
 * view when either side is larger than the display, and then starts playback.
 */
package com.lenovo.artlock;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.RelativeLayout;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoCling cling;

    VideoPreparedListener(VideoCling clingVal) {
        cling = clingVal;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        cling.videoWidth = mp.getVideoWidth();
        cling.videoHeight = mp.getVideoHeight();
        Log.i("video", "vWidth=" + cling.videoWidth + "vHeight=" + cling.videoHeight + "getWidth=" + cling.display.getWidth() + "getHeight=" + cling.display.getHeight());
        // A video no larger than the display on both sides keeps its current layout params and is
        // never scaled up.
        if (cling.videoWidth > cling.display.getWidth() ||
                cling.videoHeight > cling.display.getHeight()) {
            // Dividing by the larger ratio fits both sides. For example, 1920x1080 on a 1080x1920
            // display gives scale≈1.78, so 1080x608.
            float scale = Math.max(cling.videoWidth / (float) cling.display.getWidth(),
                    cling.videoHeight / (float) cling.display.getHeight());
            // The fitted size overwrites videoWidth and videoHeight, so the second log line
            // reports the fitted size, not the source size.
            cling.videoWidth = (int)Math.ceil(cling.videoWidth / scale);
            cling.videoHeight = (int)Math.ceil(cling.videoHeight / scale);
            RelativeLayout.LayoutParams lp
                = new RelativeLayout.LayoutParams(cling.videoWidth,
                    cling.videoHeight);
            // Equal margins on opposite sides centre the view; continuing the example,
            // (1920-608)/2 gives 656 at the top and bottom and 0 at the left and right.
            int marginPor = (cling.display.getHeight() - cling.videoHeight) / 2;
            int marginHor = (cling.display.getWidth() - cling.videoWidth) / 2;
            lp.setMargins(marginHor, marginPor, marginHor, marginPor);
            Log.i("video", "marginHor=" + marginHor + "marginPor=" + marginPor);
            cling.videoView.setLayoutParams(lp);
        }
        Log.i("video", "vWidth=" + cling.videoWidth + "vHeight=" + cling.videoHeight + "getWidth=" + cling.display.getWidth() + "getHeight=" + cling.display.getHeight());
        // Playback starts after the layout change in both branches.
        mp.start();
        Log.i("video", "player prepared...");
    }
}
