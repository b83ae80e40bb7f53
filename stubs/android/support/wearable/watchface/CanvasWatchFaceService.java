/*
 * Stand-in for the Wear watch face framework's CanvasWatchFaceService
 * (android.support.wearable.watchface). Robolectric gives no real surface, so the frame is a
 * bitmap of the size the last surface change reported. As on a watch, the host asks for a frame
 * when the surface is ready (onSurfaceRedrawNeeded), and invalidate() draws one at once through
 * onDraw; getFrame() gives the canvas on that bitmap, where what the watch shows is drawn.
 */
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private Bitmap frame;
        private Canvas canvas;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(frame);
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            invalidate();
        }

        /** Draws the next frame; before the first surface change there is nothing to draw on. */
        public void invalidate() {
            if (canvas != null) {
                onDraw(canvas, new Rect(0, 0, frame.getWidth(), frame.getHeight()));
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public Canvas getFrame() {
            return canvas;
        }
    }
}
