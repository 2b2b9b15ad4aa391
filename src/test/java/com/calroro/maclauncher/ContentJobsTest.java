/*
 * Robolectric tests that drive the launcher's server-fed screens from MainActivity's menus and
 * check what they show and start: the wallpaper album and full-screen viewer, the themes and
 * more-apps lists, live wallpapers and lock screens, the help pager, the promoted desktop app, the
 * weather widget, and the offline and server-error paths. A test opens a menu, takes the intent
 * the activity started, builds the target activity from that intent, and then polls with
 * Launcher.waitFor until the asynchronous content shows. The content server is started before
 * every test. Any test that stops it or replaces it restarts it in a finally block, so later tests
 * find it running.
 */
package com.calroro.maclauncher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.maclauncher.activity.DemoActivity;
import com.calroro.maclauncher.activity.LiveWallpaperActivity;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.activity.ThemesActivity;
import com.calroro.maclauncher.background.BackgroundSelection;
import com.calroro.maclauncher.background.FullScreenViewActivity;
import com.calroro.maclauncher.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import host.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Runs before every test; tests that stop the server depend on this to restart it for the
     * tests that follow them.
     */
    @Before
    public void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void wallpaperIsPickedFromTheAlbumThenSharedDownloadedAndSet() {
        MainActivity main = Launcher.start().get();
        DesktopView desktop = openDesktopMenu(main);
        Launcher.click(desktop, "Wallpapers");
        Launcher.click(desktop.wallpaperMenu.getMenu(), "Wallpapers");
        // The album is started for a result with request code 22; the grid's own result is fed
        // back the same way at the end of the test.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(22, pick.requestCode);
        // The grid is built from the intent the launcher started, so it gets the same extras the
        // real launch would carry.
        BackgroundSelection grid = Robolectric.buildActivity(BackgroundSelection.class, pick.intent).setup().get();
        GridView gridView = grid.findViewById(R.id.grid_view);
        // album 31 holds two wallpapers; their thumbnails load into the cells
        Launcher.waitFor(() -> gridView.getChildCount() == 2
                && ((ImageView) gridView.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable() != null);
        // The loader is hidden only once the album list has been handled, so it is checked after
        // the thumbnails are in.
        assertEquals(View.GONE, grid.findViewById(R.id.pbLoader).getVisibility());

        // Position 1 is the second cell, which the album lists as the green wallpaper; its URL
        // travels to the viewer in TAG_SEL_IMAGE.
        gridView.performItemClick(gridView.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult open = shadowOf(grid).getNextStartedActivityForResult();
        assertTrue(open.intent.getStringExtra(FullScreenViewActivity.TAG_SEL_IMAGE).endsWith("/wallpaper_app/images/wall_green.png"));
        FullScreenViewActivity full = Robolectric.buildActivity(FullScreenViewActivity.class, open.intent).setup().get();
        Launcher.waitFor(() -> full.findViewById(R.id.llSetWallpaper).isShown());

        View screen = full.getWindow().getDecorView();
        // Earlier starts are cleared, so the peek at the next line can only see what the Share
        // button starts.
        shadowOf(full).clearNextStartedActivities();
        Launcher.click(screen, "Share");
        Launcher.waitFor(() -> shadowOf(full).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the real ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream must be a file already written to disk and not empty, so the image has
        // been fetched before it is shared.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        Launcher.click(screen, "Download");
        Launcher.waitFor(() -> "Wallpaper Downloaded Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The downloaded file is handed to the media scanner; the shadow keeps the scanned path,
        // which is how the test finds the saved file.
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertTrue(saved.getPath().contains("Wallpapers") && saved.length() > 0);

        Launcher.click(screen, "Set");
        // Set is synchronous: the system wallpaper bitmap is present, and the viewer is finishing
        // with RESULT_OK right after the click.
        assertNotNull(shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        // Passing the viewer's RESULT_OK back to the grid makes the grid finish with RESULT_OK as
        // well, so the whole chain returns to the launcher.
        shadowOf(grid).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
    }

    @Test
    public void themesAndMoreAppsListTheServersEntriesAndOpenThem() {
        // A theme is marked as applied first, so that choosing "Default" later can be seen to
        // clear it.
        Util.setPkgName(RuntimeEnvironment.getApplication(), "com.calroro.theme.ocean");
        // The booster is installed so that its list entry launches the app itself; the uninstalled
        // storage cleaner gets a store page instead.
        Launcher.install("com.ram.booster.mobile8gb", null);
        ActivityController<MainActivity> controller = Launcher.start();
        MainActivity main = controller.get();
        Launcher.click(openDesktopMenu(main), "Themes");
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        View list = themes.findViewById(R.id.recycler);
        Launcher.waitFor(() -> Launcher.findText(list, "Forest Theme") != null);
        // findViewById returns the first tv_name in the list, so "Default" has to be the first
        // entry.
        assertEquals("Default", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("market://details?id=com.calroro.theme.forest", opened(list, "Forest Theme").getDataString());
        // "Default" goes back to the launcher, which drops the applied theme
        controller.newIntent(opened(list, "Default"));
        assertTrue(themes.isFinishing());
        assertNull(Util.getPkgName(main));

        Launcher.click(openDesktopMenu(main), "More apps");
        ThemesActivity apps = Robolectric.buildActivity(ThemesActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        View appList = apps.findViewById(R.id.recycler);
        Launcher.waitFor(() -> Launcher.findText(appList, "8 GB RAM Memory Booster") != null);
        // The more-apps list comes from the same activity class but has no "Default" entry.
        assertNull(Launcher.findText(appList, "Default"));
        assertEquals("market://details?id=com.sdcard.cleaner.mobile128gb", opened(appList, "128 GB Storage Cleaner").getDataString());
        assertEquals("com.ram.booster.mobile8gb", opened(appList, "8 GB RAM Memory Booster").getComponent().getPackageName());
    }

    @Test
    public void liveWallpapersAndLockScreensListTheServersEntries() {
        MainActivity main = Launcher.start().get();
        DesktopView desktop = openDesktopMenu(main);
        Launcher.click(desktop, "Wallpapers");
        // Live wallpapers and lock screens both open LiveWallpaperActivity; the intent each menu
        // row builds decides which server list it fetches.
        Launcher.click(desktop.wallpaperMenu.getMenu(), "Live wallpapers");
        Intent live = shadowOf(main).getNextStartedActivity();
        Launcher.click(openDesktopMenu(main), "Lock screens");
        Intent lock = shadowOf(main).getNextStartedActivity();

        View liveList = Robolectric.buildActivity(LiveWallpaperActivity.class, live).setup().get().findViewById(R.id.recycler);
        View lockList = Robolectric.buildActivity(LiveWallpaperActivity.class, lock).setup().get().findViewById(R.id.recycler);
        Launcher.waitFor(() -> Launcher.findText(liveList, "Star Field") != null && Launcher.findText(lockList, "Pattern Lock") != null);
        assertNotNull(Launcher.findText(liveList, "Rain Drops"));
        // "Rain Drops" belongs only to the live-wallpaper list, which shows that the two screens
        // asked for different lists.
        assertNull(Launcher.findText(lockList, "Rain Drops"));
        assertEquals("market://details?id=com.calroro.live.starfield", opened(liveList, "Star Field").getDataString());
        assertEquals("market://details?id=com.calroro.lock.pattern", opened(lockList, "Pattern Lock").getDataString());
    }

    @Test
    public void helpPagesComeFromTheServerAndTheButtonsMoveThroughThem() {
        MainActivity main = Launcher.start().get();
        Launcher.startMenu(main, "Help");
        Intent help = shadowOf(main).getNextStartedActivity();
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, help).setup().get();
        ViewPager pager = demo.findViewById(R.id.demo_view_pager);
        Launcher.waitFor(() -> pager.getAdapter() != null && Launcher.findText(pager, "Long press the desktop to open its menu") != null);
        // Three pages: "Start" on page 0 moves to page 1, where Previous and Next show and Skip
        // and Done hide; on the last page, page 2, Next hides.
        assertEquals(3, pager.getAdapter().getCount());

        Launcher.click(demo.getWindow().getDecorView(), "Start");
        assertEquals(1, pager.getCurrentItem());
        assertTrue(demo.findViewById(R.id.prev).isShown() && demo.findViewById(R.id.nxt).isShown());
        assertFalse(demo.findViewById(R.id.skip).isShown() || demo.findViewById(R.id.done).isShown());
        Launcher.click(demo.getWindow().getDecorView(), "Next");
        assertEquals(2, pager.getCurrentItem());
        assertFalse(demo.findViewById(R.id.nxt).isShown());
        Launcher.click(demo.getWindow().getDecorView(), "Previous");
        Launcher.click(demo.getWindow().getDecorView(), "Previous");
        assertEquals(0, pager.getCurrentItem());
        Launcher.click(demo.getWindow().getDecorView(), "Skip");
        assertTrue(demo.isFinishing());

        // The same help intent is launched again to reach "Done", which is on the last page and
        // finishes the screen just as "Skip" does.
        DemoActivity again = Robolectric.buildActivity(DemoActivity.class, help).setup().get();
        Launcher.waitFor(() -> Launcher.findText(again.getWindow().getDecorView(), "Start") != null
                && ((ViewPager) again.findViewById(R.id.demo_view_pager)).getAdapter() != null);
        Launcher.click(again.getWindow().getDecorView(), "Start");
        Launcher.click(again.getWindow().getDecorView(), "Next");
        Launcher.click(again.getWindow().getDecorView(), "Done");
        assertTrue(again.isFinishing());
    }

    @Test
    public void promotedAppShowsWithItsPictureOpensItsStorePageAndStaysRemoved() {
        MainActivity main = Launcher.start().get();
        DesktopView desktop = main.desktopView;
        // Both the stored row and its downloaded picture must be present before the tap, or the
        // desktop has nothing to hit.
        Launcher.waitFor(() -> ViewItemDB.getAdsItem("Desktop").size() == 1 && desktop.adsBitmap != null);
        ViewItemDB ad = ViewItemDB.getAdsItem("Desktop").get(0);
        assertEquals("Power Battery Saver", ad.label);
        Launcher.idle(100);
        // Earlier starts are cleared, so the next started activity is the one the tap on the ad
        // produces.
        shadowOf(main).clearNextStartedActivities();
        // Adding 10 pixels to the row's stored corner puts the tap inside its cell.
        Launcher.tap(desktop, ad.xP + 10, ad.yP + 10);
        assertEquals("market://details?id=com.booster.batterybooster", shadowOf(main).getNextStartedActivity().getDataString());

        // A long press released at the same point opens the item's menu rather than starting a
        // drag.
        Launcher.longPress(desktop, ad.xP + 10, ad.yP + 10);
        Launcher.release(desktop, ad.xP + 10, ad.yP + 10);
        Launcher.click(desktop, "Remove");
        assertEquals(0, ViewItemDB.getAdsItem("Desktop").size());
        // the next start asks the server again but keeps it off
        List<String> answered = new ArrayList<>();
        // Every request that finishes on the app's request queue is recorded by URL, so the test
        // can tell when the promoted-apps request has come back.
        FileExplorerApp.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
        Launcher.start();
        // After new_apps.php has answered, a further 300 ms idle lets the response be handled, yet
        // the removed ad must not come back.
        Launcher.waitFor(() -> answered.toString().contains("new_apps.php"));
        Launcher.idle(300);
        assertEquals(0, ViewItemDB.getAdsItem("Desktop").size());
    }

    @Test
    public void weatherWidgetShowsTheWeatherOfTheTimeZonesCityInEitherUnit() {
        TimeZone zone = TimeZone.getDefault();
        // The widget takes its city from the default time zone; that default is JVM-wide, so the
        // finally block puts the old one back.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            MainActivity main = Launcher.start().get();
            View widget = main.weatherWidget.getViewContainer();
            Launcher.waitFor(() -> "Tokyo".equals(((TextView) widget.findViewById(R.id.tv_weather_loc)).getText().toString()));
            assertEquals("8\u00B0C", ((TextView) widget.findViewById(R.id.tv_temp)).getText().toString());
            assertEquals("Rain", ((TextView) widget.findViewById(R.id.tv_weather_cond)).getText().toString());
            // The Fahrenheit toggle lives in the Settings dialog and switches the unit the
            // temperature is shown in.
            Launcher.startMenu(main, "Settings");
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tb_fahrenheit).performClick();
            // the promoted app's arrival may have rebuilt the widgets meanwhile
            View shown = main.weatherWidget.getViewContainer();
            assertEquals("47\u00B0F", ((TextView) shown.findViewById(R.id.tv_temp)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void serverDownShowsTheWallpaperAndWeatherErrors() throws Exception {
        // With the server stopped, both fetches fail; the finally block restarts it for the next
        // tests.
        ContentServer.stop();
        try {
            // back on the home screen, its widgets built, the weather fetch fails
            Launcher.start().pause().resume();
            Launcher.waitFor(() -> "Error getting weather!".equals(ShadowToast.getTextOfLatestToast()));
            // The wallpaper grid is built without extras here; only its fetch-error toast is
            // checked.
            Robolectric.buildActivity(BackgroundSelection.class).setup();
            Launcher.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.msg_wall_fetch_error)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Launcher.startServer();
        }
    }

    @Test
    public void wallpaperListWithAnotherStatusLeavesTheGridEmptyAndHidesTheLoader() throws Exception {
        ContentServer.stop();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"false\",\"album_images\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            BackgroundSelection grid = Robolectric.buildActivity(BackgroundSelection.class).setup().get();
            // The loader is hidden even though the status is not a success, and the grid adapter
            // has no entries.
            Launcher.waitFor(() -> grid.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
            assertEquals(0, ((GridView) grid.findViewById(R.id.grid_view)).getAdapter().getCount());
        } finally {
            refusing.stop(0);
            Launcher.startServer();
        }
    }

    @Test
    public void withoutNetworkTheScreensSayTheInternetIsUnavailable() {
        // A null active network means no connection, which each screen checks while it is being
        // set up.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // The toast is already there right after setup, so the connectivity check runs during
        // creation.
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
        Launcher.idle(300);
        // After idling, the themes list still has no "Default" entry, so nothing was loaded.
        assertNull(Launcher.findText(themes.findViewById(R.id.recycler), "Default"));
        // Resetting the toasts means the next assertion can only pass on a toast from the next
        // screen.
        ShadowToast.reset();
        Robolectric.buildActivity(LiveWallpaperActivity.class,
                new Intent().putExtra("fetchString", "LiveWallpaper")).setup();
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.buildActivity(DemoActivity.class).setup();
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
    }

    /** Long-presses an empty cell of column 0: the desktop menu opens. */
    private static DesktopView openDesktopMenu(MainActivity main) {
        DesktopView desktop = main.desktopView;
        // Pressing and releasing at the same spot opens the menu; moving before the release would
        // make it a drag.
        Launcher.longPress(desktop, 10, 340);
        Launcher.release(desktop, 10, 340);
        return desktop;
    }

    /** Taps the list entry with that name; returns what it started. */
    private static Intent opened(View list, String name) {
        // The application shadow records starts made by any activity, so clearing it first leaves
        // only the start caused by this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Launcher.click(list, name);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
