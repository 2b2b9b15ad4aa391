/*
 * Builds a four-entry popup for an app item on the desktop: Open, Remove, Uninstall and change
 * icon. getAppMenu supplies the entries, and their list positions become row tags. onClick
 * switches on those tags, then hideMenu empties the rows. Clicking the main layout outside a row,
 * which is tagged -1, opens the system app-details screen for the item's package. Removal also
 * notifies the OnViewItemClickListener passed to the constructor, and the other actions call into
 * MainActivity, which the context must be.
 */
package desktop.Menus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.dialogs.ChangeAppIconDialog;
import com.calroro.maclauncher.model.Attributes;
import com.calroro.maclauncher.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;

import java.util.ArrayList;

public class AppContextMenu implements View.OnClickListener {
	private Context context;
	private OnViewItemClickListener onViewItemClickListener;
	private ViewItem viewItem ;
	private View viewContainer;
	private LinearLayout menu;
	private TextView titleTv;


	public AppContextMenu(Context context, OnViewItemClickListener onViewItemClickListener) {
		this.context = context;
		this.onViewItemClickListener= onViewItemClickListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		viewContainer = inflater.inflate(R.layout.contex_menu,null, false);
		menu = (LinearLayout)viewContainer.findViewById(R.id.menu_container);
		LinearLayout ll_main = (LinearLayout)viewContainer.findViewById(R.id.ll_main);
		titleTv = (TextView)viewContainer.findViewById(R.id.item_lable);
		// The whole main layout acts as the info target; rows have their own listeners, so only
		// clicks outside them reach onClick with tag -1.
		ll_main.setOnClickListener(this);
		ll_main.setTag(-1);
		menu.removeAllViews();
	} 

	public View getMenu() {
		return viewContainer;
	}

	public void createMenu(ViewItem viewItem) {
		this.viewItem = viewItem;
		// Unlike the other item menus, this one is titled with the item's own label.
		titleTv.setText(viewItem.label);
		ArrayList<MenuItem> appMenu = getAppMenu();
		// Rows are appended without clearing, so this relies on hideMenu having emptied the
		// container first.
		for(int i=0; i<appMenu.size();i++){
			LayoutInflater inflater = LayoutInflater.from(context);
			View menuItem = inflater.inflate(R.layout.menu_item,null, false);
			( (TextView)menuItem.findViewById(R.id.item_text)).setText(appMenu.get(i).label);
			menuItem.findViewById(R.id.item_image).setBackgroundResource(appMenu.get(i).icon);
			menu.addView(menuItem);
			if(i==appMenu.size()-1){
				menuItem.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
			}
	        menuItem.setTag(i);
	        menuItem.setOnClickListener(this);
		}
	}


	public void showMenu(int touchX, int touchY) {
		viewContainer.setVisibility(View.VISIBLE);
		viewContainer.setX(touchX);
		viewContainer.setY(touchY);
	}


	public void hideMenu() {
		menu.removeAllViews();
		viewContainer.setVisibility(View.GONE);
	}




	private ArrayList<MenuItem> getAppMenu() {
		ArrayList<MenuItem> systemMenu = new ArrayList<MenuItem>();
		int[] menuIcons = new int[]{R.drawable.folder_icon, R.drawable.remove,R.drawable.uninstall, R.drawable.theme_black};
		// Entry order must match the switch in onClick: 0 open, 1 remove, 2 uninstall, 3 change
		// icon.
		for(int i=0; i<4; i++){
			MenuItem menuItem = new MenuItem();
			if(i == 0){
				menuItem.label = context.getString(R.string.open);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 1){
				menuItem.label = context.getString(R.string.remove);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 2){
				menuItem.label = context.getString(R.string.uninstall);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 3){
				menuItem.label = context.getString(R.string.change_foler_icon);
				menuItem.icon = menuIcons[i];
			}
			systemMenu.add(menuItem);
		}
		return systemMenu;
	}

	@Override
	public void onClick(View view) {
		if((Integer)view.getTag() != -1){
			switch ((Integer)view.getTag()) {
			case 0:
				open();
				break;
			case 1:
				removeItem();
				break;
			case 2:
				unInstallApp();
				break;
			case 3:
				changeIcon();
				break;
			}
		}	
		else

			startInfoActivity(viewItem.pkg);
		hideMenu();
	}

	private void startInfoActivity(String pkgName) {
		// The package: URI is the data form ACTION_APPLICATION_DETAILS_SETTINGS expects; NEW_TASK
		// lets the intent start from a non-Activity context.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("package:" + pkgName));  
		context.startActivity(intent);
	}

	private void open(){
		((MainActivity) context).onItemClickListener(new Attributes(viewItem.label,true,R.drawable.transparent,viewItem.pkg,false),"");
	}

	private void removeItem(){
		ViewItemDB.deleteItem(viewItem);
		viewItem.type = "AppEmpty";
		if(viewItem.icon != null){
			viewItem.icon.recycle();
			viewItem.icon = null;
		}
		// After the item is emptied, the listener is called with the fixed coordinates 0,0.
		onViewItemClickListener.onItemClick(0, 0);
	}
	
	/**
	 * The package is recorded on MainActivity before uninstallApp is asked to remove it.
	 */
	private void unInstallApp() {
		((MainActivity)context).appToBeDeletedPkg = viewItem.pkg;
		((MainActivity)context).uninstallApp(viewItem.pkg);
	}

	private void changeIcon(){
		// The dialog opens only when Util.getPkgName returns non-null and MainActivity holds at
		// least one theme icon; otherwise a long toast shows the apply_theme_first message.
		if(Util.getPkgName(context) != null && ((MainActivity)context).themeAppIcons.size() > 0){
			new ChangeAppIconDialog(context,viewItem).showDialog();
		}
		else
			Toast.makeText(context, context.getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
	}






}
