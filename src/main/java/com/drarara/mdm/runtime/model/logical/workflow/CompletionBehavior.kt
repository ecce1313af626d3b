/*
 * Enumerates whether data is reverted or kept on completion.
 */
package com.drarara.mdm.runtime.model.logical.workflow

enum class CompletionBehavior {
    REVERT_DATA,
    KEEP_DATA,
}
