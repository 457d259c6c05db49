/*
 * Builds a tree of Android menu entries. An entry with children becomes a SubMenu whose children
 * are added recursively, and a leaf becomes a plain MenuItem. An icon is set only when setIcon
 * gave a value other than -1.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuEntry {

	private int itemId;
	private int groupId;
	private int order;
	private CharSequence title;
	private List items;
	private int iconRes = -1;
	
	public MenuEntry(int groupId, int itemId, int order, CharSequence title) {
		this.groupId = groupId ;
		this.itemId  = itemId ;
		this.order   = order ;
		this.title   = title ;
	}
	
	public void setIcon(int res){
		iconRes = res ;
	}
	
	public void addChild(int groupId, int itemId, int order, CharSequence title){
		if(items == null){
			items = new ArrayList();
		}
		items.add(new MenuEntry( groupId,itemId,order,title));
	}
	
	public void addToMenu(Menu menu){
		if( items != null ){
			SubMenu m = menu.addSubMenu(groupId , itemId , order, title);
			if(iconRes != -1){ m.setIcon(iconRes); }
			int size = items.size();
			for (int i = 0; i < size; i++) {
				MenuEntry mi = (MenuEntry)items.get(i);
				mi.addToMenu(m);
			}
		}else{
			MenuItem m = menu.add(groupId , itemId , order, title);
			if(iconRes != -1){ m.setIcon(iconRes); }
		}
	}
	
	/**
	 * Removes by this entry's itemId alone; the children are not visited.
	 */
	public void removeFromMenu(Menu menu){
		menu.removeItem(itemId);
	}
	
}
