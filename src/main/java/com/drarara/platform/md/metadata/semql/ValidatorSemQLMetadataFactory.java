/*
 * Registers SemQL metadata for validators: the condition of a check constraint and each input
 * expression of a plugin validator. Both map the validator's entity to the logical IEntity by
 * name. They then ask for validator input attributes according to the golden and master authoring
 * flags and the integration job configuration. The shared helper validatorBindVariableProvider
 * chooses the bind variables from the same two flags.
 */
package com.drarara.platform.md.metadata.semql;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;

class ValidatorSemQLMetadataFactory {

	public ImmutableMap<String, SemQLMetadata> createMetadata() {
		final ImmutableMap.Builder<String, SemQLMetadata> map = ImmutableMap.builder();

		map.put(SemQLMetadataRegistry.metadataKey(CheckConstraint.class, "Condition"),
				new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						// The cast here is to AbstractRowCheckConstraint, wider than the
						// CheckConstraint cast in getEntity, and it is the type the shared bind
						// variable helper also accepts.
						final AbstractRowCheckConstraint check = (AbstractRowCheckConstraint) domainSubject;
						final IEntity entity = logicalModel.getEntity(check.getEntity().getName());
						return semQLModel.getSemQLAttrMapping(entity).getValidatorInputsAttrProvider(
								check.isExecutedInGoldenAuthoring(), check.isExecutedInMasterAuthoring(),
								check.getIntegrationJobConfig());
					}

					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						return ((CheckConstraint) domainSubject).getEntity();
					}

					@Override
					public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
							final IDomainSubject domainSubject) {
						return validatorBindVariableProvider(logicalModel, (AbstractRowCheckConstraint) domainSubject);
					}
				});

		map.put(SemQLMetadataRegistry.metadataKey(PluginValidatorInput.class, "Expression"),
				new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {
					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						final PluginValidatorInput pluginValidatorInput = (PluginValidatorInput) domainSubject;
						final PluginValidator validator = pluginValidatorInput.getValidator();
						final IEntity entity = logicalModel.getEntity(validator.getEntity().getName());
						return semQLModel.getSemQLAttrMapping(entity)
								.getValidatorInputsAttrProvider(validator.isExecutedInGoldenAuthoring(),
										validator.isExecutedInMasterAuthoring(), validator.getIntegrationJobConfig());
					}

					@Override
					public IDomainSubject getSubjectToFocus(IDomainSubject domainSubject) {
						// Focus moves from the input to its owning validator before the inherited
						// logic runs, so whatever the base class resolves is derived from the
						// validator rather than from the input.
						return super.getSubjectToFocus(((PluginValidatorInput) domainSubject).getValidator());
					}

					@Override
					public Entity getEntity(IDomainSubject domainSubject) {
						return ((PluginValidatorInput) domainSubject).getValidator().getEntity();
					}

					@Override
					public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
							final IDomainSubject domainSubject) {
						final PluginValidatorInput pluginValidatorInput = (PluginValidatorInput) domainSubject;
						// This call compiles because PluginValidator is an
						// AbstractRowCheckConstraint, so plugin inputs follow the same
						// authoring-flag rule as check conditions.
						return validatorBindVariableProvider(logicalModel, pluginValidatorInput.getValidator());
					}
				});
		return map.build();

	}

	/**
	 * Either authoring flag is enough for the default provider, and only a validator run in
	 * neither mode gets the integration job provider. For example, golden true and master false
	 * gives the default provider, while both false gives the integration job provider.
	 */
	private static BindVariableProvider validatorBindVariableProvider(final IModel logicalModel,
			final AbstractRowCheckConstraint check) {
		if (check.isExecutedInGoldenAuthoring() || check.isExecutedInMasterAuthoring()) {
			return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
		} else {
			return BindVariableProviderFactory.createIntegrationJobVariableProvider(logicalModel);
		}
	}
}
