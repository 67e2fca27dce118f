/*
 * Holds the integer resource id of the options menu.
 */
package com.welnerix.paperback.resources;

final public class MenuRes {

	public static final int options_menu = 2131492864;
}
