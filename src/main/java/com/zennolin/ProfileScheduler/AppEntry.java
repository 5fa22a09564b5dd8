/*
 * Holds an id, a name and a drawable icon for one entry; the no-argument constructor gives id -1
 * with null name and icon, and only name and icon have setters.
 */
package com.zennolin.ProfileScheduler;

import android.graphics.drawable.Drawable;

public class AppEntry  {
	private Drawable icon;
	private String name;
	private int id = -1;
	
	public AppEntry() {
		this(-1, null, null);
	}
	
	public AppEntry (int id, String name, Drawable icon){
		this.name = name;
		this.icon = icon;
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setIcon(Drawable d) {
		icon = d;
	}
	
	public void setName(String s){
		name = s;
	}
	
	public Drawable getIcon() {
		return icon;
	}
}
