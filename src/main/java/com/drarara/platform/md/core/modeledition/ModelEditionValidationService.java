/*
 * Validates a model edition's model by running a validation crawler over it. validateModelEdition
 * opens a work unit on the edition's realm under the user "VALIDATION", delegates to
 * validateModel, and closes the unit afterwards. ModelEditionMgr calls validateModel directly with
 * a work unit it already holds. validateModel builds the crawler from the work unit's meta-model
 * and validation registry, creates a validation context limited to the crawler's scope, loads the
 * model by UUID, and returns the crawler's report.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.core.IMDAValidationContextFactory;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.validation.ValidationCrawlerService;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Arrays;
import java.util.UUID;

/**
 * Validates an entire model edition
 */
public class ModelEditionValidationService implements IModelEditionValidationService {

	private ModelRealmFactory mModelRealmFactory;
	private IMDAValidationContextFactory mModelValidationContextFactory;

	/**
	 * The realm factory and validation-context factory are taken once at construction.
	 * pModelDomain is asserted non-null first.
	 */
	public ModelEditionValidationService(ModelDomain pModelDomain) {
		Assert.assertArgumentNotNull(pModelDomain, "modelDomain"); //$NON-NLS-1$

		this.mModelRealmFactory = pModelDomain.getRealmFactory();
		this.mModelValidationContextFactory = pModelDomain.getMDAValidationContextFactory();
	}

	/**
	 * Loads and validates the entire model edition
	 */
	@Override
	public ValidationReport validateModelEdition(ModelEdition pModelEdition, ISemProgressMonitor pProgressMonitor) {
		IWorkUnitFactory factory = this.mModelRealmFactory.createRealm(pModelEdition);
		// The work unit is created without a lock.
		IWorkUnit modelWorkUnit = factory.createWorkUnit("VALIDATION", null); //$NON-NLS-1$
		try {
			return validateModel(modelWorkUnit, pModelEdition.getModelUUID(), pProgressMonitor);
		} finally {
			modelWorkUnit.close();
		}
	}

	/**
	 * Loads then validates the model edition contained in the workUnit's realm.
	 */
	@Override
	public ValidationReport validateModel(IWorkUnit modelWorkUnit, UUID modelUUID, ISemProgressMonitor pMonitor) {
		// The monitor supplies the locale used for the crawler's messages.
		ValidationCrawlerService validationService = new ValidationCrawlerService(modelWorkUnit.getMetadataProvider()
				.getMetaModel(), modelWorkUnit.getMetadataProvider().getValidationRegistry(), pMonitor
				.getLocale());

		// The context gets a one-element scope list that holds just the crawler's own scope.
		IValidationContext validationContext = this.mModelValidationContextFactory.createValidationContext(
				modelWorkUnit.getObjMgr(), Arrays.asList(new Scope[] { validationService.getScope() }));

		Model modelToValidate = ModelRealm.getModel(modelWorkUnit, modelUUID);

		// Validation runs on this crawler instance, which is why the report is read from it
		// afterwards.
		validationService.validate(modelToValidate, pMonitor, validationContext);
		ValidationReport rep = validationService.getValidationReport();
		return rep;
	}
}
