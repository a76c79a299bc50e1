package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewPager whose smooth scrolls made from code settle as slowly as ViewPager allows, so a
 * change of the current page shows as a slide. It stands in this package to reach ViewPager's
 * package-private setCurrentItemInternal, whose velocity sets the settle time.
 */
public class SlowViewPager extends ViewPager {
    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (smoothScroll) {
            // The lowest velocity gives the longest settle duration.
            setCurrentItemInternal(item, true, false, 1);
        } else {
            super.setCurrentItem(item, false);
        }
    }
}
