/*
 * Robolectric tests of the watch face engine. visibleFace plays the host's order of create,
 * surface change, redraw and visibility, and storeConfig writes the config data item that the face
 * loads and listens to. Each test can then set settings, move the clock or send broadcasts, and
 * read what was drawn from the frame's ShadowCanvas. The helpers assume that each frame draws two
 * texts, the time and then the date. Every engine made visible is added to faces and hidden in
 * hideFaces, so its listener and receivers do not carry over into the next test.
 */
package bb.fwf.clodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** The watch face run as the Wear host runs it, its settings arriving through the data layer. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "bb.fwf.clodo") // so that the face reads Robolectric's clock
public class WatchFaceTest {
  /** Sunday 6 March 2016, 00:05:00 UTC. */
  static final long SUNDAY_0005 = 1457222700000L;
  /**
   * Keys shared with the phone's preferences; their values travel as the strings "true" and
   * "false".
   */
  static final String TWENTYFOUR = "time_format__twentyfour_hour_format";
  static final String TWO_DIGITS = "time_format__two_digits_hour_format";
  static final String WEEKDAY = "date_format__weekday_instead_date_and_month";
  static final String NO_ZERO = "date_format__no_zero_day_format";

  /**
   * Engines shown in the current test, hidden again after it.
   */
  private final List<CanvasWatchFaceService.Engine> faces = new ArrayList<>();

  @Before
  public void setClock() {
    // UTC and the fixed instant give 00:05 on Sunday 6 March in every test that does not move the
    // clock.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    SystemClock.setCurrentTimeMillis(SUNDAY_0005);
  }

  @After
  public void hideFaces() {
    // The data layer outlives a test: hidden faces leave it.
    for (CanvasWatchFaceService.Engine face : faces) {
      face.onVisibilityChanged(false);
    }
  }

  /** The host's part: engine created, surface ready and drawn, then the face made visible. */
  CanvasWatchFaceService.Engine visibleFace() {
    // Each engine is created through its own service instance, as the host does, while the
    // application and data layer are shared.
    WatchFaceService service = Robolectric.buildService(WatchFaceService.class).create().get();
    CanvasWatchFaceService.Engine face = service.onCreateEngine();
    face.onCreate(face.getSurfaceHolder());
    face.onSurfaceChanged(face.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 320);
    // The first frame is requested before the face is reported visible, in the same order the host
    // uses.
    face.onSurfaceRedrawNeeded(face.getSurfaceHolder());
    face.onVisibilityChanged(true);
    // Runs what visibility posted, so that a config already stored is applied and drawn before the
    // test reads the frame.
    shadowOf(Looper.getMainLooper()).idle();
    faces.add(face);
    return face;
  }

