/*
 * View.getPublicAttributes keeps only PUBLIC, non-deprecated attributes and leaves INTERNAL ones
 * out.
 */
package com.drarara.mdm.runtime.model.dataaccess;

public enum Visibility {
	PUBLIC,
	INTERNAL
}
