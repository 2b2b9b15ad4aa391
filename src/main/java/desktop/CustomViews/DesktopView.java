/*
 * Renders a launcher desktop. App, folder, system and ad icons are painted directly onto this
 * FrameLayout's canvas from the ViewItem list mViews, while app widgets and popup menus are
 * attached as child views. refreshAppGrid sizes the grid from the view's dimensions and the grid
 * preference, loads the items and builds each icon bitmap. The first time in each orientation, it
 * also assigns cells and saves them. Touches go through onTouch, which only records points, then
 * onClick (launch) or onLongClick (drag and context menu). On release, swapIcons exchanges cells,
 * files an app into a folder or removes a widget, persisting through ViewItemDB.
 */
package desktop.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.Attributes;
import com.calroro.maclauncher.util.Prefs;
import com.calroro.maclauncher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;
import desktop.Menus.AdAppContextMenu;
import desktop.Menus.AppContextMenu;
import desktop.Menus.DesktopContextMenu;
import desktop.Menus.FileFolderContextMenu;
import desktop.Menus.FolderContextMenu;
import desktop.Menus.SystemContextMenu;
import desktop.Menus.WallpaperContextMenu;
import desktop.Menus.WidgetContextMenu;
import desktop.Util.HolographicOutlineHelper;
import desktop.Util.ShadowGenerator;
import desktop.Util.Utils;
import desktop.windows.AppFolderWindow;

import java.util.ArrayList;

/**
 * Registers itself as its own touch, click and long-click listener in initView, so the three
 * callbacks share the touch-point arrays and drag fields below.
 */
