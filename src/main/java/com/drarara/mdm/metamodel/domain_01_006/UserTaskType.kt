/*
 * Kinds of user task; DATA_AUTHORING is the only constant declared.
 */
package com.drarara.mdm.metamodel.domain_01_006

public enum class UserTaskType {
	DATA_AUTHORING,
}
