/*
 * Creates an EaseUser whose username is lower-cased first.
 */
package com.meltalia.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * robot user
 *
 */
public class RobotUser extends EaseUser{

	public RobotUser(String username) {
		// A null username throws NullPointerException here, before the superclass constructor
		// runs.
		super(username.toLowerCase());
	}
}
