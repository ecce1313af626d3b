/*
 * Lists the two kinds of deletion that a DeleteAutomation can carry.
 */
package com.drarara.mdm.runtime.model.logical.workflow

enum class DeleteType {
    SOFT_DELETE,
    HARD_DELETE,
}
