/*
 * Lists three entity kinds: basic, fuzzy-matched and ID-matched.
 */
package com.drarara.mdm.datahub.admin.model;

public enum  EntityType {
	BASIC , FUZZY_MATCHED , ID_MATCHED;
}
