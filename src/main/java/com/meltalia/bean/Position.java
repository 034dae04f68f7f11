package com.meltalia.bean;

/**
 * 筛选用的字典项：职位
 */
public class Position extends DicItem {
}
