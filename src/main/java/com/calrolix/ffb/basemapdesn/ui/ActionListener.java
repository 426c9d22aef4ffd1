/*
 * Callback taking an integer action code and a payload of any type.
 */
package com.calrolix.ffb.basemapdesn.ui;

public interface ActionListener {
	public<T> void onAction(int type,T v);
}
