/*
 * Builds the desktop background menu with four rows (camera, wallpapers, gallery, live
 * wallpapers), each launching another activity. Rows are tagged with their index and dispatched in
 * onClick. Every tap then runs hideMenu, which also asks the DesktopView to hide its menu, while
 * hideWallpaperMenu closes only this popup. isWallpaperMenuShowing follows showMenu and both hide
 * methods so callers can query it. Camera, gallery and wallpaper picks use startActivityForResult
 * with request codes 100, 200 and 22, which identify each result to the hosting activity.
 */
package desktop.Menus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.LiveWallpaperActivity;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.background.BackgroundSelection;
import com.calroro.maclauncher.util.Util;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>This class will make the desktop menu (camera, wallpapers, gallery, live wallpapers)</h1>
 */
public class WallpaperContextMenu implements View.OnClickListener {
    /**
     * Set only by showMenu and cleared by both hide methods; changing the container's visibility
     * any other way leaves this flag stale.
     */
    private boolean isWallpaperMenuShowing = false;
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private DesktopView desktopView;
    private final int orientation;

    public WallpaperContextMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        // Hides the ll_main section of the shared layout for this menu, while the folder and
        // system menus leave it as inflated.
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        orientation = context.getResources().getConfiguration().orientation;
        menu.removeAllViews();
    }

    public boolean isWallpaperMenuShowing() {
        return isWallpaperMenuShowing;
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Appends rows without clearing. The array order must match the switch in onClick: 0 camera, 1
     * wallpapers, 2 gallery, 3 live.
     */
    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);
        List<MenuItem> menuItems = new ArrayList<>();
        int[] icons_arr = {R.drawable.camera_menu_icon, R.drawable.change_bg, R.drawable.gallery_menu_icon,
                R.drawable.widget_icon};

        for (int i = 0; i < icons_arr.length; i++) {
            MenuItem menuItem = new MenuItem();
            // icons_arr has four entries and branches cover indexes 0 to 3, so every item gets a
            // label.
            if (i == 0) {
                menuItem.label = context.getString(R.string.camera);
                menuItem.icon = icons_arr[i];
            } else if (i == 1) {
                menuItem.label = context.getString(R.string.wallpapers);
                menuItem.icon = icons_arr[i];
            } else if (i == 2) {
                menuItem.label = context.getString(R.string.gallery);
                menuItem.icon = icons_arr[i];
            } else if (i == 3) {
                menuItem.label = context.getString(R.string.live);
                menuItem.icon = icons_arr[i];
            }

            menuItems.add(menuItem);
        }

        for (int i = 0; i < menuItems.size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.menu_item, null, false);
            TextView textView = (TextView) v.findViewById(R.id.item_text);
            textView.setText(menuItems.get(i).label);
            v.findViewById(R.id.item_image).setBackgroundResource(menuItems.get(i).icon);
            menu.addView(v);
            if (i == (menuItems.size() - 1)) {
                v.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            v.setTag(i);
            v.setOnClickListener(this);
        }

    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
        isWallpaperMenuShowing = true;
    }

    /**
     * Also hides the DesktopView's menu; use hideWallpaperMenu when only this popup should close.
     */
    public void hideMenu() {
        menu.removeAllViews();
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    /**
     * Same as hideMenu except that the DesktopView's menu is left alone.
     */
    public void hideWallpaperMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    @Override
    public void onClick(View view) {
        {
            // Tag -1 is the info button; every other tag is a row index 0 to 3.
            if ((int) view.getTag() != -1) {
                switch ((int) view.getTag()) {
                    case 0:
                        camera();
                        break;
                    case 1:
                        wallpaper();
                        break;
                    case 2:
                        gallery();
                        break;
                    case 3:
                        live();
                        break;
                }
            } else {
                startInfoActivity();
            }
            // Runs right after the launch call returns, so the popup closes while the new activity
            // is starting.
            hideMenu();
        }
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * The output Uri is stored on the activity before launch so the result handler can find the
     * captured image; EXTRA_OUTPUT has the camera write to it. Request code 100 must match the
     * activity's result handling. With no camera app a toast says so, as for the gallery.
     */
    private void camera() {
        ((MainActivity)context).imageUri = Util.CameraRequest(context);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ((MainActivity)context).imageUri);
        try {
            ((Activity) context).startActivityForResult(intent, 100);
            // The orientation lock runs only if the launch succeeds; when no camera app exists,
            // the exception skips it.
            Util.lockOrientation(context);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.camera_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_PICK on the external images collection lets the user choose one image; request code
     * 200 marks that result for the activity.
     */
    private void gallery() {
        try {
            // gallery
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            ((Activity) context).startActivityForResult(photoPickerIntent, 200);
        } catch (ActivityNotFoundException e) {
            // Unable to open gallery
            Toast.makeText(context, R.string.gallery_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens this app's BackgroundSelection screen for a result under code 22.
     * overridePendingTransition, called right after the launch, swaps the default transition for a
     * right-in/right-out slide.
     */
    private void wallpaper() {
        Intent intent = new Intent(context,
                BackgroundSelection.class);
        ((Activity) context).startActivityForResult(intent, 22);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /**
     * Uses startActivity, so no result returns. The extra fetchString is set to "LiveWallpaper",
     * and the same slide transition as the wallpaper screen follows.
     */
    private void live() {
        context.startActivity(new Intent(context,
                LiveWallpaperActivity.class).putExtra("fetchString", "LiveWallpaper"));
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in,
                R.anim.anim_right_out);
    }
}
