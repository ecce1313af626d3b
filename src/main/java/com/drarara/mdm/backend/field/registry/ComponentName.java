/*
 * Component names as string constants returned by static methods, so callers share one spelling;
 * defaultName and complexField both return the text field name.
 */
package com.drarara.mdm.backend.field.registry;

public class ComponentName {
	
	/**
	 * Private constructor, so the class offers only static access.
	 */
	private ComponentName() { }
	
	public static String defaultName() {
		return textField();
	}
	
	public static String textField() {
		return "semTextField";
	}
	
	public static String idField(){
		return "semIdField";
	}
	
	public static String chipsField() {
		return "semChipsField";
	}
	
	public static String menuField() {
		return "semMenuField";
	}

	public static String hyperlinkField() {
		return "semHyperlinkField";
	}
	
	public static String checkboxField() {
		return "semCheckboxField";
	}
	
	public static String datePickerField() {
		return "semDatepickerField";
	}
	
	public static String referenceField() {
		return "semReferenceField";
	}
	
	public static String displayCardField() {
		return "semDisplayCardField";
	}
	
	public static String complexField() {
		return textField();
	}
}
