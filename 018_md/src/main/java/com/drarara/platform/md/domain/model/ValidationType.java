/*
 * Enumerates the kinds of validation checks the model can define.
 */
package com.drarara.platform.md.domain.model;

public enum ValidationType 
{ 
	FOREIGN_KEY,
	LOV,
	MANDATORY,
	PLUGIN,
	SEMQL,
	UNIQUE_KEY
}
