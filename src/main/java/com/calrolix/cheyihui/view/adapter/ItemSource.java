/*
 * Describes an item list by its size, its header count and a title for each index.
 */
package com.calrolix.cheyihui.view.adapter;

public interface ItemSource {
	int getSize();
	
	int getHeaderCount();
	
	String getTitle(int index);
}
