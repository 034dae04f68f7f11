/*
 * Callback handed a SwipeMenu to populate; create returns nothing, so results go into that menu.
 */
package com.meltalia.widget.swipelistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
