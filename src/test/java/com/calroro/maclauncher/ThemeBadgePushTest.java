/*
 * Tests launcher features under Robolectric: theme broadcasts that swap desktop icon bitmaps,
 * notification badges on app icons, push messages that post a store notification or store a theme
 * count, and the app folder dialog, plus a check of ad record classes from the ads library.
 * Desktop rows are seeded with Launcher.row before MainActivity starts. Icon appearance is read
 * back from the ShadowCanvas text record of a full desktop draw rather than from pixels. Intents
 * the launcher starts are caught with getNextStartedActivity and passed back to the running
 * activity with controller.newIntent, which plays the part of the system delivering them.
 */
package com.calroro.maclauncher;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.activity.ThemesActivity;
import com.calroro.maclauncher.broadcasts.ThemeBroadCast;
import com.calroro.maclauncher.dialogs.OpenAppFolderDialog;
import com.calroro.maclauncher.fireBase.MyFirebaseMessagingService;
import com.calroro.maclauncher.notifications.NotificationService;
import com.facebook.ads.internal.f.a;
import com.facebook.ads.internal.f.d;
import com.facebook.ads.internal.f.e;
import com.facebook.ads.internal.f.i;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeBadgePushTest {

    /**
     * Package name of the test theme app, used both to install it and in the theme broadcast.
     */
    private static final String THEME = "com.example.theme";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theThemeBroadcastReThemesTheDesktopAndDefaultPutsItBack() throws Exception {
        installTheme();
        Launcher.install("com.example.maps", null);
        // in column 0 at y 14, 93, 172, 251; the theme maps Mail and the Themes shortcut, not Maps
        Launcher.row("Desktop", "Mail", "AppIcon", "com.example.mail", null);
        Launcher.row("Desktop", "Maps", "AppIcon", "com.example.maps", null);
        Launcher.row("Desktop", "Themes", "SystemIcon", "computer.theme", "themes_desktop_icon");
        Launcher.row("Desktop", "Work", "AppFolderIcon", null, "filetype_dir");
        Launcher.startServer();
        ActivityController<MainActivity> controller = Launcher.start();
        DesktopView desktop = controller.get().desktopView;

        // A broadcast naming another launcher must start nothing.
        app.sendBroadcast(themeBroadcast("com.other.launcher"));
        Launcher.idle(20);
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(themeBroadcast(app.getPackageName()));
        Launcher.idle(20);
        // A broadcast naming this launcher starts an activity; its intent is delivered to the
        // running MainActivity, which applies the theme.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        Launcher.idle(100);
        assertTrue(iconAt(desktop, 0, 14).contains("theme:drawable/theme_mail"));
        // Maps has no icon of its own in the theme, yet it still shows the theme's theme_back
        // drawable.
        assertTrue(iconAt(desktop, 0, 93).contains("theme:drawable/theme_back"));
        assertTrue(iconAt(desktop, 0, 172).contains("theme:drawable/theme_themes"));
        assertTrue(iconAt(desktop, 0, 251).contains("theme:drawable/theme_folder"));

        // a new folder gets the theme's folder icon too
        ViewItemDB empty = ViewItemDB.getEmptySlots("Desktop").get(0);
        Launcher.longPress(desktop, empty.xP + 10, empty.yP + 10);
        Launcher.click(desktop, "Create folder");
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.et_userName)).setText("Play");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A longer idle gives the new folder time to be saved and drawn.
        Launcher.idle(400);
        assertTrue(iconAt(desktop, empty.xP, empty.yP).contains("theme:drawable/theme_folder"));

        // Change icon offers the theme's two app icons
        Launcher.longPress(desktop, 10, 24);
        Launcher.release(desktop, 10, 24);
        Launcher.click(desktop, "Change icon");
        AlertDialog icons = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) ((ViewGroup) icons.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        icons.dismiss();

        // the Themes shortcut opens the themes list, whose "Default" puts every icon back
        Launcher.tap(desktop, 10, 182);
        final ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        Launcher.waitFor(() -> Launcher.findText(themes.getWindow().getDecorView(), "Default") != null);
        Launcher.click(themes.getWindow().getDecorView(), "Default");
        // Picking Default starts an intent from ThemesActivity, which the launcher receives the
        // same way as the theme broadcast's intent.
        controller.newIntent(shadowOf(themes).getNextStartedActivity());
        Launcher.idle(100);
        String maps = iconAt(desktop, 0, 93);
        // After Default, Maps is still drawn at (0, 93), but with no drawable from the theme
        // package.
        assertTrue(maps.contains("at (0,93)") && !maps.contains("theme:"));
        assertTrue(iconAt(desktop, 0, 172).contains("maclauncher:drawable/themes_desktop_icon"));
        assertTrue(iconAt(desktop, 0, 251).contains("maclauncher:drawable/filetype_dir"));
        // The folder made while the theme was active also goes back to the launcher's own folder
        // icon.
        assertTrue(iconAt(desktop, empty.xP, empty.yP).contains("maclauncher:drawable/filetype_dir"));
    }

    @Test
    public void aPostedNotificationPutsAVisibleBadgeOnThatAppsIconOnly() throws Exception {
        Launcher.install("com.example.mail", null);
        Launcher.install("com.example.maps", null);
        Launcher.row("Desktop", "Mail", "AppIcon", "com.example.mail", null);
        Launcher.row("Desktop", "Maps", "AppIcon", "com.example.maps", null);
        DesktopView desktop = Launcher.start().get().desktopView;
        // One-slot array so the anonymous receiver can record the last "Msg" broadcast it gets.
        final Intent[] sent = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent;
            }
        }, new IntentFilter("Msg"));
        Notification mail = new Notification();
        SpannableString title = new SpannableString("New mail");
        // Only "New" is bold; the check below expects the title to arrive as the plain string "New
        // mail".
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        mail.extras.putCharSequence(Notification.EXTRA_TITLE, title);

        // Arguments: package, op package, id 7, no tag, uid 10123, pid 0, the notification, this
        // user, no group key, and the post time.
        Robolectric.setupService(NotificationService.class).onNotificationPosted(new StatusBarNotification(
                "com.example.mail", "com.example.mail", 7, null, 10123, 0, mail,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        // A long idle lets the badge update reach the desktop before it is drawn.
        Launcher.idle(1200);
        // the notification's own id and its styled title are handed on
        assertEquals("7", sent[0].getStringExtra("id"));
        assertEquals("New mail", sent[0].getStringExtra("title"));
        ShadowCanvas canvas = drawn(desktop);
        // Exactly one circle is drawn, so Maps gets no badge.
        assertEquals(1, canvas.getCirclePaintHistoryCount());
        // a dot at the top right of Mail's icon (0, 14)
        assertEquals(21, canvas.getDrawnCircle(0).centerY, 1);
        // Alpha 255 means the dot is fully opaque, not drawn invisible.
        assertEquals(255, Color.alpha(canvas.getDrawnCircle(0).paint.getColor()));
    }

    @Test
    public void pushMessagesPostAStoreNotificationOrStoreTheThemeCount() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ActivityController<MainActivity> controller = Launcher.start();
        push("com.example.game", null);
        tapNotification(controller);
        assertEquals("market://details?id=com.example.game",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());

        // a message without pkg: no store page opens
        manager.cancelAll();
        push(null, "");
        tapNotification(controller);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        manager.cancelAll();
        push(null, "12");
        // A count without a package posts no notification and stores the count under
        // new_theme_count.
        assertEquals(0, shadowOf(manager).size());
        assertEquals("12", PreferenceManager.getDefaultSharedPreferences(app).getString("new_theme_count", null));

        // Start > Settings > push notifications off
        Launcher.startMenu(controller.get(), "Settings");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tb_push_noti).performClick();
        push("com.example.game", null);
        // With push notifications turned off in Settings, even a message with a package posts
        // nothing.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void adRecordsGroupUrlsByTypeAndHandOutItemsOnceInOrder() throws Exception {
        // The test expects u2 and u3 under click, so 'Click' counts, while the entries with no
        // url, an empty url or no type are left out.
        JSONArray urls = new JSONArray("[{type:'impression',url:'u1'},{type:'click',url:'u2'},"
                + "{type:'Click',url:'u3'},{url:'u4'},{type:'click'},{type:'video',url:'u5'},{type:'click',url:''}]");
        a ad = new a("1", new JSONObject(), urls);
        assertEquals(Arrays.asList("u1"), ad.a(i.IMPRESSION));
        assertEquals(Arrays.asList("u2", "u3"), ad.a(i.CLICK));
        // The test expects null, not an empty list, when there are no URLs.
        assertNull(new a("2", null, new JSONArray()).a(i.CLICK));

        d group = new d(e.ADS, null);
        a other = new a("3", null, null);
        group.a(ad);
        group.a(other);
        // The test expects the records back once each, in the order added, then null, while the
        // count stays 2.
        assertSame(ad, group.d());
        assertSame(other, group.d());
        assertNull(group.d());
        assertEquals(2, group.c());
    }

    @Test
    public void openAppFolderDialogListsAFoldersAppsOrSaysItIsEmpty() {
        // Only the Work rows should appear in the Work folder; the Games row must not.
        Launcher.row("Work", "Mail", "AppIcon", "com.example.mail", null);
        Launcher.row("Work", "Maps", "AppIcon", "com.example.maps", null);
        Launcher.row("Games", "Chess", "AppIcon", "com.example.chess", null);
        MainActivity activity = Launcher.start().get();

        new OpenAppFolderDialog(activity, "Work").showDialog();
        Launcher.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View shown = dialog.getWindow().getDecorView();
        assertEquals("Work", shadowOf(dialog).getTitle().toString());
        assertNotNull(Launcher.findText(shown, "Maps"));
        assertNull(Launcher.findText(shown, "Chess"));
        Launcher.click(shown, "Mail");
        assertFalse(dialog.isShowing());
        // Apps seeded only as rows are not installed, so clicking Mail closes the dialog and opens
        // its store page instead.
        assertEquals("market://details?id=com.example.mail", shadowOf(activity).getNextStartedActivity().getDataString());

        // A folder with no rows shows a toast instead of a dialog.
        new OpenAppFolderDialog(activity, "Empty").showDialog();
        assertEquals("Folder is empty.!", ShadowToast.getTextOfLatestToast());
    }

    private Intent themeBroadcast(String launcher) {
        // The launcher_pkg extra chooses which launcher should react; pkgname names the theme to
        // apply.
        return new Intent(ThemeBroadCast.Action).putExtra("launcher_pkg", launcher).putExtra("pkgname", THEME);
    }

    private void push(String pkg, String count) {
        // Builds the intent a push message arrives in; pkg and count are the extras the launcher
        // acts on, and either may be null.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(FirebaseMessagingService.EXTRA_TITLE, "New theme")
                .putExtra(FirebaseMessagingService.EXTRA_BODY, "Try it").putExtra("pkg", pkg).putExtra("count", count);
        // Creating the service and calling startCommand with flags 0 and start id 1 delivers the
        // message.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** Taps the posted notification: the launcher receives its intent. */
    private void tapNotification(ActivityController<MainActivity> controller) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Sends the content intent of the first posted notification.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        controller.newIntent(shadowOf(app).getNextStartedActivity());
    }

    /** What the desktop draws, as Robolectric's canvas records it. */
    private static ShadowCanvas drawn(View desktop) {
        // 320x470 is big enough for the whole desktop, so every tile gets recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        desktop.draw(canvas);
        return shadowOf(canvas);
    }

    /** The record of the icon tile drawn at (x, y): the bitmaps it was made of. */
    private static String iconAt(View desktop, int x, int y) {
        // Cuts the canvas record into pieces at each "at (0,1)" entry and returns the first piece
        // that names the requested position. If none does, an empty string comes back, so the
        // contains checks fail instead of throwing.
        for (String tile : drawn(desktop).getDescription().split("at \\(0,1\\)")) {
            if (tile.contains("at (" + x + "," + y + ")")) {
                return tile;
            }
        }
        return "";
    }

    /** The theme app built from src/test/theme; its resources are read from its APK. */
    private void installTheme() throws Exception {
        ApplicationInfo apk = new ApplicationInfo();
        apk.packageName = THEME;
        // Resources are read from the APK that the build leaves in target/.
        apk.sourceDir = apk.publicSourceDir = new File("target/theme.apk").getAbsolutePath();
        Resources resources = app.getPackageManager().getResourcesForApplication(apk);
        Launcher.install(THEME, null);
        // Registers those resources under the theme's package name, so the launcher's lookups for
        // that package get the theme's drawables.
        ShadowPackageManager.resources.put(THEME, resources);
    }
}
