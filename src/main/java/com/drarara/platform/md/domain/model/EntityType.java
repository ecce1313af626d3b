/*
 * Entity kinds and the features each supports: only FUZZY_MATCHED allows duplicates and
 * explain-record, both matched kinds are multi-publish, and all three allow mass update and
 * import.
 */
package com.drarara.platform.md.domain.model;

public enum EntityType {

	BASIC,FUZZY_MATCHED,ID_MATCHED;
	
	public boolean isDupsSupported()
	{
		if(this == EntityType.FUZZY_MATCHED)
		{
			return true;
		}
		return false;
	}
	
	public boolean isMassUpdateSupported()
	{
		return true;
	}
	
	public boolean isImportSupported()
	{
		return true;
	}
	
	public boolean isMultiPub()
	{
		if(this == EntityType.FUZZY_MATCHED || this == EntityType.ID_MATCHED)
		{
			return true;
		}
		return false;
	}
	
	public com.drarara.mdm.core.domain.EntityType toCoreDomain() {
		// Maps by constant name, so the core enum needs a constant of the same name or valueOf
		// throws IllegalArgumentException.
		return com.drarara.mdm.core.domain.EntityType.valueOf(name());
	}
	
	public boolean isExplainRecordSupported() {
		if(this == EntityType.FUZZY_MATCHED)
		{
			return true;
		}
		return false;
	}
}
