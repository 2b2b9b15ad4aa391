package com.calroro.maclauncher;


import com.calroro.maclauncher.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DesktopStartTest {

    @Test
    public void startsOnItsDesktopWithSlotsAndWidgetsFromTheDatabase() {
        MainActivity activity = Launcher.start().get();
        DesktopView desktop = activity.desktopView;
        // a 320x426 px desktop holds 4 columns of 5 cells, all stored as slots; five widgets
        List<ViewItemDB> slots = ViewItemDB.getAll("Desktop", "ASC");
        assertEquals(20, slots.size());
        assertEquals(0, slots.get(0).xP);
        assertEquals(5, ViewItemDB.getAll("Widgets", "ASC").size());
        assertEquals(5, desktop.getChildCount());
        assertTrue(activity.findViewById(R.id.btn_start).isShown());

        // a row written into a slot is what the next start shows there
        ViewItemDB slot = ViewItemDB.getEmptySlots("Desktop").get(0);
        slot.type = "AppIcon";
        slot.label = "Notes";
        slot.pkg = "com.example.notes";
        slot.save();
        desktop = Launcher.start().get().desktopView;
        Launcher.longPress(desktop, slot.xP + 10, slot.yP + 10);
        assertNotNull(Launcher.findText(desktop, "Notes"));
        assertNotNull(Launcher.findText(desktop, "Uninstall"));
        Launcher.release(desktop, slot.xP + 10, slot.yP + 10);
        Launcher.tap(desktop, 5, 420);
        assertNull(Launcher.findText(desktop, "Uninstall"));

        // a long press on an empty spot opens the desktop menu
        ViewItemDB empty = ViewItemDB.getEmptySlots("Desktop").get(0);
        Launcher.longPress(desktop, empty.xP + 10, empty.yP + 10);
        assertNotNull(Launcher.findText(desktop, "Create folder"));
        assertNotNull(Launcher.findText(desktop, "Wallpapers"));
    }

    @Test
    public void deletingLeavesAnEmptySlotOnTheDesktopButRemovesAFolderRow() {
        ViewItemDB onDesktop = Launcher.row("Desktop", "Mail", "AppIcon", "com.example.mail", null);
        ViewItemDB inFolder = Launcher.row("Work", "Mail", "AppIcon", "com.example.mail", null);
        ViewItemDB other = Launcher.row("Work", "Maps", "AppIcon", "com.example.maps", null);

        ViewItem item = new ViewItem();
        item.mID = inFolder.getId();
        ViewItemDB.deleteItem(item);
        assertEquals(1, ViewItemDB.getFolderItems("Work").size());

        ViewItemDB.deleteItemByPkg("com.example.mail");
        ViewItemDB slot = ViewItemDB.getAll("Desktop", "ASC").get(0);
        assertEquals(onDesktop.getId(), slot.getId());
        assertEquals("AppEmpty", slot.type);
        assertEquals("", slot.label);
        assertEquals(other.getId(), ViewItemDB.getFolderItems("Work").get(0).getId());

        // removing a folder empties its slot and drops every row inside it
        Launcher.row("Desktop", "Work", "AppFolderIcon", null, null);
        ViewItemDB.deleteAppFolder("Work");
        assertEquals(0, ViewItemDB.getFolderItems("Work").size());
        assertEquals(2, ViewItemDB.getEmptySlots("Desktop").size());
    }

    @Test
    public void addItemsFillsEmptySlotsInOrderAndFailsWhenThereAreNone() {
        ArrayList<ViewItem> items = new ArrayList<>();
        items.add(new ViewItem("One", "AppIcon", "com.example.one", null, false));
        assertFalse(Utils.addItems(items, "Desktop"));

        ViewItemDB first = Launcher.row("Desktop", "", "AppEmpty", null, null);
        Launcher.row("Desktop", "Taken", "AppIcon", "com.example.taken", null);
        ViewItemDB second = Launcher.row("Desktop", "", "AppEmpty", null, null);
        items.add(new ViewItem("Two", "AppIcon", "com.example.two", null, false));
        items.add(new ViewItem("Three", "AppIcon", "com.example.three", null, false));
        assertTrue(Utils.addItems(items, "Desktop"));
        assertEquals("One", ViewItemDB.getItemByLabel("One", "Desktop").get(0).label);
        assertEquals(first.getId(), ViewItemDB.getItemByLabel("One", "Desktop").get(0).getId());
        assertEquals(second.getId(), ViewItemDB.getItemByLabel("Two", "Desktop").get(0).getId());
        assertEquals(0, ViewItemDB.getItemByLabel("Three", "Desktop").size());
    }

    @Test
    public void gridDataIsLimitedAndOrderedWithWidgetsAfterIt() {
        for (int i = 0; i < 4; i++) {
            Launcher.row("Desktop", "App" + i, "AppIcon", "com.example.app" + i, null);
        }
        Launcher.row("Widgets", "", "AppWidget", null, null).widgetId = 10001;
        ArrayList<ViewItem> asc = Utils.getGridData("Desktop", "ASC", 3);
        assertEquals(4, asc.size());
        assertEquals("App0", asc.get(0).label);
        assertEquals("App2", asc.get(2).label);
        assertEquals("AppWidget", asc.get(3).type);
        ArrayList<ViewItem> desc = Utils.getGridData("Desktop", "DESC", 2);
        assertEquals("App3", desc.get(0).label);
        assertEquals("App2", desc.get(1).label);
        assertEquals(0, Utils.getGridData("Work", "ASC", 10).size());
    }
}
