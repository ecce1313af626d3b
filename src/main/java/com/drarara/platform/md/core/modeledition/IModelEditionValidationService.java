package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.UUID;

/**
 * Two ways to validate: one opens and closes its own work unit for a whole edition, the other
 * checks a model in a work unit the caller opened and still must close.
 */
public interface IModelEditionValidationService {

	/**
	 * Loads and validates the entire model edition
	 * @param pModelEdition
	 * @param pProgressMonitor
	 */
	public ValidationReport validateModelEdition(ModelEdition pModelEdition, ISemProgressMonitor pProgressMonitor);

	/**
	 * Validates the model contained in the workunit
	 * @param modelWorkUnit work unit in which the model is contained
	 * @param modelUUID the uuid of the model to load
	 * @param pProgressMonitor progress monitor
	 */
	public ValidationReport validateModel(IWorkUnit modelWorkUnit, UUID modelUUID, ISemProgressMonitor pProgressMonitor);
}
