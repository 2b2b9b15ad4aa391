/*
 * A custom FrameLayout that shows the items of one folder as a grid of square tiles and lets the
 * user open, long-press and drag them. setViews sizes the grid through getGridSize, builds each
 * tile bitmap in setBitmapAndText and assigns default positions, then onDraw paints every tile at
 * its xP/yP with a label below it. onTouch records finger positions in shared arrays that onClick,
 * onLongClick, previewSwap and drawIcons read, so the touch listener must run before the click
 * callbacks. A long press turns on drag mode, disables the enclosing LockableScrollView and, for
 * app icons, shows an AppContextMenu inside desktopView.
 */
package desktop.CustomViews;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.Attributes;
import com.calroro.maclauncher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;
import desktop.Menus.AppContextMenu;
import desktop.Util.HolographicOutlineHelper;
import desktop.Util.ShadowGenerator;
import desktop.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FolderView extends FrameLayout implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * One entry per grid slot, real items first and then "AppEmpty" fillers; rebuilt from scratch
     * by every setViews call.
     */
    private ArrayList<ViewItem> mViews;
    /**
     * Finger positions in this view's pixels, written by onTouch: down feeds the widget hit test,
     * move feeds dragging and the icon hit test, up feeds onClick.
     */
    private int[] lastTouchDownXY = new int[2];
    private int[] lastTouchMoveXY = new int[2];
    private int[] lastTouchUpXY = new int[2];
    public boolean enableShadow = false;
    public DesktopView desktopView = null;
    int totalRows = 0, totalCol = 0, totalGridSize = 0;
    public int mViewSize = 50;
    private int mViewPadding;
    int iconScaledSize = 50;
    OnViewItemClickListener mOnViewClickListener;
    int orientation = 0;
    private Context mContext;
    Bitmap iconBg;
    int maxTextLength = 11;
    boolean isInDragMode = false;
    /**
     * Index in mViews of the icon being dragged, or -1 when none; it also hides that icon's label
     * in drawText.
     */
    private int currentIndex = -1;
    private ViewItem currentView;
    Paint mGridPaint;
    Paint mShadowPaint;
    Paint mTextPaint;
    /**
     * Shift of the dragged icon away from the finger's centred position, 4dp.
     */
    int rectOffset;
    int textYOffest;
    AppContextMenu contexMenu;
    private Bitmap tempShadowBitmap;
    boolean isMenuVisible = false;
    private LockableScrollView folderViewScroll;

    public FolderView(Context context) {
        super(context);
        this.mContext=context;
        initView();
    }

    public FolderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initView();
    }

    public FolderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initView();
    }

    public void setFolderViewScroll(LockableScrollView folderViewScroll) {
        this.folderViewScroll = folderViewScroll;
    }

    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
    }

    /**
     * Starts hidden; getGridSize makes the view visible once it has given it a size.
     */
    private void initView() {
        setVisibility(GONE);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        rectOffset = Utils.convertDpToPixel(mContext, 4);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.RED);
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(mContext,1));
        mGridPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(Utils.convertDpToPixel(mContext,11));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.menu_text));
        // Gap between the bottom of a tile and the label baseline.
        textYOffest = Utils.convertDpToPixel(mContext, 5);
    }

    public void setOnViewClickListener(OnViewItemClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    /**
     * The drop shadow from previewSwap is drawn first so the icons paint over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mViews != null) {
            if(isInDragMode)
            previewSwap(canvas);
            drawIcons(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Widgets are real child views moved through their layout margins, while icon-type items are
     * painted onto the canvas. The dragged icon is skipped in the loop and painted last at the
     * finger so it sits above every other tile.
     */
    private void drawIcons(Canvas canvas) {
        boolean isAnyViewDragging = false;
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppIcon") && !mViews.get(i).type.equals("AppFolderIcon") &&
                    !mViews.get(i).type.equals("SystemIcon")&& !mViews.get(i).type.equals("AppEmpty")) {
                if (mViews.get(i).type.equals("AppWidget")) {
                    if (isInDragMode) {
                        if (mViews.get(i).isDraging) {
                            // The margin centres the widget on the finger, then is clamped so the
                            // widget stays inside this view. Example: finger x 500, widget width
                            // 200, view width 600 gives 400, clamped to 600 - 200 = 400.
                            FrameLayout.LayoutParams p = (LayoutParams) mViews.get(i).view.getLayoutParams();
                            p.leftMargin = lastTouchMoveXY[0] - (mViews.get(i).view.getWidth() / 2);
                            p.leftMargin = ensureRange(p.leftMargin, this.getWidth() - (mViews.get(i).view.getWidth()));
                            p.topMargin = lastTouchMoveXY[1] - (mViews.get(i).view.getHeight() / 2);
                            p.topMargin = ensureRange(p.topMargin, this.getHeight() - (mViews.get(i).view.getHeight()));
                            // Storing the margins back in xP/yP keeps the widget where it was
                            // dropped, because the non-drag branch below reapplies them.
                            mViews.get(i).xP=p.leftMargin;
                            mViews.get(i).yP=p.topMargin;
                            mViews.get(i).view.setLayoutParams(p);
                        }
                    }else
                    {
                        FrameLayout.LayoutParams p = (LayoutParams) mViews.get(i).view.getLayoutParams();
                        p.leftMargin = mViews.get(i).xP;
                        p.topMargin = mViews.get(i).yP;
                        mViews.get(i).view.setLayoutParams(p);
                    }
                }else if (mViews.get(i).type.equals("AppFolderIcon")) {
                    drawDesktopIcon(canvas, i);
                }
            } else {
                if (isInDragMode) {
                    if (!mViews.get(i).isDraging)
                        drawDesktopIcon(canvas, i);
                    else
                        isAnyViewDragging = true;
                } else {
                    drawDesktopIcon(canvas, i);
                }
            }
        }
        if (isAnyViewDragging) {
            // The dragged icon is centred on the finger, offset by rectOffset and kept on screen.
            // Example: finger x 400, tile 130, rectOffset 8 gives 400 - 65 - 8 = 327.
            int xO = (ensureRange(lastTouchMoveXY[0] - (mViewSize / 2) - rectOffset, getWidth() - (mViewSize)));
            int yO = (ensureRange(lastTouchMoveXY[1] - (mViewSize / 2) - rectOffset, getHeight() - (mViewSize)));
            drawDesktopIconTop(canvas, currentIndex, xO, yO);
        }
    }

    private void drawDesktopIcon(final Canvas canvas, final int index) {
        // An item whose icon is null or recycled is skipped, label included.
        if (mViews.get(index).icon != null && !mViews.get(index).icon.isRecycled()) {
            canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xP, mViews.get(index).yP, null);
            drawText(canvas, index, mViews.get(index).xP, mViews.get(index).yP);
        }
    }

    private void drawText(Canvas canvas, int index, int xO, int yO) {
        // While dragging, the dragged item's label is left out.
        if (!isInDragMode || index != currentIndex) {
            String str = "";
            // Labels of maxTextLength (11) or more characters keep the first 9, trimmed, plus
            // "..": "Calculator1" becomes "Calculato..". The text is centred under the tile.
            if (mViews.get(index).label.length() >= maxTextLength) {
                str = mViews.get(index).label.substring(0, maxTextLength - 2).trim() + "..";
            } else {
                str = mViews.get(index).label;
            }
            int textLen = (int) mTextPaint.measureText(str);
            canvas.drawText(str, xO + (mViewSize - textLen) / 2, yO + mViewSize + textYOffest, mTextPaint);
        }
    }

    private void drawDesktopIconTop(Canvas canvas, int index, int x, int y) {
        if (mViews.get(index).icon != null) {
            canvas.drawBitmap(mViews.get(index).icon, x, y, null);
        }
    }

    /**
     * Scales src to iconScaledSize minus 18dp and draws it 9dp in from the top-left of iconBg. With
     * a 40dp background the foreground is 22dp, leaving 9dp on every side. The result has iconBg's
     * size.
     */
    public Bitmap getMask(Bitmap src, Bitmap iconBg){
        int iconScaledSizeNew = iconScaledSize-Utils.convertDpToPixel(mContext, 18);
        int xO = (Utils.convertDpToPixel(mContext, 18)/2);
        src = Bitmap.createScaledBitmap(src, iconScaledSizeNew, iconScaledSizeNew, true);
        Bitmap result = Bitmap.createBitmap(iconBg.getWidth(), iconBg.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(iconBg, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        canvas.drawBitmap(src, xO, xO, null);
        return result;
    }

    /**
     * Picks the smallest grid from a fixed table that holds totalSize items, for example 7 items
     * give 3 rows by 3 columns, 9 slots. Above 20 items the previous totalRows and totalCol are
     * kept. The view is sized to the grid plus 10dp wide and 40dp tall for margins and labels.
     */
    public int getGridSize(int size, int totalSize) {
        if (totalSize <=2) {
            totalRows = 1;
            totalCol = 2;
        } else if (totalSize <= 3) {
            totalRows = 1;
            totalCol = 3;
        } else if (totalSize <= 4) {
            totalRows = 2;
            totalCol = 2;
        } else if (totalSize <= 6) {
            totalRows = 2;
            totalCol = 3;
        } else if (totalSize <= 9) {
            totalRows = 3;
            totalCol = 3;
        } else if (totalSize <= 12) {
            totalRows = 3;
            totalCol = 4;
        } else if (totalSize <= 16) {
            totalRows = 4;
            totalCol = 4;
        } else if (totalSize <= 20) {
            totalRows = 5;
            totalCol = 4;
        }
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(totalCol * mViewSize + Utils.convertDpToPixel(mContext, 10), totalRows * mViewSize + Utils.convertDpToPixel(mContext, 40));
        setLayoutParams(p);
        setVisibility(VISIBLE);
        totalGridSize = totalRows * totalCol;
        return totalGridSize;
    }

    /**
     * Clamps value to 0..max. Example: -20 with max 300 gives 0, and 350 gives 300.
     */
    private int ensureRange(int value, int max) {
        return Math.min(Math.max(value, 0), max);
    }

    /**
     * Fills in the item's icon, mutating the passed item, and returns it. The icon is turned into
     * a mViewSize square tile with the scaled icon inset by half of mViewPadding. Example: tile
     * 130px and padding 50px give an 80px icon drawn at 25,25.
     */
    private ViewItem setBitmapAndText(ViewItem appsListObj) {
        switch (appsListObj.type) {
            case "AppIcon":
                if (!appsListObj.useTheme){
                    appsListObj.icon = Util.getAppsBitmap(mContext, appsListObj);
                }else{
                    // Themed icons look the drawable name up in the resources of the package from
                    // Util.getPkgName, then load that id from themePackage. A blank name or
                    // package, an id of 0 or a missing package falls back to the plain app bitmap
                    // with useMask set, so it is later composited onto iconBg.
                    if(appsListObj.themeResIdName!=null && appsListObj.themePackage!=null && !appsListObj.themePackage.equals("")) {
                        try {
                            Resources themeRes = mContext.getPackageManager().getResourcesForApplication(Util.getPkgName(mContext));
                            int thmId = themeRes.getIdentifier(appsListObj.themeResIdName, "drawable", Util.getPkgName(mContext));
                            if (thmId > 0) {
                                appsListObj.icon = Utils.drawableToBitmap(mContext, Utils.getBitmapFromPKG(mContext, appsListObj.themePackage, thmId),true);
                            }else {
                                appsListObj.icon = Util.getAppsBitmap(mContext, appsListObj);
                                appsListObj.useMask=true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            appsListObj.icon = Util.getAppsBitmap(mContext, appsListObj);
                            appsListObj.useMask=true;
                        }
                    }else {
                        appsListObj.icon = Util.getAppsBitmap(mContext, appsListObj);
                        appsListObj.useMask=true;
                    }
                }
                break;
            case "SystemIcon":
            case "FileFolderIcon":
            case "AppFolderIcon":
                // These types name a drawable in this app's own package through resIdName.
                int resId = mContext.getResources().getIdentifier(appsListObj.resIdName, "drawable", mContext.getPackageName());
                appsListObj.icon = BitmapFactory.decodeResource(getResources(), resId);
                break;
            case "AppAdIcon":
                // An ad icon keeps the bitmap it already has; it is scaled onto its tile below.
                if (appsListObj.icon == null) break;
                invalidate();
                break;
        }

        Bitmap temp = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(temp);
        if (appsListObj.icon != null) {
            // Masked icons are placed on the shared background by getMask. Others are only scaled
            // to iconScaledSize.
            if (iconBg != null && appsListObj.useMask) {
                appsListObj.icon = getMask(appsListObj.icon, iconBg);
            } else {
                appsListObj.icon = Bitmap.createScaledBitmap(appsListObj.icon, iconScaledSize, iconScaledSize, true);
            }
            int padding = mViewPadding / 2;
            tempCanvas.drawBitmap(appsListObj.icon, padding, padding, null);
            if (enableShadow)
                appsListObj.icon = ShadowGenerator.getInstance(mContext).recreateIcon(temp);
            else
                appsListObj.icon = temp;
        }

        return appsListObj;
    }

    /**
     * mViewSize and viewPadding are in pixels. getGridSize has to run first because the placement
     * loop relies on totalRows. The returned list is the same one this view draws from.
     */
    public ArrayList<ViewItem> setViews(ArrayList<ViewItem> viewItems, int mViewSize, int viewPadding) {
        this.mViewSize = mViewSize;
        orientation = getResources().getConfiguration().orientation;
        totalGridSize = getGridSize(mViewSize, viewItems.size());
        mViews = new ArrayList<>();
        mViewPadding = viewPadding;
        iconScaledSize = mViewSize - mViewPadding;
        // iconBg is replaced by a copy scaled to the icon size, so getMask returns a bitmap of
        // that size.
        if (iconBg != null) {
            int size = mViewSize - mViewPadding;
            iconBg = Bitmap.createScaledBitmap(iconBg, size, size, true);
        }
        // Items without a saved position are placed column by column, totalRows per column
        int xOFF = 0, yOFF = 0, columnCount = 0;
        ViewItem viewItemObj;
        for (int i = 0; i < totalGridSize; i++) {
            // A fresh ViewItem is filled by copying fields from the input, so isDraging starts
            // cleared and the caller's list is not kept. Only the icon is written back into the
            // input item by setBitmapAndText.
            viewItemObj = new ViewItem();
            if (i < viewItems.size()) {
                viewItemObj.icon = setBitmapAndText(viewItems.get(i)).icon;
                viewItemObj.mID = viewItems.get(i).mID;
                viewItemObj.xP = viewItems.get(i).xP;
                viewItemObj.yP = viewItems.get(i).yP;
                viewItemObj.xL = viewItems.get(i).xL;
                viewItemObj.yL = viewItems.get(i).yL;
                viewItemObj.label = viewItems.get(i).label;
                viewItemObj.infoName = viewItems.get(i).infoName;
                viewItemObj.pkg = viewItems.get(i).pkg;
                viewItemObj.type = viewItems.get(i).type;
                viewItemObj.parentFolder = viewItems.get(i).parentFolder;
                viewItemObj.useMask=viewItems.get(i).useMask;
            } else {
                viewItemObj = new ViewItem();
                viewItemObj.type = "AppEmpty";
            }
            // A new column starts after totalRows items. Example with 2 rows and tile size s:
            // slots 0-3 land at (0,0), (0,s), (s,0) and (s,s).
            if (columnCount == totalRows) {
                xOFF += mViewSize;
                yOFF = 0;
                columnCount = 0;
            }
            columnCount++;
            if (i % totalRows != 0) yOFF += mViewSize;
            // Only items without a saved position, with both xP and yP at -1, take the grid slot.
            // Others keep their stored coordinates.
            if (viewItemObj.xP == -1 && viewItemObj.yP == -1) {
                viewItemObj.xP = xOFF;
                viewItemObj.yP = yOFF;
            }
            mViews.add(viewItemObj);
        }
        return mViews;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int touchAction = event.getAction();
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                // Every new press ends any earlier drag and closes an open menu.
                isInDragMode = false;
                lastTouchDownXY[0] = (int) event.getX();
                lastTouchDownXY[1] = (int) event.getY();
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                hideMenu();
                break;
            case MotionEvent.ACTION_UP:
                // Scrolling is enabled again here because onLongClick disabled it for the drag.
                folderViewScroll.setScrollingEnabled(true);
                if(currentView!=null && isInDragMode) {
                    isInDragMode=false;
                    currentView.isDraging = false;
                    swapIcons();
                }
                // Recorded before onClick runs, which uses this point for its hit test.
                lastTouchUpXY[0] = (int) event.getX();
                lastTouchUpXY[1] = (int) event.getY();
                HolographicOutlineHelper.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A movement of more than 10px since the last event closes the context menu, so a
                // drag after a long press dismisses it.
                if(isMenuVisible && (Math.abs(lastTouchMoveXY[0]-event.getX())>10 ||Math.abs(lastTouchMoveXY[1]-event.getY()) >10))
                    hideMenu();
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                invalidate();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int clickedIndex = 0;
        for (int i = 0; i < mViews.size(); i++) {
            Rect hitRect = new Rect();
            hitRect.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
            if (hitRect.contains(lastTouchUpXY[0], lastTouchUpXY[1]) && !isInDragMode) {
                if (!isMenuVisible) {
                    if (mViews.get(i).type.equals("AppIcon"))
                        ((MainActivity) mContext).onItemClickListener(new Attributes(mViews.get(i).label, true, mViews.get(i).pkg, mViews.get(i).infoName, false), "");
                } else {
                    isMenuVisible = false;
                }
                clickedIndex = i;
                break;
            }
        }
        mOnViewClickListener.onItemClick(clickedIndex, clickedIndex);
        hideMenu();
    }

    @Override
    public boolean onLongClick(View v) {
        isInDragMode = true;
        // Scrolling is locked so that finger movement drags the item instead of scrolling the
        // folder.
        folderViewScroll.setScrollingEnabled(false);
        Rect hitRect;
        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).type.equals("AppWidget")) {
                hitRect = new Rect();
                // Widgets here are placed at xP/yP in either orientation (see drawIcons).
                if(orientation==Configuration.ORIENTATION_PORTRAIT)
                {
                    hitRect.set((int) (mViews.get(i).view.getX()), (int) (mViews.get(i).view.getY()), mViews.get(i).view.getWidth() + mViews.get(i).xP, mViews.get(i).view.getHeight() + mViews.get(i).yP);

                }else
                hitRect.set((int) (mViews.get(i).view.getX()), (int) (mViews.get(i).view.getY()), mViews.get(i).view.getWidth() + mViews.get(i).xP, mViews.get(i).view.getHeight() + mViews.get(i).yP);
                if (hitRect.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                    mViews.get(i).isDraging = true;
                    currentView = mViews.get(i);
                    break;
                }
            } else if (mViews.get(i).type.equals("AppIcon") || mViews.get(i).type.equals("SystemIcon") || mViews.get(i).type.equals("AppFolderIcon")) {
                hitRect = new Rect();
                hitRect.set(mViews.get(i).xP, mViews.get(i).yP, mViewSize + mViews.get(i).xP, mViewSize + mViews.get(i).yP);
                if (hitRect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    mViews.get(i).isDraging = true;
                    currentView = mViews.get(i);
                    currentIndex = i;
                    if (isInDragMode && currentIndex != -1) {
                        // Only "AppIcon" items get the context menu, but every dragged icon-type
                        // item gets a drop-shadow bitmap for previewSwap.
                        if(mViews.get(i).type.equals("AppIcon") )
                            createAppMenu(currentIndex, mViews.get(currentIndex).xP+mViewSize, mViews.get(currentIndex).yP);
                        tempShadowBitmap = HolographicOutlineHelper.getInstance(mContext).createMediumDropShadow(mViews.get(i).icon);
                        if (tempShadowBitmap != null) {
                            Canvas tempCanvas = new Canvas(tempShadowBitmap);
                            HolographicOutlineHelper.getInstance(mContext).applyExpensiveOutlineWithBlur(tempShadowBitmap, tempCanvas);
                        }
                    }
                    break;
                }
            }
        }
        invalidate();
        return true;
    }

    /**
     * Paints tempShadowBitmap over the tile under the finger, showing where the dragged icon would
     * land.
     */
    private void previewSwap(Canvas canvas) {
        Rect hitRect;
        for (int i = 0; i < mViews.size(); i++) {
            hitRect = new Rect();
            hitRect.set(mViews.get(i).xP, mViews.get(i).yP, mViewSize + mViews.get(i).xP, mViewSize + mViews.get(i).yP);
            if (hitRect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                if (currentIndex != -1 && tempShadowBitmap != null) {
                    canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xP, mViews.get(i).yP, mShadowPaint);
                }
            }
        }
    }
    private void swapIcons() {
        Rect hitRect;
        for (int i = 0; i < mViews.size(); i++) {
            hitRect = new Rect();
            hitRect.set(mViews.get(i).xP, mViews.get(i).yP, mViewSize + mViews.get(i).xP, mViewSize + mViews.get(i).yP);
            if (hitRect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                if (currentIndex != -1) {
                    Toast.makeText(mContext, "Feature coming soon.!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Ends the drag selection so the label of the released icon is drawn again.
        currentIndex = -1;
    }

    private void playSwap(final int fromIndex, final int toIndex) {
        int toX=mViews.get(fromIndex).xP;
        int toY=mViews.get(fromIndex).yP;
        mViews.get(fromIndex).xP=mViews.get(toIndex).xP;
        mViews.get(fromIndex).yP=mViews.get(toIndex).yP;
        ViewItemDB.updateItemPortrait(mViews.get(fromIndex));
        mViews.get(toIndex).xP=toX;
        mViews.get(toIndex).yP=toY;
        ViewItemDB.updateItemPortrait(mViews.get(toIndex));
        invalidate();
        isMenuVisible=false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        },100);
    }
    /**
     * Removes the menu that desktopView currently holds. That menu is built by createAppMenu.
     */
    private void hideMenu() {
        if (desktopView.contexMenu != null) {
            desktopView.removeView(desktopView.contexMenu.getMenu());
        }
    }
    /**
     * Any menu left from an earlier long press is removed first. The menu's action clears the
     * saved portrait and landscape positions of every item in the same parent folder in
     * ViewItemDB. It then reloads the folder and runs setViews with 65dp tiles and 25dp padding,
     * so all items return to the default column order.
     */
    private void createAppMenu(int i, int x, int y) {

        if (contexMenu != null) {
            desktopView.removeView(contexMenu.getMenu());
        }
        desktopView.contexMenu = new AppContextMenu(mContext, new OnViewItemClickListener() {
            @Override
            public void onItemClick(int position, int orientation) {
                List<ViewItemDB> itemDBS = ViewItemDB.getAll(mViews.get(position).parentFolder,"ASC");
                    for (int i = 0; i < itemDBS.size(); i++) {
                        itemDBS.get(i).xP = -1;
                        itemDBS.get(i).yP = -1;
                        itemDBS.get(i).xL = -1;
                        itemDBS.get(i).yL = -1;
                        itemDBS.get(i).save();
                    }
                ArrayList<ViewItem> viewItems=Utils.getData(mViews.get(position).parentFolder,"ASC");
                setViews(viewItems, Utils.convertDpToPixel(mContext, 65), Utils.convertDpToPixel(mContext, 25));
                invalidate();
            }
        });
        desktopView.addView(desktopView.contexMenu.getMenu());
        desktopView.contexMenu.createMenu(mViews.get(i));
        int[] offSet = new int[2];
        getLocationOnScreen(offSet);

        // The menu is treated as 170dp wide. Example at 2x density, view width 600 and tile 130 at
        // xP 260: x is 390, and 340 + 390 > 600, so x becomes 390 - 340 + 130 = 180. Otherwise,
        // past the middle, the menu opens to the left by 170dp.
        if(Utils.convertDpToPixel(mContext, 170) + x>getWidth())
        x = x - Utils.convertDpToPixel(mContext, 170)+mViewSize;
        else if(x > (getWidth() / 2))
        x = x - Utils.convertDpToPixel(mContext, 170);
        // In the lower half the menu opens above the tile, 190dp plus a quarter tile higher;
        // otherwise it opens just below the tile.
        if (y > (getHeight() / 2))
            y = y - (Utils.convertDpToPixel(mContext, 190)+(mViewSize/4));
        else
            y=y+mViewSize;
        // showMenu takes screen coordinates, so this view's on-screen offset is added.
        desktopView.contexMenu.showMenu(x + offSet[0], y + offSet[1]);
        isMenuVisible = true;
        contexMenu=desktopView.contexMenu;
    }
}
