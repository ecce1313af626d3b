package com.drarara.mdm.runtime.activity;

/** Priority of a legacy workflow activity, stored by name. */
public enum ActivityPriority {
	HIGH,
	LOW,
	NORMAL
}
