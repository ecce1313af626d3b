package com.drarara.platform.repository.domain.repository;

/**
 * When a database update task commits: on each statement (AUTO), at the task's end (MANUAL), or
 * not at all, leaving it to a later task on the same connection (NO).
 */
public enum CommitMode {
	AUTO,
	MANUAL,
	NO
}
