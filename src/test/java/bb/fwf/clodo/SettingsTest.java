/*
 * Robolectric tests of the settings screens: Activity__SettingsList shows one row per section with
 * a preview of the stored preferences, and Activity__SettingsSection edits them. Tests write
 * values straight into the default SharedPreferences, then read back row previews through preview,
 * the drawn preview through a ShadowCanvas, and what reached the watch through watchConfig.
 * openSection launches the start screen first, because the section uses the peer that screen
 * records in Activity__General; with no peer, the section shows a no-device dialog instead.
 */
package bb.fwf.clodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.TimeZone;

/** The settings list and its sections, reached from the start screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "bb.fwf.clodo") // so that the preview reads Robolectric's clock
public class SettingsTest {
  /**
   * The default preferences file that the screens read and write; edits use commit so that values
   * are in place before the next assertion.
   */
  final SharedPreferences prefs =
      PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

  /** Opens the start screen, with peer as the watch face's PEER_ID when given, then the section. */
  static Activity__SettingsSection openSection(String peer, String name) {
    Intent start = new Intent(Intent.ACTION_MAIN);
    if (peer != null) {
      start.putExtra("android.support.wearable.watchface.extra.PEER_ID", peer);
    }
    // The start screen is built only so that it records the peer before the section opens.
    Robolectric.buildActivity(Activity__General.class, start).setup();
    return Robolectric.buildActivity(Activity__SettingsSection.class,
        new Intent().putExtra("name", name)).setup().get();
  }

  static String preview(ListView rows, int row) {
    // Builds a fresh row view from the adapter instead of reading a laid-out child; a value view
    // that is not VISIBLE counts as an empty preview.
    TextView value = (TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.section_value);
    return value.getVisibility() == View.VISIBLE ? value.getText().toString() : "";
  }

  /** The config data item that the watch stored from the phone's messages. */
  static DataMap watchConfig() {
    GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
        .addApi(Wearable.API).build();
    // A one-element array lets the anonymous callback hand its result out. It is read right after
    // the call, so the result relies on the callbacks having already run; otherwise null is
    // returned.
    final DataMap[] stored = new DataMap[1];
    WatchFaceUtil.fetchConfigDataMap(client, new WatchFaceUtil.FetchConfigDataMapCallback() {
      @Override
      public void onConfigDataMapFetched(DataMap config) {
        stored[0] = config;
      }
    });
    return stored[0];
  }

  @Test
  public void listShowsSectionsWithStoredPreviewsAndOpensTheTappedOne() {
    // With both time switches on, the two-digit 24-hour preview reads 09:00.
    prefs.edit().putBoolean("time_format__two_digits_hour_format", true)
        .putBoolean("time_format__twentyfour_hour_format", true).commit();
    ActivityController<Activity__SettingsList> controller =
        Robolectric.buildActivity(Activity__SettingsList.class).setup();
    Activity__SettingsList list = controller.get();
    ListView rows = (ListView) list.findViewById(R.id.list_sections);
    // Four sections; row 1 is date_format, and its title comes from section__date_format.
    assertEquals(4, rows.getAdapter().getCount());
    TextView title = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.section_name);
    assertEquals(list.getString(R.string.section__date_format), title.getText().toString());
    // Row 0 is read from the laid-out child, so the check sees what the list actually shows.
    assertEquals("09:00", ((TextView) rows.getChildAt(0).findViewById(R.id.section_value)).getText().toString());
    // The date preview is empty because show_year has not been stored.
    assertEquals("", preview(rows, 1));

    prefs.edit().putBoolean("time_format__two_digits_hour_format", false)
        .putBoolean("time_format__twentyfour_hour_format", false).commit();
    // Pausing and resuming makes the list show the new values, but only after the main looper has
    // run its pending work: with both switches off, 9:00 AM.
    controller.pause().resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("9:00 AM", ((TextView) rows.getChildAt(0).findViewById(R.id.section_value)).getText().toString());

    // Tapping row 1 opens the section named date_format, which is also the prefix of that
    // section's preference keys.
    shadowOf(rows).performItemClick(1);
    Intent opened = shadowOf(list).getNextStartedActivity();
    assertEquals(Activity__SettingsSection.class.getName(), opened.getComponent().getClassName());
    assertEquals("date_format", opened.getStringExtra("name"));
    // goto_back finishes the list instead of starting another activity.
    list.findViewById(R.id.goto_back).performClick();
    assertTrue(list.isFinishing());
  }

  @Test
  public void previewRulesForTimesDatesBatteryAndBackground() {
    // This test keeps one list and calls preview after each commit, so each preview is built from
    // the preferences current at getView time, with no resume needed.
    ListView rows = (ListView) Robolectric.buildActivity(Activity__SettingsList.class).setup().get()
        .findViewById(R.id.list_sections);
    // A time format never stored reads as off.
    prefs.edit().putBoolean("time_format__two_digits_hour_format", true).commit();
    // A two-digit hour with the 24-hour key unset: 9 is padded to 09 and AM is appended.
    assertEquals("09:00 AM", preview(rows, 0));
    // Without show_year the day and month preview stays empty.
    prefs.edit().putBoolean("date_format__no_zero_day_format", true)
        .putBoolean("date_format__short_month_format", true).commit();
    assertEquals("", preview(rows, 1));
    prefs.edit().putBoolean("date_format__show_year", true).commit();
    // Day without a leading zero and short month give 8 MAR, and show_year appends 2016.
    assertEquals("8 MAR 2016", preview(rows, 1));
    // The weekday wins over day and month.
    prefs.edit().putBoolean("date_format__weekday_instead_date_and_month", true).commit();
    assertEquals("Friday", preview(rows, 1));

    // Row 2 states whether the battery widget is shown or hidden; row 3 maps the stored image key
    // to its display name.
    prefs.edit().putBoolean("widgets__show_battery", false).commit();
    assertEquals("Battery: hide", preview(rows, 2));
    prefs.edit().putString("theme__background_image", "theme_forest").commit();
    assertEquals("Background image: Forest", preview(rows, 3));
    prefs.edit().putString("theme__background_image", "no_such_image").commit();
    // An unknown image key falls back to Night instead of showing the raw key.
    assertEquals("Background image: Night", preview(rows, 3));
  }

  @Test
  public void switchAndListChangesAreStoredAndSentToThePeer() {
    // One connected node named watch, the same id that openSection passes as the peer.
    System.setProperty("wearable.connected_nodes", "watch");
    try {
      Activity__SettingsSection widgets = openSection("watch", "widgets");
      // Before any tap, the switch is on and the preference already reads true even with false as
      // the fallback, so opening the section stored its defaults.
      assertTrue(prefs.getBoolean("widgets__show_battery", false));
      Switch battery = (Switch) widgets.getListView().getChildAt(0).findViewById(R.id.custom_switch);
      assertTrue(battery.isChecked());
      // The switch is the single writer of its value: each tap flips view and store alike.
      for (boolean expected : new boolean[] {false, true}) {
        // Each pass taps row 0 once, first to false and then back to true, and after each tap the
        // view, the preference and the watch's config item must agree.
        shadowOf(widgets.getListView()).performItemClick(0);
        assertEquals(expected, battery.isChecked());
        assertEquals(expected, prefs.getBoolean("widgets__show_battery", !expected));
        // The watch keeps values as strings, so the boolean is compared as "false" or "true".
        assertEquals(String.valueOf(expected), watchConfig().getString("widgets__show_battery"));
      }

      Activity__SettingsSection theme = openSection("watch", "theme");
      // theme_night is the stored background before any choice is made.
      assertEquals("theme_night", prefs.getString("theme__background_image", null));
      shadowOf(theme.getListView()).performItemClick(0);
      AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
      // Item 1 of the background choices is theme_forest.
      shadowOf(choices).clickOnItem(1);
      // ListPreference dismisses through a runnable posted to its window, which Robolectric never runs.
      choices.dismiss();
      // Runs the work queued by the choice and the dismissal; only after that do the preference
      // and the watch config hold the new value.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("theme_forest", prefs.getString("theme__background_image", null));
      assertEquals("theme_forest", watchConfig().getString("theme__background_image"));
    } finally {
      System.clearProperty("wearable.connected_nodes");
    }
  }

  @Test
  public void sectionMenuSwitchesThePreviewFrame() {
    Activity__SettingsSection section = openSection("watch", "widgets");
    View circle = section.findViewById(R.id.preview_circle);
    View square = section.findViewById(R.id.preview_square);
    // The circle frame shows when screen_type has not been stored yet.
    assertEquals(View.VISIBLE, circle.getVisibility());
    section.findViewById(R.id.show_menu).performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    Menu menu = popup.getMenu();
    assertEquals(section.getString(R.string.action__square), menu.getItem(1).getTitle());

    // Menu item 1 selects the square frame: the circle is hidden, the square shown and screen_type
    // stored as square; item 0 then reverses all three.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(1));
    assertEquals(View.GONE, circle.getVisibility());
    assertEquals(View.VISIBLE, square.getVisibility());
    assertEquals("square", prefs.getString("screen_type", null));
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(0));
    assertEquals(View.VISIBLE, circle.getVisibility());
    assertEquals(View.GONE, square.getVisibility());
    assertEquals("circle", prefs.getString("screen_type", null));
  }

  @Test
  public void withoutPeerTheSectionTellsThatNoDeviceIsConnected() {
    // A null peer means no PEER_ID extra and no connected nodes, so the section has no peer and
    // opens the dialog during setup.
    Activity__SettingsSection section = openSection(null, "time_format");
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(section.getString(R.string.no_device_connected), shadowOf(dialog).getMessage().toString());
    assertEquals(section.getString(R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
  }

  @Test
  public void previewDrawsTheStoredSettingsAndRedrawsAfterAChange() {
    // UTC and the fixed Sunday 00:05 instant from WatchFaceTest make the drawn time and date
    // predictable.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    SystemClock.setCurrentTimeMillis(WatchFaceTest.SUNDAY_0005);
    // The weekday in place of the date, with zero-padded days, gives SUN 06; the battery switch on
    // adds the battery icon to the drawing.
    prefs.edit().putBoolean("date_format__weekday_instead_date_and_month", true)
        .putBoolean("date_format__no_zero_day_format", false)
        .putBoolean("widgets__show_battery", true).commit();
    // One canvas collects the draws of both previews; ShadowCanvas records text in order, so later
    // indices belong to later draws.
    Canvas canvas = new Canvas(Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
    ShadowCanvas drawn = shadowOf(canvas);
    // Before its screen is laid out, the preview draws nothing and waits for the next frame.
    View screen = LayoutInflater.from(RuntimeEnvironment.getApplication())
        .inflate(R.layout.activity__settings_section, null);
    ((ViewGroup) screen.findViewById(R.id.preview_circle)).getChildAt(1).draw(canvas);
    // The inflated screen was never attached, so its preview draws no text, which also leaves
    // event 0 free for the section's preview.
    assertEquals(0, drawn.getTextHistoryCount());

    Activity__SettingsSection section = openSection("watch", "time_format");
    View preview = ((ViewGroup) section.findViewById(R.id.preview_circle)).getChildAt(1);
    preview.draw(canvas);
    // Events 0 and 1 are the time and the date of the first real draw.
    assertEquals("00:05", drawn.getDrawnTextEvent(0).text);
    assertEquals("SUN 06", drawn.getDrawnTextEvent(1).text);
    assertTrue(drawn.getDescription().contains("drawable/bg_circle"));
    assertTrue(drawn.getDescription().contains("drawable/ic_battery"));

    // The first row is the 24-hour switch, stored as true by default.
    shadowOf(section.getListView()).performItemClick(0);
    // Drawn again on the same canvas, so the new time is event 2; with 24-hour now off, hour 00
    // becomes 12.
    preview.draw(canvas);
    assertEquals("12:05", drawn.getDrawnTextEvent(2).text);
  }
}
