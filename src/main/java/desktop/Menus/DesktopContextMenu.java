/*
 * Builds the desktop's eight-entry popup menu and routes each choice to a screen, dialog or
 * submenu of the owning DesktopView. createMenu adds rows tagged 0 to 7, and onClick dispatches by
 * tag. Themes, Colors and More apps start activities for a result on the hosting Activity, while
 * Wallpapers and Widgets open submenus through the DesktopView. Those two rows show a right arrow
 * and leave the menu open after a click. Every other click, including the info button, calls
 * hideMenu, which also calls the DesktopView's own hideMenu.
 */
package desktop.Menus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.ColorsActivity;
import com.calroro.maclauncher.activity.LiveWallpaperActivity;
import com.calroro.maclauncher.activity.ThemesActivity;
import com.calroro.maclauncher.dialogs.DesktopIconsDialog;
import com.calroro.maclauncher.dialogs.FolderNameDialog;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;

import java.util.ArrayList;

public class DesktopContextMenu implements View.OnClickListener{
	private Context context;
	/**
	 * This editor is public and created once in the constructor; it is shared with
	 * DesktopIconsDialog along with the preferences it came from.
	 */
	public SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;
	private LinearLayout menu;
	private TextView titleTv;
	private View viewContainer;
	private final DesktopView desktopView;


	public DesktopContextMenu(Context context, DesktopView view) {
		this.desktopView = view;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		viewContainer = inflater.inflate(R.layout.contex_menu,null, false);
		menu = (LinearLayout)viewContainer.findViewById(R.id.menu_container);
		ImageView infoBtn = (ImageView)viewContainer.findViewById(R.id.item_info);
		titleTv = (TextView)viewContainer.findViewById(R.id.item_lable);
		infoBtn.setOnClickListener(this);
		// Tag -1 separates the info button from the rows tagged 0 to 7 in onClick.
		infoBtn.setTag(-1);
		menu.removeAllViews();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sharedPreferences.edit();

	}

	public View getMenu() {
		return viewContainer;
	}

