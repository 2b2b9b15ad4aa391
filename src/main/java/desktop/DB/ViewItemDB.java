/*
 * Persists each desktop or folder item as one ActiveAndroid row, with static helpers that select,
 * update and delete rows by folder, type, label, package, grid cell or id. The parentFolder column
 * links rows into a tree: rows whose parentFolder is "Desktop" sit on the desktop grid, and rows
 * whose parentFolder equals a folder icon's label belong to that folder. Removal depends on where
 * a row sits: desktop rows become "AppEmpty" placeholders so the grid slot survives, while folder
 * rows are deleted outright. ViewItem objects carry data in and are matched to rows through their
 * mID.
 */
package desktop.DB;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ViewItemDB")
public class ViewItemDB extends TruncatableModel {

    @Column(name = "type")
    public String type;

    @Column(name = "resIdName")
    public String resIdName;

    /**
     * Defaults to the empty string, the same label the delete helpers write when they turn a
     * desktop row into an "AppEmpty" placeholder.
     */
    @Column(name = "label")
    public String label = "";

    @Column(name = "pkg")
    public String pkg;

    @Column(name = "infoName")
    public String infoName;

    @Column(name = "notiColor")
    public int notiColor;

    @Column(name = "isHidden")
    public boolean isHidden;

    @Column(name = "noti_count")
    public int noti_count;

    @Column(name = "url")
    public String url;

    @Column(name = "time")
    public String time;

    @Column(name = "useTheme")
    public boolean useTheme = false;

    /**
     * Portrait (xP, yP) and landscape (xL, yL) cells are kept separately; each pair starts at -1
     * until updateItemPortrait or updateItemLandscape writes it, and getItemByXpYp searches only
     * one pair depending on orientation.
     */
    @Column(name = "xP")
    public int xP = -1;

    @Column(name = "yP")
    public int yP = -1;

    @Column(name = "xL")
    public int xL = -1;

    @Column(name = "yL")
    public int yL = -1;

    @Column(name = "widgetId")
    public int widgetId;

    @Column(name = "isSet")
    public boolean isSet;

    @Column(name = "useMask")
    public boolean useMask = false;

    /**
     * Either "Desktop" or the label of a folder icon; the delete helpers branch on this value, so
     * a row placed in a folder must carry that folder's label here.
     */
    @Column(name = "parentFolder")
    public String parentFolder = "Desktop";

    @Column(name = "themePackage")
    public String themePackage;

    @Column(name = "themeResIdName")
    public String themeResIdName;

    @Column(name = "folderIconIndex")
    public int folderIconIndex;

    @Column(name = "isSystemWidget")
    public boolean isSystemWidget = false;

    public ViewItemDB() {
        super();
    }

    /**
     * sortBy is appended verbatim after "id ", so callers must pass an ORDER BY direction such as
     * "DESC".
     */
    public static List<ViewItemDB> getAll(String folder_label, String sortBy) {
        return new Select().from(ViewItemDB.class).where("parentFolder =?", folder_label).orderBy("id " + sortBy).execute();
    }

    /**
     * Same rows as getAll but capped at limit; SQL applies the limit to the ordered result, so
     * with sortBy "DESC" and limit 4 it returns the four highest ids.
     */
    public static List<ViewItemDB> getGridData(String label, String sortBy, int limit) {
        return new Select().from(ViewItemDB.class).where("parentFolder =?", label).limit(limit).orderBy("id " + sortBy).execute();
    }

    /**
     * Clears theme use, mask use and themeResIdName on every row and saves each row separately,
     * one write per row.
     */
    public static void setDefaultIcons() {
        List<ViewItemDB> item = new Select().from(ViewItemDB.class).execute();
        for (int i = 0; i < item.size(); i++) {
            item.get(i).useTheme = false;
            item.get(i).useMask = false;
            item.get(i).themeResIdName = null;
            item.get(i).save();
        }
    }

    /**
     * The condition reduces to themeResIdName == null or type "AppAdIcon": an app row with a theme
     * resource keeps its mask flag, while an ad row gets useMask true even when it has a theme
     * resource. Rows that don't match are left as they are, not set to false.
     */
    public static void setMaskForIcons() {
        List<ViewItemDB> item = new Select().from(ViewItemDB.class).execute();
        for (int i = 0; i < item.size(); i++) {
            if ((item.get(i).themeResIdName == null && !item.get(i).type.equals("AppAdIcon")) ||
                    item.get(i).type.equals("AppAdIcon")) {
                item.get(i).useMask = true;
                item.get(i).save();
            }
        }
    }

    public static List<ViewItemDB> getItemByLabel(String label, String parentLabel) {
        return new Select().from(ViewItemDB.class).where("label =? and parentFolder =?", label, parentLabel).execute();
    }

    public static List<ViewItemDB> getItemByPkg(String label, String pkg, String parentLabel) {
        return new Select().from(ViewItemDB.class).where("label =? and pkg =? and parentFolder =?", label, pkg, parentLabel).execute();
    }

    /**
     * Not limited to one parent folder, so it finds matching rows anywhere in the tree.
     */
    public static List<ViewItemDB> getFolderByLabel(String label, String type) {
        return new Select().from(ViewItemDB.class).where("label =? and type =?", label, type).execute();
    }

    public static List<ViewItemDB> getItemsByType(String type) {
        return new Select().from(ViewItemDB.class).where("type =?", type).execute();
    }

