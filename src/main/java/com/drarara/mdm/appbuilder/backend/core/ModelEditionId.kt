/*
 * Names one edition of a model branch, and prints as model.branch.edition.
 */
package com.drarara.mdm.appbuilder.backend.core

data class ModelEditionId(val modelName: ModelName, val branchId: BranchId, val editionId: EditionId) {
    override fun toString() = "$modelName.$branchId.$editionId"
}
