package bb.fwf.clodo;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition of the start screen's slider: the page moving out to the left slides away as
 * usual, while the page on the right stays in place, fading and shrinking as if it lay below.
 */
public class ViewPager__DepthTransformer implements ViewPager.PageTransformer {
  private static final float MIN_SCALE = 0.75f;

  @Override
  public void transformPage(View page, float position) {
    if (position <= -1 || position >= 1) {
      // Off screen on either side
      page.setAlpha(0f);
    } else if (position <= 0) {
      // The left page moves with the swipe
      page.setAlpha(1f);
      page.setTranslationX(0f);
      page.setScaleX(1f);
      page.setScaleY(1f);
    } else {
      // The right page is held in place against the swipe, fading out and shrinking towards
      // MIN_SCALE
      page.setAlpha(1f - position);
      page.setTranslationX(page.getWidth() * -position);
      float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
      page.setScaleX(scale);
      page.setScaleY(scale);
    }
  }
}
