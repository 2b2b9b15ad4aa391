/*
 * Launcher home activity that owns the DesktopView, the taskbar with its Start menu, and the
 * container where FileListFragment takes the desktop's place. onCreate loads theme icons and theme
 * info, registers battery, notification and wallpaper receivers, and builds or refreshes the
 * desktop; onResume updates widgets, fetches weather and applies pending settings. Desktop content
 * lives in ViewItemDB rows: methods here write rows through Utils and ViewItemDB, then post
 * refreshAppGrid so the grid redraws after layout. Results from the widget picker, uninstaller,
 * add-app list and wallpaper screens return through onActivityResult, keyed by request code.
 */
package com.calroro.maclauncher.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.vending.billing.BillingStandIn;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.calroro.maclauncher.DB.DesktopFolderAppsDAO;
import com.calroro.maclauncher.DB.ThemeAppIconsTable;
import com.calroro.maclauncher.DB.WidgetIdsDAO;
import com.calroro.maclauncher.FileExplorerApp;
import com.calroro.maclauncher.R;
import com.calroro.maclauncher.adapters.CustomFolderAppsAdapter;
import com.calroro.maclauncher.dialogs.ChangeAppIconDialog;
import com.calroro.maclauncher.dialogs.GridSizeDialog;
import com.calroro.maclauncher.dialogs.NotiPermissionCheckDialog;
import com.calroro.maclauncher.dialogs.PurchaseDialog;
import com.calroro.maclauncher.dialogs.RecycleBinPropertiesDialog;
import com.calroro.maclauncher.dialogs.ShowNavKeysConfirmationDialog;
import com.calroro.maclauncher.dialogs.TakePinToShowHiddenApps;
import com.calroro.maclauncher.dialogs.UnlockFileManagerDialog;
import com.calroro.maclauncher.model.Attributes;
import com.calroro.maclauncher.model.DesktopFolderApp;
import com.calroro.maclauncher.model.NewAppsObj;
import com.calroro.maclauncher.model.Notification;
import com.calroro.maclauncher.model.WeatherInfo;
import com.calroro.maclauncher.model.XMLParserObj;
import com.calroro.maclauncher.util.Prefs;
import com.calroro.maclauncher.util.Util;
import com.calroro.maclauncher.util.inAppPurchase.IabResult;
import com.google.gson.Gson;

import org.xmlpull.v1.XmlPullParser;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;
import desktop.widgets.BatteryWidget;
import desktop.widgets.RAMWidget;
import desktop.widgets.StorageWidget;
import desktop.widgets.WeatherWidget;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The home screen: the desktop, the taskbar with its Start button and the file manager's
 * container. Dialogs, menus and widgets reach the launcher through the public members here.
 */
public class MainActivity extends FragmentActivity {

    // purchase state; false unless the store confirmed a purchase
    public static boolean isAdRemoved = false, isAllUnlocked = false;

    /**
     * Request codes for the widget picker, the uninstaller and AppsListActivity; onActivityResult
     * also matches the literal codes 19, 22, 100 and 200.
     */
    private static final int REQUEST_PICK_APPWIDGET = 5;
    private static final int REQUEST_UNINSTALL = 6;
    private static final int REQUEST_ADD_APP = 7;
    /**
     * Host id given to AppWidgetHost; ids allocated in selectWidget belong to this host.
     */
    private static final int APPWIDGET_HOST_ID = 1024;

