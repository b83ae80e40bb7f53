package bb.fwf.clodo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (`mvn -q test -Dtest=Start`): does the hosts' part under Robolectric. It opens the
 * start screen as the launcher does and binds the watch face as the Wear host does, and saves
 * what each shows as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h640dp")
public class Start {

  @Test
  public void start() throws IOException {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    Activity__General activity = Robolectric.buildActivity(Activity__General.class, launch).setup().get();
    View screen = activity.getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    save(shot, "start-screen.png");

    WatchFaceService service = Robolectric.buildService(WatchFaceService.class).create().get();
    CanvasWatchFaceService.Engine engine = service.onCreateEngine();
    engine.onCreate(engine.getSurfaceHolder());
    engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 320);
    // The host draws a frame on the surface once it is ready, then reports the face visible.
    Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
    engine.onDraw(new Canvas(frame), new Rect(0, 0, 320, 320));
    engine.onVisibilityChanged(true);
    save(frame, "watch-face.png");
  }

  private static void save(Bitmap bitmap, String name) throws IOException {
    File file = new File("target", name).getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved " + file);
  }
}
