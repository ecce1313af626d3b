/*
 * Declares a closed set of display-type constants, some paired with a _POPUP variant.
 */
package com.drarara.platform.md.domain.model;

public enum FieldDisplayType {
	/**
	 * Constants are alphabetical; inserting one here shifts the ordinal() of every later constant.
	 */
	BINARY , BINARY_POPUP , CHECKBOX , COMPLEX , DATE , DOWNLOAD_LINK , EMBEDDED_TEXT , EMBEDDED_TEXT_POPUP , EMBEDDED_URL , HYPERLINK , ID , IMAGE , IMAGE_POPUP , IMAGE_URL , IMAGE_URL_POPUP , LONG_TEXT , LOV_COMBO , LOV_LIST , LOV_MULTI , LOV_MULTI_LIST , REF_PICKER , TEXT
}
