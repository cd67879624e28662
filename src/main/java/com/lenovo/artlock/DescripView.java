/*
 * Shows a description card built from the desciption layout: either a plain typed-text block or a
 * framed set of titles with a theme icon. The constructor inflates the layout into this view and
 * binds its children. setDescription then picks which group is visible and fills it from a
 * Description. setFramePercent passes its value straight to the framed layout.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.artlock.download.Description;

public class DescripView extends RelativeLayout {

	private LinearLayoutWithFrame frame;
	private TextView mainTitle;
	private TextView engTitle;
	private TextView subTitle;
	private TextView title;
	private TypedTextContainer content;
	private float density;
	public DescripView(Context context) {
		this(context, null);
		this.context = context;
	}	
	

	public DescripView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
		// density converts the dp values below to pixels; for example, a 99 dp margin at density 2
		// is 198 pixels.
		density = this.context.getResources().getDisplayMetrics().density;		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.desciption, this, true);
		bindViews();
	}

	private void bindViews() {
		frame = (LinearLayoutWithFrame) findViewById(R.id.main_text_Layout);		
		mainTitle = (TextView) findViewById(R.id.text_main_title);
		engTitle = (TextView) findViewById(R.id.text_eng_title);
		subTitle = (TextView) findViewById(R.id.text_sub_title);
		title = (TextView) findViewById(R.id.text_title);
		content = (TypedTextContainer) findViewById(R.id.text_typedtext_container);
	}
	
	private Context context;
	
	private final String tag = "DescripView";
	private int themeIconBase = R.drawable.ic_theme_select_music;
	
	public void setDescription(Description description) {		
		if (description == null) {
			Log.i(tag, "Description is null");	
		}else{					
			int theme = description.getTheme();
			// A theme of -1 hides the frame and the title and shows only the description's title
			// in the typed-text container.
			if (theme == -1) {
				frame.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				content.setContent(description.getTitle());
				content.setVisibility(View.VISIBLE);
			} else{
				int template = description.getTemplate();				
				// The template picks the main title's size and top margin: 0 gives 42 sp at 99 dp,
				// a positive value 36 sp at 103 dp, and -1 28 sp at 85 dp. Any other negative
				// value keeps the previous settings.
				if (template == 0) {
					mainTitle.setTextSize(42);							
					LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp0.topMargin = (int) (99 * density);
			        mainTitle.setLayoutParams(lp0);					
				}else if (template > 0) {
					mainTitle.setTextSize(36);							
					LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp0.topMargin = (int) (103 * density);
			        mainTitle.setLayoutParams(lp0);					
				}else if (template == -1) {
					mainTitle.setTextSize(28);							
					LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp0.topMargin = (int) (85 * density);
			        mainTitle.setLayoutParams(lp0);					
				}
					
				
		        // A | in either title becomes a line break.
		        mainTitle.setText(description.getMainTitle().replace("|", "\n"));
		        engTitle.setText(description.getEngTitle().replace("|", "\n"));					
				subTitle.setText(description.getSubTitle());
				title.setText("  " + description.getTitle());
				// The icon id is found by adding theme to the ic_theme_select_music id, so theme 2
				// uses the drawable whose id is two past it. The icon is drawn 21 dp square, which
				// is 42 pixels at density 2.
				Drawable image = context.getResources().getDrawable(themeIconBase + theme);
				image.setBounds(0, 0, (int) (21 * density), (int) (21 * density));
				title.setCompoundDrawables(image, null, null, null);							
				frame.setTheme(theme);
				frame.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);				
			}				
		}
		
	}
	
	public void setFramePercent(float percent) {
		frame.setPercent(percent);
	}

}
