/*
 * Robolectric tests of the start activity, Activity__General, each built through launch from an
 * intent shaped like the launcher's or a watch face's. The tests drive its slider, buttons, popup
 * menu and peer lookup, then check the intents it starts or the static extra_peer_id it leaves
 * behind. Because extra_peer_id is static, the peer test launches three times in a row, and each
 * launch overwrites what the previous one left.
 */
package bb.fwf.clodo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The start screen, opened as the launcher or a watch face opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStartTest {
  /**
   * Extra key under which a watch face passes its peer node id; launching with it imitates being
   * opened from the face.
   */
  static final String PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";

  /**
   * setup() runs the activity through create, start, resume and visible, so the returned activity
   * has its views laid out and its listeners attached.
   */
  static Activity__General launch(Intent intent) {
    return Robolectric.buildActivity(Activity__General.class, intent).setup().get();
  }

  @Test
  public void slidesWithOneDotEachFollowingThePage() {
    Activity__General start = launch(new Intent(Intent.ACTION_MAIN));
    ViewPager pager = (ViewPager) start.findViewById(R.id.slider_pager);
    LinearLayout dots = (LinearLayout) start.findViewById(R.id.slider_pult);
    // The expected count comes from the slides_names array; the pager's pages and the dots must
    // both match it.
    int slides = start.getResources().getStringArray(R.array.slides_names).length;
    assertEquals(slides, pager.getAdapter().getCount());
    assertEquals(slides, dots.getChildCount());
    // After launch page 0 is current: its dot is fully opaque and every other dot sits at 0.3.
    assertEquals(1f, dots.getChildAt(0).getAlpha(), 0f);
    assertEquals(0.3f, dots.getChildAt(1).getAlpha(), 0f);
    // as tall as the first slide (slide_1.png is 240 px high)
    assertEquals(240, pager.getLayoutParams().height);
    // Reads ViewPager's private mPageTransformer field through reflection to check which
    // transformer the activity installed.
    assertTrue(ReflectionHelpers.getField(pager, "mPageTransformer") instanceof ViewPager__DepthTransformer);

    // Moving to page 2 must move the highlight too, so the dots follow page changes and not only
    // the initial state.
    pager.setCurrentItem(2);
    assertEquals(0.3f, dots.getChildAt(0).getAlpha(), 0f);
    assertEquals(1f, dots.getChildAt(2).getAlpha(), 0f);
  }

  @Test
  public void buttonsOpenTheStoreAndTheSettings() {
    Activity__General start = launch(new Intent(Intent.ACTION_MAIN));
    // Each row pairs a button id, kept as a string so that ids and URIs share one array, with the
    // store URI its click must open.
    String[][] buttons = {
        {"" + R.id.goto_fwf, "market://details?id=bb.fwf.market"},
        {"" + R.id.goto_rate, "market://details?id=bb.fwf.clodo"},
        {"" + R.id.goto_more, "market://search?q=pub:FabulousWatchFaces"}};
    for (String[] button : buttons) {
      start.findViewById(Integer.parseInt(button[0])).performClick();
      // getNextStartedActivity pops the oldest recorded start, so each click is checked against
      // its own intent in order.
      Intent opened = shadowOf(start).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, opened.getAction());
      assertEquals(Uri.parse(button[1]), opened.getData());
    }
    start.findViewById(R.id.goto_settings).performClick();
    assertEquals(Activity__SettingsList.class.getName(),
        shadowOf(start).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void menuFirstEntryOpensTheMailChooserWithTheRecipient() {
    Activity__General start = launch(new Intent(Intent.ACTION_MAIN));
    start.findViewById(R.id.show_menu).performClick();
    // The popup is built on click; ShadowPopupMenu keeps the latest one shown so that its menu can
    // be read.
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    Menu menu = popup.getMenu();
    assertEquals(start.getResources().getStringArray(R.array.general_menu).length, menu.size());
    assertEquals(start.getString(R.string.action__feedback), menu.getItem(0).getTitle());

    // Calls the activity's item listener directly, as a tap on the first entry would.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(0));
    Intent chooser = shadowOf(start).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the actual send intent in EXTRA_INTENT, and the recipient is checked
    // there.
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
  }

  @Test
  public void peerIsTheExtraOrElseTheFirstConnectedNode() throws InterruptedException {
    launch(new Intent().putExtra(PEER_ID, "from-face"));
    assertEquals("from-face", Activity__General.extra_peer_id);

    // Without the extra and with no connected nodes the peer stays null; the sleep gives any
    // lookup started by the launch time to finish first.
    launch(new Intent(Intent.ACTION_MAIN));
    Thread.sleep(200);
    assertNull(Activity__General.extra_peer_id);

    // Two connected nodes are listed, and the first one, watch, is expected as the peer.
    System.setProperty("wearable.connected_nodes", "watch,other");
    try {
      launch(new Intent(Intent.ACTION_MAIN));
      // Polls up to 100 times at 20 ms, about 2 seconds, because the peer is set only after launch
      // returns.
      for (int i = 0; i < 100 && Activity__General.extra_peer_id == null; i++) {
        Thread.sleep(20);
      }
      assertEquals("watch", Activity__General.extra_peer_id);
    } finally {
      // Cleared in finally so that later tests see no connected nodes.
      System.clearProperty("wearable.connected_nodes");
    }
  }
}
