package host;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import desktop.DB.ViewItemDB;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.TimeZone;

/**
 * The host's part of a start: the device's time zone, the content server, MainActivity started
 * as the home screen, a PNG of the screen, and a listing of the desktop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        Application app = RuntimeEnvironment.getApplication();
        ContentServer.ensureRunning(app.getString(R.string.server_url));
        // the device's clock, battery, storage and memory
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 76)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 * 1024 * 1024, 5 * 1024 * 1024, 5 * 1024 * 1024);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity activity = controller.get();
        // let the desktop lay itself out and the server's answers arrive
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF263238);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        System.out.println("Screen " + screen.getWidth() + "x" + screen.getHeight() + " written to " + png.getPath());
        System.out.println("Desktop:");
        List<ViewItemDB> desktop = ViewItemDB.getAll("Desktop", "ASC");
        int empty = 0;
        for (ViewItemDB item : desktop) {
            if (item.type.equals("AppEmpty")) {
                empty++;
            } else {
                System.out.println("  " + item.type + " \"" + item.label + "\" " + item.pkg + " at " + item.xP + "," + item.yP);
            }
        }
        System.out.println("  " + empty + " empty slots of " + desktop.size());
        System.out.println("Widgets:");
        for (ViewItemDB widget : ViewItemDB.getAll("Widgets", "ASC")) {
            System.out.println("  widget " + widget.widgetId + " at " + widget.xP + "," + widget.yP);
        }
    }
}
