/*
 * Vertical LinearLayout holding two white TextViews built in code, a title above a body;
 * setContent splits the string with TitleTagParser and fills both.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a plain-text description: a <title>...</title> in it becomes a bold heading, and the rest
 * of the text follows below.
 */
public class TypedTextContainer extends LinearLayout {
    private final TitleTagParser parser = new TitleTagParser(this);
    private TextView titleView;
    private TextView textView;

    public TypedTextContainer(Context context) {
        super(context);
        init(context);
    }

    public TypedTextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // setTextSize with one argument is in sp, so the sizes 22 and 16 follow the user's font
        // scale.
        titleView.setTextSize(22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String content) {
        ParsedTitleText parsed = parser.parseTitle(content);
        titleView.setText(parsed.title);
        // When the content has no title, the title view is removed from the layout, so the body
        // moves to the top instead of leaving an empty line.
        titleView.setVisibility(parsed.title == null ? View.GONE : View.VISIBLE);
        // parsed.text must not be null, or trim throws; trimming drops whitespace left at either
        // end.
        textView.setText(parsed.text.trim());
    }
}
