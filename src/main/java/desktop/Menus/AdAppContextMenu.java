/*
 * Builds a two-entry popup menu, Open and Remove, for a single ViewItem and places it at a touch
 * point. The constructor inflates the container once. createMenu stores the item and adds one row
 * per entry, and showMenu makes the container visible. onClick dispatches by each row's integer
 * tag, then hideMenu clears the rows. Rows are only cleared in hideMenu, so each createMenu should
 * follow a hide or the constructor; otherwise rows pile up.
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
import com.calroro.maclauncher.model.Attributes;

import desktop.DB.ViewItemDB;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;

import java.util.ArrayList;

public class AdAppContextMenu implements View.OnClickListener {
	private Context context;
	private ViewItem viewItem ;
	private View viewContainer;
	private LinearLayout menu;
	private TextView titleTv;
	private ImageView infoBtn;


	public AdAppContextMenu(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		viewContainer = inflater.inflate(R.layout.contex_menu,null, false);
		menu = (LinearLayout)viewContainer.findViewById(R.id.menu_container);
		infoBtn = (ImageView)viewContainer.findViewById(R.id.item_info);
		titleTv = (TextView)viewContainer.findViewById(R.id.item_lable);
		infoBtn.setOnClickListener(this);
		// Tag -1 marks the info button so onClick can tell it apart from the rows, which are
		// tagged 0 and 1.
		infoBtn.setTag(-1);
		menu.removeAllViews();
	} 

	public View getMenu() {
		return viewContainer;
	}

	public void createMenu(ViewItem viewItem) {
		this.viewItem = viewItem;
		titleTv.setText(R.string.systemMenu);
		ArrayList<MenuItem> systemMenu = new ArrayList<MenuItem>();
		int[] menuIcons = new int[]
				{R.drawable.folder_icon, R.drawable.remove};
		// Index 0 becomes Open and index 1 Remove; these positions are the tags onClick switches
		// on.
		for(int i=0; i<2; i++){
			MenuItem menuItem = new MenuItem();
			if(i == 0){
				menuItem.label = context.getString(R.string.open);
				menuItem.icon = menuIcons[i];
			}
			else{
				menuItem.label = context.getString(R.string.remove);
				menuItem.icon = menuIcons[i];
			}
			systemMenu.add(menuItem);
		}
		for(int i=0;i<systemMenu.size();i++){
			LayoutInflater inflater = LayoutInflater.from(context);
			View menuItem = inflater.inflate(R.layout.menu_item,null, false);
			( (TextView)menuItem.findViewById(R.id.item_text)).setText(systemMenu.get(i).label);
			menuItem.findViewById(R.id.item_image).setBackgroundResource(systemMenu.get(i).icon);
	        menu.addView(menuItem);
	        // The last row's divider is made INVISIBLE, which hides the line but keeps its space.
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
		viewContainer.setVisibility(View.GONE);
	}




	@Override
	public void onClick(View view) {
		if((Integer)view.getTag() != -1){
			switch ((Integer)view.getTag()) {
			case 0:
				openItem();
				break;
			case 1:
				removeItem();
				break;
			}
		}
		else
			startInfoActivity();
		hideMenu();
	}

	public  void startInfoActivity(){
		Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();

	}

	private void removeItem(){
		// The package is saved under promotionAppPkg in the default preferences before the
		// database row is deleted; apply writes asynchronously.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
	     editor.putString("promotionAppPkg", viewItem.pkg);
	     editor.apply();

		ViewItemDB.deleteItem(viewItem);
		// The item is marked AppEmpty and its bitmap is recycled and then nulled, so nothing later
		// draws a recycled bitmap.
		viewItem.type = "AppEmpty"; 
		if(viewItem.icon != null){
			viewItem.icon.recycle();
			viewItem.icon = null;
		}
	}

	/**
	 * The context must be the MainActivity or this cast throws; the item's time is passed as the
	 * second argument.
	 */
	private void openItem(){
		((MainActivity) context).onItemClickListener(new Attributes(viewItem.label,true,R.drawable.transparent,viewItem.pkg,false),viewItem.time);
	}







}
