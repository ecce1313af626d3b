/*
 * Lists the string codes of view types, and values() gathers all of them for membership tests.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The different View Type values.
 */
public final class ViewTypes {

	private ViewTypes() {
	}

	public final static String GD = "GD";
	public final static String MD = "MD";
	public final static String SD = "SD";
	public final static String GI = "GI";
	public final static String MI = "MI";
	/**
	 * The field name and the string value differ here and for SDL, so a check against values() has
	 * to use "SD4L" or "SD4LK".
	 */
	public final static String SDE = "SD4L";
	public final static String SDL = "SD4LK";
	public final static String UG = "UG";
	public final static String UM = "UM";
	public final static String GE = "GE";
	public final static String SE = "SE";
	public final static String SDWE = "SDWE";
	public final static String GDWE = "GDWE";
	
	/**
	 * Each call builds a new mutable HashSet of all thirteen values, so a caller may change it
	 * without affecting other callers, but its iteration order is not that of the declarations.
	 */
	public static Set<String> values() {
		return new HashSet<>(Arrays.asList( new String[]{GD, MD, SD, GI, MI, SDE, SDL, UG, UM, GDWE, GE, SDWE, SE}));
	}
}
