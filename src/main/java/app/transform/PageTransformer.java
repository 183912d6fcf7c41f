package app.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades and slightly shrinks the pages as they slide out of view.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        page.setAlpha(1f - offset * 0.5f);
        page.setScaleX(1f - offset * 0.1f);
        page.setScaleY(1f - offset * 0.1f);
    }
}
