/*
 * Builds a folder popup that shows a label, a close button and a FolderView of the given items
 * inside a lockable scroll view. Clicks on the close button and on items inside the FolderView
 * both go to one listener, which the caller sets through setOnViewClickListener. getMenu returns
 * the root view for the caller to attach. showMenu places and reveals that root at once, then lays
 * out the items 100 ms later.
 */
package desktop.windows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.maclauncher.R;

import desktop.CustomViews.DesktopView;
import desktop.CustomViews.FolderView;
import desktop.CustomViews.LockableScrollView;
import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;
import desktop.Util.Utils;

import java.util.ArrayList;

public class AppFolderWindow {

    private ArrayList<ViewItem> viewItems;
    private Context context;
    private FolderView folderView;

    private OnViewItemClickListener mOnViewClickListener;
    private View viewContainer;

    public AppFolderWindow(Context context, ArrayList<ViewItem> viewItems, String label, final DesktopView desktopView) {
        this.context = context;
        this.viewItems = viewItems;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.apps_folder, null, false);

        folderView = viewContainer.findViewById(R.id.folderView);
        // The FolderView gets the desktop's icon background and a reference to the DesktopView,
        // and it scrolls through the LockableScrollView from the layout.
        folderView.enableShadow = true;
        folderView.desktopView = desktopView;
        folderView.setIconBg(desktopView.getIconBg());
        LockableScrollView folderViewScroll = viewContainer.findViewById(R.id.folderViewScroll);
        folderView.setFolderViewScroll(folderViewScroll);
        viewContainer.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports 0, 0. Neither handler checks for null,
                // so the listener must be set before the window can be clicked.
                mOnViewClickListener.onItemClick(0, 0);

            }
        });
        TextView tv_item_lable = viewContainer.findViewById(R.id.item_lable);
        tv_item_lable.setText(label);
        // Item clicks inside the folder are forwarded unchanged to whichever listener is set when
        // the click happens.
        folderView.setOnViewClickListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(int x, int y) {
                mOnViewClickListener.onItemClick(x, y);
            }
        });

    }


    public void setOnViewClickListener(OnViewItemClickListener mOnViewClickListener) {
        this.mOnViewClickListener = mOnViewClickListener;
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * The x and y values are absolute positions for the root view, not offsets.
     */
    public void showMenu(int x, int y) {
        folderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setViews returns a list that replaces viewItems, so a later showMenu passes that
                // returned list back in. The two dp sizes are converted to pixels for the current
                // screen density.
                viewItems = folderView.setViews(viewItems, Utils.convertDpToPixel(context, 65), Utils.convertDpToPixel(context, 25));
                folderView.invalidate();
            }
        }, 100);


        // Visibility and position change immediately, so the window can appear before its items
        // are laid out.
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }


}
