/*
 * Holds one launcher item in memory: the same data ViewItemDB stores as columns, plus runtime-only
 * state such as the View, the icon Bitmap and a dragging flag that have no column. mID ties an
 * instance to its row, and ViewItemDB.deleteItem, updateItemPortrait and updateItemLandscape look
 * rows up by it. Each constructor fills a different subset of fields and leaves the rest at their
 * declared defaults.
 */
package desktop.Entity;

import android.graphics.Bitmap;
import android.view.View;

public class ViewItem {

    /**
     * Stays -1 until a row id is assigned; the ViewItemDB update helpers fall back to adding a new
     * desktop row when no row carries this id.
     */
    public long mID = -1;

    public String type;

    public String resIdName;

    public String label = "";

    public String pkg;

    public String infoName;

    public int notiColor;

    public boolean isHidden;

    public int noti_count;

    public String url;

    public String time;

    public int widgetId;

    /**
     * view, isDraging and icon exist only in memory and have no matching column in ViewItemDB.
     */
    public View view;

    public boolean isDraging;

    /**
     * Same -1 starting value as the ViewItemDB coordinates; updateItemPortrait copies xP and yP
     * into the row, and updateItemLandscape copies xL and yL.
     */
    public int xP = -1;

    public int yP = -1;

    public int xL = -1;

    public int yL = -1;

    public Bitmap icon;

    public boolean useMask = false;

    /**
     * Only the constructor that takes parentLabel changes this, so items built any other way count
     * as desktop items.
     */
    public String parentFolder = "Desktop";

    public String themePackage;

    public String themeResIdName;

    public boolean useTheme = false;

    public boolean isSystemWidget = false;

    public int folderIconIndex;

    public ViewItem() {

    }

    /**
     * The only constructor that sets mID, so it is the one to use for an item that already has a
     * row; the int argument widens into the long field.
     */
    public ViewItem(int mID, String label, String type, String resIdName, String pack) {
        this.mID = mID;
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.resIdName = resIdName;

    }

    /**
     * Argument order here is label, type, resIdName, pack, while several other constructors, such
     * as the one taking infoName and isHidden, put pack third. Swapping them still compiles
     * because all are Strings.
     */
    public ViewItem(String label, String type, String resIdName, String pack) {
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.resIdName = resIdName;

    }

    public ViewItem(String label, String type, String pack, String infoName, boolean isHidden, boolean useTheme, boolean useMask, String themePack, String themeResIdName, String parentLabel) {

        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePack;
        this.themeResIdName = themeResIdName;
        this.parentFolder = parentLabel;
    }

    public ViewItem(String label, String type, String pack, String infoName, boolean isHidden) {
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }

    public ViewItem(String label, String type, String pack, String infoName, boolean isHidden, int noti_count) {
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }

    /**
     * Differs from the four-String constructor only by noti_count; isHidden is set to false, which
     * is the same as its default.
     */
    public ViewItem(String label, String type, String resIdName, String pack, int noti_count) {
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.resIdName = resIdName;
        this.isHidden = false;
        this.noti_count = noti_count;
    }

    /**
     * The only constructor that sets both resIdName and infoName along with the theme fields.
     */
    public ViewItem(String label, String type, String resIdName, String pack, String infoName,boolean isHidden ,int noti_count, boolean useTheme, boolean useMask, String themePack, String themeResIdName) {
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.resIdName = resIdName;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePack;
        this.themeResIdName = themeResIdName;
    }

    public ViewItem(String label, String type, String pack, String infoName, boolean isHidden, int noti_count, boolean useTheme, boolean useMask, String themePack, String themeResIdName) {
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.infoName = infoName;
        this.noti_count = noti_count;
        this.isHidden = isHidden;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePack;
        this.themeResIdName = themeResIdName;
    }

    public ViewItem(String label, String type, String resIdName, String pack, boolean useTheme, boolean useMask, String themePack, String themeResIdName) {
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.resIdName = resIdName;
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePack;
        this.themeResIdName = themeResIdName;
    }

    /**
     * Sets folderIconIndex; no other constructor does.
     */
    public ViewItem(String label, String type, String resIdName, String pack, boolean isHidden, int noti_count, int folderIconIndex) {
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.resIdName = resIdName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.folderIconIndex = folderIconIndex;
    }


    /**
     * The only constructor that fills url and time; the remaining fields keep their defaults.
     */
    public ViewItem(String label, String type, String pack, String url, String time) {
        this.label = label;
        this.type = type;
        this.pkg = pack;
        this.url = url;
        this.time = time;
    }
}
