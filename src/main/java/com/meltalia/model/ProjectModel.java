package com.meltalia.model;

import com.meltalia.base.Entity;

/**
 * 项目
 *
 */
public class ProjectModel extends Entity {
}
