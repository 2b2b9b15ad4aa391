/*
 * Builds the popup menu for a system app shortcut on the desktop, with two rows: open and remove.
 * One instance can serve many items: createMenu(ViewItem) stores the target, and the tapped action
 * later reads it. onClick dispatches on each row's index tag and then hides the menu. Hiding
 * clears the rows, so createMenu must be called again before the next show. Both actions go
 * through the hosting MainActivity.
 */
package desktop.Menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.model.Attributes;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>This class will make the system app's context menu</h1>
 */
public class SystemContextMenu implements View.OnClickListener {
    /**
     * Set only by createMenu and null until then, so the row actions depend on createMenu having
     * run first.
     */
    private ViewItem viewItem;
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private ImageView infoBtn;
    private TextView titleTv;
    private DesktopView desktopView;

    public SystemContextMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    public void createMenu(ViewItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(R.string.systemMenu);
        List<MenuItem> menuItems = new ArrayList<>();
        // icons_arr and label_arr are parallel arrays of equal length. Index i becomes the row
        // tag, so 0 is open and 1 is remove, matching the switch.
        int[] icons_arr = {R.drawable.folder_icon, R.drawable.remove};
        String[] label_arr = {context.getString(R.string.open), context.getString(R.string.remove)};

        for (int i = 0; i < icons_arr.length; i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.label = label_arr[i];
            menuItem.icon = icons_arr[i];
            menuItems.add(menuItem);
        }

        for (int i = 0; i < menuItems.size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.menu_item, null, false);
            TextView textView = (TextView) v.findViewById(R.id.item_text);
            textView.setText(menuItems.get(i).label);
            v.findViewById(R.id.item_image).setBackgroundResource(menuItems.get(i).icon);
            menu.addView(v);
            // With two rows, only row 1 hides its divider.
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
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        {
            // The info button's tag -1 matches no case here, so tapping it only closes the menu.
            if ((int) view.getTag() != -1) {
                switch ((int) view.getTag()) {
                    case 0:
                        open();
                        break;
                    case 1:
                        remove();
                        break;
                }
            }
            hideMenu();
        }
    }

    /**
     * Passes the activity's item click handler an Attributes built from the item's label and
     * package, with an empty string as the second argument.
     */
    private void open() {
        ((MainActivity) context).onItemClickListener(new Attributes(viewItem.label, false,
                R.drawable.transparent, viewItem.pkg, false), "");
    }

    private void remove() {
        ((MainActivity) context).removeSysIconShortcut(viewItem.label);
        // The shortcut is removed using the label before the label is blanked; reversing these
        // steps would pass an empty label. The slot is then marked "AppEmpty" and its bitmap is
        // recycled and dropped.
        viewItem.type = "AppEmpty";
        viewItem.label = "";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }
}
