// Replacement for the swipe-menu list's menu creator (obfuscated name c, the library's SwipeMenuCreator).
package com.handmark.pulltorefresh.library.swipemenulistview;

/**
 * Fills the swipe menu of a row with its buttons.
 */
public interface c {
    void a(a menu);
}