    /**
     * Free desktop cells are stored as rows of type "AppEmpty", so open slots can be found by
     * query.
     */
    public static List<ViewItemDB> getEmptySlots(String parentLabel) {
        return new Select().from(ViewItemDB.class).where("type =? and parentFolder =?", "AppEmpty", parentLabel).execute();
    }

    public static List<ViewItemDB> getAdsItem(String parentLabel) {
        return new Select().from(ViewItemDB.class).where("type =? and parentFolder =?", "AppAdIcon", parentLabel).execute();
    }

    /**
     * isPort picks which coordinate pair is compared; the other pair is ignored.
     */
    public static List<ViewItemDB> getItemByXpYp(int x, int y, boolean isPort) {
        if (isPort)
            return new Select().from(ViewItemDB.class).where("xP =? and yP =?", x, y).execute();
        else
            return new Select().from(ViewItemDB.class).where("xL =? and yL =?", x, y).execute();
    }

    /**
     * Looks the row up by viewItem.mID and acts on the first match only; when nothing matches,
     * nothing happens.
     */
    public static void deleteItem(ViewItem viewItem) {
        List<ViewItemDB> item = new Select().from(ViewItemDB.class).where("id=?", viewItem.mID).execute();
        if (item.size() > 0) {
            // desktop slots are kept as empty placeholders, folder entries are removed
            if (item.get(0).parentFolder.equals("Desktop")) {
                // Only label and type change, so the placeholder keeps its id, its grid
                // coordinates and its other columns.
                item.get(0).label = "";
                item.get(0).type = "AppEmpty";
                item.get(0).save();
            } else
                item.get(0).delete();
        }
    }

    /**
     * Removes all desktop rows, placeholders included, but leaves rows that sit inside folders.
     */
    public static void deleteAllDesktopItems() {
        new Delete().from(ViewItemDB.class).where("parentFolder = ?", "Desktop").execute();
    }

    /**
     * Deletes every row with this widgetId; rows whose widgetId was never set hold the int default
     * 0, so passing 0 would match them.
     */
    public static void removeWidget(int widgetId) {
        new Delete().from(ViewItemDB.class).where("widgetId=?", widgetId).execute();
    }

    /**
     * Applies the deleteItem rule to every row of the package wherever it sits: desktop rows
     * become empty placeholders, and folder rows are deleted.
     */
    public static void deleteItemByPkg(String pkg) {
        List<ViewItemDB> item = new Select().from(ViewItemDB.class).where("pkg=?", pkg).execute();
        if (item.size() > 0)
            for (int i = 0; i < item.size(); i++) {
                if (item.get(i).parentFolder.equals("Desktop")) {
                    item.get(i).label = "";
                    item.get(i).type = "AppEmpty";
                    item.get(i).save();
                } else
                    item.get(i).delete();
            }
    }

    /**
     * Saves only the portrait cell of the row matching viewItem.mID; when no row has that id, for
     * example a ViewItem still holding the default mID of -1, the item is handed to Utils.addItems
     * under "Desktop" instead.
     */
    public static void updateItemPortrait(ViewItem viewItem) {
        List<ViewItemDB> item = new Select().from(ViewItemDB.class).where("id=?", viewItem.mID).execute();

        if (item.size() > 0) {
            item.get(0).xP = viewItem.xP;
            item.get(0).yP = viewItem.yP;
            item.get(0).save();
        } else {
            ArrayList<ViewItem> viewItems = new ArrayList<>();
            viewItems.add(viewItem);
            Utils.addItems(viewItems, "Desktop");
        }

    }

    /**
     * Landscape twin of updateItemPortrait, with the same fallback to Utils.addItems when no row
     * matches.
     */
    public static void updateItemLandscape(ViewItem viewItem) {
        List<ViewItemDB> item = new Select().from(ViewItemDB.class).where("id=?", viewItem.mID).execute();
        if (item.size() > 0) {
            item.get(0).xL = viewItem.xL;
            item.get(0).yL = viewItem.yL;
            item.get(0).save();
        } else {
            ArrayList<ViewItem> viewItems = new ArrayList<>();
            viewItems.add(viewItem);
            Utils.addItems(viewItems, "Desktop");
        }
    }

    /**
     * Works in two steps: first every folder icon row with this label, in any parent, becomes an
     * empty placeholder, then every row whose parentFolder is this label is deleted. Both steps
     * match on the label alone, so two folders sharing one label would both be cleared.
     */
    public static void deleteAppFolder(String folderLabel) {
        List<ViewItemDB> item = new Select().from(ViewItemDB.class).where("type =? and label =?", "AppFolderIcon", folderLabel).execute();

        for (int i = 0; i < item.size(); i++) {
            item.get(i).type = "AppEmpty";
            item.get(i).label = "";
            item.get(i).save();
        }

        List<ViewItemDB> folderItems = new Select().from(ViewItemDB.class).where("parentFolder =?", folderLabel).execute();

        for (int j = 0; j < folderItems.size(); j++) {
            folderItems.get(j).delete();
        }

    }

    /**
     * Empties the whole table through the truncate helper reached via TruncatableModel.
     */
    public static void deleteTable() {
        truncate(ViewItemDB.class);
    }

    /**
     * Same rows as getAll, but no ordering is requested.
     */
    public static List<ViewItemDB> getFolderItems(String label) {
        return new Select().from(ViewItemDB.class).where("parentFolder =?", label).execute();
    }

}
