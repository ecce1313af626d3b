package com.drarara.mdm.runtime.activity;

/** The kind of a legacy workflow activity: data entry, or duplicates management. */
public enum ActivityType {
	DATA_ENTRY,
	DUPS_MGMT
}
