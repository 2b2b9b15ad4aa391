package com.calroro.maclauncher;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calroro.maclauncher.activity.ImageViewerActivity;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerJobsTest {

    private final File root = Environment.getExternalStorageDirectory();

    @Test
    public void browsesFoldersAndBackGoesUpThenToTheDesktop() throws Exception {
        write(new File(root, "Docs/inner.txt"), "x");
        write(new File(root, "top.txt"), "y");
        MainActivity activity = Launcher.start().get();
        ListView list = openFromStart(activity);
        assertFalse(activity.desktopView.isShown());
        assertNotNull(Launcher.findText(list, "Docs"));
        assertNotNull(Launcher.findText(list, "top.txt"));

        tapRow(list, "Docs");
        assertNotNull(Launcher.findText(list, "inner.txt"));
        assertNull(Launcher.findText(list, "top.txt"));
        back(activity);
        assertNotNull(Launcher.findText(list, "top.txt"));
        back(activity);
        assertFalse(list.isShown());
        assertTrue(activity.desktopView.isShown());
    }

    @Test
    public void aPictureOpensTheViewerPagingItsFolderWithShareAndDetails() throws Exception {
        write(new File(root, "Pics/a.jpg"), "jpeg");
        write(new File(root, "Pics/b.png"), "png");
        write(new File(root, "Pics/notes.txt"), "not a picture");
        MainActivity activity = Launcher.start().get();
        ListView list = openFromStart(activity);
        tapRow(list, "Pics");
        tapRow(list, "b.png");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());

        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        viewer.findViewById(R.id.iv_share).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(root, "Pics/b.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        pager.setCurrentItem(1 - pager.getCurrentItem());
        viewer.findViewById(R.id.iv_detail).performClick();
        assertTrue(message().contains("Name: a.jpg"));
    }

    @Test
    public void compressMakesARealZipBesideTheFileAndRefreshesTheList() throws Exception {
        write(new File(root, "notes.txt"), "hello zip");
        MainActivity activity = Launcher.start().get();
        ListView list = openFromStart(activity);
        longPressRow(list, "notes.txt");
        choose("Compress");
        waitForToast("notes.txt.zip created");
        assertNotNull(Launcher.findText(list, "notes.txt.zip"));
        ZipFile zip = new ZipFile(new File(root, "notes.txt.zip"));
        assertEquals(1, zip.size());
        assertEquals("hello zip", new Scanner(zip.getInputStream(zip.getEntry("notes.txt"))).nextLine());
    }

    @Test
    public void tappingAZipExtractsItAndABrokenOneShowsTheError() throws Exception {
        zip(new File(root, "pack.zip"), "pack/one.txt", "1", "pack/deep/two.txt", "2");
        write(new File(root, "broken.zip"), "this is no archive");
        MainActivity activity = Launcher.start().get();
        ListView list = openFromStart(activity);
        tapRow(list, "pack.zip");
        waitForToast(activity.getString(R.string.file_decompressed));
        assertNotNull(Launcher.findText(list, "pack"));
        assertEquals("2", read(new File(root, "pack/deep/two.txt")));

        tapRow(list, "broken.zip");
        waitForMessage(activity.getString(R.string.unzipping_error));
    }

    @Test
    public void propertiesShowNamePathSizeAndDateOfFilesAndFolders() throws Exception {
        File file = new File(root, "Box/big.bin");
        write(file, new String(new char[1536]).replace('\0', 'a'));
        write(new File(root, "Box/sub/small.bin"), new String(new char[512]).replace('\0', 'b'));
        file.setLastModified(new GregorianCalendar(2020, 0, 1, 12, 0).getTimeInMillis());
        MainActivity activity = Launcher.start().get();
        ListView list = openFromStart(activity);
        longPressRow(list, "Box");
        choose("Properties");
        assertTrue(message().contains("Name: Box\nPath: " + new File(root, "Box").getAbsolutePath() + "\nSize: 2 KB"));

        tapRow(list, "Box");
        longPressRow(list, "big.bin");
        choose("Properties");
        assertTrue(message().contains("Size: 1.5 KB\nLast Modified: 1/1/20"));
    }

    @Test
    public void aFolderAddedToTheDesktopOpensThereAndItsMenuOpensOrRemovesIt() throws Exception {
        File folder = new File(root, "Music");
        write(new File(folder, "song.txt"), "la");
        MainActivity activity = Launcher.start().get();
        longPressRow(openFromStart(activity), "Music");
        choose("Add to desktop");
        back(activity);
        ViewItemDB icon = ViewItemDB.getItemsByType("FileFolderIcon").get(0);
        assertEquals(folder.getAbsolutePath(), icon.pkg);
        assertEquals("filetype_dir", icon.resIdName);

        DesktopView desktop = activity.desktopView;
        Launcher.tap(desktop, icon.xP + 10, icon.yP + 10);
        assertNotNull(Launcher.findText(list(activity), "song.txt"));
        back(activity);
        back(activity);
        iconMenu(desktop, icon, "Open");
        assertNotNull(Launcher.findText(list(activity), "song.txt"));
        back(activity);
        back(activity);
        iconMenu(desktop, icon, "Remove");
        assertEquals(0, ViewItemDB.getItemsByType("FileFolderIcon").size());
        Launcher.tap(desktop, icon.xP + 10, icon.yP + 10);
        assertNull(list(activity));

        // with no empty slot left the user is told so, not that it was added
        for (ViewItemDB slot : ViewItemDB.getEmptySlots("Desktop")) {
            slot.type = "AppIcon";
            slot.save();
        }
        longPressRow(openFromStart(activity), "Music");
        choose("Add to desktop");
        assertEquals(activity.getString(R.string.shortcut_limit_reached), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ViewItemDB.getItemsByType("FileFolderIcon").size());
    }

    @Test
    public void aLockedFileManagerOpensOnlyWithTheRightPin() throws Exception {
        File folder = new File(root, "Secret");
        write(new File(folder, "plan.txt"), "p");
        Launcher.start();
        ViewItemDB icon = ViewItemDB.getEmptySlots("Desktop").get(0);
        icon.type = "FileFolderIcon";
        icon.label = "Secret";
        icon.resIdName = "filetype_dir";
        icon.pkg = folder.getAbsolutePath();
        icon.save();
        MainActivity activity = Launcher.start().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("hideAppPin", "1234").commit();
        Prefs.setLockFileManager(activity, true);

        openFromStart(activity);
        pin("0000");
        assertEquals("Security pin is incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.desktopView.isShown());
        assertNull(list(activity));

        openFromStart(activity);
        pin("1234");
        assertNotNull(Launcher.findText(list(activity), "Secret"));
        back(activity);
        Launcher.tap(activity.desktopView, icon.xP + 10, icon.yP + 10);
        pin("1234");
        assertNotNull(Launcher.findText(list(activity), "plan.txt"));
    }

    private ListView openFromStart(MainActivity activity) {
        Launcher.startMenu(activity, "File manager");
        return list(activity);
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.file_list);
    }

    private static void back(MainActivity activity) {
        activity.onBackPressed();
        Launcher.idle(100);
    }

    private static void iconMenu(DesktopView desktop, ViewItemDB icon, String row) {
        Launcher.longPress(desktop, icon.xP + 10, icon.yP + 10);
        Launcher.release(desktop, icon.xP + 10, icon.yP + 10);
        Launcher.click(desktop, row);
    }

    private static void pin(String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_userName)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle(100);
    }

    private static void tapRow(ListView list, String name) {
        Launcher.tap(list, 20, rowY(list, name));
        Launcher.idle(500); // a list's click follows the row's pressed look
    }

    private static void longPressRow(ListView list, String name) {
        int y = rowY(list, name);
        Launcher.longPress(list, 20, y);
        Launcher.release(list, 20, y);
    }

    private static int rowY(ListView list, String name) {
        View row = Launcher.findText(list, name);
        assertNotNull("no row " + name, row);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row.getTop() + row.getHeight() / 2;
    }

    /** Picks an action from the long-press list of the file manager. */
    private static void choose(String action) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (action.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        Launcher.idle(100);
    }

    private static String message() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void waitForToast(final String text) {
        Launcher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void waitForMessage(final String text) {
        Launcher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog().isShowing() && text.equals(message());
            }
        });
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** An archive of name, text pairs. */
    private static void zip(File file, String... entries) throws IOException {
        file.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
    }
}
