/*
 * Enumerates automation kinds; SUBMIT is the only constant declared.
 */
package com.drarara.mdm.metamodel.domain_01_006

public enum class AutomationType {
	SUBMIT,
}
