/*
 * Stand-in for the Wear watch face framework's WatchFaceService
 * (android.support.wearable.watchface), on top of Android's WallpaperService. The watch host calls
 * the Engine's callbacks as the watch changes; the Engine keeps the visibility and the ambient mode
 * as they are reported to it.
 */
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {
    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

    @Override
    public abstract Engine onCreateEngine();

    public abstract class Engine extends WallpaperService.Engine {
        private boolean visible;
        private boolean inAmbientMode;

        /** The system UI that would apply the style is not here. */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.inAmbientMode = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return inAmbientMode;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onTimeTick() {
        }

        public void onPropertiesChanged(Bundle properties) {
        }
    }
}
