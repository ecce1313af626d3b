/*
 * Describes four ways a process starts, including on job completion.
 */
package com.drarara.mdm.metamodel.domain

enum class StartupContextType {
    START_FROM_NOTHING, START_FROM_PARENT, START_FROM_SELECTION, START_ON_JOB_COMPLETION
}
