/*
 * Builds the immutable lookup table of SemQL metadata for stepper objects, keyed by domain class
 * plus property name through SemQLMetadataRegistry.metadataKey. Each entry is an anonymous
 * SemQLMetadata that fixes the parse element type (expression, condition or order-by list). It
 * overrides up to three things: how to find the entity an expression is written against, which
 * attribute provider from the SemQL attribute mapping applies, and which bind variable provider
 * applies. createStepperSemQLMetadata fills one builder, partly through the two append helpers,
 * and builds the map once at the end. Most attribute lookups first turn the domain Entity into the
 * logical IEntity by its name.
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
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;
import com.drarara.platform.md.domain.model.StepProcedureArgBinding;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.StepperProcedureArgBinding;

import java.util.Optional;

/**
 * SemQL metadata for stepper related domain subjects.
 */
class StepperSemQLMetadataFactory {

	/**
	 * Guava's builder rejects repeated keys at build(), so registering the same class and property
	 * pair twice, here or in either helper, makes this throw IllegalArgumentException.
	 */
	public ImmutableMap<String, SemQLMetadata> createStepperSemQLMetadata() {
		final ImmutableMap.Builder<String, SemQLMetadata> mapBuilder = ImmutableMap.builder();

		mapBuilder.put(SemQLMetadataRegistry.metadataKey(StepProcedureArgBinding.class, "SemQLExpression"),
				this.createStepProcedureArgBindingExpression());

		// Stepper-level argument bindings override only the bind variable provider, so entity and
		// attribute lookup stay as SemQLMetadata defines them. The load provider is the same one
		// the step-level bindings use.
		mapBuilder.put(SemQLMetadataRegistry.metadataKey(StepperProcedureArgBinding.class, "SemQLExpression"),
				new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {

					@Override
					public BindVariableProvider getBindVariableProvider(IModel logicalModel,
							IDomainSubject domainSubject) {
						return BindVariableProviderFactory.createLoadBindVariableProvider(logicalModel);
					}
				});

		// Both helpers write into the same builder before build(), so their entries land in this
		// one map.
		this.appendCollectionStepMeta(mapBuilder);
		this.appendFormStepMeta(mapBuilder);
		return mapBuilder.build();
	}

	private void appendFormStepMeta(final ImmutableMap.Builder<String, SemQLMetadata> map) {
		// Reference filters are conditions on the form step's level entity. The attribute provider
		// is narrowed by the value of the FDN form field, so the provider depends on which
		// reference field the config belongs to.
		map.put(SemQLMetadataRegistry.metadataKey(ReferenceFormFieldConfig.class, "ReferenceFilter"),
				new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						final ReferenceFormFieldConfig config = (ReferenceFormFieldConfig) domainSubject;
						return config.getFormStep().getLevelEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final ReferenceFormFieldConfig config = (ReferenceFormFieldConfig) domainSubject;
						final IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity)
								.getReferenceEditingFilterAttrProvider(config.getFDNFormField().getValue());
					}

