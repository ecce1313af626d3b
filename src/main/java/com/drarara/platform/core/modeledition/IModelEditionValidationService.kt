package com.drarara.platform.core.modeledition

import com.drarara.commons.mda.workunit.IWorkUnit
import com.drarara.commons.util.progress.ISemProgressMonitor
import com.drarara.commons.validation.ValidationReport
import com.drarara.platform.repository.domain.repository.ModelEdition

import java.util.UUID

/**
 * Two entry points: a stored ModelEdition validated as a whole, or a work unit checked against the
 * edition with the given UUID before its objects are necessarily saved. Both return a report whose
 * status marks valid or invalid.
 */
public interface IModelEditionValidationService
{
    /**
     * Validate the [ModelEdition].
     *
     * @param modelEdition the [ModelEdition] is required by the operation,
     * @param progressMonitor the progress monitor is required by the operation.
     * @return the validation report with a valid or invalid status.
     */
    fun validateModelEdition(modelEdition: ModelEdition, progressMonitor: ISemProgressMonitor): ValidationReport

    /**
     * Validate a model [IWorkUnit] in the context of a [ModelEdition] identified by [modelUUID].
     * Every object *may* not have been persisted into the database schema yet.
     *
     * @param modelWorkUnit The work unit of the current edition of the model to validate,
     * @param modelUUID the uuid of the [ModelEdition] is required by the operation,
     * @param progressMonitor the progress monitor is required by the operation.
     * @return the validation report with a valid or invalid status.
     */
    fun validateModel(modelWorkUnit: IWorkUnit, modelUUID: UUID, progressMonitor: ISemProgressMonitor): ValidationReport
}
