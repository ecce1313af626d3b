/*
 * Lists the scopes in which a validation applies; UniqueKey defaults to POST_CONSO.
 */
package com.drarara.platform.md.domain.model;

public enum ValidationScopeType 
{ 
	NONE,
	POST_CONSO,
	PRE_CONSO,
	PRE_POST
}
