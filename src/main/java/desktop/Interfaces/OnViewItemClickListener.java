/*
 * Callback interface receiving an item click as two integer coordinates.
 */
package desktop.Interfaces;

public interface OnViewItemClickListener{
	void onItemClick(int x,int y);
}
