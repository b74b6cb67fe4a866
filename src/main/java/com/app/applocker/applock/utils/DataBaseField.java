/*
 * String constants naming database columns, so code that reads or writes rows spells each column
 * the same way.
 */
package com.app.applocker.applock.utils;

public class DataBaseField {
	public static final String packageid = "packageid";
	public static final String packagename = "packagename";
	public static final String appname = "appname";
	public static final String appicon = "appicon";
	public static final String flag = "flag";
	public static final String ID = "id";
	public static final String icon = "icon";
	public static final String desc = "desc";

}
