package com.drarara.mdm.dataui.domain.legacyworkflow;

/**
 * Workflow instance priority.
 */
public enum LegacyWorkflowPriority {
	/**
	 * The declaration order is HIGH, LOW, NORMAL, so ordinal() and compareTo do not follow
	 * priority order.
	 */
	HIGH, LOW, NORMAL
}
