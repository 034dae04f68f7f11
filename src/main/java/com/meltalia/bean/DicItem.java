/*
 * One dictionary entry for the filter and picker grids: display text, a numeric code, and a
 * selected flag that the label grids treat as on only when it is 1.
 */
package com.meltalia.bean;

/**
 * 字典项：文字、编码、是否选中（0/1）
 */
public class DicItem {
	private String text;
	private int value;
	private int selected;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