	public void createMenu() {
		titleTv.setText(R.string.desktopMenu);
		ArrayList<MenuItem> systemMenu = new ArrayList<MenuItem>();
		int[] menuIcons = new int[]
				{R.drawable.theme_black,R.drawable.change_bg,R.drawable.colors_icon,
				R.drawable.widget_icon,R.drawable.settings_large,R.drawable.folder_icon, R.drawable.lock_screen_black,
				R.drawable.disable_recent_apps};
		// Each index picks a label and the icon at the same position in menuIcons; this order is
		// what onClick switches on.
		for(int i=0; i<8; i++){
			MenuItem menuItem = new MenuItem();
			if(i == 0){
				menuItem.label = context.getString(R.string.themes);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 1){
				menuItem.label = context.getString(R.string.wallpapers);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 2){
				menuItem.label = context.getString(R.string.colors);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 3){
				menuItem.label = context.getString(R.string.widgets);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 4){
				menuItem.label = context.getString(R.string.desktop_icons);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 5){
				menuItem.label = context.getString(R.string.create_folder);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 6){
				menuItem.label = context.getString(R.string.lock_screen);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 7){
				menuItem.label = context.getString(R.string.more_apps);
				menuItem.icon = menuIcons[i];
			}
			systemMenu.add(menuItem);
		}
		for(int i=0;i<systemMenu.size();i++){
			LayoutInflater inflater = LayoutInflater.from(context);
			View menuItem = inflater.inflate(R.layout.menu_item,null, false);
			( (TextView)menuItem.findViewById(R.id.item_text)).setText(systemMenu.get(i).label);
			menuItem.findViewById(R.id.item_image).setBackgroundResource(systemMenu.get(i).icon);
			// Rows 1 and 3, Wallpapers and Widgets, get a right arrow, matching the two rows that
			// onClick leaves open.
			if(i == 1 || i == 3 ){
				menuItem.findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
			}
			else{
				menuItem.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
			}
			menu.addView(menuItem);
			// The final row hides its divider but keeps the space it takes.
			if(i==systemMenu.size()-1){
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
		// Besides clearing rows and hiding itself, the popup calls DesktopView.hideMenu.
		desktopView.hideMenu();
		viewContainer.setVisibility(View.GONE);
	}




	@Override
	public void onClick(View view) {
		if((Integer)view.getTag() != -1){
			switch ((Integer)view.getTag()) {
				case 0:
					themes();
					break;
				case 1:
					WallPapers();
					break;
				case 2:
					Colors();
					break;
				case 3:
					AddWidgets();
					break;
				case 4:
					DesktopIcons();
					break;
				case 5:
					CreateFolder();
					break;
				case 6:
					lockScreen();
					break;
				case 7:
					MoreApps();
					break;
			}
		}
		else
			startInfoActivity();
		// Tag -1 also passes this check, so the info button closes the menu; only Wallpapers and
		// Widgets keep it open.
		if((Integer)view.getTag() != 1 && (Integer)view.getTag() != 3){
			hideMenu();
		}
	}


	public  void startInfoActivity(){
		Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();

	}


	private void themes(){
		Intent intent = new Intent(context, ThemesActivity.class);
		// With isThemeActivity set to true, ThemesActivity is started with request code 20 so the
		// hosting Activity can tell this result apart.
		intent.putExtra("isThemeActivity", true);
		((Activity) context).startActivityForResult(intent,20);
		((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}




	private void WallPapers(){
		// An open widgets submenu is hidden first, so the two submenus are not shown together. The
		// wallpaper menu is built when it is absent or not showing, and nothing happens if it is
		// already up.
		if(desktopView.widgetsMenu != null && desktopView.widgetsMenu.isWidgetsMenuShowing()){
			desktopView.widgetsMenu.hideWidgetMenu();
		}
		if(desktopView.wallpaperMenu == null){
			desktopView.createWallpaperMenu();
		}
		else if(!desktopView.wallpaperMenu.isWallpaperMenuShowing()){
			desktopView.createWallpaperMenu();
		}
	}

	/**
	 * Request code 19 tags the ColorsActivity result, and the slide-from-right transition follows
	 * the start.
	 */
	private void Colors(){
		((Activity) context).startActivityForResult(new Intent(context, ColorsActivity.class),19);
		((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}

	private void AddWidgets(){
		// Mirror of WallPapers: the wallpaper submenu is hidden first, and the widgets menu is
		// created only when it is missing or hidden.
		if(desktopView.wallpaperMenu != null && desktopView.wallpaperMenu.isWallpaperMenuShowing()){
			desktopView.wallpaperMenu.hideWallpaperMenu();
		}
		if(desktopView.widgetsMenu == null){
			desktopView.createWidgetsMenu();
		}
		else if(!desktopView.widgetsMenu.isWidgetsMenuShowing()){
			desktopView.createWidgetsMenu();
		}
	}
	private void DesktopIcons(){
		DesktopIconsDialog desktopIconsDialog = new DesktopIconsDialog(context, sharedPreferences, editor);
		desktopIconsDialog.showDialog();
	}


	private void CreateFolder(){
		FolderNameDialog createFolderDialog = new FolderNameDialog(context);
		createFolderDialog.showDialog();
	}

	private void lockScreen(){
		Intent intent = new Intent(context, LiveWallpaperActivity.class);
		// Started without a result, LiveWallpaperActivity receives fetchString AppLockScreen as
		// its only extra.
		intent.putExtra("fetchString", "AppLockScreen");
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}
	/**
	 * Reuses ThemesActivity with isThemeActivity false and request code 24.
	 */
	private void MoreApps() {
		Intent intent = new Intent(context, ThemesActivity.class).
				putExtra("isThemeActivity", false);
		((Activity) context).startActivityForResult(intent, 24);
		((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}


}