    public DesktopView desktopView;
    /**
     * One editor shared with dialogs; its changes are stored only once apply or commit is called
     * on it.
     */
    public SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * Filled by registerReceiver's sticky return in onCreate and by every later battery broadcast.
     */
    public Intent batteryIntent;
    public BatteryWidget batteryWidget;
    public RAMWidget ramWidget;
    public StorageWidget storageWidget;
    public WeatherWidget weatherWidget;
    /**
     * In-memory copy of the ThemeAppIconsTable rows; changeFolderIconDialog treats an empty list
     * as no theme applied.
     */
    public ArrayList<ThemeAppIconsTable> themeAppIcons = new ArrayList<>();
    /**
     * Entries parsed from the theme's theme_info; themeIconName searches them in order by package.
     */
    public ArrayList<XMLParserObj> themeInfo = new ArrayList<>();
    public Uri imageUri;
    /**
     * onActivityResult checks this package after an uninstall, not the one passed to uninstallApp,
     * so it must be set before the uninstaller returns.
     */
    public String appToBeDeletedPkg;
    public WidgetIdsDAO widgetIdsDAO = new WidgetIdsDAO();
    public DesktopFolderAppsDAO desktopFolderAppsDAO = new DesktopFolderAppsDAO();
    public ArrayList<DesktopFolderApp> desktopFolderAppList = new ArrayList<>();
    public ArrayList<DesktopFolderApp> folderApps = new ArrayList<>();
    public CustomFolderAppsAdapter folderAppsAdapter;
    private ArrayList<Notification> notifications = new ArrayList<>();
    private AppWidgetHost appWidgetHost;
    /**
     * -1 until selectWidget allocates an id; the id is deleted again if the picker is cancelled.
     */
    private int pendingAppWidgetId = -1;
    private View fragmentContainer;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stored even when no battery widget exists yet, so the latest state is always at
            // hand.
            batteryIntent = intent;
            if (batteryWidget != null) {
                batteryWidget.batteryInfo(intent);
            }
        }
    };

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNotification(intent);
        }
    };

    private BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, intent.getStringExtra("WALLPAPER_CHANGED"), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        desktopView = (DesktopView) findViewById(R.id.desktopView);
        fragmentContainer = findViewById(R.id.fragment_container);
        setTaskbarColor();
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartMenu(v);
            }
        });
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);

        // Loaded before the desktop is built; a null Util.getPkgName means the default icons are
        // in use.
        themeAppIcons.addAll(ThemeAppIconsTable.getAll());
        if (Util.getPkgName(this) != null) {
            loadThemeInfo(Util.getPkgName(this));
        }

        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the current battery state
        // right away.
        batteryIntent = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // "Msg" is registered with LocalBroadcastManager, so only broadcasts sent inside this app
        // reach onNotification.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("Msg"));
        registerReceiver(wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPERDOWNLOADED"));

        // the desktop builds its own grid on first run; later starts rebuild it once laid out
        if (!sharedPreferences.getBoolean("isInitialized", false)) {
            showHideDesktopWidgets();
        } else {
            refreshDesktop();
        }
        // Posted so the request starts after the first layout pass, when the desktop has a grid to
        // put the ad on.
        desktopView.post(new Runnable() {
            @Override
            public void run() {
                fetchPromotedApp();
            }
        });

        // Shown on every start until showRemoveAdDialog becomes false or ad removal is bought in
        // this process, since isAdRemoved is not saved.
        if (sharedPreferences.getBoolean("showRemoveAdDialog", true) && !isAdRemoved) {
            new PurchaseDialog(this, "Remove Ads", "Do you want to remove ads?", "remove_ads", editor).showDialog();
        }
        // Offers notification-listener access while this package is not enabled, unless the user
        // switched the alert off.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())
                && !sharedPreferences.getBoolean("isNotificationAlertDisabled", false)) {
            new NotiPermissionCheckDialog(this, editor).showDialog();
        }
        // Handles a theme or store-page request carried by the Intent that started the activity.
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current; handleExtras then removes the extras it acted on, so
        // they are not handled twice.
        setIntent(intent);
        handleExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Widgets are created by the desktop; until each one exists its update is skipped.
        if (ramWidget != null) {
            ramWidget.memoryInfo(this);
        }
        if (storageWidget != null) {
            storageWidget.updateStorageWidget();
        }
        // Fetched on every resume while the device is online.
        fetchWeather();
        applySettings();
    }

    /** What the settings leave pending: the system UI flags and a new desktop layout. */
    private void applySettings() {
        // Runs on every resume and whenever the settings dialog closes; the grid flag is cleared
        // before the rebuild, so a second call does not rebuild again.
        setFlags();
        if (Prefs.getRefreshGrid(this)) {
            Prefs.setRefreshGrid(this, false);
            showHideDesktopWidgets();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the two registerReceiver calls and the local registration made in onCreate.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(wallpaperReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does nothing while the desktop is showing.
        FileListFragment fileList = (FileListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // goUp returns true after moving up one folder; at the root, the fragment is removed, the
        // container hidden and the desktop shown and redrawn.
        if (fileList != null && !fileList.goUp()) {
            getSupportFragmentManager().beginTransaction().remove(fileList).commitNow();
            fragmentContainer.setVisibility(View.GONE);
            desktopView.setVisibility(View.VISIBLE);
            refreshDesktop();
        }
    }

    /**
     * Package removed (not replaced): its icons leave the desktop. Package added: the app list is
     * marked for reloading.
     */
    public static void receiveBroadCast(Context context, Intent intent) {
        // The package name is the scheme-specific part of the package: URI, or null when the
        // intent carries no data.
        String pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        // An app update arrives as REMOVED with EXTRA_REPLACING true followed by ADDED, so
        // updating an app keeps its desktop icons.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            ViewItemDB.deleteItemByPkg(pkg);
            // This method is static and touches no views; the flag makes applySettings rebuild the
            // grid on the next resume.
            Prefs.setRefreshGrid(context, true);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Prefs.setReloadApps(context, true);
        }
    }

    public void setFlags() {
        // LAYOUT_STABLE keeps the layout from shifting as bars show and hide; with the keys off,
        // IMMERSIVE_STICKY lets a swipe reveal them only briefly.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!Prefs.getNavKeysEnabled(this)) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void onItemClickListener(Attributes item, String time) {
        // The Themes shortcut is recognised by this pkg value before the isApp test, so it never
        // goes through the app-launch path.
        if ("computer.theme".equals(item.pkg)) {
            Intent intent = new Intent(this, ThemesActivity.class);
            intent.putExtra("isThemeActivity", true);
            startActivityForResult(intent, 20);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        } else if (!item.isApp) {
            openFileManager(item);
        } else if (time != null && !time.isEmpty()) {
            openStorePage(item.pkg);
        } else {
            Intent launch = null;
            // Tries the stored activity first while it still exists, then the package's launch
            // intent, then the store page; e.g. an uninstalled package has neither and ends at the
            // store.
            if (item.infoName != null && Util.getActivityInfo(this, item.pkg, item.infoName) != null) {
                launch = new Intent(Intent.ACTION_MAIN);
                launch.addCategory(Intent.CATEGORY_LAUNCHER);
                launch.setClassName(item.pkg, item.infoName);
            } else if (item.pkg != null) {
                launch = getPackageManager().getLaunchIntentForPackage(item.pkg);
            }
            if (launch == null) {
                openStorePage(item.pkg);
            } else {
                // NEW_TASK starts the app in its own task rather than on top of the launcher's.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);
            }
        }
    }

    /**
     * Tries the store app's market: scheme first; if no app handles it, the same page opens on the
     * web.
     */
    private void openStorePage(String pkg) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * attributes null opens the storage root; otherwise its pkg is the folder path.
     */
    private void openFileManager(Attributes attributes) {
        // With the lock on, UnlockFileManagerDialog gets the same attributes, including null for
        // the storage root.
        if (Prefs.getLockFileManager(this)) {
            new UnlockFileManagerDialog(this, attributes, sharedPreferences).showDialog();
        } else {
            if (attributes != null) {
                fragmentTransaction(attributes.name, attributes.pkg);
            } else {
                fragmentTransaction("Home", "");
            }
            // commitNow has already attached the fragment by this point, so the desktop can be
            // hidden straight away.
            hideDesktop();
        }
    }

    public void fragmentTransaction(String name, String path) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        // A null or empty path means the external storage root, which is also where
        // FileListFragment.goUp stops.
        args.putString("path", path == null || path.isEmpty()
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : path);
        fragment.setArguments(args);
        fragmentContainer.setVisibility(View.VISIBLE);
        // commitNow runs synchronously, so onBackPressed can find the fragment by id right away;
        // replace drops any file manager that was already open.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    public void hideDesktop() {
        desktopView.hideMenu();
        desktopView.setVisibility(View.GONE);
    }

    public void addShortcut(ViewItem viewItem) {
        ArrayList<ViewItem> items = new ArrayList<>();
        items.add(viewItem);
        // Utils.addItems returns false when the desktop has no room, and the toast is then the
        // only feedback.
        if (!Utils.addItems(items, Utils.ParentFolder.DESKTOP)) {
            Toast.makeText(this, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matching system-icon rows are kept but turned into empty slots with a blank label rather
     * than deleted.
     */
    public void removeSysIconShortcut(String label) {
        List<ViewItemDB> items = ViewItemDB.getItemByLabel(label, Utils.ParentFolder.DESKTOP);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type.equals(Utils.AppIconType.SYSTEM_ICON)) {
                items.get(i).type = Utils.AppIconType.APP_EMPTY;
                items.get(i).label = "";
                items.get(i).save();
            }
        }
        // the Themes shortcut is the only system icon; DesktopIconsDialog reads this flag
        editor.putBoolean("isThemesShortcutPresent", false);
        editor.apply();
        refreshDesktop();
    }

    /**
     * Stores a widget row under "Widgets" at yDp, near the right edge of the screen.
     */
    public void addWidgetViews(int yDp, int widgetId, boolean isSystemWidget) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Launcher widgets are 220 dp wide and system widgets 100 dp, each plus a 10 dp margin.
        int width = Utils.convertDpToPixel(this, (isSystemWidget ? 100 : 220) + 10);
        ViewItem widget = new ViewItem();
        widget.type = Utils.AppIconType.APP_WIDGET;
        widget.parentFolder = Utils.ParentFolder.WIDGETS;
        widget.widgetId = widgetId;
        widget.isSystemWidget = isSystemWidget;
        // xP and xL are the portrait and landscape x: the shorter and longer screen side minus the
        // width, so the widget sits at the right edge in both orientations. For example, 1080x1920
        // at density 3 with a launcher widget gives width 690 px, xP 390 and xL 1230; max(1, ...)
        // keeps x positive on narrow screens.
        widget.xP = Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels) - width);
        widget.xL = Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels) - width);
        // y does not change between orientations.
        widget.yP = Utils.convertDpToPixel(this, yDp);
        widget.yL = widget.yP;
        ArrayList<ViewItem> widgets = new ArrayList<>();
        widgets.add(widget);
        Utils.saveWidgets(widgets);
    }

    public void selectWidget() {
        // The id is allocated before picking, and the picker binds the chosen widget to it.
        pendingAppWidgetId = appWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId);
        startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
    }

    /**
     * Hidden: the desktop shows no widgets. Shown with none stored: the five launcher widgets are
     * added. Runs after the current dialog action so its own widget clean-up comes first.
     */
    public void showHideDesktopWidgets() {
        desktopView.post(new Runnable() {
            @Override
            public void run() {
                // The rows are read when the runnable runs, not when it is posted, so clean-up
                // done by the current action is already visible.
                ArrayList<ViewItem> widgets = Utils.getWidgetsData();
                if (Prefs.getHideWidgetsEnabled(MainActivity.this)) {
                    for (int i = 0; i < widgets.size(); i++) {
                        // Hiding deletes every widget row, including widgets added through
                        // selectWidget; showing again with nothing stored restores only the five
                        // launcher widgets.
                        ViewItemDB.removeWidget(widgets.get(i).widgetId);
                    }
                } else if (widgets.size() == 0) {
                    addWidgetViews(Utils.WidgetsYPosition.CLOCK_WIDGET, Utils.CLOCK_WIDGET_ID, false);
                    addWidgetViews(Utils.WidgetsYPosition.STORAGE_WIDGET, Utils.STORAGE_WIDGET_ID, false);
                    addWidgetViews(Utils.WidgetsYPosition.BATTERY_WIDGET, Utils.BATTERY_WIDGET_ID, false);
                    addWidgetViews(Utils.WidgetsYPosition.WEATHER_WIDGET, Utils.WEATHER_WIDGET_ID, false);
                    addWidgetViews(Utils.WidgetsYPosition.RAM_WIDGET, Utils.RAM_WIDGET_ID, false);
                }
                // getGridSize stays 0 until the desktop has laid out its grid; until then no
                // refresh is requested.
                if (desktopView.getGridSize() > 0) {
                    desktopView.refreshAppGrid();
                }
            }
        });
    }

    private void refreshDesktop() {
        desktopView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout; while the view has no grid size yet, nothing is
                // redrawn.
                if (desktopView.getGridSize() > 0) {
                    desktopView.refreshAppGrid();
                }
            }
        });
    }

    public void uninstallApp(String pkg) {
        // EXTRA_RETURN_RESULT makes the uninstaller return to onActivityResult, which checks
        // whether the package is still installed instead of reading the result code.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, REQUEST_UNINSTALL);
    }

    public void changeFolderIconDialog(ViewItem viewItem) {
        // Needs an applied theme package and at least one stored theme icon.
        if (Util.getPkgName(this) != null && themeAppIcons.size() > 0) {
            new ChangeAppIconDialog(this, viewItem).showDialog();
        } else {
            Toast.makeText(this, getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the store to buy the SKU; only a successful purchase unlocks anything.
     */
    public void onRemoveAdButtonClicked(String sku) {
        // The purchase response is wrapped with a description so that isSuccess and getMessage can
        // be read.
        IabResult result = new IabResult(BillingStandIn.purchase(this, sku), "Purchase of " + sku);
        if (result.isSuccess()) {
            // Any SKU other than remove_ads unlocks everything; both flags are static and not
            // stored here, so they last only for the process.
            if (sku.equals("remove_ads")) {
                isAdRemoved = true;
            } else {
                isAllUnlocked = true;
            }
        } else {
            Toast.makeText(this, "The purchase could not be made: " + result.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_APPWIDGET) {
            if (resultCode == RESULT_OK && data != null) {
                // Falls back to the id allocated in selectWidget if the picker does not return
                // one.
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId);
                // upwards from the desktop's bottom, 55 dp apart: the six of the limit show whole
                int heightDp = (int) (desktopView.getHeight() / getResources().getDisplayMetrics().density);
                // For example, a 640 dp tall desktop with two system widgets already stored puts
                // the new one at 640 - 55*3 = 475 dp.
                addWidgetViews(heightDp - 55 * (widgetIdsDAO.getAll().size() + 1), appWidgetId, true);
                desktopView.refreshAppGrid();
            } else {
                // A cancelled pick deletes the allocated id so the host does not keep an unbound
                // id.
                appWidgetHost.deleteAppWidgetId(pendingAppWidgetId);
            }
        } else if (requestCode == REQUEST_UNINSTALL) {
            try {
                // If the package is still found, the user cancelled and nothing changes;
                // NameNotFoundException means it is gone, so its desktop rows are deleted.
                getPackageManager().getPackageInfo(appToBeDeletedPkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ViewItemDB.deleteItemByPkg(appToBeDeletedPkg);
                desktopView.refreshAppGrid();
            }
        } else if (resultCode != RESULT_OK) {
            if (requestCode == 100) {
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else if (requestCode == REQUEST_ADD_APP) {
            // AppsListActivity sends back the name, pkg and activity_info extras.
            addShortcut(new ViewItem(data.getStringExtra("name"), Utils.AppIconType.APP_ICON,
                    data.getStringExtra("pkg"), data.getStringExtra("activity_info"), false));
            desktopView.refreshAppGrid();
        } else if (requestCode == 19) {
            setTaskbarColor();
        } else if (requestCode == 22) {
            Toast.makeText(this, "Wallpaper applied", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 100) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            setWallpaperFrom(imageUri);
        } else if (requestCode == 200 && data != null) {
            setWallpaperFrom(data.getData());
        }
    }

    private void setWallpaperFrom(Uri uri) {
        try {
            // Any exception and any image that decodes to null both end in the error toast.
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                Util.setMobWallpaper(this, bitmap);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    private void setTaskbarColor() {
        String color = sharedPreferences.getString("taskbar_color", null);
        // Falls back to a fixed default colour when no taskbar_color is stored.
        findViewById(R.id.taskbar).setBackgroundColor(Color.parseColor(color != null ? color : "#CC202020"));
    }

    private void handleExtras(Intent intent) {
        // Each extra is removed after it is handled, so handling the same Intent again does
        // nothing.
        if (intent.hasExtra("pkgeName")) {
            applyTheme(intent.getStringExtra("pkgeName"));
            intent.removeExtra("pkgeName");
        }
        if (intent.getStringExtra("pkg") != null) {
            openStorePage(intent.getStringExtra("pkg"));
            intent.removeExtra("pkg");
        }
    }

    /**
     * Reads the theme package's res/xml/theme_info: item (package -> drawable) rows, the folder
     * icon and the icon background.
     */
    private void loadThemeInfo(String pkg) {
        themeInfo.clear();
        try {
            // Resources are read from the theme package itself; a missing package or missing
            // theme_info ends in the catch, leaving themeInfo empty or partly filled.
            Resources res = getPackageManager().getResourcesForApplication(pkg);
            XmlResourceParser parser = res.getXml(res.getIdentifier("theme_info", "xml", pkg));
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                // Read before the tag test because item, folder and iconback all carry a drawable
                // attribute.
                String drawable = parser.getAttributeValue(null, "drawable");
                if (parser.getName().equals("item")) {
                    themeInfo.add(new XMLParserObj(parser.getAttributeValue(null, "package"), drawable));
                } else if (parser.getName().equals("folder")) {
                    Prefs.setThemeFolderName(this, drawable);
                } else if (parser.getName().equals("iconback")) {
                    // The icon background is loaded from the theme package and converted by
                    // Util.drawableToBmp before DesktopView gets it.
                    desktopView.setIconBg(Util.drawableToBmp(this,
                            Utils.getBitmapFromPKG(this, pkg, res.getIdentifier(drawable, "drawable", pkg)), 45));
                }
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTheme(String pkg) {
        // The old theme's rows and list are cleared in both branches, so icons from two themes
        // never mix.
        ThemeAppIconsTable.deleteAll();
        themeAppIcons.clear();
        // null or "Default" goes back to the stock icons and clears the stored theme package,
        // folder icon and icon background.
        if (pkg == null || pkg.equals("Default")) {
            Util.setPkgName(this, null);
            Prefs.setThemeFolderName(this, null);
            themeInfo.clear();
            desktopView.setIconBg(null);
            ViewItemDB.setDefaultIcons();
            refreshDesktop();
            return;
        }
        // Stored before parsing, so Util.getPkgName already names the new theme.
        Util.setPkgName(this, pkg);
        loadThemeInfo(pkg);
        // One table row per theme item; a theme that lists the same drawable twice gets two rows.
        for (int i = 0; i < themeInfo.size(); i++) {
            ThemeAppIconsTable icon = new ThemeAppIconsTable();
            icon.themResIdName = themeInfo.get(i).iconName;
            icon.themePkg = pkg;
            icon.save();
            themeAppIcons.add(icon);
        }
        // App and system icons are both re-themed; themeIconName returns null for packages the
        // theme does not list, and that null is passed to Utils.updateItem.
        List<ViewItemDB> apps = ViewItemDB.getItemsByType(Utils.AppIconType.APP_ICON);
        apps.addAll(ViewItemDB.getItemsByType(Utils.AppIconType.SYSTEM_ICON));
        for (int i = 0; i < apps.size(); i++) {
            Utils.updateItem(pkg, themeIconName(apps.get(i).pkg), apps.get(i).label, apps.get(i).type);
        }
        // The folder name comes from the folder tag just parsed; without that tag, folder icons
        // are left as they are.
        if (Prefs.getThemeFolderName(this) != null) {
            Utils.updateFolderIcon(pkg, Prefs.getThemeFolderName(this), Utils.AppIconType.APP_FOLDER_ICON);
        }
        ViewItemDB.setMaskForIcons();
        refreshDesktop();
    }

    private String themeIconName(String pkg) {
        // The first match wins, so a package listed twice uses its first drawable.
        for (int i = 0; i < themeInfo.size(); i++) {
            if (themeInfo.get(i).pkgName.equals(pkg)) {
                return themeInfo.get(i).iconName;
            }
        }
        return null;
    }

    /**
     * A notification posted by another app: its desktop icons get a badge with the count.
     */
    private void onNotification(Intent intent) {
        // Notifications are only ever appended here, so the count is the running total for the
        // package since the activity was created; e.g. three messages from one app give its icons
        // a badge of 3.
        String pack = intent.getStringExtra("package");
        notifications.add(new Notification(intent.getStringExtra("id"), (Bitmap) intent.getParcelableExtra("icon"),
                intent.getStringExtra("title"), intent.getStringExtra("text"), 1, pack,
                intent.getLongExtra("postTime", 0), (PendingIntent) intent.getParcelableExtra("pendingIntent")));
        int count = 0;
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).pack.equals(pack)) {
                count++;
            }
        }
        // Only APP_ICON rows get badges, and each row of that package gets the same count and red
        // colour.
        List<ViewItemDB> apps = ViewItemDB.getItemsByType(Utils.AppIconType.APP_ICON);
        for (int i = 0; i < apps.size(); i++) {
            if (pack.equals(apps.get(i).pkg)) {
                apps.get(i).noti_count = count;
                apps.get(i).notiColor = Color.RED;
                apps.get(i).save();
            }
        }
        refreshDesktop();
    }

    private void fetchWeather() {
        if (!Util.isOnline(this)) {
            return;
        }
        // the place asked for is the city of the device's time zone, e.g. Europe/London -> London
        String zone = TimeZone.getDefault().getID();
        // Only the last part of the zone ID is sent, URI-encoded: America/Argentina/Buenos_Aires
        // sends Buenos_Aires, and a zone with no slash such as UTC is sent whole.
        String url = getString(R.string.server_url) + "weather/api/weather.php?place="
                + Uri.encode(zone.substring(zone.lastIndexOf('/') + 1));
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Saved before the widget is updated, so the Fahrenheit toggle can redraw from
                // Util.RetriveWeatherInfo without a new request.
                WeatherInfo info = new Gson().fromJson(response, WeatherInfo.class);
                Util.saveWeatherInfo(MainActivity.this, info);
                if (weatherWidget != null) {
                    weatherWidget.updateWeather(info, MainActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (weatherWidget != null) {
                    // On failure the widget is given null in place of weather data.
                    weatherWidget.updateWeather(null, MainActivity.this);
                }
            }
        });
        // Response caching is off, so every resume asks the server again.
        request.setShouldCache(false);
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Puts the server's first new app on the desktop as an ad icon, unless the user removed it.
     */
    private void fetchPromotedApp() {
        if (!Util.isOnline(this)) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET,
                getString(R.string.server_url) + "launcher/api/new_apps.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                NewAppsObj apps = new Gson().fromJson(response, NewAppsObj.class);
                // Skips an empty list, and a first app whose package equals the stored
                // promotionAppPkg.
                if (apps.NewApps == null || apps.NewApps.size() == 0
                        || apps.NewApps.get(0).pkg.equals(sharedPreferences.getString("promotionAppPkg", ""))) {
                    return;
                }
                // The ad row carries the local time of this fetch as a timestamp.
                final ViewItem ad = new ViewItem(apps.NewApps.get(0).name, Utils.AppIconType.APP_AD_ICON,
                        apps.NewApps.get(0).pkg, apps.NewApps.get(0).image,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
                // The icon is downloaded first and the ad row is written only once it arrives, so
                // a failed download adds no ad; a max width and height of 0 keep the image at full
                // size.
                FileExplorerApp.getInstance().addToRequestQueue(new ImageRequest(ad.url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        desktopView.adsBitmap = bitmap;
                        Utils.addUpdateAdItem(ad, Utils.ParentFolder.DESKTOP);
                        refreshDesktop();
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
            }
        }, null);
        request.setShouldCache(false);
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }

    private void showStartMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        // Each array index is also the menu item's id and order, which the switch below matches.
        final String[] entries = {"Add app to desktop", "File manager", "Recycle bin", "Settings", "Help", "Remove ads"};
        for (int i = 0; i < entries.length; i++) {
            popup.getMenu().add(0, i, i, entries[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                        // The chosen app comes back in onActivityResult under REQUEST_ADD_APP.
                        startActivityForResult(new Intent(MainActivity.this, AppsListActivity.class)
                                .putExtra("position", 0).putExtra("section", "Desktop"), REQUEST_ADD_APP);
                        break;
                    case 1:
                        // null makes openFileManager open the storage root.
                        openFileManager(null);
                        break;
                    case 2:
                        new RecycleBinPropertiesDialog(MainActivity.this).showDialog();
                        break;
                    case 3:
                        showSettingsDialog();
                        break;
                    case 4:
                        startActivity(new Intent(MainActivity.this, DemoActivity.class));
                        break;
                    case 5:
                        new PurchaseDialog(MainActivity.this, "Remove Ads", "Do you want to remove ads?",
                                "remove_ads", editor).showDialog();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    @SuppressLint("RestrictedApi")
    private void showSettingsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.settings_dialog, null);
        final ToggleButton tb_nav_keys = (ToggleButton) view.findViewById(R.id.tb_nav_keys);
        final ToggleButton tb_hide_widgets = (ToggleButton) view.findViewById(R.id.tb_hide_widgets);
        final ToggleButton tb_show_hidden_apps = (ToggleButton) view.findViewById(R.id.tb_show_hidden_apps);
        final ToggleButton tb_lock_file_manager = (ToggleButton) view.findViewById(R.id.tb_lock_file_manager);
        ToggleButton tb_fahrenheit = (ToggleButton) view.findViewById(R.id.tb_fahrenheit);
        ToggleButton tb_push_noti = (ToggleButton) view.findViewById(R.id.tb_push_noti);
        // The toggles start from the stored preferences each time the dialog opens.
        tb_nav_keys.setChecked(Prefs.getNavKeysEnabled(this));
        tb_hide_widgets.setChecked(Prefs.getHideWidgetsEnabled(this));
        tb_show_hidden_apps.setChecked(Prefs.getShowHiddenApps(this));
        tb_lock_file_manager.setChecked(Prefs.getLockFileManager(this));
        tb_fahrenheit.setChecked(Prefs.getFahrenheitUnit(this));
        tb_push_noti.setChecked(Prefs.getPushNotiEnabled(this));

        view.findViewById(R.id.tv_grid_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GridSizeDialog(MainActivity.this).showDialog();
            }
        });
        tb_nav_keys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog gets the toggle and its new checked state; the last
                // argument is true for navigation keys and false for hide widgets.
                new ShowNavKeysConfirmationDialog(MainActivity.this, "The desktop will be laid out again.",
                        "Navigation Keys", tb_nav_keys, tb_nav_keys.isChecked(), true).showDialog();
            }
        });
        tb_hide_widgets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowNavKeysConfirmationDialog(MainActivity.this, "The desktop will be laid out again.",
                        "Hide Widgets", tb_hide_widgets, tb_hide_widgets.isChecked(), false).showDialog();
            }
        });
        View.OnClickListener pinGuarded = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggle = (ToggleButton) v;
                // With no pin set, the toggle the click just flipped is flipped back and nothing
                // is stored.
                if (sharedPreferences.getString("hideAppPin", "").isEmpty()) {
                    toggle.setChecked(!toggle.isChecked());
                    Toast.makeText(MainActivity.this, "Please set a pin first", Toast.LENGTH_SHORT).show();
                } else {
                    // The boolean tells the pin dialog whether it serves the hidden-apps toggle or
                    // the file-manager lock.
                    new TakePinToShowHiddenApps(MainActivity.this, sharedPreferences, toggle,
                            toggle == tb_show_hidden_apps, "Please enter your pin", toggle.isChecked()).showDialog();
                }
            }
        };
        tb_show_hidden_apps.setOnClickListener(pinGuarded);
        tb_lock_file_manager.setOnClickListener(pinGuarded);
        view.findViewById(R.id.tv_set_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSetPin is true when no pin is stored yet.
                startActivity(new Intent(MainActivity.this, HideAppSetPin.class)
                        .putExtra("isSetPin", sharedPreferences.getString("hideAppPin", "").isEmpty()));
            }
        });
        tb_fahrenheit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setFahrenheitUnit(MainActivity.this, isChecked);
                // Redraws from the saved weather, so the unit changes without a new request.
                if (weatherWidget != null && Util.RetriveWeatherInfo(MainActivity.this) != null) {
                    weatherWidget.updateWeather(Util.RetriveWeatherInfo(MainActivity.this), MainActivity.this);
                }
            }
        });
        tb_push_noti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setPushNotiEnabled(MainActivity.this, isChecked);
            }
        });
        view.findViewById(R.id.tv_noti_access).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotiPermissionCheckDialog(MainActivity.this, editor).showDialog();
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle("Settings")
                .setView(view)
                .setPositiveButton("Close", null)
                .create();
        // Closing the dialog applies the system UI flags and any pending grid rebuild at once,
        // without waiting for the next resume.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                applySettings();
            }
        });
        dialog.show();
    }
}
