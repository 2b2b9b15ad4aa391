/*
 * Moves launcher items between the in-memory ViewItem objects and the persisted ViewItemDB rows,
 * and builds the views and bitmaps those items need on screen. Writers copy the same set of fields
 * into a row and call save, either into a new row, into rows returned by ViewItemDB.getEmptySlots,
 * or into a row found by label, type or id. Readers turn rows back into ViewItem lists, adding the
 * Widgets rows after the Desktop rows. The database is the only shared state: an mID of -1 marks
 * an item that has no row yet, and coordinates of -1 mark a row with no grid position.
 * saveSingleItem writes the new id back into the item, so a later saveData call updates that row
 * instead of inserting another.
 */
package desktop.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.maclauncher.util.Prefs;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.widgets.BatteryWidget;
import desktop.widgets.ClockWidget;
import desktop.widgets.RAMWidget;
import desktop.widgets.StorageWidget;
import desktop.widgets.WeatherWidget;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Converts dp to whole pixels using densityDpi / 160 as the scale, then truncates through the
     * int cast. At 480 dpi the scale is 3.0, so 35 dp gives 105 px; at 240 dpi it is 1.5, so 45 dp
     * gives 67.5, stored as 67.
     */
    public static int convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = metrics.densityDpi / 160f;
        int pixels = (int) (dp * scale);
        return pixels;
    }

    /**
     * Built-in widget ids, compared with ViewItem.widgetId in getWidget. Any other id on a
     * non-system widget falls through to the clock widget there.
     */
    public static final int CLOCK_WIDGET_ID = 10001;
    public static final int BATTERY_WIDGET_ID = 10002;
    public static final int STORAGE_WIDGET_ID = 10003;
    public static final int WEATHER_WIDGET_ID = 10004;
    public static final int RAM_WIDGET_ID = 10005;

    /**
     * Inserts one new row per item, taking each row's parentFolder from the item itself because
     * there is no folder parameter. All four coordinates are set to -1, so the rows have no grid
     * cell until a layout pass assigns one. The method returns true whatever the input, including
     * an empty list.
     */
    public static boolean addItemsToFolder(ArrayList<ViewItem> data) {
        for (int index = 0; index < data.size(); index++) {
            ViewItemDB vi = new ViewItemDB();
            vi.pkg = data.get(index).pkg;
            vi.label = data.get(index).label;
            vi.type = data.get(index).type;
            vi.useMask = data.get(index).useMask;
            vi.widgetId = data.get(index).widgetId;
            vi.parentFolder = data.get(index).parentFolder;
            vi.useTheme = data.get(index).useTheme;
            vi.themePackage = data.get(index).themePackage;
            vi.themeResIdName = data.get(index).themeResIdName;
            vi.url = data.get(index).url;
            vi.resIdName = data.get(index).resIdName;
            vi.time = data.get(index).time;
            vi.infoName = data.get(index).infoName;
            vi.noti_count = data.get(index).noti_count;
            vi.folderIconIndex = data.get(index).folderIconIndex;
            vi.isHidden = data.get(index).isHidden;
            vi.isSystemWidget = data.get(index).isSystemWidget;
            // -1 in xP, xL, yP and yL marks the row as not yet placed in either orientation.
            vi.xP = -1;
            vi.xL = -1;
            vi.yP = -1;
            vi.yL = -1;
            vi.save();

        }
        return true;
    }

    /**
     * Fills existing empty slot rows of parentFolder in the order getEmptySlots returns them, one
     * item per slot. It returns false only when the folder has no empty slot at all. With 3 slots
     * and 5 items, items 0 to 2 are saved and items 3 and 4 are not stored, yet the result is
     * still true.
     */
    public static boolean addItems(ArrayList<ViewItem> items, String parentFolder) {
        List<ViewItemDB> itemsList = ViewItemDB.getEmptySlots(parentFolder);
        if (itemsList.size() == 0) {
            return false;
        }

        // Both bounds are needed: the loop stops at whichever list ends first, so extra slots stay
        // empty and extra items are left out.
        for (int index = 0; index < itemsList.size() && index < items.size(); index++) {
            itemsList.get(index).pkg = items.get(index).pkg;
            itemsList.get(index).label = items.get(index).label;
            itemsList.get(index).type = items.get(index).type;
            itemsList.get(index).useMask = items.get(index).useMask;
            itemsList.get(index).widgetId = items.get(index).widgetId;
            // The slot's parentFolder is overwritten by the item's own value, so a slot found
            // under one folder is saved under whatever folder the item names.
            itemsList.get(index).parentFolder = items.get(index).parentFolder;
            itemsList.get(index).useTheme = items.get(index).useTheme;
            itemsList.get(index).themePackage = items.get(index).themePackage;
            itemsList.get(index).themeResIdName = items.get(index).themeResIdName;
            itemsList.get(index).url = items.get(index).url;
            itemsList.get(index).resIdName = items.get(index).resIdName;
            itemsList.get(index).time = items.get(index).time;
            itemsList.get(index).infoName = items.get(index).infoName;
            itemsList.get(index).noti_count = items.get(index).noti_count;
            itemsList.get(index).folderIconIndex = items.get(index).folderIconIndex;
            itemsList.get(index).isHidden = items.get(index).isHidden;
            itemsList.get(index).isSystemWidget = items.get(index).isSystemWidget;
            itemsList.get(index).save();

        }
        return true;
    }

    /**
     * Copies the content fields of data onto an existing row and saves it. The four grid
     * coordinates are not copied, so the row keeps the cell it already had. It returns true in
     * every case.
     */
    public static boolean updateDBItem(ViewItemDB item, ViewItem data) {
        item.pkg = data.pkg;
        item.label = data.label;
        item.type = data.type;
        item.useMask = data.useMask;
        item.widgetId = data.widgetId;
        item.parentFolder = data.parentFolder;
        item.useTheme = data.useTheme;
        item.themePackage = data.themePackage;
        item.themeResIdName = data.themeResIdName;
        item.url = data.url;
        item.resIdName = data.resIdName;
        item.time = data.time;
        item.infoName = data.infoName;
        item.noti_count = data.noti_count;
        item.folderIconIndex = data.folderIconIndex;
        item.isHidden = data.isHidden;
        item.isSystemWidget = data.isSystemWidget;
        item.save();
        return true;
    }

    /**
     * Applies a theme icon to the first row in parentFolder whose label matches; if no row
     * matches, nothing is saved.
     */
    public static void updateItem(final String packageName,
                                  final String resName, String parentFolder,
                                  String label) {

        List<ViewItemDB> itemsList = ViewItemDB.getFolderByLabel(parentFolder,
                label);
        if (itemsList.size() > 0) {
            itemsList.get(0).themePackage = packageName;
            itemsList.get(0).themeResIdName = resName;
            itemsList.get(0).useTheme = true;
            // A null resName means there is no themed resource, so the row is switched to the mask
            // instead. When resName is set, useMask keeps its stored value.
            if (resName == null) {
                itemsList.get(0).useMask = true;
            }
            itemsList.get(0).save();
        }

    }

    /**
     * Points every row of the given type at the same theme package and resource, for example every
     * row whose type is AppIconType.APP_FOLDER_ICON, and sets useTheme on each one.
     */
    public static void updateFolderIcon(String packageName, String resName,
                                        String type) {

        List<ViewItemDB> itemsList = ViewItemDB.getItemsByType(type);
        if (itemsList.size() > 0) {
            for (int index = 0; index < itemsList.size(); index++) {
                itemsList.get(index).themePackage = packageName;
                itemsList.get(index).themeResIdName = resName;
                itemsList.get(index).useTheme = true;
                itemsList.get(index).save();
            }
        }
    }

    /**
     * Loads drawable resId from another installed package's resources through the PackageManager.
     * It returns null if the package cannot be resolved or the resource cannot be loaded, so
     * callers must handle a null result.
     */
    public static Drawable getBitmapFromPKG(Context context, String packgeName,
                                            int resId) {

        PackageManager mPackageManager = context.getPackageManager();
        Drawable drawable = null;

        try {
            Resources resources = mPackageManager
                    .getResourcesForApplication(packgeName);

            if (resources != null) {

                try {
                    // Only a failure inside getDrawable prints a stack trace; a failure in
                    // getResourcesForApplication is caught by the outer block without any output.
                    drawable = resources.getDrawable(resId);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } catch (Exception e) {

        }
        return drawable;
    }

    /**
     * Keeps a single ad cell per folder. If getAdsItem finds a row, the first one is overwritten
     * with the item. Otherwise the item goes into the first empty slot. When the folder has
     * neither, nothing is saved.
     */
    public static void addUpdateAdItem(ViewItem item, String parentFolder) {
        List<ViewItemDB> itemsList = ViewItemDB.getAdsItem(parentFolder);
        if (itemsList.size() > 0) {
            itemsList.get(0).pkg = item.pkg;
            itemsList.get(0).label = item.label;
            itemsList.get(0).type = item.type;
            itemsList.get(0).useMask = item.useMask;
            itemsList.get(0).widgetId = item.widgetId;
            itemsList.get(0).parentFolder = item.parentFolder;
            itemsList.get(0).useTheme = item.useTheme;
            itemsList.get(0).themePackage = item.themePackage;
            itemsList.get(0).themeResIdName = item.themeResIdName;
            itemsList.get(0).url = item.url;
            itemsList.get(0).resIdName = item.resIdName;
            itemsList.get(0).time = item.time;
            itemsList.get(0).infoName = item.infoName;
            itemsList.get(0).noti_count = item.noti_count;
            itemsList.get(0).folderIconIndex = item.folderIconIndex;
            itemsList.get(0).isHidden = item.isHidden;
            itemsList.get(0).isSystemWidget = item.isSystemWidget;
            itemsList.get(0).save();
        } else {
            List<ViewItemDB> itemsEmptyList = ViewItemDB
                    .getEmptySlots(parentFolder);
            if (itemsEmptyList.size() > 0) {
                itemsEmptyList.get(0).pkg = item.pkg;
                itemsEmptyList.get(0).label = item.label;
                itemsEmptyList.get(0).type = item.type;
                itemsEmptyList.get(0).useMask = item.useMask;
                itemsEmptyList.get(0).widgetId = item.widgetId;
                itemsEmptyList.get(0).parentFolder = item.parentFolder;
                itemsEmptyList.get(0).useTheme = item.useTheme;
                itemsEmptyList.get(0).themePackage = item.themePackage;
                itemsEmptyList.get(0).themeResIdName = item.themeResIdName;
                itemsEmptyList.get(0).url = item.url;
                itemsEmptyList.get(0).resIdName = item.resIdName;
                itemsEmptyList.get(0).time = item.time;
                itemsEmptyList.get(0).infoName = item.infoName;
                itemsEmptyList.get(0).noti_count = item.noti_count;
                itemsEmptyList.get(0).folderIconIndex = item.folderIconIndex;
                itemsEmptyList.get(0).isHidden = item.isHidden;
                itemsEmptyList.get(0).isSystemWidget = item.isSystemWidget;
                itemsEmptyList.get(0).save();
            }
        }
    }

    /**
     * On first run (no Desktop grid rows yet) every item is inserted as a new row. After that,
     * each stored item's row gets the positions of the orientation being laid out (isPortrait
     * true saves the landscape pair), and new cells are inserted.
     */
    public static void saveData(ArrayList<ViewItem> data, boolean isPortrait, int limit) {
        // Only the row count matters here; an empty result is read as the first run for the
        // Desktop grid.
        List<ViewItemDB> gList = ViewItemDB.getGridData(ParentFolder.DESKTOP, "ASC", limit);
        if (gList.size() == 0) {
            //LOAD FROM DEFAULT LIST, NOT FROM LOCAL DB
            for (int index = 0; index < data.size(); index++) {
                saveSingleItem(data.get(index));
            }
        } else {
            for (int index = 0; index < data.size(); index++) {
                // Rows are found by their id: their other-orientation positions may all still be
                // the -1 default (after setDefaultPositions), which matched every row. A cell the
                // stored grid does not have yet is inserted.
                if (data.get(index).mID == -1) {
                    saveSingleItem(data.get(index));
                } else if (isPortrait) {
                    ViewItemDB.updateItemLandscape(data.get(index));
                } else {
                    ViewItemDB.updateItemPortrait(data.get(index));
                }
            }
        }

    }

    /**
     * Inserts a new row holding all fields of viewItem, including both position pairs.
     */
    private static void saveSingleItem(ViewItem viewItem) {
        ViewItemDB item = new ViewItemDB();
        item.xL = viewItem.xL;
        item.yL = viewItem.yL;
        item.xP = viewItem.xP;
        item.yP = viewItem.yP;
        item.pkg = viewItem.pkg;
        item.label = viewItem.label;
        item.type = viewItem.type;
        item.useMask = viewItem.useMask;
        item.widgetId = viewItem.widgetId;
        item.parentFolder = viewItem.parentFolder;
        item.useTheme = viewItem.useTheme;
        item.themePackage = viewItem.themePackage;
        item.themeResIdName = viewItem.themeResIdName;
        item.url = viewItem.url;
        item.resIdName = viewItem.resIdName;
        item.time = viewItem.time;
        item.infoName = viewItem.infoName;
        item.noti_count = viewItem.noti_count;
        item.folderIconIndex = viewItem.folderIconIndex;
        item.isHidden = viewItem.isHidden;
        item.isSystemWidget = viewItem.isSystemWidget;

        // Writing the value returned by save into mID marks the item as stored, so saveData takes
        // the update branch for it next time instead of inserting a duplicate.
        viewItem.mID = item.save();
    }

    /**
     * Reads all rows of parentFolder in sortBy order into new ViewItem objects, including each row
     * id as mID. parentFolder must not be null because equals is called on it.
     */
    public static ArrayList<ViewItem> getData(String parentFolder, String sortBy) {
        List<ViewItemDB> fullList = ViewItemDB.getAll(parentFolder, sortBy);
        // Only the Desktop list gets widget rows. They are sorted on their own and placed after
        // the Desktop rows, so the combined list is sorted within each group and not across both.
        if (parentFolder.equals(ParentFolder.DESKTOP)) {
            //AVOID ADDING WIDGET FOR DOCK BAR LIST
            List<ViewItemDB> widgetList = ViewItemDB.getAll(ParentFolder.WIDGETS, sortBy);
            fullList.addAll(widgetList);
        }
        ArrayList<ViewItem> dataList = new ArrayList<ViewItem>();
        for (int index = 0; index < fullList.size(); index++) {
            ViewItem item = new ViewItem();
            item.mID = fullList.get(index).getId();
            item.xL = fullList.get(index).xL;
            item.yL = fullList.get(index).yL;
            item.xP = fullList.get(index).xP;
            item.yP = fullList.get(index).yP;
            item.pkg = fullList.get(index).pkg;
            item.label = fullList.get(index).label;
            item.type = fullList.get(index).type;
            item.useMask = fullList.get(index).useMask;
            item.widgetId = fullList.get(index).widgetId;
            item.parentFolder = fullList.get(index).parentFolder;
            item.useTheme = fullList.get(index).useTheme;
            item.themePackage = fullList.get(index).themePackage;
            item.themeResIdName = fullList.get(index).themeResIdName;
            item.url = fullList.get(index).url;
            item.resIdName = fullList.get(index).resIdName;
            item.time = fullList.get(index).time;
            item.infoName = fullList.get(index).infoName;
            item.noti_count = fullList.get(index).noti_count;
            item.folderIconIndex = fullList.get(index).folderIconIndex;
            item.isHidden = fullList.get(index).isHidden;
            item.isSystemWidget = fullList.get(index).isSystemWidget;
            item.notiColor = fullList.get(index).notiColor;
            dataList.add(item);
        }

        return dataList;
    }

    /**
     * Works like getData, except that the parentFolder rows come from ViewItemDB.getGridData with
     * the given limit.
     */
    public static ArrayList<ViewItem> getGridData(String parentFolder, String sortBy, int limit) {
        List<ViewItemDB> fullList = ViewItemDB.getGridData(parentFolder, sortBy, limit);
        // Same widget append as getData. The widget rows come from getAll, so the limit argument
        // does not apply to them.
        if (parentFolder.equals(ParentFolder.DESKTOP)) {
            //AVOID ADDING WIDGET FOR DOCK BAR LIST
            List<ViewItemDB> widgetList = ViewItemDB.getAll(ParentFolder.WIDGETS, sortBy);
            fullList.addAll(widgetList);
        }
        ArrayList<ViewItem> dataList = new ArrayList<ViewItem>();
        for (int index = 0; index < fullList.size(); index++) {
            ViewItem item = new ViewItem();
            item.mID = fullList.get(index).getId();
            item.xL = fullList.get(index).xL;
            item.yL = fullList.get(index).yL;
            item.xP = fullList.get(index).xP;
            item.yP = fullList.get(index).yP;
            item.pkg = fullList.get(index).pkg;
            item.label = fullList.get(index).label;
            item.type = fullList.get(index).type;
            item.useMask = fullList.get(index).useMask;
            item.widgetId = fullList.get(index).widgetId;
            item.parentFolder = fullList.get(index).parentFolder;
            item.useTheme = fullList.get(index).useTheme;
            item.themePackage = fullList.get(index).themePackage;
            item.themeResIdName = fullList.get(index).themeResIdName;
            item.url = fullList.get(index).url;
            item.resIdName = fullList.get(index).resIdName;
            item.time = fullList.get(index).time;
            item.infoName = fullList.get(index).infoName;
            item.noti_count = fullList.get(index).noti_count;
            item.folderIconIndex = fullList.get(index).folderIconIndex;
            item.isHidden = fullList.get(index).isHidden;
            item.isSystemWidget = fullList.get(index).isSystemWidget;
            item.notiColor = fullList.get(index).notiColor;
            dataList.add(item);
        }

        return dataList;
    }

    /**
     * Resets both position pairs of every row in parentFolder to -1 and saves each row, so the
     * next layout pass places them again. The list that is returned is created empty and nothing
     * is added to it.
     */
    public static ArrayList<ViewItem> setDefaultPositions(String parentFolder,
                                                          String sortBy) {
        List<ViewItemDB> fullList = ViewItemDB.getAll(parentFolder, sortBy);
        ArrayList<ViewItem> dataList = new ArrayList<ViewItem>();
        for (int index = 0; index < fullList.size(); index++) {
            fullList.get(index).xL = -1;
            fullList.get(index).yL = -1;
            fullList.get(index).xP = -1;
            fullList.get(index).yP = -1;
            fullList.get(index).save();
        }

        return dataList;
    }

    /**
     * Loads only the Widgets rows in ascending order. It copies the same fields as getData except
     * notiColor.
     */
    public static ArrayList<ViewItem> getWidgetsData() {
        List<ViewItemDB> fullList = ViewItemDB.getAll(ParentFolder.WIDGETS, "ASC");
        ArrayList<ViewItem> dataList = new ArrayList<ViewItem>();
        for (int index = 0; index < fullList.size(); index++) {
            ViewItem item = new ViewItem();
            item.mID = fullList.get(index).getId();
            item.xL = fullList.get(index).xL;
            item.yL = fullList.get(index).yL;
            item.xP = fullList.get(index).xP;
            item.yP = fullList.get(index).yP;
            item.pkg = fullList.get(index).pkg;
            item.label = fullList.get(index).label;
            item.type = fullList.get(index).type;
            item.useMask = fullList.get(index).useMask;
            item.widgetId = fullList.get(index).widgetId;
            item.parentFolder = fullList.get(index).parentFolder;
            item.useTheme = fullList.get(index).useTheme;
            item.themePackage = fullList.get(index).themePackage;
            item.themeResIdName = fullList.get(index).themeResIdName;
            item.url = fullList.get(index).url;
            item.resIdName = fullList.get(index).resIdName;
            item.time = fullList.get(index).time;
            item.infoName = fullList.get(index).infoName;
            item.noti_count = fullList.get(index).noti_count;
            item.folderIconIndex = fullList.get(index).folderIconIndex;
            item.isHidden = fullList.get(index).isHidden;
            item.isSystemWidget = fullList.get(index).isSystemWidget;
            dataList.add(item);
        }

        return dataList;
    }

    public static boolean reNameFolder(String label) {
        return false;

    }

    /**
     * Always inserts a new row and never updates an existing one. The parentFolder argument
     * replaces the item's own folder, and the coordinates are reset to -1, because the item's
     * position in its old folder has no meaning in the new one.
     */
    public static void addToFolder(String parentFolder, ViewItem viewItem) {
        ViewItemDB item = new ViewItemDB();
        item.xL = -1;
        item.yL = -1;
        item.xP = -1;
        item.yP = -1;
        item.pkg = viewItem.pkg;
        item.label = viewItem.label;
        item.type = viewItem.type;
        item.useMask = viewItem.useMask;
        item.widgetId = viewItem.widgetId;
        item.parentFolder = parentFolder;
        item.useTheme = viewItem.useTheme;
        item.themePackage = viewItem.themePackage;
        item.themeResIdName = viewItem.themeResIdName;
        item.url = viewItem.url;
        item.resIdName = viewItem.resIdName;
        item.time = viewItem.time;
        item.infoName = viewItem.infoName;
        item.noti_count = viewItem.noti_count;
        item.folderIconIndex = viewItem.folderIconIndex;
        item.isHidden = viewItem.isHidden;
        item.isSystemWidget = viewItem.isSystemWidget;
        item.save();
    }

    /**
     * Renders a drawable into a square ARGB_4444 bitmap and returns null for a null drawable. The
     * drawable is stretched to fill the square, so a non-square icon loses its aspect ratio.
     */
    public static Bitmap drawableToBitmap(Context mContext, Drawable drawable, boolean isAppDrawerIcon) {

        if (drawable == null) {
            return null;
        }
        int drawableSize;
        if (isAppDrawerIcon) {
            // icon size in dp depends on the chosen grid
            int iconSize = 45;
            // Grid position 1 gives 40 dp, 2 gives 35 dp, and any other value keeps 45 dp. For
            // example, grid position 1 at 320 dpi gives 40 × 2 = 80 px on each side.
            int gridPos = Prefs.getGridPos(mContext);
            switch (gridPos) {
                case 1:
                    iconSize = 40;
                    break;
                case 2:
                    iconSize = 35;
                    break;
            }
            drawableSize = convertDpToPixel(mContext, iconSize);
        } else {
            // Icons outside the app drawer always use 35 dp, whatever grid is chosen.
            drawableSize = convertDpToPixel(mContext, 35);
        }
        Bitmap bitmap;
        // A drawable with no intrinsic size, such as one that reports -1, is drawn into a 1×1
        // bitmap instead of a full-size one.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        } else {
            bitmap = Bitmap.createBitmap(drawableSize, drawableSize,
                    Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(bitmap);

        // The bounds come from the canvas, so the drawable fills whichever bitmap size was chosen
        // above.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * String values stored in the type column of a row; updateFolderIcon selects rows by exact
     * equality with one of these.
     */
    public static final class AppIconType {
        public static final String APP_WIDGET = "AppWidget";
        public static final String APP_FOLDER_ICON = "AppFolderIcon";
        public static final String FILE_FOLDER_ICON_ = "FileFolderIcon";
        public static final String APP_EMPTY = "AppEmpty";
        public static final String APP_ICON = "AppIcon";
        public static final String APP_AD_ICON = "AppAdIcon";
        public static final String SYSTEM_ICON = "SystemIcon";

    }

    /**
     * Stored as parentFolder values and compared with equals in getData and getGridData. Other
     * classes write the literal "Desktop", which must stay equal to DESKTOP.
     */
    public static final class ParentFolder {
        public static final String DESKTOP = "Desktop";
        public static final String WIDGETS = "Widgets";
    }

    /**
     * Builds the view for a widget item. For non-system widgets, widgetId picks the widget class
     * and a fixed size in dp, and that size is applied through addWidgetToView. For example, the
     * storage widget is sized 220 × 50 dp and the clock 220 × 80 dp.
     */
    public static View getWidget(Context mContext, ViewItem item, final DesktopView desktopView) {
        if (!item.isSystemWidget) {
            if (item.widgetId == CLOCK_WIDGET_ID) {
                ClockWidget cw = new ClockWidget(mContext);
                View widget = cw.getViewContainer();
                return addWidgetToView(mContext, widget, 220, 80);
            } else if (item.widgetId == STORAGE_WIDGET_ID) {
                StorageWidget sw = new StorageWidget(mContext);
                View widget = sw.getViewContainer();
                return addWidgetToView(mContext, widget, 220, 50);
            } else if (item.widgetId == BATTERY_WIDGET_ID) {
                BatteryWidget bw = new BatteryWidget(mContext);
                View widget = bw.getViewContainer();
                return addWidgetToView(mContext, widget, 220, 60);
            } else if (item.widgetId == WEATHER_WIDGET_ID) {
                WeatherWidget ww = new WeatherWidget(mContext);
                View widget = ww.getViewContainer();
                return addWidgetToView(mContext, widget, 220, 60);
            } else if (item.widgetId == RAM_WIDGET_ID) {
                // Only the RAM widget receives the item and the DesktopView in addition to the
                // context.
                RAMWidget rw = new RAMWidget(mContext, item, desktopView);
                View widget = rw.getViewContainer();
                return addWidgetToView(mContext, widget, 220, 60);
            } else {
                // An unrecognised widgetId gets the clock widget at the clock's size, so this
                // method never returns null for a non-system widget.
                ClockWidget cw = new ClockWidget(mContext);
                View widget = cw.getViewContainer();
                return addWidgetToView(mContext, widget, 220, 80);
            }
        } else {
            TextView txt = new TextView(mContext);
            txt.setLayoutParams(new LinearLayout.LayoutParams(300, 100));
            txt.setText("Not Implemented Yet ");
            txt.setBackgroundColor(Color.parseColor("#ff00ff00"));
            return addWidgetToView(mContext, txt, 100, 50);
        }
    }

    /**
     * Wraps the widget in a LinearLayout whose width and height are the dp arguments converted to
     * pixels, so every widget occupies a fixed-size box whatever its content asks for.
     */
    private static View addWidgetToView(Context mContext, View widget,
                                        int widthDP, int heightDP) {
        LinearLayout viewContainer = new LinearLayout(mContext);
        viewContainer.setLayoutParams(new LinearLayout.LayoutParams(
                convertDpToPixel(mContext, widthDP), convertDpToPixel(mContext, heightDP)));
        viewContainer.addView(widget);
        return viewContainer;
    }

    /**
     * Inserts every item as a new row, whatever its current mID. Each item's mID is then replaced
     * with its new id by saveSingleItem.
     */
    public static void saveWidgets(ArrayList<ViewItem> data) {
        for (int index = 0; index < data.size(); index++) {
            saveSingleItem(data.get(index));
        }

    }

    /**
     * One fixed y value per built-in widget. Ordered by value, the widgets run clock, storage,
     * battery, weather, RAM, which is not the order of their ids.
     */
    public static final class WidgetsYPosition {
        public static final int CLOCK_WIDGET = 20;
        public static final int BATTERY_WIDGET = 156;
        public static final int STORAGE_WIDGET = 103;
        public static final int WEATHER_WIDGET = 219;
        public static final int RAM_WIDGET = 282;
    }


}
