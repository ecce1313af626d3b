/*
 * Implements IModelEditionValidationService by delegating to MdaModelValidationService and framing
 * each delegated call in a progress job titled by a localized message. Both methods begin the job
 * with -1 as the total work, delegate, and then call done before returning the delegate's report
 * unchanged.
 */
package com.drarara.platform.md.core.modeledition

import com.drarara.commons.mda.workunit.IWorkUnit
import com.drarara.commons.util.progress.ISemProgressMonitor
import com.drarara.commons.util.progress.SemSubProgressMonitor
import com.drarara.commons.validation.ValidationReport
import com.drarara.platform.core.modeledition.IModelEditionValidationService
import com.drarara.platform.md.i18n.Messages
import com.drarara.platform.repository.domain.repository.ModelEdition
import java.util.UUID

class ModelEditionValidationService(
        private val mdaModelValidationService: MdaModelValidationService)
    : IModelEditionValidationService {

    override fun validateModelEdition(modelEdition: ModelEdition, progressMonitor: ISemProgressMonitor): ValidationReport {

        progressMonitor.beginJob(Messages.getString("ModelEditionValidationService_MDAModelValidation", progressMonitor.locale), -1)

        // Hands over the caller's own monitor, whereas validateModel wraps it in a
        // SemSubProgressMonitor.
        val report = mdaModelValidationService.validateModelEdition(modelEdition, progressMonitor)

        progressMonitor.done()

        return report
    }

    override fun validateModel(modelWorkUnit: IWorkUnit, modelUUID: UUID, progressMonitor: ISemProgressMonitor): ValidationReport {

        progressMonitor.beginJob(Messages.getString("ModelEditionValidationService_MDAModelValidation", progressMonitor.locale), -1)

        val report = mdaModelValidationService.validateModel(
                modelWorkUnit,
                modelUUID,
                SemSubProgressMonitor(progressMonitor)
        )

        // Closes the job begun above on the parent monitor once the sub-monitor's work has
        // returned.
        progressMonitor.done()

        return report
    }
}
