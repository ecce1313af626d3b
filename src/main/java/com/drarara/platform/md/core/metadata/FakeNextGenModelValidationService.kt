/*
 * Stub NextGenModelValidationService that reports no issues for any model edition, FCO or path
 * within an FCO, so every validation run through it passes.
 */
package com.drarara.platform.md.core.metadata

import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.services.NextGenModelValidationService
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.api.ValidationIssue

class FakeNextGenModelValidationService : NextGenModelValidationService {
    /**
     * Ignores its argument, and the empty list means no validation issues.
     */
    override fun validateModel(modelEditionId: ModelEditionId): List<ValidationIssue> {
        return emptyList()
    }

    override fun validateFco(fcoRecordId: FcoRecordId, fcoModelObject: ModelObject): List<ValidationIssue> {
        return emptyList()
    }

    override fun validatePathInFco(fcoRecordId: FcoRecordId, fcoModelObject: ModelObject, path: Path): List<ValidationIssue> {
        return emptyList()
    }
}
