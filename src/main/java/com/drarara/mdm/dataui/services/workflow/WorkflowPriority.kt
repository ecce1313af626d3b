/*
 * Four priority levels, resolved from stored text by exact constant name.
 */
package com.drarara.mdm.dataui.services.workflow

enum class WorkflowPriority {
	LOW,
	NORMAL,
	HIGH,
	CRITICAL
}
