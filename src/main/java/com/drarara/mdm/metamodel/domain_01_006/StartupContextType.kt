/*
 * Authoring start modes: from nothing, from a parent, or from a selection.
 */
package com.drarara.mdm.metamodel.domain_01_006

public enum class StartupContextType {
	AUTHOR_FROM_NOTHING,
	AUTHOR_FROM_PARENT,
	AUTHOR_FROM_SELECTION,
	AUTHOR_FROM_SELECTION_WITH_FIXED_PARENT,
}
