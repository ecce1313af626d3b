/*
 * Shares a helper that builds a SemQL parser for the expression property of a validated subject.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;

public abstract class AbstractDisplayAttributeValidator extends AbstractPropDefValidator {
	/**
	 * The SemQL metadata registry chooses the attribute provider from the logical model, the SemQL
	 * model, the subject and the property. That provider sets which attributes the returned parser
	 * can resolve. The method is static and package-private, so same-package validators can use it
	 * without an instance.
	 */
	static SemQLParser getSemQLParser(IValidationContext validationContext, IDomainSubject validatedSubject, PropDef exprPropDef) {
		final SemQLMetadataRegistry semQLMeta = SemQLMetadataRegistry.instance();
		final IModel logicalModel = ModelValidationContextFactory.getLogicalModel(validationContext);
		final SemQLAttributeProviderRegistry semQLModel = ModelValidationContextFactory.getSemQLModel(validationContext);
		final SemQLAttributeExpressionProvider attrProvider = semQLMeta.getAttributeProvider(logicalModel, semQLModel, validatedSubject, exprPropDef);
		return new SemQLParser(attrProvider, null, null);
	}
}
