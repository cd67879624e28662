/*
 * A LinearLayout that draws line paths over its children with a 1-pixel white anti-aliased stroke.
 * setTheme builds the paths from the coordinate rows that LockPathData holds for a theme, scaled
 * to the screen density. On each draw, every path is asked for its shape at the current percent,
 * which is set through setPercent.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutWithFrame extends LinearLayout {

	private List<AndrPath> paths = new ArrayList<AndrPath>();
	private Paint framePaint;
	private float scaleX;
	private float scaleY;
	private float density;

	public LinearLayoutWithFrame(Context context) {
		super(context);
		init(context);
	}
	
	public LinearLayoutWithFrame(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	public LinearLayoutWithFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		framePaint = new Paint();
		framePaint.setStrokeWidth(1);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Style.STROKE);
		framePaint.setAntiAlias(true);
		
		density = context.getResources().getDisplayMetrics().density;
        // Stored coordinates are divided by 4/density, which multiplies them by density/4. At
        // density 2 a value of 400 becomes 200 px; at density 3 it becomes 300 px.
        scaleX = 4/density;
        scaleY = 4/density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the frame lines appear on top of them.
		super.dispatchDraw(canvas);
		for (int i = 0; i < paths.size(); i++) {
			Path path = paths.get(i).getInnerPath(percent);
			canvas.drawPath(path, framePaint);
		}
	}
	
	float percent = 0.0f;
	/**
	 * Does not invalidate the view: the new percent only shows at the next dispatchDraw.
	 */
	public void setPercent(float percent) {
		this.percent = percent;
	}
	
	/**
	 * Replaces every path with those of the given theme index. Each row holds alternating x and y
	 * values, so a row needs an even number of entries because j+1 is read for every j.
	 */
	public void setTheme(int theme) {
		paths.clear();
		AndrPath andrPath;
		for(int i = 0; i < LockPathData.allPaths.get(theme).length; ++i) {
			andrPath = new AndrPath();
			for(int  j = 0; j < LockPathData.allPaths.get(theme)[i].length; j+=2) {
				andrPath.addPoint(new FPoint(LockPathData.allPaths.get(theme)[i][j]/scaleX, LockPathData.allPaths.get(theme)[i][j+1]/scaleY));
			}
			paths.add(andrPath);
		}
	}
}
