/*
 * Builds and drives the popup context menu for one desktop folder. The constructor inflates the
 * shared menu layout once. createMenu fills it with four rows (open, rename, remove, change icon),
 * and showMenu places it at screen coordinates. Each row carries its index as a tag and the info
 * button carries -1, so a single onClick dispatches every tap by tag and then hides the menu.
 * hideMenu empties the row container, so createMenu must run again before each showMenu.
 */
package desktop.Menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.dialogs.FolderRenameDialog;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>This class will make the folder's context menu</h1>
 */
public class FolderContextMenu implements View.OnClickListener {
    /**
     * Fixed at construction, so each instance acts on exactly one folder item and one DesktopView.
     */
    private final ViewItem viewItem;
    private final DesktopView desktopView;
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private ImageView infoBtn;
    private TextView titleTv;

    public FolderContextMenu(Context context, ViewItem viewItem, DesktopView desktopView) {
        this.viewItem = viewItem;
        this.desktopView = desktopView;
        this.context = context;
        // Inflated with no parent; the caller attaches the returned view obtained through getMenu.
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // -1 marks the info button and cannot collide with row tags, which run 0 to 3.
        infoBtn.setTag(-1);
        // Clears any rows the layout holds, so only rows added by createMenu appear.
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Appends rows without clearing, so calling it twice without hideMenu doubles them. The array
     * order must match the switch in onClick: 0 open, 1 rename, 2 remove, 3 change icon.
     */
    public void createMenu() {
        titleTv.setText(R.string.systemMenu);
        List<MenuItem> menuItems = new ArrayList<>();
        int[] icons_arr = {R.drawable.folder_icon, R.drawable.transparent_icon, R.drawable.remove, R.drawable.theme_black};

        for (int i = 0; i < icons_arr.length; i++) {
            MenuItem menuItem = new MenuItem();
            if (i == 0) {
                menuItem.label = context.getString(R.string.open);
                menuItem.icon = icons_arr[i];
            } else if (i == 1) {
                menuItem.label = context.getString(R.string.rename);
                menuItem.icon = icons_arr[i];
            } else if (i == 2) {
                menuItem.label = context.getString(R.string.remove);
                menuItem.icon = icons_arr[i];
            } else {
                menuItem.label = context.getString(R.string.change_foler_icon);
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
            // Only the last row hides its divider; with four rows that is index 3.
            if (i == (menuItems.size() - 1)) {
                v.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            // The row index becomes the dispatch key read back in onClick.
            v.setTag(i);
            v.setOnClickListener(this);
        }
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        {
            // Tag -1 goes to the info action; a tag outside 0 to 3 matches no case and only closes
            // the menu.
            if ((int) view.getTag() != -1) {
                switch ((int) view.getTag()) {
                    case 0:
                        openItem();
                        break;
                    case 1:
                        renameItem();
                        break;
                    case 2:
                        removeItem();
                        break;
                    case 3:
                        chageIcon();
                        break;
                }
            } else {
                startInfoActivity();
            }
            // Runs after every tap, including the info button, so the rows are removed each time.
            hideMenu();
        }
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void renameItem() {
        new FolderRenameDialog(context, viewItem.label, desktopView).showDialog();
    }

    private void removeItem() {
        // Deletes the folder record keyed by its label, then turns the slot into an "AppEmpty"
        // item. Nulling the icon after recycle keeps the recycled bitmap from being reached
        // through viewItem.
        ViewItemDB.deleteAppFolder(viewItem.label);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    private void openItem() {
        // The label serves as the folder key here, as in rename and delete.
        desktopView.createFolderWindow(viewItem.label);
    }

    /**
     * Requires the context to be a MainActivity; any other context makes the cast throw
     * ClassCastException.
     */
    private void chageIcon() {
        ((MainActivity) context).changeFolderIconDialog(viewItem);
    }
}
