package com.meltalia.bean;

/**
 * 筛选用的字典项：行业
 */
public class Industry extends DicItem {
}
