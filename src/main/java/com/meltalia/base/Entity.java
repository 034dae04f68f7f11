/*
 * Abstract serializable base holding a public integer id and type.
 */
package com.meltalia.base;

import java.io.Serializable;

public abstract class Entity implements Serializable{

	public int id;

	public int type;

}
