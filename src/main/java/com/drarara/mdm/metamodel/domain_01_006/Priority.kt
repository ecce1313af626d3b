/*
 * Four priority levels declared from LOW to CRITICAL; ordinals follow this order.
 */
package com.drarara.mdm.metamodel.domain_01_006

public enum class Priority {
	LOW,
	NORMAL,
	HIGH,
	CRITICAL,
}