					@Override
					public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
							final IDomainSubject domainSubject) {
						return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
					}
				});

		// Unlike the reference filter, the sort order runs over the entity the FDN field points
		// to. It uses the common cross-view attributes with no field-specific narrowing, and
		// overrides no bind variable provider.
		map.put(SemQLMetadataRegistry.metadataKey(ReferenceFormFieldConfig.class, "SortExpression"),
				new SemQLMetadata(SemQLParser.ElementType.ORDER_BY_LIST) {
					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						final ReferenceFormFieldConfig config = (ReferenceFormFieldConfig) domainSubject;
						return config.getFDNFormField().getReferencedEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final ReferenceFormFieldConfig config = (ReferenceFormFieldConfig) domainSubject;
						final IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getCrossViewsCommonAttrProvider();
					}
				});
	}

	private void appendCollectionStepMeta(final ImmutableMap.Builder<String, SemQLMetadata> map) {
		// The filter, sort and many-to-many sort entries all ask for the form and table view
		// attributes but differ in entity. The first two use the collection entity, while the
		// many-to-many sort uses the entity of the picker's collection view.
		map.put(SemQLMetadataRegistry.metadataKey(CollectionStep.class, "Filter"),
				new SemQLMetadata(SemQLParser.ElementType.CONDITION) {

					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						return ((CollectionStep) domainSubject).getCollectionEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity)
								.getFormAndTableViewAttributesSemQLAttrProvider();
					}

					@Override
					public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
							final IDomainSubject domainSubject) {
						return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
					}
				});

		map.put(SemQLMetadataRegistry.metadataKey(CollectionStep.class, "SortExpression"),
				new SemQLMetadata(SemQLParser.ElementType.ORDER_BY_LIST) {
					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						return ((CollectionStep) domainSubject).getCollectionEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity)
								.getFormAndTableViewAttributesSemQLAttrProvider();
					}
				});

		map.put(SemQLMetadataRegistry.metadataKey(CollectionStep.class, "ManyToManySortExpression"),
				new SemQLMetadata(SemQLParser.ElementType.ORDER_BY_LIST) {
					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						return ((CollectionStep) domainSubject).getManyToManyPickerCollectionView().getEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity)
								.getFormAndTableViewAttributesSemQLAttrProvider();
					}
				});

		// The picker filter is rooted at the step's level entity rather than the collection
		// entity.
		map.put(SemQLMetadataRegistry.metadataKey(CollectionStep.class, "ManyToManyPickerFilter"),
				new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						final CollectionStep step = (CollectionStep) domainSubject;
						return step.getLevelEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final CollectionStep step = (CollectionStep) domainSubject;
						// The attribute provider is built from the level entity plus two role
						// names. One is the from-role of the step's one-to-many reference. The
						// other is the to-role of the reference behind the many-to-many FDN
						// attribute. Together they describe the path from the parent through the
						// many entity to the other side.
						final IEntity parentEntity = logicalModel.getEntity(step.getLevelEntity().getName());
						final String parentEntityToManyEntity = step.getOneToManyReference().getFromRoleName();
						final String manyEntityToOtherSideEntity = step.getManyToManyFDNAttribute().getReference()
								.getToRoleName();
						return semQLModel.getSemQLAttrMapping(parentEntity)
								.getManyToManyPickerFilterAttributeProvider(parentEntityToManyEntity,
										manyEntityToOtherSideEntity);
					}

					@Override
					public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
							final IDomainSubject domainSubject) {
						return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
					}
				});
	}

	/**
	 * Step procedure argument bindings take their attributes from the entity the trigger
	 * processes. Those attributes are chosen by whether the owning stepper is used for golden
	 * authoring, master authoring or both.
	 */
	private SemQLMetadata createStepProcedureArgBindingExpression() {
		return new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {

			@Override
			public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
					final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
				final StepProcedureArgBinding argBinding = (StepProcedureArgBinding) domainSubject;

				final Optional<Entity> processedEntity = argBinding.getStepProcedureTrigger().getProcessedEntity();
				// When the trigger processes no entity there is nothing to resolve attributes
				// against, so the empty provider is returned. getEntity below returns null in that
				// same case, so callers reading the entity for this key must handle null.
				if (processedEntity.isPresent()) {
					final IEntity logicalEntity = logicalModel.getEntity(processedEntity.get().getName());
					final Stepper stepper = argBinding.getStepProcedureTrigger().getAbstractStep().getStepper();

					return semQLModel.getSemQLAttrMapping(logicalEntity).getStepperAttributeProvider(
							stepper.isUsedForGoldenAuthoring(), stepper.isUsedForMasterAuthoring());
				} else {
					return SemQLAttributeExpressionProviders.emptyAttributeProvider();
				}
			}

			@Override
			public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
					final IDomainSubject domainSubject) {
				// This is the same load provider that stepper-level argument bindings use.
				return BindVariableProviderFactory.createLoadBindVariableProvider(logicalModel);
			}

			@Override
			public Entity getEntity(final IDomainSubject domainSubject) {
				final StepProcedureArgBinding argBinding = (StepProcedureArgBinding) domainSubject;
				return argBinding.getStepProcedureTrigger().getProcessedEntity().orElse(null);
			}
		};
	}
}
