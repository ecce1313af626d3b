/*
 * Contract for validating a whole model edition, one FCO record's model object, or a single path
 * inside that object; each method returns a list of ValidationIssue.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.api.ValidationIssue

interface ModelValidationService {
    fun validateModel(modelEditionId: ModelEditionId): List<ValidationIssue>
    fun validateFco(fcoRecordId: FcoRecordId, fcoModelObject: ModelObject): List<ValidationIssue>
    fun validatePathInFco(fcoRecordId: FcoRecordId, fcoModelObject: ModelObject, path: Path): List<ValidationIssue>
}
