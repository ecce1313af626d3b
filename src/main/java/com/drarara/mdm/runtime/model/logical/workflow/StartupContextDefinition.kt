/*
 * Sealed interface with no members, so its implementations must be in this module and package.
 */
package com.drarara.mdm.runtime.model.logical.workflow

sealed interface StartupContextDefinition {
}
