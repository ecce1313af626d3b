/*
 * Provides ModelValidationService by delegating each call to InternalModelValidationService. Each
 * delegation runs inside withReadAccess, which comes from RepositoryAccessService; that base class
 * is constructed with the given AccessApplicationService. The issue lists from the internal
 * service are returned unchanged. All three methods follow the same wrap-and-delegate pattern;
 * they differ only in scope: a whole model edition, one FCO object, or one path inside that
 * object.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.services.utils.RepositoryAccessService
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.platform.idm.service.access.AccessApplicationService

class ModelValidationApplicationService(
    accessApplicationService: AccessApplicationService,
    private val internalModelValidationService: InternalModelValidationService
) : ModelValidationService, RepositoryAccessService(accessApplicationService) {

    override fun validateModel(modelEditionId: ModelEditionId): List<ValidationIssue> {
        return withReadAccess { internalModelValidationService.validateModel(modelEditionId) }
    }

    override fun validateFco(fcoRecordId: FcoRecordId, fcoModelObject: ModelObject): List<ValidationIssue> {
        return withReadAccess { internalModelValidationService.validateFco(fcoRecordId, fcoModelObject) }
    }

    override fun validatePathInFco(
        fcoRecordId: FcoRecordId,
        fcoModelObject: ModelObject,
        path: Path
    ): List<ValidationIssue> {
        // The path is passed through as given, so it must address a location inside the FCO object
        // given with it.
        return withReadAccess { internalModelValidationService.validatePathInFco(fcoRecordId, fcoModelObject, path) }
    }

}
