package com.drarara.mdm.runtime.activity;

/** The task lists of the activity service: pending, claimed by me, claimed by others, all. */
public enum TaskFilterType {
	PENDING,
	CLAIMED_BY_ME,
	CLAIMED_BY_OTHERS,
	ALL
}
