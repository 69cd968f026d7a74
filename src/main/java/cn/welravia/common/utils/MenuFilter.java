/*
 * Keeps one shared map of menu ids to display names and trims a menu list down to the ids in that
 * map.
 */
package cn.welravia.common.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <h2>菜单过滤</h2>
 * <pre>
 * <b>功能：</b>
 *      1、根据需要显示的项进行菜单过滤
 *  <b>使用方法：</b>
 *      MenuFilter menuFilter= MenuFilter.getInstance(false);
 *      menuFilter.addMenuDisplay("1","我的楼盘");
 *      menuFilter.addMenuDisplay("3","单日");
 *      menuFilter.filterMenu(lstMenuData);
 * </pre>
 */
public class MenuFilter
{
	/**
	 * A single instance is shared by every caller; getInstance(true) empties its map rather than
	 * making a new object.
	 */
	private static MenuFilter menuFilter=new MenuFilter();
	
	private HashMap<String,String> mapMenu=new HashMap<String,String>();
	
	private MenuFilter()
	{
		
	}
	
	public static MenuFilter getInstance(boolean createNew)
	{
		if(createNew)
		{
			menuFilter.mapMenu.clear();
		}
		return menuFilter;
	}
	
	public void addMenuDisplay(String id,String name)
	{
		mapMenu.put(id, name);
	}
	
	/**
	 * Loops over a shallow copy so that items can be removed from lstMenuData during the loop.
	 * Items whose "id" is not in the map are removed, matching items get "ItemText" set to the
	 * mapped name, and items with no "id" are kept unchanged. The caller's list and item maps are
	 * changed in place, and the same list is returned.
	 */
	public ArrayList<HashMap<String,Object>> filterMenu(ArrayList<HashMap<String,Object>> lstMenuData)
	{
	      ArrayList<HashMap<String,Object>> tmp= (ArrayList<HashMap<String,Object>>)lstMenuData.clone();
	      for(HashMap<String,Object> mapItem:tmp)
	      {
	    	  String id=(String)mapItem.get("id");
	    	  if(id!=null)
	    	  {
		    	  String name=mapMenu.get(id);
		    	  if(name==null)
		    	  {
		    		  lstMenuData.remove(mapItem);
		    	  }else{
		    		  mapItem.put("ItemText", name);
		    	  }
	    	  }
	      }
	      return lstMenuData;
	}
}
