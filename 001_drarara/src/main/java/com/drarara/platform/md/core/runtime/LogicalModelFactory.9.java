package com.drarara.platform.md.core.runtime;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.DeletePropagationType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;
import com.drarara.mdm.runtime.model.logical.SplitDuplicatePropagationType;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ColumnAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ComplexAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ComplexTypeImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefinitionAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityComparator;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ForeignAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ReferenceImpl;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.UserDefinedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogicalModelFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(LogicalModelFactory.class);

	private final SurvivorshipRuleFactory survivorshipRuleFactory;

	/**
	 * Rebuilds the model's named queries from the active queries only. Properties keep their
	 * position order and parameters are sorted by name, so the output is stable across runs.
	 */
	private void createNamedQueries(final ModelImpl modelImpl, final Model model) {
		final ImmutableList.Builder<LNamedQuery> queriesBuilder = ImmutableList.builder();
		for (final NamedQuery query : model.getActiveQueries()) {
			final ImmutableList.Builder<LNamedQuery.Entity> objBuilder = ImmutableList.builder();
			for (QueryObject object : query.getReachableObjects()) {
				final ImmutableList.Builder<LNamedQuery.Entity.Property> propsBuilder = ImmutableList.builder();
				// Sorted by position in parent so property order follows the model definition, not
				// the collection order.
				final ImmutableList<ObjectProperty> orderedObjectProperties = FluentIterable.from(object.getObjectProperties())
						.toSortedList(Ordering.natural().onResultOf(ObjectProperty::getPosInParent));
				for (final ObjectProperty prop : orderedObjectProperties) {
					final LNamedQuery.Entity.Property.Builder logicalPropBuilder = LNamedQuery.Entity.Property
							.builder()
							.name(prop.getName())
							.expression(prop.getSemQLExpression())
							.type(LNamedQuery.Entity.Property.Type.valueOf(prop.getType().name()))
							.filterExpression(prop.getFilter())
							.sortExpression(prop.getSort());

					// Only properties that point to another query object carry a target entity
					// key.
					if (prop.getTargetObject() != null) {
						logicalPropBuilder.targetEntityKey(prop.getTargetObject().getName());
					}

					propsBuilder.add(logicalPropBuilder.build());

				}
				objBuilder.add(LNamedQuery.Entity.builder().entityName(object.getEntity().getName()).entityKey(object.getName()).properties(propsBuilder.build()).build());
			}
			final ImmutableList.Builder<LNamedQuery.BindingParam> paramsBuilder = ImmutableList.builder();
			// Parameters are sorted by name so their order is deterministic.
			final var orderedParams = FluentIterable.from(query.getQueryParameters()).toSortedList(Ordering.natural().onResultOf(QueryParameter::getName));
			for (QueryParameter modelParam : orderedParams) {
				final LNamedQuery.BindingParam logicalParam = LNamedQuery.BindingParam
						.builder()
						.name(modelParam.getName())
						.bindingName(modelParam.getBindingName())
						.defaultValue(modelParam.getDefaultValue())
						.mandatory(modelParam.isMandatory())
						.type(toQueryBindingType(modelParam.getType()))
						.build();
				paramsBuilder.add(logicalParam);
			}
			final LNamedQuery logicalNamedQuery = LNamedQuery.builder().name(query.getName())
					.filterExpression(query.getFilter()).sortExpression(query.getSort())
					.defaultLimit(query.getDefaultLimit() == null ? 100
							: query.getDefaultLimit())
					.rootEntityKey(query.getRootQueryObject().getName()).withEntities(objBuilder.build()).params(paramsBuilder.build()).build();
			setTranslations(modelImpl.getLabelProvider(), logicalNamedQuery, query, "Description");
			queriesBuilder.add(logicalNamedQuery);
		}

		modelImpl.setNamedQueries(queriesBuilder.build());
	}

	/**
	 * Creates all entities, link them to their attributes, and create references.
	 * @param modelImpl the model instance
	 * @param pModel the model to be converted
	 * @param pBuildType the build type
	 */
	private void createEntitiesAndReferences(final ModelImpl modelImpl, final Model pModel, final BuildType pBuildType) {
		final DefaultLabelProviderImpl labelProvImpl = modelImpl.getLabelProvider();
		final Collection<Entity> entities = pModel.getEntities();

		//Create entities and their attributes.
		final Map<String, Entity> nameEntityMap = new HashMap<>();
		List<IEntity> allIEntities = new ArrayList<>();
		List<IEntity> baseIEntities = new ArrayList<>();
		// Foreign attributes are first created with only their role names and parked here. Each
		// one is completed and removed when its reference is processed below, so any entry still
		// left at the end means a foreign attribute that no reference claimed.
		final Map<ForeignAttribute, ForeignAttributeImpl> partiallyCreatedForeignAttribute = new HashMap<>();
		for (final Entity entity : entities) {
			// Converted by constant name, so a name missing from the core enum throws
			// IllegalArgumentException.
			final com.drarara.mdm.core.domain.EntityType entityType = com.drarara.mdm.core.domain.EntityType.valueOf(entity.getEntityType().name());
			final EntityImpl entityImpl = new EntityImpl(modelImpl, entity.getName(), entity.getPhysicalTableName(),
					entityType, entity.isEnableDelete(), entity.getIconUrl());
			for (DisplayCard modelDisplayCard : entity.getDisplayCards()) {
				createDisplayCard(entityImpl, modelDisplayCard);
			}
			setTranslations(labelProvImpl, entityImpl, entity, "Description", "Documentation", "Label", "PluralLabel");
			nameEntityMap.put(entity.getName(), entity);
			allIEntities.add(entityImpl);
			// Entities without a parent are the base entities of the model.
			if (entity.getParentEntity() == null) {
				baseIEntities.add(entityImpl);
			}

			// Create attributes
			final List<AbstractAttribute> declaredAttributes = entity.getDeclaredAttributes();
			for(final AbstractAttribute abstractAttribute : declaredAttributes) {
				if(abstractAttribute instanceof PKAttribute) {
					final PKAttribute attribute = entity.getPKAttribute();
					final AbstractAtomicType atoType = attribute.getAbstractAtomicType();
					final PhysicalDataType physicalDataType = atomTypeToPhysicalDataType(atoType);
					IdGenerationDescriptor idGenerationDescriptor;
					IdGenerationDescriptor fuzzyMatchedSourceIdGenerationDescriptor;
					// A fuzzy-matched entity gets two descriptors: the golden ID uses the
					// fuzzy-matched golden generation, and source IDs use the regular one.
					// Otherwise there is a single descriptor and the source descriptor stays null.
					if (entity.isFuzzyMatched()) {
						idGenerationDescriptor = createFuzzyMatchedEntityGoldenIdGenerationDescriptor(entity);
						fuzzyMatchedSourceIdGenerationDescriptor = createIdGenerationDescriptor(entity);
					} else {
						idGenerationDescriptor = createIdGenerationDescriptor(entity);
						fuzzyMatchedSourceIdGenerationDescriptor = null;
					}
					final LogicalDataType logicalDataType = atomTypeToLogicalDataType(atoType);


					final PKAttributeImpl pkAttr = new PKAttributeImpl(entityImpl,
							attribute.getName(),
							attribute.getPhysicalColName(),
							idGenerationDescriptor,
							physicalDataType,
							attribute.getLength(),
							attribute.getPrecision(),
							attribute.getScale(),
							logicalDataType,
							fuzzyMatchedSourceIdGenerationDescriptor);

					pkAttr.setSearchable(((PKAttribute) abstractAttribute).isSearchable());
					setTranslationsOnAttribute(modelImpl, pkAttr, attribute);

					entityImpl.addDeclaredAttribute(pkAttr);
				} else if(abstractAttribute instanceof AtomicAttribute atoAttr) {
					final AtomicAttributeImpl atoAttrImpl = new AtomicAttributeImpl(entityImpl, atoAttr.getName(), atoAttr.getPhysicalColName());
					setTranslationsOnAttribute(modelImpl, atoAttrImpl, atoAttr);
					atoAttrImpl.setI18ned(atoAttr.isI18ned());
					atoAttrImpl.setSearchable(atoAttr.isSearchable());

					atoAttrImpl.setMandatory(atoAttr.isMandatory());
					// The mandatory validation scope is read only for mandatory attributes.
					if (atoAttr.isMandatory()) {
						atoAttrImpl.setMandatoryValidationScope(atoAttr.getMandatoryValidationScope().toIntegrationJobValidationConfig(entity.getEntityType()));
					}
					atoAttrImpl.setLength(atoAttr.getLength());
					atoAttrImpl.setPrecision(atoAttr.getPrecision());
					atoAttrImpl.setScale(atoAttr.getScale());
					atoAttrImpl.setPhysicalDataType(atomTypeToPhysicalDataType(atoAttr.getAbstractAtomicType()));
					final LogicalDataType logicalDataType = atomTypeToLogicalDataType(atoAttr.getAbstractAtomicType());
					atoAttrImpl.setLogicalDataType(logicalDataType);

					// LOV-typed attributes get their LOV setup and LOV validation scope.
					// User-defined types keep only their type name.
					if (atoAttr.getAbstractAtomicType() instanceof LOVType) {
						initLOV(modelImpl, atoAttr, atoAttrImpl);
						atoAttrImpl.setLovValidationScope(atoAttr.getLOVValidationScope().toIntegrationJobValidationConfig(entity.getEntityType()));
					} else if (atoAttr.getAbstractAtomicType() instanceof UserDefinedType) {
						atoAttrImpl.setUserDefinedTypeName(atoAttr.getTypeName());
					}

					entityImpl.addDeclaredAttribute(atoAttrImpl);
				} else if (abstractAttribute instanceof ComplexAttribute) {
					final ComplexAttribute cplxAttribute = (ComplexAttribute) abstractAttribute;
					// Complex types are looked up by name in modelImpl, so they must be registered
					// there before entities are created.
					ComplexTypeImpl complexType = (ComplexTypeImpl) modelImpl.getComplexType(cplxAttribute.getComplexType().getName());
					ComplexAttributeImpl cplxAttributeImpl = new ComplexAttributeImpl(entityImpl, cplxAttribute.getName(), cplxAttribute.getPhysicalPrefix(), complexType);
					setTranslations(modelImpl.getLabelProvider(), cplxAttributeImpl, cplxAttribute, "Label","Description","Documentation");
					// Validation scopes are set only when the complex type actually contains LOV
					// or mandatory attributes.
					if (complexType.hasLov()) {
						cplxAttributeImpl.setLovValidationScope(cplxAttribute.getLOVValidationScope().toIntegrationJobValidationConfig(entity.getEntityType()));
					}
					if (complexType.hasMandatory()) {
						cplxAttributeImpl.setMandatoryValidationScope(cplxAttribute.getMandatoryValidationScope().toIntegrationJobValidationConfig(entity.getEntityType()));
					}
					entityImpl.addDeclaredAttribute(cplxAttributeImpl);
				} else if( abstractAttribute instanceof final ForeignAttribute fAttr) {
					final Reference dtReference = fAttr.getReference();
					// We create the attribute anyway
					// this will be adjusted later on when we create references.
					final ForeignAttributeImpl partialAttr = new ForeignAttributeImpl(entityImpl, dtReference.getToRolePhysicalName(),
							dtReference.getToRoleName());
					partialAttr.setSearchable(fAttr.isSearchable());
					partiallyCreatedForeignAttribute.put(fAttr, partialAttr);
					entityImpl.addDeclaredAttribute(partialAttr);
				}
			}
		}
		// Link super and sub entities
		modelImpl.setEntities(allIEntities, baseIEntities);
		for (final Entity entity : entities) {
			@SuppressWarnings("null")
			final EntityImpl iEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
			final Entity parentEntity = entity.getParentEntity();
			// An entity in a cyclic hierarchy gets no super entity, so the cycle is not carried
			// into the runtime model.
			if (entity.isHierarchyCyclic()) {
				iEntity.setSuperEntity(null);
			} else if (parentEntity != null) {
				IEntity parentIEntity = modelImpl.getEntity(parentEntity.getName());
				iEntity.setSuperEntity(parentIEntity);
			} else {
				iEntity.setSuperEntity(null);
			}

			Collection<Entity> childrenEntities = entity.getChildrenEntities();
			List<IEntity> subIEntities = new ArrayList<>();
			for (Entity child : childrenEntities) {
				subIEntities.add( modelImpl.getEntity(child.getName()));
			}
			// Sub entities are sorted so their order does not depend on the collection order of
			// the domain model.
			subIEntities.sort(new EntityComparator());
			iEntity.setSubEntities(subIEntities);

		}

		// Create references
		List<IReference> referenceImpls = new ArrayList<>();
		// References are processed in name order so the reference list comes out the same on every
		// run.
		for(final Reference reference : ListUtil.sortedCopy(pModel.getReferenceRels(), ObjectUtils.propertyComparator("name"))) {
			final String name = reference.getName();
			final ReferenceImpl refImpl = new ReferenceImpl(name, reference.getPhysicalName());
			referenceImpls.add(refImpl);
			setTranslations(labelProvImpl, refImpl, reference,
					"Documentation","Description",
					"Label",
					"FromRoleLabel","FromRolePluralLabel","FromRoleDocumentation",
					"ToRoleLabel","ToRoleDocumentation",
					"MandatoryValidationLabel","BrokenValidationLabel"
			);
			refImpl.setFromRoleName(reference.getFromRoleName());

			final Entity fromEntity = reference.getFromEntity();
			// A reference without a from entity aborts generation.
			if(fromEntity == null) {
				throw new GenerateRuntimeModelException("From Entity not defined on "+reference.getDisplayName());
			}
			final EntityImpl fromEntityImpl = (EntityImpl) modelImpl.getEntity(fromEntity.getName());
			refImpl.setFromEntity(fromEntityImpl);
			final EntityImpl toEntityImpl = (EntityImpl) modelImpl.getEntity(reference.getToEntity().getName());
			refImpl.setToEntity(toEntityImpl);
			refImpl.setToRoleName(reference.getToRoleName());
			// A reference is mandatory exactly when the domain reference is one-to-many.
			refImpl.setMandatory(reference.isOneToMany());
			refImpl.setValidationScope(reference.getValidationScope().toIntegrationJobValidationConfig(fromEntity.getEntityType()));

			final IPKAttribute toPkAttribute = toEntityImpl.getPKAttribute();
			final ForeignAttributeImpl fAttr = partiallyCreatedForeignAttribute.get(reference.getForeignAttribute());
			// The reference's foreign attribute must have been created in the first pass over the
			// entities.
			if(fAttr == null) {
				throw new GenerateRuntimeModelException("Foreing attribute not initliazed in previous phase");
			}
			// Removing the entry is what lets the leftover check below detect unclaimed foreign
			// attributes.
			partiallyCreatedForeignAttribute.remove(reference.getForeignAttribute());
			fAttr.setReferencedPKAttribute(toPkAttribute);
			fAttr.setReference(refImpl);
			refImpl.setForeignAttribute(fAttr);
			// Converted by constant name; a name missing from the runtime enum throws
			// IllegalArgumentException.
			refImpl.setDeletePropagationType(DeletePropagationType.valueOf(reference.getDeletePropagation().name()));
			refImpl.setSplitDuplicatePropagationType(toRt(reference.getSplitDuplicatePropagation()));
			fromEntityImpl.addDeclaredReferencedRef(refImpl);
			toEntityImpl.addDeclaredReferencingRef(refImpl);
		}
		// Every foreign attribute must have been completed by a reference. Leftovers fail the
		// whole build instead of yielding half-built attributes.
		if(!partiallyCreatedForeignAttribute.isEmpty()) {
			throw new GenerateRuntimeModelException("Some Foreign attribute haven't been completed!!!");
		}
		modelImpl.setReferences(referenceImpls);

		// Now that all entities/fks are created, we can create the validators,
		// and the enrichers
		if (pBuildType == BuildType.FULL) {
			// Create UK checks and validators
			for (final IEntity iEntity : allIEntities) {
				createUKsChecksAndValidators((EntityImpl) iEntity, nameEntityMap, labelProvImpl);
			}
			// Create Enrichers
			for (final IEntity iEntity : allIEntities) {
				createEnrichers((EntityImpl) iEntity, nameEntityMap, labelProvImpl);
			}
			// Create Matchers
			for (final IEntity iEntity : allIEntities) {
				((EntityImpl) iEntity).setMatcher(createMatcher(nameEntityMap.get(iEntity.getName()), labelProvImpl));
			}
			for (final IEntity iEntity : allIEntities) {
				createFuzzyLookupRules((EntityImpl) iEntity, nameEntityMap);
			}
		}

		/*
		 * Determine enabled historizations, for every build type.
		 */
		for (final IEntity iEntity : allIEntities) {
			final EntityImpl entityImpl = (EntityImpl) iEntity;
			final Entity dtEntity = nameEntityMap.get(iEntity.getName());
			entityImpl.setHistorizeGolden(dtEntity.isHistorizeGolden());
			entityImpl.setHistorizeMaster(dtEntity.isHistorizeMasterEnabled() && dtEntity.isHistorizeMaster());

			// Survivorship rules
			final List<IEntityAttribute> attributes = entityImpl.getAttributes();
			// Survivorship rules are built only for multi-publisher entities. In a FULL build an
			// invalid rule set fails the build. In other builds it is logged at debug and replaced
			// by a placeholder ID rule and default rule, both ranked by source ID with no
			// override, so the runtime model can still be produced.
			if (dtEntity.isMultiPub()) {
				try {
					final SurvivorshipRuleSet survivorshipRuleSet = survivorshipRuleFactory.createSurvivorShipRuleSet(modelImpl, dtEntity, attributes);
					entityImpl.setSurvivorshipRuleSet(survivorshipRuleSet);
				} catch(GenerateRuntimeModelException e) {
					if (pBuildType == BuildType.FULL) {
						throw e;
					}
					LOGGER.debug("SurvivorshipRuleSet is not valid using placeholder", e);
					entityImpl.setSurvivorshipRuleSet(SurvivorshipRuleSet.create(
						IdSurvivorshipRule.builder()
						.parentUniqueName(iEntity.getUniqueName())
						.name(SurvivorshipRuleName.valueOf("PlaceholderIdRule"))
						.consolidationRule(ConsolidationRule.rankedBySourceId())
						.build(),
						ImmutableSet.of(
							SurvivorshipRule.builder()
								.consolidationRule(ConsolidationRule.rankedBySourceId())
								.overrideRule(OverrideRule.noOverride())
								.ruleScope(SurvivorshipRuleScope.createDefault())
								.name("PlaceholderRule")
								.parentUniqueName(iEntity.getUniqueName())
								.build()
						), attributes));
				}

			}

		}

	}

	/**
	 * Maps the domain enum to the runtime enum case by case. There is no default branch, so a new
	 * domain constant must be added here. A null input throws NullPointerException.
	 */
	private SplitDuplicatePropagationType toRt(com.drarara.platform.md.domain.model.SplitDuplicatePropagationType splitDuplicatePropagation) {
		return switch (splitDuplicatePropagation) {
			case NONE -> SplitDuplicatePropagationType.NONE;
			case RESET_MATCHING -> SplitDuplicatePropagationType.RESET_MATCHING;
		};
	}

	/**
	 * The attribute must be both a ColumnAttributeImpl and an IUniquelyNamed, otherwise
	 * IllegalArgumentException is thrown. Only atomic and definition attributes also receive the
	 * mandatory validation label.
	 */
	private void setTranslationsOnAttribute(ModelImpl modelImpl, Object logicalAttribute, AbstractAtomicAttribute modelAttribute) {
		Preconditions.checkArgument(logicalAttribute instanceof ColumnAttributeImpl);
		Preconditions.checkArgument(logicalAttribute instanceof IUniquelyNamed);

		setTranslations(modelImpl.getLabelProvider(), (IUniquelyNamed) logicalAttribute, modelAttribute,
				"Label","Description","Documentation");

		if ((logicalAttribute instanceof AtomicAttributeImpl) || (logicalAttribute instanceof DefinitionAttributeImpl)) {
			setTranslations(modelImpl.getLabelProvider(), (IUniquelyNamed) logicalAttribute, modelAttribute,
					"MandatoryValidationLabel");
		}
	}

	/**
	 * Returns null for entities that are not fuzzy matched. SEQ yields a sequence named from the
	 * physical table, e.g. table CUSTOMER gives SEQ_CUSTOMER, starting at the configured value.
	 * UUID needs no sequence, and any other generation type fails.
	 */
	private IdGenerationDescriptor createFuzzyMatchedEntityGoldenIdGenerationDescriptor(Entity entity) {
		if (!entity.isFuzzyMatched()) {
			return null;
		}
		return switch (entity.getPKAttribute().getFuzzyMatchedEntityGoldenIdGenerationType()) {
			case SEQ -> IdGenerationDescriptor.sequence(
					"SEQ_" + entity.getPhysicalTableName(),
					entity.getPKAttribute().getFuzzyMatchedEntityGoldenIdSequenceStartsWith());
			case UUID -> IdGenerationDescriptor.uuid();
			default ->
					throw new GenerateRuntimeModelException("Unsupported getFuzzyMatchedEntityGoldenIdGenerationType value: " + entity.getPKAttribute().getFuzzyMatchedEntityGoldenIdGenerationType() + " on " + entity.getName());
		};
	}
}
