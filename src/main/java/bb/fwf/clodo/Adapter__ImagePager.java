/*
 * Supplies one Fragment__ImageView per slide to the main screen's pager and takes the page count
 * from the static Activity__General.slides array.
 */
package bb.fwf.clodo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Adapter__ImagePager extends FragmentPagerAdapter {
  private Activity activity;

  @Override
  public int getCount() {
    // Activity__General.onCreate must set slides before the pager asks for the count.
    return Activity__General.slides.length;
  }

  public Adapter__ImagePager(Activity activity, FragmentManager fm) {
    super(fm);
    this.activity = activity;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment__ImageView image_fragment = new Fragment__ImageView();
    Bundle fragment_arguments = new Bundle();
    fragment_arguments.putInt("position", position);
    image_fragment.setArguments(fragment_arguments);
    return image_fragment;

  }
}
