package com.meltalia.widget.swipelistview;

/**
 * 侧滑菜单（由SwipeMenuCreator填充）
 */
public class SwipeMenu {
}
