/*
 * Stand-in for SubtitleCollapsingToolbarLayout (com.hendraanggrian.material:collapsingtoolbarlayout-subtitle),
 * which no registry here serves: Material's CollapsingToolbarLayout that also draws a subtitle under
 * its title. Only the members the app calls.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Paints any non-empty subtitle in fixed white 14sp text near the bottom edge, and never moves or
 * shrinks it as the library does when the bar collapses.
 */
public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private CharSequence subtitle = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SubtitleCollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle == null ? "" : subtitle;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (subtitle.length() > 0) {
            canvas.drawText(subtitle.toString(), getExpandedTitleMarginStart(),
                    getHeight() - getExpandedTitleMarginBottom() / 3f, paint);
        }
    }
}
