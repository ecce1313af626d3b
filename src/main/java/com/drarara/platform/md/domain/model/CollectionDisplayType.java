/*
 * Names the three ways a collection can be displayed: grid, list and table.
 */
package com.drarara.platform.md.domain.model;

public enum CollectionDisplayType {

	GRID ,
	LIST ,
	TABLE 
}
