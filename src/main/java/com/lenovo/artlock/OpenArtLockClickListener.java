/*
 * On click, launches ArtLockActivity by explicit package and class name from the cling, then
 * finishes the cling so it leaves the back stack.
 */
package com.lenovo.artlock;

import android.content.Intent;
import android.view.View;

class OpenArtLockClickListener implements View.OnClickListener {
    final VideoCling cling;

    OpenArtLockClickListener(VideoCling clingVal) {
        cling = clingVal;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClassName("com.lenovo.artlock",
                "com.lenovo.artlock.ArtLockActivity");
        cling.startActivity(intent);
        cling.finish();
    }
}
