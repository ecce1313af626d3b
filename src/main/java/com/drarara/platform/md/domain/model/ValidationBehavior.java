/*
 * Lists the possible outcomes when a validation fails: block, skip or warn.
 */
package com.drarara.platform.md.domain.model;

public enum ValidationBehavior 
{ 
	BLOCK,
	SKIP,
	WARN
}
