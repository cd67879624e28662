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
        // Here pendingStatus holds the video width and pendingCode holds its height.
        cling.pendingStatus = mp.getVideoWidth();
        cling.pendingCode = mp.getVideoHeight();
        Log.i("video", "vWidth=" + cling.pendingStatus + "vHeight=" + cling.pendingCode + "getWidth=" + cling.display.getWidth() + "getHeight=" + cling.display.getHeight());
        // Only video larger than the display is scaled; smaller video is never enlarged.
        if (cling.pendingStatus > cling.display.getWidth() ||
                cling.pendingCode > cling.display.getHeight()) {
            // Dividing by the larger ratio fits both sides. For example, 1920x1080 on a 1080x1920
            // display gives hz≈1.78, so 1080x608.
            float hz = Math.max(cling.pendingStatus / (float) cling.display.getWidth(),
                    cling.pendingCode / (float) cling.display.getHeight());
            cling.pendingStatus = (int)Math.ceil(cling.pendingStatus / hz);
            cling.pendingCode = (int)Math.ceil(cling.pendingCode / hz);
            RelativeLayout.LayoutParams lp
                = new RelativeLayout.LayoutParams(cling.pendingStatus,
                    cling.pendingCode);
            // Equal margins centre the video. For example, the vertical margin is (1920-608)/2=656
            // and the horizontal one is 0.
            int marginPor = (cling.display.getHeight() - cling.pendingCode) / 2;
            int marginHor = (cling.display.getWidth() - cling.pendingStatus) / 2;
            lp.setMargins(marginHor, marginPor, marginHor, marginPor);
            Log.i("video", "marginHor=" + marginHor + "marginPor=" + marginPor);
            cling.videoView.setLayoutParams(lp);
        }
        Log.i("video", "vWidth=" + cling.pendingStatus + "vHeight=" + cling.pendingCode + "getWidth=" + cling.display.getWidth() + "getHeight=" + cling.display.getHeight());
        mp.start();
        Log.i("video", "player prepared...");
    }
}
