/*
 * Drives the launcher's Start menu, desktop menu and Settings dialog end to end under Robolectric,
 * and checks what each job leaves in views, shared preferences and ViewItemDB rows. Each test
 * starts a MainActivity through the Launcher helper, opens a menu entry, and answers the dialog or
 * child activity that follows. Child activities are built by hand from the intent MainActivity
 * asked to start, and their result is fed back through answer. The dialog helpers act on the
 * latest AlertDialog, so each step must open its dialog before using them, and most clicks are
 * followed by a short idle so queued work runs before the checks.
 */
package com.calroro.maclauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calroro.maclauncher.DB.ThemeAppIconsTable;
import com.calroro.maclauncher.activity.AppsListActivity;
import com.calroro.maclauncher.activity.ColorsActivity;
import com.calroro.maclauncher.activity.HideAppSetPin;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.notifications.NotificationService;
import com.calroro.maclauncher.util.Prefs;
import com.calroro.maclauncher.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartMenuJobsTest {

    /**
     * Application context shared by every test, for resources, the content resolver and the cache
     * directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences; tests write keys such as hideAppPin, isNotificationAlertDisabled
     * and showRemoveAdDialog here before starting the launcher, to set up the state a test needs.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void addAppListsTheAppsFiltersThemAndPutsThePickOnTheDesktop() {
        Launcher.install("com.example.camera", "Camera");
        Launcher.install("com.example.calendar", "Calendar");
        Launcher.install("com.example.notes", "Notes");
        MainActivity main = Launcher.start().get();
        Launcher.startMenu(main, "Add app to desktop");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AppsListActivity list = Robolectric.buildActivity(AppsListActivity.class, request).setup().get();
        final ListView apps = (ListView) list.findViewById(R.id.apps_list);
        int all = apps.getCount();
        // At least three rather than exactly three, because the list may also hold apps other than
        // the three installed here.
        assertTrue(all >= 3);
        // Filtering starts only after the first row has its icon drawable set.
        Launcher.waitFor(() -> ((ImageView) apps.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable() != null);

        EditText search = (EditText) list.findViewById(R.id.et_search);
        // Camera and Calendar contain "ca" in any case, Notes does not, so the filter leaves 2
        // rows; this holds only if matching ignores case.
        search.setText("CA");
        assertEquals(2, apps.getCount());
        search.setText("");
        assertEquals(all, apps.getCount());
        search.setText("no");
        // Lets the "no" filter settle before row 0 is clicked, so the click picks from the
        // filtered rows, where Notes is expected first.
        Launcher.idle(100);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        answer(main, list);

        // The pick becomes a Desktop row labelled Notes; the tap lands 10 px inside its top-left
        // corner, so it hits that tile.
        ViewItemDB row = ViewItemDB.getItemByLabel("Notes", "Desktop").get(0);
        assertEquals("AppIcon", row.type);
        Launcher.tap(main.desktopView, row.xP + 10, row.yP + 10);
        assertEquals("com.example.notes.Main", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aColourRecoloursTheTaskbarAndDefaultRestoresIt() {
        MainActivity main = Launcher.start().get();
        View taskbar = main.findViewById(R.id.taskbar);
        // Saved before any change so the Default step can be checked against the starting colour.
        int before = ((ColorDrawable) taskbar.getBackground()).getColor();
        ColorsActivity colors = openColors(main);
        ((GridView) colors.findViewById(R.id.gv_colors)).getChildAt(2).performClick();
        answer(main, colors);
        assertEquals(Color.parseColor(app.getResources().getStringArray(R.array.colors)[2]),
                ((ColorDrawable) taskbar.getBackground()).getColor());

        colors = openColors(main);
        colors.findViewById(R.id.tv_default_color).performClick();
        answer(main, colors);
        assertEquals(before, ((ColorDrawable) taskbar.getBackground()).getColor());
    }

    @Test
    public void cameraAndGalleryPicturesBecomeTheWallpaper() throws Exception {
        MainActivity main = Launcher.start().get();
        wallpaperMenu(main, "Camera");
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the Uri the launcher holds in imageUri, which is why the result
        // below carries no data intent.
        assertEquals(main.imageUri, output);
        // A 20x20 red PNG stands in the camera's output; any pixel inside it, such as (5, 5),
        // shows whether it became the wallpaper.
        writePicture(app.getContentResolver().openOutputStream(output), Color.RED);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Color.RED, wallpaper().getPixel(5, 5));

        wallpaperMenu(main, "Gallery");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File picked = new File(app.getCacheDir(), "picked.png");
        writePicture(new FileOutputStream(picked), Color.BLUE);
        // The gallery reply names the picked file in the intent's data Uri, unlike the camera
        // reply.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Color.BLUE, wallpaper().getPixel(5, 5));

        // no gallery app on the device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        wallpaperMenu(main, "Gallery");
        assertEquals(app.getString(R.string.gallery_not_found), ShadowToast.getTextOfLatestToast());
        wallpaperMenu(main, "Camera");
        assertEquals(app.getString(R.string.camera_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridSizeRelaysTheDesktopWithLargerCellsAndFewerSlots() {
        MainActivity main = Launcher.start().get();
        AlertDialog settings = settings(main);
        settings.findViewById(R.id.tv_grid_size).performClick();
        // Item 0 is the grid size that assertLargeGrid expects.
        shadowOf(dialog()).clickOnItem(0);
        Launcher.idle(50);
        // Confirms the size choice; the grid is not rebuilt yet.
        button(AlertDialog.BUTTON_POSITIVE);
        // applied when Settings closes
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle(200);
        assertLargeGrid(main.desktopView);
        // the next start keeps it
        assertLargeGrid(Launcher.start().get().desktopView);
    }

    @Test
    public void navigationKeysAndHideWidgetsChangeOnlyOnYes() {
        MainActivity main = Launcher.start().get();
        View decor = main.getWindow().getDecorView();
        // Navigation is hidden by default at start.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        AlertDialog settings = settings(main);
        ToggleButton navKeys = (ToggleButton) settings.findViewById(R.id.tb_nav_keys);
        navKeys.performClick();
        // Answering No must put the toggle back to off.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(navKeys.isChecked());
        navKeys.performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle(50);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        ToggleButton hideWidgets = (ToggleButton) settings(main).findViewById(R.id.tb_hide_widgets);
        hideWidgets.performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        // Turning on hide widgets removes every Widgets row and every desktop child view; turning
        // it off again restores the five default widgets.
        assertEquals(0, ViewItemDB.getAll("Widgets", "ASC").size());
        assertEquals(0, main.desktopView.getChildCount());
        hideWidgets.performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(5, ViewItemDB.getAll("Widgets", "ASC").size());
        assertEquals(5, main.desktopView.getChildCount());
    }

    @Test
    public void hiddenAppsAndFileManagerLockChangeOnlyWithTheRightPin() {
        MainActivity main = Launcher.start().get();
        ToggleButton hiddenApps = (ToggleButton) settings(main).findViewById(R.id.tb_show_hidden_apps);
        hiddenApps.performClick();
        // With no PIN stored, the toggle cannot turn on.
        assertEquals("Please set a pin first", ShadowToast.getTextOfLatestToast());
        assertFalse(hiddenApps.isChecked());

        // Stores the PIN directly in preferences so the PIN prompt appears instead of the no-pin
        // toast.
        prefs.edit().putString("hideAppPin", "1234").commit();
        ToggleButton lock = (ToggleButton) settings(main).findViewById(R.id.tb_lock_file_manager);
        lock.performClick();
        // A wrong PIN gives a toast and leaves both the toggle and the stored setting off.
        enterPin("4321");
        assertEquals("Pin is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isChecked());
        lock.performClick();
        button(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(lock.isChecked());
        assertFalse(Prefs.getLockFileManager(main));
        lock.performClick();
        // Only the right PIN sets the lock in Prefs; the hidden apps setting stays off until it
        // gets its own right PIN.
        enterPin("1234");
        assertTrue(Prefs.getLockFileManager(main));
        assertFalse(Prefs.getShowHiddenApps(main));
        settings(main).findViewById(R.id.tb_show_hidden_apps).performClick();
        enterPin("1234");
        assertTrue(Prefs.getShowHiddenApps(main));
        // switching it off with a wrong PIN puts the toggle back on
        lock = (ToggleButton) settings(main).findViewById(R.id.tb_lock_file_manager);
        assertTrue(lock.isChecked());
        lock.performClick();
        enterPin("4321");
        assertTrue(lock.isChecked());
        assertTrue(Prefs.getLockFileManager(main));
    }

    @Test
    public void setPinStoresItAndChangingItNeedsTheOldOne() {
        MainActivity main = Launcher.start().get();
        HideAppSetPin pin = openSetPin(main);
        // The old PIN field is hidden while no PIN is stored.
        assertEquals(View.GONE, pin.findViewById(R.id.et_enter_old_pin).getVisibility());
        type(pin, R.id.et_enter_pin, "1234");
        pin.findViewById(R.id.tv_done).performClick();
        // Done with an empty confirm field sets an error on that field and does not finish.
        assertNotNull(((EditText) pin.findViewById(R.id.et_confirm_pin)).getError());
        type(pin, R.id.et_confirm_pin, "1234");
        pin.findViewById(R.id.tv_done).performClick();
        assertTrue(pin.isFinishing());
        assertEquals("1234", prefs.getString("hideAppPin", null));

        pin = openSetPin(main);
        // Once a PIN exists, changing it needs the old one.
        assertEquals(View.VISIBLE, pin.findViewById(R.id.et_enter_old_pin).getVisibility());
        type(pin, R.id.et_enter_old_pin, "9999");
        type(pin, R.id.et_enter_pin, "5555");
        type(pin, R.id.et_confirm_pin, "5555");
        pin.findViewById(R.id.tv_done).performClick();
        assertEquals("Incorrect old Pin", ShadowToast.getTextOfLatestToast());
        // A wrong old PIN leaves the stored PIN as it was.
        assertEquals("1234", prefs.getString("hideAppPin", null));
        type(pin, R.id.et_enter_old_pin, "1234");
        pin.findViewById(R.id.tv_done).performClick();
        assertEquals("5555", prefs.getString("hideAppPin", null));
    }

    @Test
    public void recycleBinShowsItsItemCountSizeAndDate() throws Exception {
        // Builds a Recycle Bin on external storage holding a.txt of 1 MiB and old/b.txt of 512
        // KiB.
        File bin = new File(Environment.getExternalStorageDirectory(), "Recycle Bin");
        new File(bin, "old").mkdirs();
        try (FileOutputStream a = new FileOutputStream(new File(bin, "a.txt"));
             FileOutputStream b = new FileOutputStream(new File(bin, "old/b.txt"))) {
            a.write(new byte[1024 * 1024]);
            b.write(new byte[512 * 1024]);
        }
        MainActivity main = Launcher.start().get();
        Launcher.startMenu(main, "Recycle bin");
        // Files are counted in subfolders too: a.txt and old/b.txt make 2 files, and old makes 1
        // folder.
        assertEquals("Contains: 2 Files, 1 Folders", text(R.id.tv_total_items));
        // 1024 KiB + 512 KiB = 1536 KiB, which is 1.50 MB when MB means 1024 KiB.
        assertEquals("Total Size: 1.50 MB", text(R.id.tv_total_size));
        // The date is the bin folder's own modification time, in the device's short date format.
        assertEquals("Last Modified: " + DateFormat.getDateFormat(main).format(bin.lastModified()),
                text(R.id.tv_last_modified));
    }

    @Test
    public void purchasesAreRefusedAndNoOnRemoveAdsOpensTheInfo() {
        // Turns off the notification prompt so the Remove Ads dialog is the only one at start.
        prefs.edit().putBoolean("isNotificationAlertDisabled", true).commit();
        MainActivity main = Launcher.startAsIs().get();
        // Starting shows Remove Ads; No replaces it with Remove Ads Info.
        assertEquals("Remove Ads", title());
        button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Remove Ads Info", title());
        // Done applies the navigation keys setting
        Prefs.setNavKeysEnabled(main, true);
        button(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(navigationHidden(main));
        Launcher.startAsIs();
        // shown once only
        assertEquals("Remove Ads Info", title());

        Launcher.startMenu(main, "Remove ads");
        button(AlertDialog.BUTTON_POSITIVE);
        // Purchases fail here, so the ad flag stays false.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The purchase could not be made"));
        assertFalse(MainActivity.isAdRemoved);

        // Unlock feature: a theme (here the launcher's own drawables) is applied; its icon is
        // picked for an app icon on the desktop
        Util.setPkgName(app, app.getPackageName());
        // Registers a theme icon named colors_icon from the launcher's own package, so Change icon
        // has one icon to offer.
        ThemeAppIconsTable icon = new ThemeAppIconsTable();
        icon.themResIdName = "colors_icon";
        icon.themePkg = app.getPackageName();
        icon.save();
        // Fills the first empty desktop slot with a Notes app icon, then restarts so the desktop
        // shows the new row.
        ViewItemDB slot = ViewItemDB.getEmptySlots("Desktop").get(0);
        slot.type = "AppIcon";
        slot.label = "Notes";
        slot.save();
        main = Launcher.start().get();
        // Long press and release on the tile, 10 px inside it, opens the menu that holds Change
        // icon.
        Launcher.longPress(main.desktopView, slot.xP + 10, slot.yP + 10);
        Launcher.release(main.desktopView, slot.xP + 10, slot.yP + 10);
        Launcher.click(main.desktopView, "Change icon");
        // The icon picker dialog's view is the grid; picking its first icon asks for the Unlock
        // Feature purchase.
        GridView icons = (GridView) shadowOf(dialog()).getView();
        icons.performItemClick(icons.getChildAt(0), 0, 0);
        assertEquals("Unlock Feature", title());
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The purchase could not be made"));
        assertFalse(MainActivity.isAllUnlocked);
    }

    @Test
    public void notificationAccessAskedAtStartUntilDontShowIsTicked() {
        // Turns off the Remove Ads dialog so the notification prompt is the only one at start.
        prefs.edit().putBoolean("showRemoveAdDialog", false).commit();
        // Runs the same steps once answering No and once answering Yes.
        for (int which : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // Clears the flag left by the previous pass so the prompt shows again.
            prefs.edit().putBoolean("isNotificationAlertDisabled", false).commit();
            MainActivity shown = Launcher.startAsIs().get();
            assertEquals("Enable Notifications", title());
            // closing it applies the navigation keys setting
            Prefs.setNavKeysEnabled(shown, which == AlertDialog.BUTTON_NEGATIVE);
            button(which);
            // Navigation keys are turned on only in the No pass, so navigation stays hidden only
            // in the Yes pass.
            assertEquals(which != AlertDialog.BUTTON_NEGATIVE, navigationHidden(shown));
            // Clearing the recorded dialogs makes the later null check mean that no prompt was
            // shown.
            ShadowAlertDialog.reset();
            Launcher.startAsIs();
            // Ticking "don't show" before answering must stop the prompt at the next start,
            // whichever button is pressed.
            dialog().findViewById(R.id.cb_dont_show).performClick();
            button(which);
            ShadowAlertDialog.reset();
            Launcher.startAsIs();
            assertNull(dialog());
        }
        // The Yes answers send the user to the notification listener settings screen.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // access already on: not asked at start, but Settings still offers it
        prefs.edit().putBoolean("isNotificationAlertDisabled", false).commit();
        // Lists NotificationService among the enabled listeners so access counts as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        MainActivity main = Launcher.startAsIs().get();
        assertNull(dialog());
        settings(main).findViewById(R.id.tv_noti_access).performClick();
        assertEquals("Enable Notifications", title());
    }

    /**
     * True while the window's system UI flags include HIDE_NAVIGATION.
     */
    private static boolean navigationHidden(MainActivity main) {
        return (main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static CharSequence title() {
        return shadowOf(dialog()).getTitle();
    }

    /**
     * Opens Settings from the Start menu and returns that dialog, which is the latest one right
     * after opening.
     */
    private static AlertDialog settings(MainActivity main) {
        Launcher.startMenu(main, "Settings");
        return dialog();
    }

    /**
     * Presses a button of the latest dialog, then idles 100 ms so the handler's follow-up work
     * runs.
     */
    private static void button(int which) {
        dialog().getButton(which).performClick();
        Launcher.idle(100);
    }

    /**
     * Types into the latest dialog's et_userName field, where the PIN prompt takes its input, and
     * confirms with the positive button.
     */
    private static void enterPin(String pin) {
        ((EditText) dialog().findViewById(R.id.et_userName)).setText(pin);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Opens Wallpapers from the desktop menu, then clicks the named entry.
     */
    private static void wallpaperMenu(MainActivity main, String entry) {
        Launcher.desktopMenu(main, "Wallpapers");
        Launcher.click(main.desktopView, entry);
    }

    /**
     * Builds ColorsActivity from the intent MainActivity started for a result, so answer can later
     * pass its result back to MainActivity.
     */
    private static ColorsActivity openColors(MainActivity main) {
        Launcher.desktopMenu(main, "Colors");
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ColorsActivity colors = Robolectric.buildActivity(ColorsActivity.class, intent).setup().get();
        Launcher.idle(50);
        return colors;
    }

    /** The finished child's reply reaches MainActivity. */
    private static void answer(MainActivity main, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(main).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Launcher.idle(100);
    }

    /**
     * Settings > Set PIN starts HideAppSetPin with a plain startActivity, so the activity is built
     * from the next started intent.
     */
    private static HideAppSetPin openSetPin(MainActivity main) {
        settings(main).findViewById(R.id.tv_set_pin).performClick();
        return Robolectric.buildActivity(HideAppSetPin.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Bitmap wallpaper() {
        // Reads the system wallpaper bitmap that Robolectric's WallpaperManager shadow holds.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static void writePicture(OutputStream out, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Quality 100 matters little for PNG; closing the stream makes the bytes complete before
        // the result reaches the launcher.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void assertLargeGrid(DesktopView desktop) {
        // Large: 75 px cells, 4 columns of 4 rows on the 320x426 desktop, then the five widgets
        assertEquals(75, desktop.mViewSize);
        // 4 columns times 4 rows make 16 slots.
        assertEquals(16, desktop.getGridSize());
        // The 16th slot, index 15, is the last row of the last column: x 240 is 3 columns at 80 px
        // apart, and y 14 + 3 * 89 = 281 is 3 rows at 89 px below the 14 px top.
        ViewItemDB last = ViewItemDB.getGridData("Desktop", "ASC", 16).get(15);
        assertEquals(240, last.xP);
        assertEquals(14 + 3 * 89, last.yP);
        assertEquals(5, desktop.getChildCount());
    }

    /**
     * Reads the text of a TextView in the latest dialog.
     */
    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }
}