public class DesktopView extends FrameLayout implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    /**
     * Extra 4 dp taken off both coordinates of the dragged icon in drawIcons, beyond centring it
     * under the finger.
     */
    int rectOffset;
    /**
     * mNotiPaint fills the notification dot and takes each item's notiColor just before drawing.
     * mShadowPaint draws the drop-target preview in previewSwap. mTextPaint is used to measure
     * labels.
     */
    Paint mGridPaint, mTextPaint, mNotiPaint, mShadowPaint;
    private Paint mRemovePaint;
    /**
     * Every desktop entry, including widgets and empty cells. refreshAppGrid replaces the whole
     * list, and currentIndex and playSwap refer to indexes in it.
     */
    private ArrayList<ViewItem> mViews = new ArrayList<>();
    /**
     * Touch points in view pixels. The down point locates a widget for long-press, the latest move
     * point drives dragging and drop targets, and the up point picks what onClick launches.
     */
    private int[] lastTouchDownXY = new int[2];
    private int[] lastTouchMoveXY = new int[2];
    private int[] lastTouchUpXY = new int[2];
    /**
     * Background shape for masked app icons. refreshAppGrid rescales it to iconScaledSize before
     * any icon is composed on it.
     */
    private Bitmap iconBg;
    /**
     * Private and never changed in this class, so setBitmapAndText passes every finished cell
     * bitmap through ShadowGenerator.
     */
    private boolean enableShadow = true;
    /**
     * Cell edge length. setViewParams resets it to a dp value from the grid preference and
     * converts it, so after that call it holds pixels.
     */
    public int mViewSize = 75;
    /**
     * Horizontal room around the icon inside a cell. Because iconScaledSize becomes mViewSize
     * minus this, the same amount is left under the icon for its label.
     */
    private int mViewPadding = 30;
    /**
     * Edge of the drawn icon. refreshAppGrid sets it in pixels to mViewSize - mViewPadding, and
     * getMask shrinks the app image 18 dp below it.
     */
    int iconScaledSize = 45;
    int textSize = 12;
    /**
     * Labels of this many characters or more are shortened in drawText.
     */
    int maxTextLength = 12;
    /**
     * A Configuration orientation. xP/yP hold portrait positions and xL/yL landscape positions.
     */
    int orientation = 0;
    /**
     * Written by getGridSize and read by calculateGridPositions; totalGridSize is their product.
     */
    int totalRows = 0;
    int totalCol = 0;
    public int totalGridSize = 0;
    /**
     * Gaps between cells in pixels. They are 0 until refreshAppGrid sets them to 14 dp vertically
     * and 5 dp horizontally.
     */
    int ySpacing = 0;
    int xSpacing = 0;
    /**
     * Distance of the label baseline above the bottom of the cell, 8 dp.
     */
    int textYOffest;
    /**
     * Set by onLongClick and cleared on the next down or up. While true, onClick ignores hits and
     * drawIcons follows the finger.
     */
    boolean isInDragMode = false;
    /**
     * Index in mViews of the icon being dragged, or -1 for none. Widget drags do not set it.
     */
    private int currentIndex = -1;
    /**
     * Label paint: white text with a black shadow. It shares its text size with mTextPaint, so
     * widths measured with either match.
     */
    Paint shadowPaint;
    /**
     * Size of the "X Remove" label. The width is measured in initView, but the height is only
     * recorded once drawRemove has drawn the label, so it is 0 before that.
     */
    int removeTextWidth, removeTextHeight;
    public WallpaperContextMenu wallpaperMenu;
    public WidgetContextMenu widgetsMenu;
    private DesktopContextMenu desktopMenu;
    private AppFolderWindow appFolderWindow;
    /**
     * When set, this view is moved with the finger in drawIcons, previewSwap is skipped, and
     * long-presses start no drag or menu.
     */
    public View currentWindow;
    /**
     * Item picked by the last long-press. ACTION_UP clears its isDraging flag, and swapIcons
     * compares widgets against it to decide removal.
     */
    private ViewItem currentView;
    /**
     * Outlined copy of the dragged icon. It is built in onLongClick, drawn over the cell under the
     * finger by previewSwap, and handed to HolographicOutlineHelper for recycling on ACTION_UP.
     */
    private Bitmap tempShadowBitmap;
    public AppContextMenu contexMenu;
    private SystemContextMenu systemMenu;
    FolderContextMenu folderContextMenu;
    AdAppContextMenu adAppContextMenu;
    FileFolderContextMenu fileFolderContextMenu;

    /**
     * Picture used for AppAdIcon items when set. If null, setBitmapAndText leaves such an item's
     * icon as it was loaded.
     */
    public Bitmap adsBitmap;

    /**
     * True while a context menu or folder window is shown. A move of more than 10 px between move
     * events, or a tap, closes it.
     */
    boolean isMenuVisible = false;

    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
    }

    /**
     * Picks cell, padding, icon and label sizes for the grid choice from Prefs.getGridPos; 0 gives
     * the largest cells and 2 the smallest. Each of the three cases restarts from dp values, so a
     * second call does not convert an already converted pixel value. mTextPaint and shadowPaint
     * must already exist, so this can only run after initView.
     */
    public void setViewParams() {
        switch (Prefs.getGridPos(mContext)) {
            case 0:
                mViewSize = 75;
                mViewPadding = 30;
                iconScaledSize = 45;
                textSize = 12;
                maxTextLength = 12;
                break;
            case 1:
                mViewSize = 65;
                mViewPadding = 25;
                iconScaledSize = 40;
                textSize = 11;
                maxTextLength = 11;
                break;
            case 2:
                mViewSize = 60;
                mViewPadding = 25;
                iconScaledSize = 35;
                textSize = 10;
                maxTextLength = 10;
                break;
        }

        // The values above are in dp; the cell size, padding and label size are converted here.
        // iconScaledSize is set in pixels by refreshAppGrid.
        mViewSize = Utils.convertDpToPixel(mContext, mViewSize);
        mViewPadding = Utils.convertDpToPixel(mContext, mViewPadding);
        mTextPaint.setTextSize(Utils.convertDpToPixel(mContext, textSize));
        shadowPaint.setTextSize(Utils.convertDpToPixel(mContext, textSize));
    }

    /**
     * Each constructor stores the context before initView, which needs it for dp conversion and
     * preferences.
     */
    public DesktopView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public DesktopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public DesktopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public Bitmap getIconBg() {
        return iconBg;
    }

    /**
     * Builds the paints and hooks the listeners. While the preference "isInitialized" is false, it
     * posts a check 10 ms later. Once the view has room for at least one cell, the check sets the
     * flag and calls refreshAppGrid. Otherwise it runs initView again, which rebuilds the paints
     * and posts the next check. After the flag is set, no check is posted here.
     */
    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // onTouch returns false, so the view's own touch handling still runs and produces the
        // onClick and onLongClick calls.
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);

        rectOffset = Utils.convertDpToPixel(mContext, 4);

        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.RED);
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(mContext, 1));
        mGridPaint.setStyle(Paint.Style.STROKE);

        mNotiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNotiPaint.setColor(Color.RED);
        mNotiPaint.setStyle(Paint.Style.FILL);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(Utils.convertDpToPixel(mContext, textSize));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.white));

        textYOffest = Utils.convertDpToPixel(mContext, 8);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (!prefs.getBoolean("isInitialized", false)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getGridSize divides the view size by the cell pitch, so this is 0 while the
                    // view has no width or height, as before layout.
                    if (getGridSize() > 0) {
                        prefs.edit().putBoolean("isInitialized", true).apply();
                        refreshAppGrid();
                        Log.d("hhhh", "refreshAppGrid");
                    } else {
                        // Re-posts the check through the message queue rather than looping here.
                        initView();
                    }
                }
            }, 10);
        }
        // The posted check runs on a later pass of the main loop, so this paint exists by the time
        // refreshAppGrid reaches setViewParams, which resizes it.
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(Utils.convertDpToPixel(mContext, textSize));
        shadowPaint.setStrokeWidth(2.0f);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(Utils.convertDpToPixel(mContext, 2), Utils.convertDpToPixel(mContext, 2), Utils.convertDpToPixel(mContext, 2), Color.BLACK);

        mRemovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRemovePaint.setColor(Color.WHITE);
        mRemovePaint.setTextSize(Utils.convertDpToPixel(mContext, 16));
        mRemovePaint.setShadowLayer(Utils.convertDpToPixel(mContext, 2), Utils.convertDpToPixel(mContext, 2), Utils.convertDpToPixel(mContext, 2), Color.BLACK);
        // Measured once here; drawRemove and the drop test in swapIcons centre the label with this
        // width.
        removeTextWidth = (int) mRemovePaint.measureText("X Remove");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drop preview is drawn first so icons paint over it. Child views (widgets and menus)
        // are drawn after onDraw returns, so they sit above every canvas icon.
        if (mViews != null) {
            if (isInDragMode && currentWindow == null) {
                previewSwap(canvas);
            }
            drawIcons(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Centres "X Remove" horizontally with its baseline 50 px above the bottom edge, then stores
     * its height for the drop test in swapIcons.
     */
    private void drawRemove(Canvas canvas) {
        canvas.drawText("X Remove", (getWidth() / 2) - removeTextWidth / 2, getHeight() - 50, mRemovePaint);

        Rect textBounds = new Rect();
        mRemovePaint.getTextBounds("X Remove", 0, "X Remove".length(), textBounds);
        removeTextHeight = textBounds.height();
    }

    /**
     * Paints one frame from mViews. Widgets are child views, so for them it only sets layout
     * margins. The dragged widget is centred under the finger, clamped inside the view, and its
     * margins are saved as the current orientation's coordinates. Every other widget is put back
     * at its stored coordinates. Canvas icons are drawn at their cells, except the dragged one,
     * which is drawn after the loop so it lies on top.
     */
    private void drawIcons(Canvas canvas) {
        if (currentWindow != null) {
            // Centres the floating window horizontally on the finger and lifts it 30 dp above it.
            currentWindow.setX(lastTouchMoveXY[0] - currentWindow.getWidth() / 2);
            currentWindow.setY(lastTouchMoveXY[1] - Utils.convertDpToPixel(mContext, 30));
        }

        boolean isDrag = false;
        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).type.equals("AppWidget")) {
                if (isInDragMode) {
                    if (mViews.get(i).isDraging) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                        params.leftMargin = (lastTouchMoveXY[0] - mViews.get(i).view.getWidth() / 2);
                        // Clamping to the view width minus the widget width keeps the whole widget
                        // inside. For example, a 600 px widget in a 1080 px view keeps leftMargin
                        // within 0 to 480.
                        params.leftMargin = ensureRange(
                                params.leftMargin, getWidth() - mViews.get(i).view.getWidth()
                        );
                        params.topMargin = (lastTouchMoveXY[1] - mViews.get(i).view.getHeight() / 2);
                        params.topMargin = ensureRange(
                                params.topMargin, getHeight() - mViews.get(i).view.getHeight()
                        );

                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mViews.get(i).xP = params.leftMargin;
                            mViews.get(i).yP = params.topMargin;
                        } else {
                            mViews.get(i).xL = params.leftMargin;
                            mViews.get(i).yL = params.topMargin;
                        }

                        mViews.get(i).view.setLayoutParams(params);
                        // The remove label appears only while a widget is being dragged.
                        drawRemove(canvas);
                    }
                } else {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        params.leftMargin = mViews.get(i).xP;
                        params.topMargin = mViews.get(i).yP;
                    } else {
                        params.leftMargin = mViews.get(i).xL;
                        params.topMargin = mViews.get(i).yL;
                    }
                    mViews.get(i).view.setLayoutParams(params);
                }
            } else if (
                    mViews.get(i).type.equals("AppIcon") ||
                            mViews.get(i).type.equals("AppFolderIcon") ||
                            mViews.get(i).type.equals("FileFolderIcon") ||
                            mViews.get(i).type.equals("AppAdIcon") ||
                            mViews.get(i).type.equals("SystemIcon") ||
                            mViews.get(i).type.equals("AppEmpty")
                    ) {
                if (isInDragMode) {
                    if (mViews.get(i).isDraging) {
                        isDrag = true;
                    } else {
                        drawDesktopIcon(canvas, i);
                    }
                } else {
                    drawDesktopIcon(canvas, i);
                }
            }
        }

        if (isDrag) {
            // Centres the dragged icon on the finger, shifted a further rectOffset up and left,
            // and keeps it inside the view. With a 200 px cell and rectOffset 10 at finger x 50,
            // 50 - 100 - 10 = -60, which is clamped to 0.
            int left = ensureRange(lastTouchMoveXY[0] - mViewSize / 2 - rectOffset, getWidth() - mViewSize);
            int top = ensureRange(lastTouchMoveXY[1] - mViewSize / 2 - rectOffset, getHeight() - mViewSize);
            drawDesktopIconTop(canvas, currentIndex, left, top);
        }
    }

    /**
     * Draws the item at its stored cell for the current orientation: the cell-sized bitmap, its
     * label, and, when noti_count is above 0, a 6 dp dot 55 dp right and 7 dp down from the cell
     * corner. Items with no bitmap, or with one recycled by refreshAppGrid, are skipped entirely,
     * label included.
     */
    private void drawDesktopIcon(Canvas canvas, int position) {
        if (mViews.get(position).icon != null && !mViews.get(position).icon.isRecycled()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawBitmap(mViews.get(position).icon, mViews.get(position).xP, mViews.get(position).yP, null);
                drawText(canvas, position, mViews.get(position).xP, mViews.get(position).yP);
                if (mViews.get(position).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(position).notiColor);
                    canvas.drawCircle(mViews.get(position).xP + Utils.convertDpToPixel(mContext, 55),
                            mViews.get(position).yP + Utils.convertDpToPixel(mContext, 7),
                            Utils.convertDpToPixel(mContext, 6), mNotiPaint);

                }
            } else {
                canvas.drawBitmap(mViews.get(position).icon, mViews.get(position).xL, mViews.get(position).yL, null);
                drawText(canvas, position, mViews.get(position).xL, mViews.get(position).yL);
                if (mViews.get(position).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(position).notiColor);
                    canvas.drawCircle(mViews.get(position).xL + Utils.convertDpToPixel(mContext, 55),
                            mViews.get(position).yL + Utils.convertDpToPixel(mContext, 7),
                            Utils.convertDpToPixel(mContext, 6), mNotiPaint);
                }
            }

        }
    }

    /**
     * Leaves out the dragged icon's label. A label of maxTextLength characters or more keeps
     * maxTextLength - 2 characters, trimmed, plus "..". With 12, "Weather Forecast" becomes
     * "Weather Fo..". The text is centred in the cell using mTextPaint's width and drawn with
     * shadowPaint.
     */
    private void drawText(Canvas canvas, int position, int x, int y) {
        if (isInDragMode && position == currentIndex) {
            //skip
        } else {
            String text;
            if (mViews.get(position).label.length() >= maxTextLength) {
                text = mViews.get(position).label.substring(0, maxTextLength - 2).trim() + "..";
            } else {
                text = mViews.get(position).label;
            }
            int textLength = (int) mTextPaint.measureText(text);
            // Baseline sits textYOffest above the bottom of the cell, inside the strip below the
            // icon.
            canvas.drawText(text, x + (mViewSize - textLength) / 2,
                    y + mViewSize - textYOffest,
                    shadowPaint);
        }

    }

    /**
     * Draws just the bitmap at a free position. It does nothing when position is -1 or outside the
     * list, or when the bitmap is missing or recycled.
     */
    private void drawDesktopIconTop(Canvas canvas, int position, int x, int y) {
        if (position != -1 && mViews.size() > position && mViews.get(position).icon != null && !mViews.get(position).icon.isRecycled()) {
            canvas.drawBitmap(mViews.get(position).icon, x, y, null);
        }
    }

    /**
     * Composes an app image on the icon background. The image is scaled to iconScaledSize minus 18
     * dp and drawn 9 dp in from the corner over iconBg, and the result takes iconBg's size. With a
     * 45 dp icon, the image is 27 dp, so 9 + 27 + 9 fills the 45 dp background. iconScaledSize
     * must exceed 18 dp or the scaled size is not positive.
     */
    public Bitmap getMask(Bitmap src, Bitmap iconBg) {
        int iconScaledSizeNew = iconScaledSize - Utils.convertDpToPixel(mContext, 18);
        int padding = Utils.convertDpToPixel(mContext, 18);
        padding = padding / 2;
        Bitmap src_resized = Bitmap.createScaledBitmap(src, iconScaledSizeNew, iconScaledSizeNew, true);
        Bitmap result = Bitmap.createBitmap(iconBg.getWidth(), iconBg.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(result);
        Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempCanvas.drawBitmap(iconBg, 0, 0, tempPaint);
        tempCanvas.drawBitmap(src_resized, padding, padding, null);
        return result;
    }

    /**
     * Same sizing as getMask, but the resized image is drawn first and iconBg over it with
     * DST_ATOP. The image is kept only where the background is opaque, and the background shows
     * where the image is transparent.
     */
    public Bitmap getMaskOld(Bitmap src, Bitmap iconBg) {
        int iconScaledSizeNew = iconScaledSize - Utils.convertDpToPixel(mContext, 18);
        int padding = Utils.convertDpToPixel(mContext, 18);
        padding = padding / 2;
        Bitmap src_resized = Bitmap.createScaledBitmap(src, iconScaledSizeNew, iconScaledSizeNew, true);
        Bitmap result = Bitmap.createBitmap(iconBg.getWidth(), iconBg.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(result);
        Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        tempCanvas.drawBitmap(src_resized, padding, padding, null);
        tempCanvas.drawBitmap(iconBg, 0, 0, tempPaint);
        return result;
    }

    /**
     * Counts the cells that fit and stores rows, columns and their product for
     * calculateGridPositions. The divisions are in int, so partial cells are dropped before
     * Math.ceil sees them. A 1920 px height with a 200 px cell and 40 px gap gives 1920 / 240 = 8
     * rows.
     */
    public int getGridSize() {
        totalRows = (int) Math.ceil(getHeight() / (mViewSize + ySpacing));
        totalCol = (int) Math.ceil(getWidth() / (mViewSize + xSpacing));
        totalGridSize = totalRows * totalCol;
        return totalGridSize;
    }

    /**
     * Clamps value to 0..max. When max is negative, as for an item larger than the view, max is
     * returned.
     */
    private int ensureRange(int value, int max) {
        return Math.min(Math.max(value, 0), max);
    }

    /**
     * Loads the picture for one item by type, then turns it into a cell-sized bitmap stored back
     * in item.icon. It returns the same item it was given. An item whose type has no case, such as
     * AppEmpty, keeps whatever icon it already had.
     */
    private ViewItem setBitmapAndText(ViewItem item) {
        switch (item.type) {
            case "AppIcon":
                if (!item.useTheme) {
                    item.icon = Util.getAppsBitmap(mContext, item);
                } else {
                    // Theme icons need both a resource name and a non-empty theme package;
                    // otherwise the app's own icon is used and marked for masking.
                    if (
                            item.themeResIdName != null &&
                                    item.themePackage != null &&
                                    !item.themePackage.equals("")
                            ) {
                        try {
                            Resources res = mContext.getPackageManager()
                                    .getResourcesForApplication(Util.getPkgName(mContext));

                            // The name is resolved to an id in the package named by
                            // Util.getPkgName, and that id is then loaded from item.themePackage.
                            int resId = res.getIdentifier(item.themeResIdName,
                                    "drawable", Util.getPkgName(mContext));

                            // getIdentifier returns 0 when the name is not found, so only a
                            // positive id is used.
                            if (resId > 0) {
                                item.icon = Utils.drawableToBitmap(mContext, Utils.getBitmapFromPKG(mContext, item.themePackage, resId), true);
                            } else {
                                item.icon = Util.getAppsBitmap(mContext, item);
                                // Fallback app icons get useMask, so they are composed on iconBg
                                // below and match the themed set.
                                item.useMask = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            item.icon = Util.getAppsBitmap(mContext, item);
                            item.useMask = true;
                        }
                    } else {
                        item.icon = Util.getAppsBitmap(mContext, item);
                        item.useMask = true;
                    }
                }
                break;
            case "AppAdIcon":
                if (adsBitmap != null) {
                    item.icon = adsBitmap;
                }
                break;
            case "SystemIcon": {
                // Bundled drawable named by resIdName in this app's package. It is decoded
                // directly when no theme applies or the theme lookup fails.
                int drawableResourceId = mContext.getResources().getIdentifier(item.resIdName, "drawable", mContext.getPackageName());
                if (!item.useTheme) {
                    item.icon = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);
                } else {
                    if (
                            item.themeResIdName != null &&
                                    item.themePackage != null &&
                                    !item.themePackage.equals("")
                            ) {
                        try {
                            Resources res = mContext.getPackageManager()
                                    .getResourcesForApplication(Util.getPkgName(mContext));

                            int resId = res.getIdentifier(item.themeResIdName,
                                    "drawable", Util.getPkgName(mContext));

                            if (resId > 0) {
                                item.icon = Utils.drawableToBitmap(mContext, Utils.getBitmapFromPKG(mContext, item.themePackage, resId), true);
                            } else {
                                item.icon = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            item.icon = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);
                        }
                    } else {
                        item.icon = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);
                    }
                }
            }
            break;
            // Both folder kinds share one branch; the themed and fallback steps are the same as
            // for SystemIcon.
            case "AppFolderIcon":
            case "FileFolderIcon":
                int drawableResourceId = mContext.getResources().getIdentifier(item.resIdName, "drawable", mContext.getPackageName());
                if (!item.useTheme) {
                    item.icon = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);
                } else {
                    if (
                            item.themeResIdName != null &&
                                    item.themePackage != null &&
                                    !item.themePackage.equals("")
                            ) {
                        try {
                            Resources res = mContext.getPackageManager()
                                    .getResourcesForApplication(Util.getPkgName(mContext));

                            int resId = res.getIdentifier(item.themeResIdName,
                                    "drawable", Util.getPkgName(mContext));

                            if (resId > 0) {
                                item.icon = Utils.drawableToBitmap(mContext, Utils.getBitmapFromPKG(mContext, item.themePackage, resId), true);
                            } else {
                                item.icon = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            item.icon = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);
                        }
                    } else {
                        item.icon = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);
                    }
                }
                break;
        }

        // Cell-sized canvas: the icon is placed here so every item's bitmap can be drawn straight
        // at its cell corner.
        Bitmap tempIcon = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(tempIcon);

        if (item.icon != null) {
            // Masking needs both a background and an item flagged for it; every other icon is just
            // scaled to iconScaledSize.
            if (iconBg != null && item.useMask) {
                item.icon = getMask(item.icon, iconBg);
            } else {
                item.icon = Bitmap.createScaledBitmap(item.icon, iconScaledSize, iconScaledSize, true);
            }
            int padding = mViewPadding / 2;
            // The icon sits at the top, centred horizontally. With a 75 dp cell and 30 dp padding,
            // it spans 15 dp to 60 dp and leaves 30 dp below for the label.
            tempCanvas.drawBitmap(item.icon, padding, 0, null);
            if (enableShadow) {
                // After this, item.icon is the shadowed cell bitmap rather than the bare icon.
                item.icon = ShadowGenerator.getInstance(mContext).recreateIcon(tempIcon);
            }
        }

        return item;
    }

    /**
     * Rebuilds the desktop from storage. It resizes from preferences, frees old bitmaps and widget
     * views, recomputes the grid, loads up to totalGridSize items, and builds their bitmaps or
     * widget views. The first time in each orientation, it assigns cells and saves them. Call it
     * after layout: with no size, the grid is empty.
     */
    public void refreshAppGrid() {
        setViewParams();
        if (mViews != null) {
            for (int i = 0; i < mViews.size(); i++) {
                // Widgets leave the layout. Other items have their bitmaps recycled and cleared;
                // drawDesktopIcon skips recycled bitmaps, so nothing freed is drawn.
                if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view != null) {
                    removeView(mViews.get(i).view);
                } else {
                    if (mViews.get(i).icon != null) {
                        mViews.get(i).icon.recycle();
                        mViews.get(i).icon = null;
                    }
                }
            }
        }


        // Read once per refresh; every later choice between the P and L coordinates uses this
        // value.
        orientation = getResources().getConfiguration().orientation;
        // In pixels after setViewParams. For example, 75 dp and 30 dp give a 45 dp icon.
        iconScaledSize = mViewSize - mViewPadding;
        ySpacing = (int) Util.convertDpToPixel(14, mContext);
        xSpacing = (int) Util.convertDpToPixel(5, mContext);
        totalGridSize = getGridSize();
        mViews = Utils.getGridData("Desktop", "ASC", totalGridSize);

        // This runs before the icons below are built, so getMask composes them on iconBg at the
        // icon size.
        if (iconBg != null && iconBg.getHeight() > 0 && iconBg.getWidth() > 0) {
            // A non-positive size would make createScaledBitmap fail, so 45 dp is used instead.
            // That value also becomes the icon size for the items built below.
            if (iconScaledSize > 0) {
                iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);
            } else {
                iconScaledSize = (int) Util.convertDpToPixel(45, mContext);
                iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);
            }
        }

        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                mViews.get(i).icon = setBitmapAndText(mViews.get(i)).icon;
            } else if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view == null) {
                mViews.get(i).view = Utils.getWidget(mContext, mViews.get(i), this);
                addView(mViews.get(i).view);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Stored coordinates are applied only when both are above 0. A widget saved at
                    // x 0 keeps the margins Utils.getWidget gave it.
                    if (mViews.get(i).xP > 0 && mViews.get(i).yP > 0) {
                        params.leftMargin = mViews.get(i).xP;
                        params.topMargin = mViews.get(i).yP;
                        mViews.get(i).view.setLayoutParams(params);
                    }

                } else {
                    if (mViews.get(i).xL > 0 && mViews.get(i).yL > 0) {
                        params.leftMargin = mViews.get(i).xL;
                        params.topMargin = mViews.get(i).yL;
                        mViews.get(i).view.setLayoutParams(params);
                    }
                }
            }
        }

        boolean portrait = Prefs.getPortFirstTime(mContext);
        boolean landscape = Prefs.getLandFirstTime(mContext);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (portrait) {
                ArrayList<ViewItem> widgets = new ArrayList<>();
                // The pass runs once per stored widget because removing at i shifts the next item
                // into i, which the inner loop then steps past. With widgets at indexes 3 and 4,
                // the first pass removes index 3 and the second removes the one that moved there.
                int widgetSize = ViewItemDB.getAll("Widgets", "ASC").size();
                for (int j = 0; j < widgetSize; j++) {
                    for (int i = 0; i < mViews.size(); i++) {
                        if (mViews.get(i).type.equals("AppWidget")) {
                            widgets.add(mViews.get(i));
                            mViews.remove(i);
                        }
                    }
                }
                // Cells are laid out once the widgets are out, so none of them takes a cell.
                calculateGridPositions();
                // The boolean selects the coordinate set, false for portrait here and true in the
                // landscape branch.
                Utils.saveData(mViews, false, totalGridSize);
                // Clearing the flag means later refreshes keep the saved cells instead of
                // assigning them again.
                Prefs.setPortFirstTime(mContext, false);
                // Widgets go back after the save, so that save covers the icon list only.
                mViews.addAll(widgets);
            }
        } else {
            if (landscape) {
                ArrayList<ViewItem> widgets = new ArrayList<>();
                int widgetSize = ViewItemDB.getAll("Widgets", "ASC").size();
                for (int j = 0; j < widgetSize; j++) {
                    for (int i = 0; i < mViews.size(); i++) {
                        if (mViews.get(i).type.equals("AppWidget")) {
                            widgets.add(mViews.get(i));
                            mViews.remove(i);
                        }
                    }
                }
                calculateGridPositions();
                Utils.saveData(mViews, true, totalGridSize);
                Prefs.setLandFirstTime(mContext, false);
                mViews.addAll(widgets);
            }
        }
        invalidate();
    }

    /**
     * Gives each unplaced item a cell, filling columns top to bottom and then moving right, and
     * pads the list with AppEmpty items up to totalGridSize. With totalRows 3, indexes 0, 1 and 2
     * get y = ySpacing, then one and two pitches lower at x 0. Index 3 resets to ySpacing at x =
     * mViewSize + xSpacing. Only coordinates still at -1, -1 are replaced.
     */
    private void calculateGridPositions() {
        int y = ySpacing, x = 0;
        int row = 0;

        // totalGridSize is totalRows times totalCol, so when totalRows is 0 the body never runs
        // and the modulo below never divides by zero.
        for (int index = 0; index < totalGridSize; index++) {
            if (row == totalRows) {
                row = 0;
                y = ySpacing;
                x = x + mViewSize + xSpacing;
            }
            row++;
            // The first cell of each column stays at ySpacing; each later one moves down one cell
            // plus one gap.
            if (index % totalRows != 0) {
                y = y + mViewSize + ySpacing;
            }

            if (index < mViews.size()) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mViews.get(index).xP == -1 && mViews.get(index).yP == -1) {
                        mViews.get(index).xP = x;
                        mViews.get(index).yP = y;
                    }
                } else {
                    if (mViews.get(index).xL == -1 && mViews.get(index).yL == -1) {
                        mViews.get(index).xL = x;
                        mViews.get(index).yL = y;
                    }
                }
            } else {
                // New empty cells take the same cell coordinates as a placed item would, so taps
                // and drops can land on them.
                ViewItem emptyItem = new ViewItem();
                emptyItem.type = "AppEmpty";

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (emptyItem.xP == -1 && emptyItem.yP == -1) {
                        emptyItem.xP = x;
                        emptyItem.yP = y;
                    }
                } else {
                    if (emptyItem.xL == -1 && emptyItem.yL == -1) {
                        emptyItem.xL = x;
                        emptyItem.yL = y;
                    }
                }

                mViews.add(emptyItem);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    ((MainActivity) mContext).setFlags();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                // A new gesture always starts outside drag mode with nothing picked, and any open
                // menu is removed.
                isInDragMode = false;
                currentIndex = -1;
                lastTouchDownXY[0] = (int) event.getX();
                lastTouchDownXY[1] = (int) event.getY();
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                hideMenu();
                break;

            case MotionEvent.ACTION_UP:
                // Ends a drag started by onLongClick and applies the drop before the redraw below.
                if (currentView != null && isInDragMode) {
                    isInDragMode = false;
                    currentView.isDraging = false;
                    swapIcons();
                }

                lastTouchUpXY[0] = (int) event.getX();
                lastTouchUpXY[1] = (int) event.getY();
                // The preview outline is handed back once the finger lifts.
                HolographicOutlineHelper.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (isMenuVisible) {
                    // Distance is measured from the previous move event, not the down point, so a
                    // slow drag of under 10 px per event keeps the menu open.
                    float deltaX = Math.abs(lastTouchMoveXY[0] - event.getX());
                    float deltaY = Math.abs(lastTouchMoveXY[1] - event.getY());
                    if (deltaX > 10 || deltaY > 10) {
                        hideMenu();
                    }
                }
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                invalidate();
                break;

            default:
                invalidate();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        boolean hide = true;
        try {
            for (int i = 0; i < mViews.size(); i++) {
                if (isMenuVisible) {
                    isMenuVisible = false;
                    break;
                }

                if (mViews.get(i).type.equals("AppWidget")) {
                    Rect rect = new Rect();

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // A widget's hit box starts at the view's current position and extends by
                        // its size from the stored coordinates.
                        rect.set(
                                (int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xP,
                                mViews.get(i).view.getHeight() + mViews.get(i).yP
                        );
                    } else {
                        rect.set(
                                (int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xL,
                                mViews.get(i).view.getHeight() + mViews.get(i).yL
                        );
                    }

                    if (rect.contains(lastTouchUpXY[0], lastTouchUpXY[1]) && !isInDragMode) {
                        // Built-in widgets are dispatched by fixed widgetId. The clock opens the
                        // system date settings with request code 11. Any other id does nothing on
                        // tap.
                        if (mViews.get(i).widgetId == Utils.CLOCK_WIDGET_ID) {
                            ((Activity) mContext).startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 11);
                        } else if (mViews.get(i).widgetId == Utils.STORAGE_WIDGET_ID) {
                            // Besides the clock, each built-in widget id opens a fixed Attributes
                            // entry through the host's item listener.
                            Attributes item = new Attributes("128 GB Storage Cleaner : SSD",
                                    true,
                                    "com.sdcard.cleaner.mobile128gb", null, "");
                            ((MainActivity) mContext).onItemClickListener(item, "");
                        } else if (mViews.get(i).widgetId == Utils.BATTERY_WIDGET_ID) {
                            Attributes item = new Attributes(
                                    "Power Battery Saver",
                                    true,
                                    "com.booster.batterybooster",
                                    null, "");
                            ((MainActivity) mContext).onItemClickListener(item, "");
                        } else if (mViews.get(i).widgetId == Utils.WEATHER_WIDGET_ID) {

                            Attributes item = new Attributes(
                                    "Weather Live",
                                    true,
                                    "com.forcast.weatherapplication",
                                    null, "");
                            ((MainActivity) mContext).onItemClickListener(item, "");
                        } else if (mViews.get(i).widgetId == Utils.RAM_WIDGET_ID) {

                            Attributes item = new Attributes(
                                    "8 GB RAM Memory Booster",
                                    true,
                                    "com.ram.booster.mobile8gb",
                                    null, "");
                            ((MainActivity) mContext).onItemClickListener(item, "");
                        }
                    }


                } else {
                    // Icon cells, AppEmpty included, are hit-tested as mViewSize squares at the
                    // stored coordinates; an empty cell matches no type below.
                    Rect rect = new Rect();

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set(mViews.get(i).xP, mViews.get(i).yP,
                                mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
                    } else {
                        rect.set(mViews.get(i).xL, mViews.get(i).yL,
                                mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
                    }

                    if (rect.contains(lastTouchUpXY[0], lastTouchUpXY[1]) && !isInDragMode) {
                        if (mViews.get(i).type.equals("AppIcon")) {
                            Attributes item = new Attributes(
                                    mViews.get(i).label,
                                    true,
                                    mViews.get(i).pkg,
                                    mViews.get(i).infoName, false);
                            ((MainActivity) mContext).onItemClickListener(item, "");
                        } else if (mViews.get(i).type.equals("AppFolderIcon")) {
                            createFolderWindow(mViews.get(i).label);
                            // The folder window just added must survive the hideMenu call at the
                            // end.
                            hide = false;
                        } else if (mViews.get(i).type.equals("AppAdIcon")) {
                            Attributes item = new Attributes(
                                    mViews.get(i).label,
                                    true,
                                    mViews.get(i).pkg,
                                    mViews.get(i).url, mViews.get(i).time);
                            ((MainActivity) mContext).onItemClickListener(item, mViews.get(i).time);
                        } else if (mViews.get(i).type.equals("SystemIcon")) {
                            Attributes item = new Attributes(
                                    mViews.get(i).label,
                                    false,
                                    R.drawable.transparent,
                                    mViews.get(i).pkg, false);
                            ((MainActivity) mContext).onItemClickListener(item, "");
                        } else if (mViews.get(i).type.equals("FileFolderIcon")) {
                            Attributes item = new Attributes(
                                    mViews.get(i).label,
                                    false,
                                    R.drawable.filetype_dir,
                                    mViews.get(i).pkg, false);
                            ((MainActivity) mContext).onItemClickListener(item, "");
                        }
                    }
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (hide) {
            hideMenu();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (currentWindow == null) {
            // Stays true when the touch hit no item, so the desktop menu is shown
            boolean contextMenu = true;
            // Drag mode is switched on even when nothing is hit; ACTION_UP then calls swapIcons
            // with currentIndex at -1.
            isInDragMode = true;

            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget")) {
                    Rect rect = new Rect();

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set(
                                (int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xP,
                                mViews.get(i).view.getHeight() + mViews.get(i).yP
                        );
                    } else {
                        rect.set(
                                (int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xL,
                                mViews.get(i).view.getHeight() + mViews.get(i).yL
                        );
                    }

                    if (rect.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                        // Widgets are dragged without a menu; drawIcons moves them by their
                        // margins.
                        mViews.get(i).isDraging = true;
                        contextMenu = false;
                        currentView = mViews.get(i);
                        break;

                    }

                } else if (
                        mViews.get(i).type.equals("AppIcon") ||
                                mViews.get(i).type.equals("SystemIcon") ||
                                mViews.get(i).type.equals("AppAdIcon") ||
                                mViews.get(i).type.equals("FileFolderIcon") ||
                                mViews.get(i).type.equals("AppFolderIcon")
                        ) {
                    Rect rect = new Rect();

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set(
                                mViews.get(i).xP,
                                mViews.get(i).yP,
                                mViewSize + mViews.get(i).xP,
                                mViewSize + mViews.get(i).yP
                        );
                    } else {
                        rect.set(
                                mViews.get(i).xL,
                                mViews.get(i).yL,
                                mViewSize + mViews.get(i).xL,
                                mViewSize + mViews.get(i).yL
                        );
                    }

                    if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                        mViews.get(i).isDraging = true;
                        currentView = mViews.get(i);
                        currentIndex = i;
                        if (isInDragMode && currentIndex != -1) {
                            contextMenu = false;
                            if (mViews.get(i).type.equals("AppIcon")) {
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    createAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                } else {
                                    createAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                }
                            } else if (mViews.get(i).type.equals("AppAdIcon")) {
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    createAdAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                } else {
                                    createAdAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                }
                            } else if (mViews.get(i).type.equals("SystemIcon")) {
                                createSystemMenu(mViews.get(i));
                            } else if (mViews.get(i).type.equals("FileFolderIcon")) {
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    createFileFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                } else {
                                    createFileFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                }
                            } else if (mViews.get(i).type.equals("AppFolderIcon")) {
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    createFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                } else {
                                    createFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                }
                            }
                            // Outline for the drop preview; a null result simply means no preview
                            // is drawn.
                            tempShadowBitmap = HolographicOutlineHelper.getInstance(mContext)
                                    .createMediumDropShadow(mViews.get(i).icon);

                            if (tempShadowBitmap != null) {
                                Canvas canvas = new Canvas(tempShadowBitmap);
                                HolographicOutlineHelper.getInstance(mContext).applyExpensiveOutlineWithBlur(tempShadowBitmap,
                                        canvas);
                            }
                            break;
                        }
                    }
                }
            }

            if (contextMenu) {
                createDesktopMenu();
            }
            invalidate();
            return true;
        } else {
            // With a floating window open, the press is consumed without any drag or menu.
            return true;
        }
    }

    /**
     * Draws the dragged icon's outline over any item cell, widget or icon, that contains the
     * finger, marking where a drop would land.
     */
    private void previewSwap(Canvas canvas) {
        for (int i = 0; i < mViews.size(); i++) {
            Rect rect = new Rect();

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                rect.set(
                        mViews.get(i).xP,
                        mViews.get(i).yP,
                        mViewSize + mViews.get(i).xP,
                        mViewSize + mViews.get(i).yP
                );
            } else {
                rect.set(
                        mViews.get(i).xL,
                        mViews.get(i).yL,
                        mViewSize + mViews.get(i).xL,
                        mViewSize + mViews.get(i).yL
                );
            }

            if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                if (currentIndex != -1 && tempShadowBitmap != null) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xP, mViews.get(i).yP, mShadowPaint);
                    } else {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xL, mViews.get(i).yL, mShadowPaint);
                    }
                }
            }
        }
    }

    /**
     * Applies a drop at the last move point. Any non-widget cell under the finger, the dragged
     * icon's own cell included, goes to playSwap with the dragged index. Dropping on its own cell
     * writes the same coordinates back. Any widget under the finger has its dragged position
     * saved. The dragged widget is removed when its box wholly covers the "X Remove" label.
     */
    private void swapIcons() {
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                Rect rect = new Rect();

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set(
                            mViews.get(i).xP,
                            mViews.get(i).yP,
                            mViewSize + mViews.get(i).xP,
                            mViewSize + mViews.get(i).yP
                    );
                } else {
                    rect.set(
                            mViews.get(i).xL,
                            mViews.get(i).yL,
                            mViewSize + mViews.get(i).xL,
                            mViewSize + mViews.get(i).yL
                    );
                }

                if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    if (currentIndex != -1) {
                        playSwap(currentIndex, i);
                    }
                }
            } else {
                Rect rect = new Rect();

                // The box uses the coordinates drawIcons updated during the drag, sized by the
                // widget view.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set(
                            mViews.get(i).xP,
                            mViews.get(i).yP,
                            mViews.get(i).view.getWidth() + mViews.get(i).xP,
                            mViews.get(i).view.getHeight() + mViews.get(i).yP
                    );
                } else {
                    rect.set(
                            mViews.get(i).xL,
                            mViews.get(i).yL,
                            mViews.get(i).view.getWidth() + mViews.get(i).xL,
                            mViews.get(i).view.getHeight() + mViews.get(i).yL
                    );
                }

                if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ViewItemDB.updateItemPortrait(mViews.get(i));
                    } else {
                        ViewItemDB.updateItemLandscape(mViews.get(i));
                    }
                }

                Rect removeTextRect = new Rect();
                // Same rectangle the label is drawn in: centred on the width, spanning half the
                // text height either side of the baseline 50 px above the bottom.
                removeTextRect.set(getWidth() / 2 - removeTextWidth / 2,
                        getHeight() - 50 - removeTextHeight / 2,
                        getWidth() / 2 + removeTextWidth / 2,
                        getHeight() - 50 + removeTextHeight / 2);

                // Only the dragged widget is removed, and only when its whole box covers the
                // "X Remove" label.
                if (mViews.get(i) == currentView && rect.contains(removeTextRect)) {
                    ViewItemDB.removeWidget(mViews.get(i).widgetId);
                    removeView(mViews.get(i).view);
                    mViews.remove(i);
                }
            }
        }
        // Clears the pick so the next frame draws every icon normally.
        currentIndex = -1;
    }

    /**
     * Either files an app into a folder or swaps two cells. Only when the target is an
     * AppFolderIcon and the dragged item is none of the folder, file folder, ad or system types is
     * the item added to the folder. Its slot then becomes an empty cell in place, with no bitmap,
     * and its own record is deleted. A label already in that folder shows a toast instead.
     */
    private void playSwap(int draggedIndex, int targetIndex) {
        if (
                mViews.get(targetIndex).type.equals("AppFolderIcon") &&
                        !mViews.get(draggedIndex).type.equals("AppFolderIcon") &&
                        !mViews.get(draggedIndex).type.equals("FileFolderIcon") &&
                        !mViews.get(draggedIndex).type.equals("AppAdIcon") &&
                        !mViews.get(draggedIndex).type.equals("SystemIcon")
                ) {

            if (ViewItemDB.getItemByLabel(mViews.get(draggedIndex).label, mViews.get(targetIndex).label).size() > 0) {
                Toast.makeText(mContext, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
            } else {
                Utils.addToFolder(mViews.get(targetIndex).label, mViews.get(draggedIndex));
                // The entry keeps its coordinates, so its cell stays in the grid as an empty slot.
                mViews.get(draggedIndex).type = "AppEmpty";
                mViews.get(draggedIndex).icon = null;
                ViewItemDB.deleteItem(mViews.get(draggedIndex));

                // One extra redraw 100 ms later, after the immediate state change.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 100);
            }
        } else {
            // Only the coordinates are swapped, and only for the current orientation; the list
            // order is unchanged. The dragged item's values are copied first because tempView is that
            // same object.
            ViewItem tempView = mViews.get(draggedIndex);
            int temp_xP = tempView.xP;
            int temp_yP = tempView.yP;
            int temp_xL = tempView.xL;
            int temp_yL = tempView.yL;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(draggedIndex).xP = mViews.get(targetIndex).xP;
                mViews.get(draggedIndex).yP = mViews.get(targetIndex).yP;
                ViewItemDB.updateItemPortrait(mViews.get(draggedIndex));
            } else {
                mViews.get(draggedIndex).xL = mViews.get(targetIndex).xL;
                mViews.get(draggedIndex).yL = mViews.get(targetIndex).yL;
                ViewItemDB.updateItemLandscape(mViews.get(draggedIndex));
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(targetIndex).xP = temp_xP;
                mViews.get(targetIndex).yP = temp_yP;
                ViewItemDB.updateItemPortrait(mViews.get(targetIndex));
            } else {
                mViews.get(targetIndex).xL = temp_xL;
                mViews.get(targetIndex).yL = temp_yL;
                ViewItemDB.updateItemLandscape(mViews.get(targetIndex));
            }
            invalidate();
            // Clears the menu mark so onClick handles the next tap as a tap.
            isMenuVisible = false;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 100);
        }
    }

    /**
     * Removes each menu or window view that has been created. The wallpaper and widgets menus are
     * also dropped to null; the others keep their references until the next create call replaces
     * them.
     */
    public void hideMenu() {
        if (contexMenu != null) {
            removeView(contexMenu.getMenu());
        }

        if (desktopMenu != null) {
            removeView(desktopMenu.getMenu());
        }

        if (systemMenu != null) {
            removeView(systemMenu.getMenu());
        }

        if (appFolderWindow != null) {
            removeView(appFolderWindow.getMenu());
        }

        if (folderContextMenu != null) {
            removeView(folderContextMenu.getMenu());
        }

        if (adAppContextMenu != null) {
            removeView(adAppContextMenu.getMenu());
        }

        if (fileFolderContextMenu != null) {
            removeView(fileFolderContextMenu.getMenu());
        }

        if (wallpaperMenu != null) {
            removeView(wallpaperMenu.getMenu());
            wallpaperMenu = null;
        }

        if (widgetsMenu != null) {
            removeView(widgetsMenu.getMenu());
            widgetsMenu = null;
        }
        isMenuVisible = false;
    }

    /**
     * Opens the folder's contents in a window at the top-left corner, or shows a toast when the
     * folder holds nothing. Tapping an item in the window removes the window. isMenuVisible is set
     * only when a window is shown.
     */
    public void createFolderWindow(String folder) {
        ArrayList<ViewItem> list = Utils.getData(folder, "ASC");

        if (list.size() == 0) {
            Toast.makeText(mContext, folder + " is Empty", Toast.LENGTH_LONG).show();
        } else {
            appFolderWindow = new AppFolderWindow(mContext, list, folder, DesktopView.this);
            addView(appFolderWindow.getMenu());
            appFolderWindow.showMenu(0, 0);
            appFolderWindow.setOnViewClickListener(new OnViewItemClickListener() {
                @Override
                public void onItemClick(int p1, int p2) {
                    removeView(appFolderWindow.getMenu());
                }
            });

            isMenuVisible = true;
        }
    }

    /**
     * Places the desktop menu 130 dp left and 140 dp up from the view centre, after the menu is
     * attached and built.
     */
    private void createDesktopMenu() {
        desktopMenu = new DesktopContextMenu(mContext, DesktopView.this);
        addView(desktopMenu.getMenu());
        desktopMenu.createMenu();

        desktopMenu.showMenu((int) (getWidth() / 2 - Util.convertDpToPixel(130, mContext)),
                (int) (getHeight() / 2 - Util.convertDpToPixel(140, mContext)));

        isMenuVisible = true;
    }

    /**
     * Anchors the wallpaper menu at the horizontal centre, 140 dp above the vertical centre.
     */
    public void createWallpaperMenu() {
        wallpaperMenu = new WallpaperContextMenu(mContext, DesktopView.this);
        addView(wallpaperMenu.getMenu());
        wallpaperMenu.createMenu();

        wallpaperMenu.showMenu((getWidth() / 2),
                (int) (getHeight() / 2 - Util.convertDpToPixel(140, mContext)));

        isMenuVisible = true;
    }

    /**
     * Anchors the widgets menu at the horizontal centre, 20 dp above the vertical centre.
     */
    public void createWidgetsMenu() {
        widgetsMenu = new WidgetContextMenu(mContext, DesktopView.this);
        addView(widgetsMenu.getMenu());
        widgetsMenu.createMenu();

        widgetsMenu.showMenu((getWidth() / 2),
                (int) (getHeight() / 2 - Util.convertDpToPixel(20, mContext)));

        isMenuVisible = true;
    }

    /**
     * Shows the system menu beside the item's cell. Horizontally, a menu treated as 170 dp wide is
     * shifted so it stays on screen. If 170 dp is 440 px and a 200 px cell sits at x 700 on a 1080
     * px view, 700 + 440 > 1080 gives x = 700 - 440 + 200 = 460, aligning both right edges at 900.
     * A cell past the middle gets x - 170 dp; otherwise x is kept.
     */
    private void createSystemMenu(ViewItem viewItem) {
        systemMenu = new SystemContextMenu(mContext, DesktopView.this);
        addView(systemMenu.getMenu());
        systemMenu.createMenu(viewItem);

        int x, y;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            x = viewItem.xP;
            y = viewItem.yP;
        } else {
            x = viewItem.xL;
            y = viewItem.yL;
        }

        if (
                ((x + Utils.convertDpToPixel(mContext, 170)) > getWidth())
                ) {

            x = (x - Utils.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = (x - Utils.convertDpToPixel(mContext, 170));
        }

        // In the bottom half, the menu opens above the cell by its height plus a quarter cell;
        // otherwise it opens just below the cell.
        if (y > getHeight() / 2) {
            // This label gets 190 dp of room instead of 140 dp.
            if (viewItem.label.equals("Recycle Bin")) {
                y = (y - (Utils.convertDpToPixel(mContext, 190) + (mViewSize / 4)));
            } else {
                y = (y - (Utils.convertDpToPixel(mContext, 140) + (mViewSize / 4)));
            }

        } else {
            y = (y + mViewSize);
        }

        systemMenu.showMenu(x, y);

        isMenuVisible = true;
    }

    /**
     * Same placement as createSystemMenu, with 110 dp of room above the cell in the bottom half.
     */
    private void createAdAppMenu(int position, int x, int y) {
        adAppContextMenu = new AdAppContextMenu(mContext);
        addView(adAppContextMenu.getMenu());
        adAppContextMenu.createMenu(mViews.get(position));

        if (
                ((x + Utils.convertDpToPixel(mContext, 170)) > getWidth())
                ) {

            x = (x - Utils.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = (x - Utils.convertDpToPixel(mContext, 170));
        }

        if (y > getHeight() / 2) {
            y = (y - (Utils.convertDpToPixel(mContext, 110) + (mViewSize / 4)));
        } else {
            y = (y + mViewSize);
        }

        adAppContextMenu.showMenu(x, y);

        isMenuVisible = true;
    }

    /**
     * Same placement as createAdAppMenu; only the menu class differs.
     */
    private void createFileFolderMenu(int position, int x, int y) {
        fileFolderContextMenu = new FileFolderContextMenu(mContext);
        addView(fileFolderContextMenu.getMenu());
        fileFolderContextMenu.createMenu(mViews.get(position));

        if (
                ((x + Utils.convertDpToPixel(mContext, 170)) > getWidth())
                ) {

            x = (x - Utils.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = (x - Utils.convertDpToPixel(mContext, 170));
        }

        if (y > getHeight() / 2) {
            y = (y - (Utils.convertDpToPixel(mContext, 110) + (mViewSize / 4)));
        } else {
            y = (y + mViewSize);
        }

        fileFolderContextMenu.showMenu(x, y);

        isMenuVisible = true;
    }

    /**
     * Same placement as createAdAppMenu. This menu also receives this view, and building happens
     * after it is attached.
     */
    private void createFolderMenu(int position, int x, int y) {
        folderContextMenu = new FolderContextMenu(mContext, mViews.get(position), DesktopView.this);
        addView(folderContextMenu.getMenu());
        folderContextMenu.createMenu();

        if (
                ((x + Utils.convertDpToPixel(mContext, 170)) > getWidth())
                ) {
            x = (x - Utils.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = (x - Utils.convertDpToPixel(mContext, 170));
        }

        if (y > getHeight() / 2) {
            y = (y - (Utils.convertDpToPixel(mContext, 110) + (mViewSize / 4)));
        } else {
            y = y + mViewSize;
        }

        folderContextMenu.showMenu(x, y);

        isMenuVisible = true;
    }

    /**
     * Same placement as createSystemMenu with 190 dp above the cell. The menu's item callback only
     * redraws the desktop.
     */
    private void createAppMenu(int position, int x, int y) {
        contexMenu = new AppContextMenu(mContext, new OnViewItemClickListener() {
            @Override
            public void onItemClick(int p1, int p2) {
                invalidate();
            }
        });
        addView(contexMenu.getMenu());
        contexMenu.createMenu(mViews.get(position));

        if (
                ((x + Utils.convertDpToPixel(mContext, 170)) > getWidth())
                ) {

            x = (x - Utils.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = (x - Utils.convertDpToPixel(mContext, 170));
        }

        if (y > getHeight() / 2) {
            y = (y - (Utils.convertDpToPixel(mContext, 190) + (mViewSize / 4)));
        } else {
            y = (y + mViewSize);
        }

        contexMenu.showMenu(x, y);

        isMenuVisible = true;
    }

}
