/*
 * Draws a digital watch face on a canvas: a background bitmap, the time, a date line and a battery
 * bar drawn inside a battery icon. Engine.onCreate loads resources and sizes every text and shape
 * from the screen width, and onDraw reads the clock afresh on each frame. While the face is
 * visible and not ambient, a Handler redraws once a second, or once a minute in mute mode; in
 * ambient mode only onTimeTick redraws. Settings arrive over the Wearable data layer and are
 * stored as strings in the shared WatchFaceUtil.CONFIG_VARS map, which onDraw reads through
 * isConfigVar. The time zone and battery receivers are registered only while the face is visible.
 */
package bb.fwf.clodo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * All drawing state lives in fields of the service rather than the engine, so every Engine created
 * by onCreateEngine reads and writes the same paints, sizes and bitmaps.
 */
public class WatchFaceService extends CanvasWatchFaceService {

    /**
     * Interactive redraw period. The handler lines each tick up to a whole multiple of this
     * period.
     */
    private static final long NORMAL_UPDATE_RATE_MS = 1000;
    /**
     * 60000 ms, used when the interruption filter is NONE.
     */
    private static final long MUTE_UPDATE_RATE_MS = TimeUnit.MINUTES.toMillis(1);
    /* Preferences */
    private Context context;
    private Resources res;
    /**
     * The package name, passed to getIdentifier so that drawables and string arrays can be looked
     * up by name.
     */
    private String pn;
    private AssetManager assets;
    private SharedPreferences prefs;
    private DisplayMetrics metrics;
    private AttributeSet attributes;
    /**
     * Decoded in setVars from "bg_" + screen_type, replaced when the theme__background_image
     * setting arrives, and always rescaled to the screen width before it is drawn.
     */
    private Bitmap general_background_bitmap;
    /* Timers */
    private Calendar general_calendar = Calendar.getInstance();
    private long now;
    private Paint battery_bar_paint = new Paint();
    private Paint battery_bitmap_paint = new Paint();
    private Paint time_paint = new Paint();
    private Paint date_paint = new Paint();
    private Paint general_background_paint = new Paint();
    private int selfWidth = 0;
    private int color_battery_bar;
    private int color_text;
    private int color_screen_background;
    /* Time */
    private String hourString, minuteString;
    private int screen_width;
    private Typeface time_typeface;
    private float time_text_size;
    private float time_offset_top;
    private Typeface date_typeface;
    private float date_text_size;
    private float date_offset_top;
    private RectF battery_base;
    private Bitmap battery_bitmap;
    private float battery_offset_top;
    private float battery_icon_width;
    private float battery_icon_height;
    private float battery_width;
    private BitmapFactory.Options bitmap_options;
    private float battery_height;
    /**
     * Shown until the first battery broadcast arrives after the receiver is registered.
     */
    private int battery_percentage = 70;
    private float corner_radius = 0f;
    private String screen_type = "square";

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        static final int MSG_UPDATE_TIME = 0;
        /**
         * These flags keep registering and unregistering paired. Unregistering a receiver that
         * was never registered throws IllegalArgumentException, and registering it twice would
         * duplicate deliveries.
         */
        private boolean receiver_timezone_registered = false;
        private boolean receiver_battery_registered = false;
        /**
         * The current tick period. It changes only through setInteractiveUpdateRateMs.
         */
        long mInteractiveUpdateRateMs = NORMAL_UPDATE_RATE_MS;
        /**
         * The last mute state seen, so that the face redraws only when that state flips.
         */
        boolean mMute;
        /**
         * Built when the engine is constructed, but connected only while the face is visible; see
         * onVisibilityChanged.
         */
        GoogleApiClient mGoogleApiClient =
                new GoogleApiClient.Builder(WatchFaceService.this)
                        .addApi(Wearable.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();

        /**
         * Each MSG_UPDATE_TIME message redraws and then, if the timer should still run, schedules
         * the next message. This keeps one self-renewing chain going, which updateTimer starts and
         * stops.
         */
        public final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // The delay runs to the next whole multiple of the period. At 1000 ms
                            // with the current time ending in 12345 ms, the delay is 1000 - 345 =
                            // 655 ms, so the tick lands on a second boundary.
                            long delayMs =
                                    mInteractiveUpdateRateMs - (timeMs % mInteractiveUpdateRateMs);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        private Engine() {
            super();
        }

        /**
         * Resets the calendar to the new default zone and redraws at once, rather than waiting for
         * the next tick.
         */
        private final BroadcastReceiver receiver_timezone = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                general_calendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            }
        };
        private BroadcastReceiver receiver_battery = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stores the raw "level" extra, or 0 when it is missing. onDraw divides this value
                // by 100 when it sizes the bar.
                battery_percentage = intent.getIntExtra("level", 0);
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // These must be assigned before setVars, which uses res, pn and metrics.
            res = getResources();
            pn = getPackageName();
            assets = getAssets();
            prefs = PreferenceManager.getDefaultSharedPreferences(WatchFaceService.this);
            metrics = res.getDisplayMetrics();

            setWatchFaceStyle(new WatchFaceStyle.Builder(WatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());

            // setVars has to run here: it decodes the background bitmap that the next statement
            // scales, and it sets the colours that the paints below take.
            setVars();

            screen_width = metrics.widthPixels;
            // Scaled to a square of screen_width on each side, whatever the source's aspect ratio.
            general_background_bitmap = Bitmap.createScaledBitmap(
                    general_background_bitmap,
                    screen_width, screen_width,
                    true
            );

            // Everything is sized from the width. For a 320 px screen: time text 64, time baseline
            // 188.2, date text 24.6, date baseline 62.7, battery centre y 53.3, battery width
            // 30.5, and battery height 30.5 × 31 / 75 ≈ 12.6.
            time_text_size = screen_width / 5f;
            time_offset_top = screen_width / 1.7f;
            date_text_size = screen_width / 13f;
            date_offset_top = screen_width / 5.1f;
            battery_offset_top = screen_width / 6f;
            battery_width = screen_width / 10.5f;
            battery_height = battery_width * 31 / 75f;
            // 15 px for square screens; otherwise half the width, by integer division (320 gives
            // 160).
            corner_radius = screen_type.equals("square") ? 15f : screen_width / 2;

            battery_bar_paint.setColor(color_battery_bar);
            battery_bar_paint.setStyle(Paint.Style.FILL);
            battery_bar_paint.setAntiAlias(true);

            time_typeface = Typeface.createFromAsset(assets, "fonts/Clou_Black.ttf");
            time_paint.setTypeface(time_typeface);
            time_paint.setTextSize(time_text_size);
            time_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            time_paint.setColor(color_text);
            // With CENTER alignment, the x passed to drawText is the centre of the time string.
            time_paint.setTextAlign(Paint.Align.CENTER);

            date_typeface = Typeface.createFromAsset(assets, "fonts/Clou_Black.ttf");
            date_paint.setTypeface(date_typeface);
            date_paint.setTextSize(date_text_size);
            date_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            date_paint.setColor(color_text);
            // With RIGHT alignment, the x passed to drawText is where the date string ends.
            date_paint.setTextAlign(Paint.Align.RIGHT);

        }

        @Override
        public void onDestroy() {
            // Drops the pending tick so that the handler stops invalidating a destroyed engine.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // The listener is added only after the connection succeeds, and then the stored
            // settings are fetched and applied once.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Do nothing
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Do nothing
        }

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            // Only TYPE_CHANGED events for exactly the /watch_face_config/Digital path are
            // applied; deletions and other paths are skipped.
            for (DataEvent dataEvent : dataEvents) {
                if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                    continue;
                }

                DataItem dataItem = dataEvent.getDataItem();
                if (!dataItem.getUri().getPath().equals(
                        "/watch_face_config/Digital")) {
                    continue;
                }

                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                DataMap config = dataMapItem.getDataMap();

                updateUiForConfigDataMap(config);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                mGoogleApiClient.connect();
                registerReceiverTimezone();
                registerReceiverBattery();
                // Picks up any zone change that happened while the time zone receiver was
                // unregistered.
                general_calendar.setTimeZone(TimeZone.getDefault());
            } else {
                // The client is disconnected only if it is already connected.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
                unregisterReceiverTimezone();
                unregisterReceiverBattery();
            }
            // This runs last, so that shouldTimerBeRunning sees the new visibility.
            updateTimer();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);

        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // In ambient mode the handler is stopped, so this per-minute system tick is what keeps
            // the face current.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            invalidate();
            // Starts or stops the handler chain to match the new mode.
            updateTimer();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);
            /* We only need to update once a minute in mute mode. */
            setInteractiveUpdateRateMs(inMuteMode ? MUTE_UPDATE_RATE_MS : NORMAL_UPDATE_RATE_MS);
            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                invalidate();
            }
        }

        /**
         * When the period changes while the timer runs, updateTimer drops the pending tick and
         * sends one at once, so the new period takes effect right away.
         */
        public void setInteractiveUpdateRateMs(long updateRateMs) {
            if (updateRateMs != mInteractiveUpdateRateMs) {
                mInteractiveUpdateRateMs = updateRateMs;
                if (shouldTimerBeRunning()) {
                    updateTimer();
                }
            }
        }

        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Rescales in proportion to the new width. A 400×400 bitmap on a 320 px surface gives
            // a scale of 0.8, so 320×320.
            screen_width = width;
            final float scale = (float) screen_width / general_background_bitmap.getWidth();
            general_background_bitmap = Bitmap.createScaledBitmap(general_background_bitmap,
                    (int) (general_background_bitmap.getWidth() * scale),
                    (int) (general_background_bitmap.getHeight() * scale), true);
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            now = System.currentTimeMillis();
            // A fresh Calendar in the default zone on every frame, so the time shown always comes
            // from the current clock.
            general_calendar = Calendar.getInstance();
            general_calendar.setTimeInMillis(now);

            canvas.drawBitmap(general_background_bitmap, 0, 0, general_background_paint);

            /** Draw time */
            if (isConfigVar("time_format", "twentyfour_hour_format")) {
                hourString = String.valueOf(general_calendar.get(Calendar.HOUR_OF_DAY));
            } else {
                int hour = general_calendar.get(Calendar.HOUR);
                // Calendar.HOUR runs 0 to 11, so midnight and noon both read 0 and are shown as
                // 12; 13:xx shows as 1.
                hourString = String.valueOf(hour == 0 ? 12 : hour);
            }
            if (isConfigVar("time_format", "two_digits_hour_format")) {
                // The hour string is parsed back to an int just to pad it: "7" becomes "07".
                hourString = formatTwoDigitNumber(Integer.parseInt(hourString));
            }
            minuteString = formatTwoDigitNumber(general_calendar.get(Calendar.MINUTE));
            canvas.drawText(
                    hourString + ":" + minuteString,
                    screen_width / 2,
                    time_offset_top,
                    time_paint
            );

            /** Draw date */
            int week_day = general_calendar.get(Calendar.DAY_OF_WEEK) - 2;
            if (week_day < 0) {
                week_day = 6;
            }

            String current_date = "";

            // There are two layouts: the short weekday name, a space and the day; or the day, a
            // space and the short month name. The month name is taken from months_names_short by
            // Calendar.MONTH, which runs 0 to 11.
            if (isConfigVar("date_format", "weekday_instead_date_and_month")) {
                current_date += res.getStringArray(res.getIdentifier(
                        "days_names_short",
                        "array",
                        pn))[week_day] + ' ';
                // With no_zero_day_format the bare int is appended (5 stays 5); otherwise the day
                // is padded (05).
                current_date += isConfigVar("date_format", "no_zero_day_format") ?
                        general_calendar.get(Calendar.DAY_OF_MONTH) :
                        formatTwoDigitNumber(general_calendar.get(Calendar.DAY_OF_MONTH));
            } else {
                current_date += isConfigVar("date_format", "no_zero_day_format") ?
                        general_calendar.get(Calendar.DAY_OF_MONTH) :
                        formatTwoDigitNumber(general_calendar.get(Calendar.DAY_OF_MONTH));
                current_date += ' ' + res.getStringArray(res.getIdentifier(
                        "months_names_short",
                        "array",
                        pn))[general_calendar.get(Calendar.MONTH)];
            }

            // Because the date paint is right-aligned, this x is where the date ends: for 320 px
            // that is 160 + 21.3 = 181.3.
            canvas.drawText(
                    current_date.toUpperCase(),
                    screen_width / 2 + screen_width / 15f,
                    date_offset_top,
                    date_paint
            );

            /** Draw battery */
            canvas.drawBitmap(
                    battery_bitmap,
                    screen_width / 2 - battery_icon_width / 2 + screen_width / 6.5f,
                    battery_offset_top - battery_icon_height / 2 + 1f,
                    battery_bitmap_paint
            );

            // A rectangle battery_width by battery_height, centred horizontally and vertically on
            // battery_offset_top.
            battery_base.set(
                    screen_width / 2 - battery_width / 2,
                    battery_offset_top - battery_height / 2,
                    screen_width / 2 + battery_width / 2,
                    battery_offset_top + battery_height / 2
            );

            // The bar starts inside the icon's top-left corner, inset by width / 80 under integer
            // division (4 px at 320 px).
            float battery_bar_left = screen_width / 2 - battery_icon_width / 2 +
                    screen_width / 6.5f + screen_width / 80;
            float battery_bar_top = battery_offset_top - battery_icon_height / 2 + 1f +
                    screen_width / 80;
            // The bar grows with battery_percentage over the icon width, less width / 70 on each
            // side (integer division). At 320 px with a value of 70, the bar is 0.7 × (icon width
            // − 8).
            float battery_bar_width = battery_percentage *
                    (battery_icon_width - screen_width / 70 * 2) / 100f;
            // The icon height less the inset at the top and bottom.
            float battery_bar_height = battery_icon_height - screen_width / 80 * 2;

            canvas.drawRect(
                    battery_bar_left,
                    battery_bar_top,
                    battery_bar_left + battery_bar_width,
                    battery_bar_top + battery_bar_height,
                    battery_bar_paint
            );
        }

        /**
         * Sets the flag and registers only on the first call, so repeated visibility changes are
         * harmless.
         */
        private void registerReceiverTimezone() {
            if (receiver_timezone_registered) {
                return;
            }
            receiver_timezone_registered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            registerReceiver(receiver_timezone, filter);
        }

        private void registerReceiverBattery() {
            if (receiver_battery_registered) {
                return;
            }
            receiver_battery_registered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(receiver_battery, filter);
        }

        /**
         * Does nothing unless the receiver is registered, and clears the flag before
         * unregistering.
         */
        private void unregisterReceiverTimezone() {
            if (!receiver_timezone_registered) {
                return;
            }
            receiver_timezone_registered = false;
            unregisterReceiver(receiver_timezone);
        }

        private void unregisterReceiverBattery() {
            if (!receiver_battery_registered) {
                return;
            }
            receiver_battery_registered = false;
            unregisterReceiver(receiver_battery);
        }

        private void updateTimer() {
            // Removing first guarantees a single chain of tick messages; the immediate message
            // redraws now and starts the chain again.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        private void updateConfigDataItemAndUiOnStartup() {
            // Once the stored settings are fetched, the callback writes them back through
            // putConfigDataItem and applies them to the face.
            WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new WatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            WatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        private void updateUiForConfigDataMap(final DataMap config) {
            boolean uiUpdated = false;

            // Every key's value is read as a string and applied. The face redraws once, at the
            // end, if any key was applied.
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                String value = config.getString(configKey);
                if (updateUiForKey(configKey, value)) {
                    uiUpdated = true;
                }
            }

            if (uiUpdated) {
                invalidate();
            }
        }

        /**
         * Copies the value into the shared CONFIG_VARS map under the same key, which is where
         * isConfigVar looks for it. Returns true for any non-null value and false for null.
         */
        private boolean updateUiForKey(String configKey, String value) {
            if (value == null) {
                return false;
            }

            WatchFaceUtil.CONFIG_VARS.put(configKey, value);

            // For the background key, the value names a drawable that is found with getIdentifier.
            // It is decoded and then scaled in proportion to the current screen_width.
            if (
                    configKey.equals("theme__background_image") &&
                            WatchFaceUtil.CONFIG_VARS.containsKey("theme__background_image") &&
                            WatchFaceUtil.CONFIG_VARS.get("theme__background_image") != null
                    ) {
                general_background_bitmap = BitmapFactory.decodeResource(res,
                        res.getIdentifier(WatchFaceUtil.CONFIG_VARS.get("theme__background_image"),
                                "drawable", pn));

                final float scale = (float) screen_width
                        / general_background_bitmap.getWidth();
                general_background_bitmap = Bitmap.createScaledBitmap(general_background_bitmap,
                        (int) (general_background_bitmap.getWidth() * scale),
                        (int) (general_background_bitmap.getHeight() * scale), true);
            }

            return true;
        }

        /**
         * Used for hours, minutes and days alike. Pads to two digits: 5 gives "05" and 12 stays
         * "12".
         */
        private String formatTwoDigitNumber(int num) {
            return String.format("%02d", num);
        }

        private boolean isConfigVar(String group, String name) {
            // isConfigVar("time_format", "twentyfour_hour_format") reads the key
            // "time_format__twentyfour_hour_format". Only "true", in any case, gives true; a
            // missing or other value gives false.
            return Boolean.parseBoolean(WatchFaceUtil.CONFIG_VARS.get(group + "__" + name));
        }

        /**
         * This must run after res, pn and metrics are set. It builds the battery bitmap, the
         * colours and the starting background.
         */
        private void setVars() {
            battery_base = new RectF();
            bitmap_options = new BitmapFactory.Options();

            // A bounds-only decode fills outWidth and outHeight without loading any pixels.
            bitmap_options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_battery, bitmap_options);

            // The icon's pixel size is passed through dpToPx and then halved.
            battery_icon_width = (float) dpToPx(bitmap_options.outWidth) / 2;
            battery_icon_height = (float) dpToPx(bitmap_options.outHeight) / 2;

            // The drawable is decoded in full and scaled to the size just computed, without
            // filtering. The sizes are truncated to whole pixels.
            battery_bitmap = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(res, R.drawable.ic_battery),
                    (int) battery_icon_width,
                    (int) battery_icon_height,
                    false
            );
            color_battery_bar = res.getColor(R.color.battery_bar);
            color_text = res.getColor(R.color.text);
            color_screen_background = res.getColor(R.color.screen_background);
            general_background_paint.setColor(color_screen_background);
            // The background drawable is chosen by screen_type.
            general_background_bitmap = BitmapFactory.decodeResource(res,
                    res.getIdentifier("bg_" + screen_type, "drawable", pn));
        }

        public int dpToPx(int dp) {
            // Scales by xdpi / 160. With an xdpi of 320 the factor is 2, so 30 becomes 60.
            return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        }

        public int pxToDp(int px) {
            // The inverse of dpToPx: with an xdpi of 320, 60 becomes 30.
            return Math.round(px / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        }

    }

}
