/*
 * Enumerates four startup context kinds, ordered by declaration for ordinal.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class StartupContextType {
    START_FROM_NOTHING,
    START_FROM_PARENT,
    START_FROM_SELECTION,
    START_ON_JOB_COMPLETION;
}
