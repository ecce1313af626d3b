/*
 * Runs metamodel-driven validation over a model and returns a ValidationReport. Both factories
 * come from a ModelDomain at construction; the second constructor first looks that domain up by
 * name in the configured MDA context. validateModelEdition opens a work unit on a realm built for
 * the edition, hands it to validateModel, and closes it once the report exists. validateModel can
 * also be called directly with a work unit the caller already holds.
 */
package com.drarara.platform.md.core.modeledition;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.core.IMDAValidationContextFactory;
import com.drarara.commons.mda.validation.ValidationCrawlerService;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Collections;
import java.util.UUID;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;

public class MdaModelValidationService {

    private final ModelRealmFactory modelRealmFactory;
    private final IMDAValidationContextFactory modelValidationContextFactory;

    public MdaModelValidationService (@Nonnull final ModelDomain modelDomain) {
      super();
      Preconditions.checkNotNull(modelDomain, "modelDomain");
      this.modelRealmFactory = modelDomain.getRealmFactory();
      this.modelValidationContextFactory = modelDomain.getMDAValidationContextFactory();
    }

    public MdaModelValidationService (@Nonnull final IConfiguredMDAContextProvider mdaContextProvider) {
      // The cast requires the domain registered under this name to be a ModelDomain, or a
      // ClassCastException is thrown.
      this((ModelDomain) mdaContextProvider.getMDADomainManager().getDomain("com.drarara.mda.domain.modeldesign"));
    }

    /**
     * SneakyThrows lets checked exceptions from the realm and work-unit calls propagate without a
     * throws clause.
     */
    @SneakyThrows
    public ValidationReport validateModelEdition(ModelEdition modelEdition, ISemProgressMonitor progressMonitor) {

        ValidationReport validationReport;
        IWorkUnitFactory factory = modelRealmFactory.createRealm(modelEdition);
        // Try-with-resources closes the work unit even when validation throws.
        try (IWorkUnit modelWorkUnit = factory.createWorkUnit("VALIDATION", null)){
            validationReport = validateModel(modelWorkUnit, modelEdition.getModelUUID(), progressMonitor);
        }

        return validationReport;
    }

    public ValidationReport validateModel(IWorkUnit modelWorkUnit, UUID modelUUID, ISemProgressMonitor progressMonitor) {
        // A fresh crawler is built per call, reading the metamodel and rules from the work unit's
        // metadata and the locale from the monitor.
        ValidationCrawlerService validationService = new ValidationCrawlerService(
                modelWorkUnit.getMetadataProvider().getMetaModel(),
                modelWorkUnit.getMetadataProvider().getValidationRegistry(),
                progressMonitor.getLocale());

        // The context is limited to the crawler's single scope and reads objects through the work
        // unit's object manager.
        IValidationContext validationContext = modelValidationContextFactory.createValidationContext(
                modelWorkUnit.getObjMgr(),
                Collections.singletonList(validationService.getScope())
        );

        final Model modelToValidate = ModelRealm.getModel(modelWorkUnit, modelUUID);
        validationService.validate(modelToValidate, progressMonitor, validationContext);
        // Returns the report the crawler collected during the validate call above.
        return validationService.getValidationReport();
    }

}
