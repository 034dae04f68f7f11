package com.meltalia.bean;

/**
 * 筛选用的字典项：阶段
 */
public class Stage extends DicItem {
}
