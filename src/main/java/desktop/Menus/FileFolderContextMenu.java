/*
 * Builds a two-entry popup, Open and Remove, for a desktop ViewItem and places it at a touch
 * point. createMenu stores the item and appends rows tagged 0 and 1, and onClick dispatches by
 * tag. hideMenu then empties the rows so the next createMenu starts from an empty container.
 * Removal deletes the database row and turns the ViewItem into an empty slot in place.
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
import com.calroro.maclauncher.model.Attributes;

import desktop.DB.ViewItemDB;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;

import java.util.ArrayList;

public class FileFolderContextMenu implements View.OnClickListener {
	private Context context;
	private ViewItem viewItem ;
	private View viewContainer;
	private LinearLayout menu;
	private TextView titleTv;
	private ImageView infoBtn;


	public FileFolderContextMenu(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		viewContainer = inflater.inflate(R.layout.contex_menu,null, false);
		menu = (LinearLayout)viewContainer.findViewById(R.id.menu_container);
		infoBtn = (ImageView)viewContainer.findViewById(R.id.item_info);
		titleTv = (TextView)viewContainer.findViewById(R.id.item_lable);
		infoBtn.setOnClickListener(this);
		// Tag -1 marks the info button; onClick routes it to startInfoActivity instead of the
		// switch.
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
				{R.drawable.folder_icon,R.drawable.remove};
		// Index 0 is Open and 1 is Remove, the same values that are set as row tags and matched in
		// onClick.
		for(int i=0; i<2; i++){
			MenuItem menuItem = new MenuItem();
			if(i == 0){
				menuItem.label = context.getString(R.string.open);
				menuItem.icon = menuIcons[i];
			}
			else if(i == 1){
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
	        // Only the last row hides its divider; INVISIBLE keeps its layout space.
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
		// Unlike AdAppContextMenu, no preference is written here: the row is deleted, the type is
		// set to AppEmpty, and the bitmap is recycled and nulled.
		ViewItemDB.deleteItem(viewItem);
		viewItem.type = "AppEmpty"; 
		if(viewItem.icon != null){
			viewItem.icon.recycle();
			viewItem.icon = null;
		}
	}

	/**
	 * Attributes get false and the filetype_dir drawable where the app menus pass true and
	 * transparent; the second argument is an empty string.
	 */
	private void openItem(){
		((MainActivity) context).onItemClickListener(new Attributes(viewItem.label,false,R.drawable.filetype_dir,viewItem.pkg,false),"");
	}

}
