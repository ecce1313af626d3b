/*
 * Four ways a start can be triggered, from nothing to job completion.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class StartupContextType {
    START_FROM_NOTHING,
    START_FROM_PARENT,
    START_FROM_SELECTION,
    START_ON_JOB_COMPLETION
}
