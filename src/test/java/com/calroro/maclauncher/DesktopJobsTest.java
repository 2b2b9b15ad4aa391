/*
 * Robolectric tests of desktop behaviour driven by touches, menus and dialogs on MainActivity,
 * with the network turned off: launching apps, the app and folder menus, dragging icons and
 * widgets, creating and renaming folders, the desktop-icons and widgets dialogs, package
 * broadcasts, navigation-key hiding, label cutting, and the first layout. Most tests start the
 * launcher once so that the first layout creates the desktop rows, rewrite rows with put, and then
 * start again so the desktop shows the stored rows. The helpers find a slot by its index in the
 * ascending "Desktop" rows and touch 10 pixels inside that slot's stored corner. Most dialog steps
 * end with a short idle so the posted work runs before the next assertion.
 */
package com.calroro.maclauncher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calroro.maclauncher.DB.ThemeAppIconsTable;
import com.calroro.maclauncher.activity.AppInstallReceiver;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.activity.ThemesActivity;
import com.calroro.maclauncher.util.Prefs;
import com.calroro.maclauncher.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The desktop's jobs done by touches and menu taps on MainActivity's desktop: slot i is the i-th
 * desktop row (column 0 holds slots 0-4 from the top, column 1 slots 5-9).
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopJobsTest {

    /**
     * None of the tests registers the other packages, so only this one is ever installed, and the
     * others open their store pages.
     */
    private static final String NOTES = "com.example.notes";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        // no promoted app takes a slot and no weather toast comes, whether a content server is up or not
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void tappingAnAppStartsItsActivityOrItsLaunchIntentOrItsStorePage() {
        // The first start creates the desktop rows that put rewrites; the start at the following
        // step redraws the desktop from them.
        Launcher.start();
        Launcher.install(NOTES, null);
        // An Edit activity is registered so that slot 0's stored infoName can be launched
        // directly; slot 1 has no infoName and gets the package's .Main activity, and slot 2, not
        // installed, gets the store page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName(NOTES, NOTES + ".Edit"));
        ViewItemDB edit = put(0, "Notes", "AppIcon", NOTES);
        edit.infoName = NOTES + ".Edit";
        edit.save();
        put(1, "Notes Main", "AppIcon", NOTES);
        put(2, "Maps", "AppIcon", "com.example.maps");
        MainActivity activity = Launcher.start().get();
        tapSlot(activity, 0);
        assertEquals(new ComponentName(NOTES, NOTES + ".Edit"), next(activity).getComponent());
        tapSlot(activity, 1);
        assertEquals(new ComponentName(NOTES, NOTES + ".Main"), next(activity).getComponent());
        tapSlot(activity, 2);
        assertEquals("market://details?id=com.example.maps", next(activity).getDataString());
    }

    @Test
    public void theAppMenuOpensRemovesAndUninstalls() {
        Launcher.start();
        Launcher.install(NOTES, null);
        put(0, "Notes", "AppIcon", NOTES);
        put(1, "Maps", "AppIcon", "com.example.maps");
        MainActivity activity = Launcher.start().get();
        menu(activity, 0, "Open");
        assertEquals(new ComponentName(NOTES, NOTES + ".Main"), next(activity).getComponent());
        menu(activity, 1, "Remove");
        assertEquals("AppEmpty", slot(1).type);

        // Uninstall is started for a result with an ACTION_DELETE intent on the package URI.
        menu(activity, 0, "Uninstall");
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:" + NOTES, uninstall.intent.getDataString());
        // the user backs out: the app stays; it is uninstalled: its icon goes
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
        assertEquals("AppIcon", slot(0).type);
        shadowOf(activity.getPackageManager()).deletePackage(NOTES);
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertEquals("AppEmpty", slot(0).type);
    }

    @Test
    public void changeIconNeedsAThemeAndThenAPurchase() {
        Launcher.start();
        Launcher.install(NOTES, null);
        put(0, "Notes", "AppIcon", NOTES);
        MainActivity activity = Launcher.start().get();
        // With no theme applied, "Change icon" only shows a toast.
        menu(activity, 0, "Change icon");
        assertTrue(ShadowToast.showedToast("Please apply a theme first"));

        // the launcher's own package stands in for an applied theme app and its icons
        String theme = app.getPackageName();
        Util.setPkgName(app, theme);
        // A single icon row for the applied theme gives the icon grid exactly one entry.
        ThemeAppIconsTable icon = new ThemeAppIconsTable();
        icon.themResIdName = "folder_icon";
        icon.themePkg = theme;
        icon.save();
        activity = Launcher.start().get();
        menu(activity, 0, "Change icon");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change Icon", shadowOf(dialog).getTitle());
        GridView icons = (GridView) shadowOf(dialog).getView();
        assertEquals(1, icons.getAdapter().getCount());
        // Without the unlock, picking an icon opens "Unlock Feature" and leaves the row's
        // themeResIdName unset.
        icons.performItemClick(null, 0, 0);
        assertEquals("Unlock Feature", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(slot(0).themeResIdName);
        // isAllUnlocked is a static flag shared by every test, so it is reset in finally.
        MainActivity.isAllUnlocked = true;
        try {
            menu(activity, 0, "Change icon");
            ((GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);
            assertEquals("folder_icon", slot(0).themeResIdName);
        } finally {
            MainActivity.isAllUnlocked = false;
        }
    }

    @Test
    public void draggingAnIconSwapsCellsOrFilesItInAFolder() {
        Launcher.start();
        put(0, "Notes", "AppIcon", NOTES);
        put(1, "Maps", "AppIcon", "com.example.maps");
        put(2, "Mail", "AppIcon", "com.example.mail");
        put(5, "Work", "AppFolderIcon", null);
        Launcher.row("Work", "Mail", "AppIcon", "com.example.mail", null);
        MainActivity activity = Launcher.start().get();
        // The rows are read before the drag, so from and to keep the positions the two icons had
        // before the swap.
        ViewItemDB from = slot(0), to = slot(1);
        drag(activity, from, to);
        // After the drag, Notes holds Maps' old y and Maps holds Notes' old y, so the drag swapped
        // the two spots.
        assertEquals(to.yP, ViewItemDB.getItemByLabel("Notes", "Desktop").get(0).yP);
        assertEquals(from.yP, ViewItemDB.getItemByLabel("Maps", "Desktop").get(0).yP);
        // A fresh start shows that the swap was stored: tapping the old Maps spot now opens the
        // Notes store page.
        activity = Launcher.start().get();
        Launcher.tap(activity.desktopView, to.xP + 10, to.yP + 10);
        assertEquals("market://details?id=" + NOTES, next(activity).getDataString());

        // Maps now sits at from's spot; dropping it on the Work folder files it there and empties
        // its desktop cell.
        drag(activity, from, slot(5));
        assertEquals("com.example.maps", ViewItemDB.getItemByLabel("Maps", "Work").get(0).pkg);
        assertEquals("AppEmpty", slot(1).type);
        // Mail is already in Work, so the drop is refused with a toast; the icon stays and the
        // folder keeps two items.
        drag(activity, slot(2), slot(5));
        assertTrue(ShadowToast.showedToast("Shortcut already present"));
        assertEquals("AppIcon", slot(2).type);
        assertEquals(2, ViewItemDB.getFolderItems("Work").size());
    }

    @Test
    public void createFolderTakesTheFirstEmptySlotAndRefusesBadNamesAndAFullDesktop() {
        Launcher.start();
        put(0, "Notes", "AppIcon", NOTES);
        MainActivity activity = Launcher.start().get();
        // Slot 0 holds Notes, so the new folder goes to slot 1, the first empty one.
        createFolder(activity, "Work");
        assertEquals("Work", slot(1).label);
        assertEquals("AppFolderIcon", slot(1).type);
        // An empty name makes no folder, a name already in use gives a toast, and "Desktop" is
        // refused because it is the container name the desktop's rows are stored under; afterwards
        // only Work exists.
        createFolder(activity, "");
        createFolder(activity, "Notes");
        assertTrue(ShadowToast.showedToast("Shortcut already present"));
        createFolder(activity, "Desktop");
        assertTrue(ShadowToast.showedToast("This name is reserved. Please enter another folder name."));
        assertEquals(1, ViewItemDB.getItemsByType("AppFolderIcon").size());
        // Every empty slot is marked as an app, so the next folder finds no free cell.
        for (ViewItemDB empty : ViewItemDB.getEmptySlots("Desktop")) {
            empty.type = "AppIcon";
            empty.save();
        }
        createFolder(activity, "Games");
        assertTrue(ShadowToast.showedToast("No empty slot left on the desktop"));
        assertEquals(1, ViewItemDB.getItemsByType("AppFolderIcon").size());
    }

    @Test
    public void aFolderOpensItsWindowAndItsMenuRenamesRemovesAndChangesIcon() {
        Launcher.start();
        put(0, "Work", "AppFolderIcon", null);
        put(1, "Games", "AppFolderIcon", null);
        Launcher.row("Work", "Notes", "AppIcon", NOTES, null);
        Launcher.row("Work", "Maps", "AppIcon", "com.example.maps", null);
        MainActivity activity = Launcher.start().get();
        View folder = openFolder(activity);
        assertNotNull(Launcher.findText(activity.desktopView, "Work"));
        // Touching (10, 10) in the folder window hits its first entry, Notes; launching it also
        // closes the window.
        Launcher.tap(folder, 10, 10);
        assertEquals("market://details?id=" + NOTES, next(activity).getDataString());
        assertNull(activity.findViewById(R.id.folderView));
        folder = openFolder(activity);
        // (75, 10) is the folder's second entry, Maps; a long press there opens that app's menu,
        // which contains Uninstall.
        Launcher.longPress(folder, 75, 10);
        Launcher.release(folder, 75, 10);
        assertNotNull(Launcher.findText(activity.desktopView, "Uninstall"));
        Launcher.tap(activity.desktopView, 5, 420);

        menu(activity, 0, "Change icon");
        assertTrue(ShadowToast.showedToast("Please apply a theme first"));
        // Renaming to the existing "Games" is refused; renaming to "Office" changes the label and
        // moves both folder items under the new name.
        menu(activity, 0, "Rename");
        answer("Games");
        assertTrue(ShadowToast.showedToast("Shortcut already present"));
        menu(activity, 0, "Rename");
        answer("Office");
        assertEquals("Office", slot(0).label);
        assertEquals(2, ViewItemDB.getFolderItems("Office").size());
        menu(activity, 0, "Open");
        assertTrue(activity.findViewById(R.id.folderView).isShown());
        Launcher.tap(activity.desktopView, 5, 420);
        // Removing a folder empties its slot and deletes its items as well.
        menu(activity, 0, "Remove");
        assertEquals("AppEmpty", slot(0).type);
        assertEquals(0, ViewItemDB.getFolderItems("Office").size());
    }

    @Test
    public void theDesktopIconsDialogAddsAndRemovesTheThemesIcon() {
        MainActivity activity = Launcher.start().get();
        Launcher.desktopMenu(activity, "Desktop icons");
        // check ticks the theme box only if it is unticked and then confirms; the Themes icon then
        // appears in slot 0 as a SystemIcon.
        check(R.id.cb_theme, true);
        assertEquals("Themes", slot(0).label);
        assertEquals("SystemIcon", slot(0).type);
        assertEquals("themes_desktop_icon", slot(0).resIdName);
        tapSlot(activity, 0);
        assertEquals(ThemesActivity.class.getName(), next(activity).getComponent().getClassName());
        menu(activity, 0, "Open");
        assertEquals(ThemesActivity.class.getName(), next(activity).getComponent().getClassName());
        menu(activity, 0, "Remove");
        assertEquals("AppEmpty", slot(0).type);

        // Confirming with the box already ticked puts the icon back; unticking and confirming
        // removes it.
        Launcher.desktopMenu(activity, "Desktop icons");
        check(R.id.cb_theme, true);
        assertEquals("Themes", slot(0).label);
        Launcher.desktopMenu(activity, "Desktop icons");
        check(R.id.cb_theme, false);
        assertEquals("AppEmpty", slot(0).type);
    }

    @Test
    public void launcherWidgetsShowTheDeviceAndOpenTheirApps() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free, so the RAM widget shows 3.00 used out of 4.00.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The shadow uses 4096-byte blocks: 2^19 blocks give 2 GiB total ("2.00 GB"), and 2^18
        // available blocks give 1 GiB ("1.00 GB"), so free space follows the available count and
        // not the free count of 2^17.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 19, 1 << 17, 1 << 18);
        // A charging level of 42 shows "42%" and "Charging"; each later broadcast updates the
        // running widget.
        battery(42, BatteryManager.BATTERY_STATUS_CHARGING);
        MainActivity activity = Launcher.start().get();
        assertEquals("42%", text(activity, R.id.tv_battery));
        assertEquals("Charging", text(activity, R.id.tv_battery_info));
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("Battery Full", text(activity, R.id.tv_battery_info));
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("80%", text(activity, R.id.tv_battery));
        assertEquals("Discharging", text(activity, R.id.tv_battery_info));
        assertEquals("3.00", text(activity, R.id.tv_usedRam));
        assertEquals("4.00", text(activity, R.id.tv_totalRam));
        assertEquals("1.00 GB", text(activity, R.id.tv_free_space));
        assertEquals("2.00 GB", text(activity, R.id.tv_total_space));

        // (100, 30) lies on the clock widget, which opens the date settings for a result with
        // request code 11.
        Launcher.tap(activity.desktopView, 100, 30);
        ShadowActivity.IntentForResult date = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_DATE_SETTINGS, date.intent.getAction());
        assertEquals(11, date.requestCode);
        // storage, battery, weather and RAM, top to bottom
        String[] apps = {"com.sdcard.cleaner.mobile128gb", "com.booster.batterybooster",
                "com.forcast.weatherapplication", "com.ram.booster.mobile8gb"};
        int[] ys = {113, 166, 229, 292};
        for (int i = 0; i < apps.length; i++) {
            Launcher.tap(activity.desktopView, 100, ys[i]);
            assertEquals("market://details?id=" + apps[i], next(activity).getDataString());
        }
    }

    @Test
    public void launcherWidgetsAreAddedRemovedMovedAndDroppedOnRemove() {
        MainActivity activity = Launcher.start().get();
        DesktopView desktop = activity.desktopView;
        int[] boxes = {R.id.cb_time_widget, R.id.cb_battery_widget, R.id.cb_storage_widget,
                R.id.cb_weather_widget, R.id.cb_ram_widget};
        // The first pass unticks all five boxes, which leaves no widget rows and no child views;
        // the second ticks them all, which gives ids 10001 to 10005 and five views.
        for (boolean on : new boolean[]{false, true}) {
            widgetsMenu(activity, "Launcher");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            for (int box : boxes) {
                ((CheckBox) dialog.findViewById(box)).setChecked(on);
            }
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(on ? "[10001, 10002, 10003, 10004, 10005]" : "[]", widgetIds());
            assertEquals(on ? 5 : 0, desktop.getChildCount());
        }

        // the clock's box ends above the "X Remove" label (y 376): moved, and stored on the lift
        dragWidget(desktop, 100, 30, 160, 300);
        ViewItemDB clock = ViewItemDB.getAll("Widgets", "ASC").get(0);
        assertEquals(50, clock.xP);
        assertEquals(260, clock.yP);
        // the RAM widget's box covers the label: removed
        dragWidget(desktop, 300, 290, 160, 376);
        assertEquals("[10001, 10002, 10003, 10004]", widgetIds());
        assertEquals(4, desktop.getChildCount());
        // a widget lying over the label stays when an icon is dropped
        clock.yP = 340;
        clock.save();
        put(0, "Notes", "AppIcon", NOTES);
        // The desktop rereads its rows so that the Notes icon written by put is there to drag.
        desktop.refreshAppGrid();
        drag(activity, slot(0), slot(1));
        assertEquals("[10001, 10002, 10003, 10004]", widgetIds());
    }

    @Test
    public void systemWidgetsArePickedStoredAndLimitedToSix() {
        MainActivity activity = Launcher.start().get();
        // Six picks with ids 42 to 47; each pick is started for a result with request code 5 and
        // carries a widget id.
        for (int id = 42; id < 48; id++) {
            widgetsMenu(activity, "System");
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
            assertEquals(5, pick.requestCode);
            assertTrue(pick.intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID));
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            Launcher.idle(100);
        }
        assertEquals(42, activity.widgetIdsDAO.getAll().get(0).widgetId);
        assertNotNull(Launcher.findText(activity.desktopView, "Not Implemented Yet "));
        // the five launcher widgets and the six system ones, each whole within the desktop
        DesktopView desktop = activity.desktopView;
        // Five launcher widgets and six system widgets make eleven child views, and every one must
        // lie within the desktop's bounds.
        assertEquals(11, desktop.getChildCount());
        for (int i = 0; i < desktop.getChildCount(); i++) {
            View widget = desktop.getChildAt(i);
            assertTrue(widget.getLeft() >= 0 && widget.getTop() >= 0
                    && widget.getRight() <= desktop.getWidth() && widget.getBottom() <= desktop.getHeight());
        }

        // A seventh request only shows the limit toast and starts no picker.
        widgetsMenu(activity, "System");
        assertTrue(ShadowToast.showedToast("Widget limit is 6"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aRemovedPackageLeavesTheDesktopAndAnAddedOneReloadsTheApps() {
        Launcher.start();
        put(0, "Notes", "AppIcon", NOTES);
        put(1, "Work", "AppFolderIcon", null);
        Launcher.row("Work", "Notes", "AppIcon", NOTES, null);
        Launcher.row("Work", "Maps", "AppIcon", "com.example.maps", null);
        ActivityController<MainActivity> controller = Launcher.start();
        // Removing the package empties its desktop slot and takes it out of Work; the folder
        // stays, with Maps as its only item.
        new AppInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + NOTES)));
        assertEquals("AppEmpty", slot(0).type);
        assertEquals("Work", slot(1).label);
        assertEquals("Maps", ViewItemDB.getFolderItems("Work").get(0).label);
        assertEquals(1, ViewItemDB.getFolderItems("Work").size());
        // After a pause and resume, tapping the emptied slot starts nothing.
        controller.pause().resume();
        Launcher.idle(100);
        tapSlot(controller.get(), 0);
        assertNull(next(controller.get()));

        // The flag is cleared first, so reading true afterwards can only come from the
        // ACTION_PACKAGE_ADDED broadcast.
        Prefs.setReloadApps(app, false);
        new AppInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + NOTES)));
        assertTrue(Prefs.getReloadApps(app));
    }

    @Test
    public void closingADialogHidesTheNavigationKeysUnlessTheSettingShowsThem() {
        Launcher.start();
        // A folder in slot 0 gives the "Rename" dialog something to rename.
        put(0, "Work", "AppFolderIcon", null);
        MainActivity activity = Launcher.start().get();
        View decor = activity.getWindow().getDecorView();
        assertTrue(navigationHidden(decor));
        boolean shown = false;
        // shown alternates true, false, true across the three dialogs; the setting is changed
        // while the dialog is open, and after Cancel the navigation keys are hidden exactly when
        // the setting is off.
        for (String dialog : new String[]{"Create folder", "Desktop icons", "Rename"}) {
            shown = !shown;
            if (dialog.equals("Rename")) {
                menu(activity, 0, dialog);
            } else {
                Launcher.desktopMenu(activity, dialog);
            }
            Prefs.setNavKeysEnabled(activity, shown);
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
            assertEquals(dialog, !shown, navigationHidden(decor));
        }
    }

    @Test
    public void labelsOfElevenCharactersOrMoreAreCutToNineTrimmedOnes() {
        Launcher.start();
        put(0, "Calculator", "AppFolderIcon", null);
        put(1, "Calculators", "AppFolderIcon", null);
        put(2, "Calendar Pro Max", "AppFolderIcon", null);
        DesktopView desktop = Launcher.start().get().desktopView;
        final List<String> drawn = new ArrayList<>();
        // The canvas override records every text the desktop draws; the first three are the labels
        // of slots 0 to 2.
        desktop.draw(new Canvas(Bitmap.createBitmap(desktop.getWidth(), desktop.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // "Calculator" has 10 characters and stays whole; "Calculators" has 11 and becomes
        // "Calculato.."; "Calendar Pro Max" cut to nine is "Calendar " and, trimmed, "Calendar..".
        assertEquals(Arrays.asList("Calculator", "Calculato..", "Calendar.."), drawn.subList(0, 3));
    }

    @Test
    public void theFirstLayoutFillsColumnByColumnAndKeepsStoredSpots() {
        // three stored rows before the first start, the second with its own spot
        ViewItemDB kept = null;
        for (int i = 0; i < 3; i++) {
            ViewItemDB row = new ViewItemDB();
            row.type = "AppIcon";
            row.label = "App" + i;
            if (i == 1) {
                row.xP = 210;
                row.yP = 330;
                kept = row;
            }
            row.save();
        }
        Launcher.start();
        List<ViewItemDB> slots = ViewItemDB.getAll("Desktop", "ASC");
        // The first start fills the desktop to 20 rows, and the stored row 1 keeps both its id and
        // its spot.
        assertEquals(20, slots.size());
        assertEquals(kept.getId(), slots.get(1).getId());
        // Slot i takes x = 70 × (i / 5) and y = 14 + 79 × (i % 5), unless a spot is stored; for
        // example slot 6 gets x 70 and y 93, while slot 1 keeps (210, 330).
        int[][] spots = {{0, 14}, {210, 330}, {0, 172}, {0, 251}, {0, 330}, {70, 14}, {70, 93}};
        for (int i = 0; i < spots.length; i++) {
            assertEquals("x of " + i, spots[i][0], slots.get(i).xP);
            assertEquals("y of " + i, spots[i][1], slots.get(i).yP);
        }
    }

    // helpers

    private static ViewItemDB slot(int i) {
        // The ascending order of "Desktop" rows is what makes the index a stable slot number for
        // all the helpers.
        return ViewItemDB.getAll("Desktop", "ASC").get(i);
    }

    /**
     * Rewrites an existing desktop row in place rather than adding one; every such row gets the
     * "filetype_dir" picture.
     */
    private static ViewItemDB put(int i, String label, String type, String pkg) {
        ViewItemDB row = slot(i);
        row.label = label;
        row.type = type;
        row.pkg = pkg;
        row.resIdName = "filetype_dir";
        row.save();
        return row;
    }

    /**
     * Returns and consumes the next activity started by this activity, or null if it started none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void tapSlot(MainActivity activity, int i) {
        // Touches 10 pixels inside the slot's stored corner, the same point that menu and drag
        // use.
        Launcher.tap(activity.desktopView, slot(i).xP + 10, slot(i).yP + 10);
    }

    /**
     * Tapping a folder in slot 0 opens its window; the idle lets it appear before isShown is
     * checked.
     */
    private static View openFolder(MainActivity activity) {
        tapSlot(activity, 0);
        Launcher.idle(100);
        View folder = activity.findViewById(R.id.folderView);
        assertTrue(folder.isShown());
        return folder;
    }

    /**
     * A long press released in place opens the item's menu, and the named row is then clicked.
     */
    private static void menu(MainActivity activity, int i, String row) {
        Launcher.longPress(activity.desktopView, slot(i).xP + 10, slot(i).yP + 10);
        Launcher.release(activity.desktopView, slot(i).xP + 10, slot(i).yP + 10);
        Launcher.click(activity.desktopView, row);
    }

    /**
     * After the long press, dragTo moves the finger to the target cell and lifts it there.
     */
    private static void drag(MainActivity activity, ViewItemDB from, ViewItemDB to) {
        Launcher.longPress(activity.desktopView, from.xP + 10, from.yP + 10);
        Launcher.dragTo(activity.desktopView, to.xP + 10, to.yP + 10);
    }

    /** A widget follows the finger when the desktop is drawn, so a frame is drawn before the lift. */
    private static void dragWidget(DesktopView desktop, int x, int y, int toX, int toY) {
        Launcher.longPress(desktop, x, y);
        long now = SystemClock.uptimeMillis();
        // The move is sent straight to the desktop at the target point; the event is recycled once
        // it has been dispatched.
        MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0);
        desktop.dispatchTouchEvent(move);
        move.recycle();
        desktop.draw(new Canvas(Bitmap.createBitmap(desktop.getWidth(), desktop.getHeight(), Bitmap.Config.ARGB_8888)));
        Launcher.release(desktop, toX, toY);
    }

    private static void widgetsMenu(MainActivity activity, String row) {
        Launcher.desktopMenu(activity, "Widgets");
        Launcher.click(activity.desktopView, row);
    }

    private static void createFolder(MainActivity activity, String name) {
        Launcher.desktopMenu(activity, "Create folder");
        // Both folder creation and renaming use the same name dialog, so answer handles either.
        answer(name);
    }

    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_userName)).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Launcher.idle(400);
    }

    private static void check(int box, boolean checked) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox checkBox = (CheckBox) dialog.findViewById(box);
        // Clicking only when the state differs means the box always ends up as asked, whatever
        // state the dialog opened with.
        if (checkBox.isChecked() != checked) {
            checkBox.performClick();
        }
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle lets any work posted by the click, such as a desktop refresh, run before the
        // caller asserts.
        Launcher.idle(100);
    }

    private void battery(int level, int status) {
        // The broadcast is sticky, so a receiver registered after it is sent still gets the last
        // battery state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        Launcher.idle(20);
    }

    private static String widgetIds() {
        List<Integer> ids = new ArrayList<>();
        for (ViewItemDB widget : ViewItemDB.getAll("Widgets", "ASC")) {
            ids.add(widget.widgetId);
        }
        // The ids are sorted, so the result does not depend on the order the rows are stored in.
        Collections.sort(ids);
        return ids.toString();
    }

    private static boolean navigationHidden(View decor) {
        // Tests only the hide-navigation bit among the decor view's system UI flags.
        return (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
