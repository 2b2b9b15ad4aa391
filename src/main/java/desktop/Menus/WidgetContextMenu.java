/*
 * Builds the desktop widgets popup with two rows. System widgets go through MainActivity's widget
 * picker, limited to six stored widget ids. Launcher widgets open a DesktopWidgetsDialog. Rows are
 * tagged by index and dispatched in onClick, after which hideMenu clears the rows, hides the
 * DesktopView menu and this popup, and resets isWidgetsMenuShowing. hideWidgetMenu closes only
 * this popup. A default shared preferences editor is created in the constructor and exposed as a
 * public field.
 */
package desktop.Menus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.dialogs.DesktopWidgetsDialog;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>This class will make the desktop widgets menu (system, launcher)</h1>
 */
public class WidgetContextMenu implements View.OnClickListener {
    /**
     * True only between showMenu and either hide method.
     */
    private boolean isWidgetsMenuShowing = false;
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private DesktopView desktopView;
    public SharedPreferences.Editor editor;

    public WidgetContextMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        // Hides the ll_main section of the shared layout, as the wallpaper menu does.
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        menu.removeAllViews();
    }

    public boolean isWidgetsMenuShowing() {
        return isWidgetsMenuShowing;
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Appends rows without clearing; the order must match onClick, with 0 for system and 1 for
     * launcher.
     */
    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);
        List<MenuItem> menuItems = new ArrayList<>();
        int[] icons_arr = {R.drawable.widget_icon, R.drawable.widget_icon};
        for (int i = 0; i < icons_arr.length; i++) {
            MenuItem menuItem = new MenuItem();
            if (i == 0) {
                menuItem.label = context.getString(R.string.system);
                menuItem.icon = icons_arr[i];
            } else if (i == 1) {
                menuItem.label = context.getString(R.string.launcher);
                menuItem.icon = icons_arr[i];
            }
            menuItems.add(menuItem);
        }

        // Unlike the other menus, this loop leaves every row's divider visible, the last one
        // included.
        for (int i = 0; i < menuItems.size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.menu_item, null, false);
            TextView textView = (TextView) v.findViewById(R.id.item_text);
            textView.setText(menuItems.get(i).label);
            v.findViewById(R.id.item_image).setBackgroundResource(menuItems.get(i).icon);
            menu.addView(v);
            // The row index becomes the dispatch key read back in onClick.
            v.setTag(i);
            v.setOnClickListener(this);
        }
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
        isWidgetsMenuShowing = true;
    }

    /**
     * Also hides the DesktopView's menu; hideWidgetMenu closes only this popup.
     */
    public void hideMenu() {
        menu.removeAllViews();
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
        isWidgetsMenuShowing = false;
    }

    public void hideWidgetMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        isWidgetsMenuShowing = false;
    }

    @Override
    public void onClick(View view) {
        {
            if ((int) view.getTag() != -1) {
                switch ((int) view.getTag()) {
                    case 0:
                        systemWidgets();
                        break;
                    case 1:
                        launcherWidgets();
                        break;
                }
            } else {
                startInfoActivity();
            }
            hideMenu();
        }
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void systemWidgets() {
        // Counts every stored widget id. For example, 5 stored ids let the picker open, while 6 or
        // more show the limit toast instead.
        if (((MainActivity) context).widgetIdsDAO.getAll().size() < 6) {
            // Any exception from selectWidget becomes a generic toast, and onClick still hides the
            // menu afterwards.
            try {
                ((MainActivity) context).selectWidget();
            } catch (Exception e) {
                Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Widget limit is 6", Toast.LENGTH_LONG).show();
        }
    }

    private void launcherWidgets() {
        // No count limit applies on this path; the dialog opens directly.
        new DesktopWidgetsDialog(context).showDialog();
    }
}
