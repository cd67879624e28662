/*
 * Fills the about screen's background with a wallpaper decoded at reduced resolution, and offers a
 * button that closes the screen. onCreate inflates the layout and binds the background layout
 * before loadBackground runs, because loadBackground writes straight into that field. The screen
 * also finishes itself as soon as the user leaves it.
 */
package com.lenovo.artlock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AboutActivity extends Activity {
	private RelativeLayout backgroundLayout;

	/**
	 * Decodes the wallpaper twice: first with inJustDecodeBounds to read its size without
	 * allocating pixels, then for real with the chosen inSampleSize. The scales are integer ratios
	 * of wallpaper size to screen size. For a 2160x3840 wallpaper on a 1080x1920 screen both
	 * scales are 2, so the bitmap is decoded at 1080x1920.
	 */
	private void loadBackground() {
		WindowManager wm = this.getWindowManager();
		BitmapFactory.Options options = new BitmapFactory.Options();
		int screen_width = wm.getDefaultDisplay().getWidth();
		int screen_height = wm.getDefaultDisplay().getHeight();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.wallpaper_energy, options);
		final int wallpaper_height = options.outHeight;
		final int width_scale = options.outWidth / screen_width;
		final int height_scale = wallpaper_height / screen_height;
		// Subsample by the larger of the two scales, only when it is worth it
		if (height_scale >= width_scale && width_scale > 1) {
			options.inSampleSize = height_scale;
		} else if (width_scale > height_scale && height_scale > 1) {
			options.inSampleSize = width_scale;
		} else {
			options.inSampleSize = 1;
		}

		// This must be cleared here, or the second decode would again return only the bounds and
		// no bitmap.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.wallpaper_energy, options);

		BitmapDrawable d = new BitmapDrawable(bitmap);

		backgroundLayout.setBackgroundDrawable(d);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		backgroundLayout = (RelativeLayout) findViewById(R.id.wallpaper_layout);

		ImageView backBtn = (ImageView) findViewById(R.id.btn_about);

		loadBackground();

		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new FinishOnClickListener(this));
	}

	/**
	 * Pressing home or switching away finishes the screen instead of leaving it behind.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		this.finish();
	}
}