  static DataMap config(String... keysAndValues) {
    // Pairs consecutive arguments as key and value strings; an odd count throws
    // ArrayIndexOutOfBoundsException at the last key.
    DataMap config = new DataMap();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      config.putString(keysAndValues[i], keysAndValues[i + 1]);
    }
    return config;
  }

  /** Stores the watch's config data item, as the phone's messages end up doing. */
  static void storeConfig(String... keysAndValues) {
    GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
        .addApi(Wearable.API).build();
    // Connects before the put. putConfigDataItem then replaces the whole item, so keys left out of
    // a call are no longer stored.
    client.blockingConnect();
    WatchFaceUtil.putConfigDataItem(client, config(keysAndValues));
  }

  /** Text of the last frame: 2 is its time, 1 its date. */
  static String drawn(CanvasWatchFaceService.Engine face, int fromEnd) {
    // The canvas from getFrame keeps the text of every frame drawn on it, so counting back from
    // the end picks the newest frame.
    ShadowCanvas screen = shadowOf(face.getFrame());
    return screen.getDrawnTextEvent(screen.getTextHistoryCount() - fromEnd).text;
  }

  static int frames(CanvasWatchFaceService.Engine face) {
    // Two texts per frame, so half the history is the number of frames drawn so far.
    return shadowOf(face.getFrame()).getTextHistoryCount() / 2;
  }

  static int framesDuring(CanvasWatchFaceService.Engine face, int seconds) {
    int before = frames(face);
    // idleFor advances the looper clock and runs every delayed redraw that falls due in that span.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    return frames(face) - before;
  }

  static void broadcast(Intent intent) {
    // Delivers the intent to the face's registered receivers and runs their handling on the main
    // looper before returning.
    RuntimeEnvironment.getApplication().sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void frameShowsTimeDateAndBatteryBarOfTheBroadcastLevel() {
    // Two-digit 24-hour time and a padded day and month give 00:05 and 06 MAR, drawn over
    // bg_square.
    storeConfig(TWENTYFOUR, "true", TWO_DIGITS, "true", WEEKDAY, "false", NO_ZERO, "false");
    CanvasWatchFaceService.Engine face = visibleFace();
    assertEquals("00:05", drawn(face, 2));
    assertEquals("06 MAR", drawn(face, 1));
    assertTrue(shadowOf(face.getFrame()).getDescription().contains("drawable/bg_square"));

    // The battery level reaches the face only by broadcast; onTimeTick forces the frame that uses
    // it.
    broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100));
    face.onTimeTick();
    // The last drawn rect is the battery bar; at level 100 its width is the full bar.
    float fullBar = shadowOf(face.getFrame()).getLastDrawnRect().rect.width();
    broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40));
    face.onTimeTick();
    // At level 40 the bar is 0.4 of full, so a 100-pixel full bar becomes 40 pixels.
    assertEquals(fullBar * 0.4f, shadowOf(face.getFrame()).getLastDrawnRect().rect.width(), 0.01f);
  }

  @Test
  public void hourAndDayFormatsAndTheWeekdayName() {
    // Config stored after the face is visible reaches it through its data listener and redraws it
    // at once, so each storeConfig is checked right away.
    CanvasWatchFaceService.Engine face = visibleFace();
    // 00:05 on a Sunday, the last of days_names_short
    storeConfig(TWENTYFOUR, "false", TWO_DIGITS, "false", WEEKDAY, "true", NO_ZERO, "true");
    // 12-hour without padding turns hour 0 into 12; weekday with an unpadded day gives SUN 6.
    assertEquals("12:05", drawn(face, 2));
    assertEquals("SUN 6", drawn(face, 1));
    storeConfig(TWENTYFOUR, "true", TWO_DIGITS, "false", WEEKDAY, "true", NO_ZERO, "false");
    // 24-hour without padding keeps hour 0 as 0.
    assertEquals("0:05", drawn(face, 2));
    assertEquals("SUN 06", drawn(face, 1));

    // Monday 13:05, the first of days_names_short
    SystemClock.setCurrentTimeMillis(SUNDAY_0005 + Duration.ofHours(37).toMillis());
    storeConfig(TWENTYFOUR, "false", TWO_DIGITS, "true", WEEKDAY, "true", NO_ZERO, "true");
    // Adding 37 hours gives 13:05; 12-hour with padding turns 13 into 01, and day 7 stays
    // unpadded.
    assertEquals("01:05", drawn(face, 2));
    assertEquals("MON 7", drawn(face, 1));
    storeConfig(TWENTYFOUR, "true", TWO_DIGITS, "true", WEEKDAY, "false", NO_ZERO, "true");
    // 24-hour keeps 13, and with the weekday off the date reads day then month: 7 MAR.
    assertEquals("13:05", drawn(face, 2));
    assertEquals("7 MAR", drawn(face, 1));
  }

  @Test
  public void redrawsEverySecondEveryMinuteWhenMutedAndOnlyOnTicksInAmbientMode() {
    CanvasWatchFaceService.Engine face = visibleFace();
    // Visible and interactive, the face redraws once a second: 10 frames in 10 seconds.
    assertEquals(10, framesDuring(face, 10));

    // INTERRUPTION_FILTER_NONE slows redraws to once a minute, 1 frame in 60 seconds, and
    // INTERRUPTION_FILTER_ALL restores once a second.
    face.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, framesDuring(face, 60));
    face.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(5, framesDuring(face, 5));

    // Ambient mode stops the timer, so 120 seconds pass without a frame and each onTimeTick draws
    // exactly one.
    face.onAmbientModeChanged(true);
    assertEquals(0, framesDuring(face, 120));
    int before = frames(face);
    face.onTimeTick();
    assertEquals(before + 1, frames(face));
  }

  @Test
  public void receiversRegisteredOnceWhileVisibleAndTimeZoneChangeRedrawsAtOnce() {
    Application app = RuntimeEnvironment.getApplication();
    Intent timezone = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
    Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
    storeConfig(TWENTYFOUR, "true", TWO_DIGITS, "false");
    CanvasWatchFaceService.Engine face = visibleFace();
    // A second visible report must not register the receivers again, leaving one of each.
    face.onVisibilityChanged(true);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, shadowOf(app).getReceiversForIntent(timezone).size());
    assertEquals(1, shadowOf(app).getReceiversForIntent(battery).size());

    int before = frames(face);
    // A time zone change redraws at once without a tick: 00:05 UTC is 2:05 in GMT+02:00 with
    // 24-hour time and no padding.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
    broadcast(timezone);
    assertEquals(before + 1, frames(face));
    assertEquals("2:05", drawn(face, 2));

    // Hiding twice must not fail; afterwards both receivers are gone and the timer draws nothing.
    face.onVisibilityChanged(false);
    face.onVisibilityChanged(false);
    assertFalse(shadowOf(app).hasReceiverForIntent(timezone));
    assertFalse(shadowOf(app).hasReceiverForIntent(battery));
    assertEquals(0, framesDuring(face, 10));
  }

  @Test
  public void facesShownBeforeTheirFirstFrameKeepTheirOwnReceivers() {
    Intent timezone = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
    // Two engines from one service, like an active face and a preview, made visible without ever
    // drawing a frame.
    WatchFaceService service = Robolectric.buildService(WatchFaceService.class).create().get();
    CanvasWatchFaceService.Engine active = service.onCreateEngine();
    CanvasWatchFaceService.Engine preview = service.onCreateEngine();
    faces.add(active);
    faces.add(preview);
    active.onCreate(active.getSurfaceHolder());
    preview.onCreate(preview.getSurfaceHolder());
    active.onVisibilityChanged(true);
    preview.onVisibilityChanged(true);
    // Each engine registers its own time zone receiver, and hiding one removes only that engine's
    // receiver.
    assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(timezone).size());
    preview.onVisibilityChanged(false);
    assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(timezone).size());
  }

  @Test
  public void storedConfigIsAppliedOnConnectingAndNamesTheBackground() {
    // Config stored before the face exists is read when the face connects: both the time format
    // and the background drawable come from it.
    storeConfig(TWENTYFOUR, "true", TWO_DIGITS, "true", "theme__background_image", "theme_forest");
    CanvasWatchFaceService.Engine face = visibleFace();
    assertEquals("00:05", drawn(face, 2));
    assertTrue(shadowOf(face.getFrame()).getDescription().contains("drawable/theme_forest"));
  }

  @Test
  public void onlyChangedItemsOnTheConfigPathAreApplied() {
    storeConfig(TWENTYFOUR, "true", TWO_DIGITS, "true");
    CanvasWatchFaceService.Engine face = visibleFace();
    // The engine itself is the data listener, so events can be fed to it directly.
    DataApi.DataListener listener = (DataApi.DataListener) face;
    byte[] twelveHour = config(TWENTYFOUR, "false").toByteArray();

    // A change on another path and a deletion on the config path are both ignored: after a tick
    // the time still reads 24-hour.
    listener.onDataChanged(event(DataEvent.TYPE_CHANGED, "/watch_face_config/Other", twelveHour));
    listener.onDataChanged(event(DataEvent.TYPE_DELETED, WatchFaceUtil.PATH_WITH_FEATURE, twelveHour));
    face.onTimeTick();
    assertEquals("00:05", drawn(face, 2));
    // Only a TYPE_CHANGED event on PATH_WITH_FEATURE is applied, and it redraws without waiting
    // for a tick.
    listener.onDataChanged(event(DataEvent.TYPE_CHANGED, WatchFaceUtil.PATH_WITH_FEATURE, twelveHour));
    assertEquals("12:05", drawn(face, 2));
  }

  static DataEventBuffer event(int type, String path, byte[] data) {
    // The event carries a wear URI with authority local and the given path, and the DataMap
    // serialized by toByteArray.
    Uri uri = new Uri.Builder().scheme("wear").authority("local").path(path).build();
    return new DataEventBuffer(Collections.singletonList(new DataEvent(type, new DataItem(uri, data))));
  }

  @Test
  public void switchFlippedOnThePhoneChangesWhatTheFaceDraws() {
    // One connected node named watch, the same id that the start screen receives as PEER_ID.
    System.setProperty("wearable.connected_nodes", "watch");
    try {
      storeConfig(TWENTYFOUR, "true", TWO_DIGITS, "true");
      CanvasWatchFaceService.Engine face = visibleFace();
      // The start screen records the peer that the section later sends to.
      Robolectric.buildActivity(Activity__General.class, new Intent()
          .putExtra("android.support.wearable.watchface.extra.PEER_ID", "watch")).setup();
      Activity__SettingsSection section = Robolectric.buildActivity(Activity__SettingsSection.class,
          new Intent().putExtra("name", "time_format")).setup().get();

      // The first row is the 24-hour switch, stored as true by default.
      shadowOf(section.getListView()).performItemClick(0);
      // The tap travels from the phone's section to the face's config and redraw before the check:
      // with 24-hour now off, the time reads 12:05.
      assertEquals("12:05", drawn(face, 2));
    } finally {
      System.clearProperty("wearable.connected_nodes");
    }
  }
}
