/*
 * Converts a source DataHubModel into the runtime logical model by filling a ModelImpl in fixed
 * phases. buildAndMutate first creates every EntityImpl with its display cards, primary key,
 * atomic, complex and partially built foreign attributes, then links super and sub entities, then
 * builds references that complete those foreign attributes. After that it adds constraints,
 * enrichers and matchers to each entity, and survivorship in a last pass. Two maps tie the phases
 * together: source entities by name, and each source ForeignAttribute to the half-built
 * ForeignAttributeImpl that the reference phase finishes. The remaining package-level helpers walk
 * parent and child links in the source model.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.datahub.admin.model.AbstractAtomicAttribute;
import com.drarara.mdm.datahub.admin.model.AbstractAtomicType;
import com.drarara.mdm.datahub.admin.model.AbstractInputExpression;
import com.drarara.mdm.datahub.admin.model.AbstractParam;
import com.drarara.mdm.datahub.admin.model.AtomicAttribute;
import com.drarara.mdm.datahub.admin.model.CheckConstraint;
import com.drarara.mdm.datahub.admin.model.ComplexAttribute;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.DisplayCard;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.ForeignAttribute;
import com.drarara.mdm.datahub.admin.model.LOVType;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;
import com.drarara.mdm.datahub.admin.model.PKAttribute;
import com.drarara.mdm.datahub.admin.model.PluginValidator;
import com.drarara.mdm.datahub.admin.model.Reference;
import com.drarara.mdm.datahub.admin.model.SemQLMatchRuleBinningExpression;
import com.drarara.mdm.datahub.admin.model.UserDefinedType;
import com.drarara.mdm.runtime.model.logical.AutoConfirmPolicy;
import com.drarara.mdm.runtime.model.logical.DeletePropagationType;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.ImageAlign;
import com.drarara.mdm.runtime.model.logical.ImageMode;
import com.drarara.mdm.runtime.model.logical.ImageSourceType;
import com.drarara.mdm.runtime.model.logical.MergePolicy;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;
import com.drarara.mdm.runtime.model.logical.SplitDuplicatePropagationType;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.CheckConstraintImpl;
import com.drarara.mdm.runtime.model.logical.impl.ColumnAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ComplexAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ComplexTypeImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefinitionAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ForeignAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginInputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginParamImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginValidatorImpl;
import com.drarara.mdm.runtime.model.logical.impl.ReferenceImpl;
import com.drarara.mdm.runtime.model.logical.impl.UniqueKeyImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.annotation.Nullable;

final class EntityRelFactory {
	
	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private EntityRelFactory() { }
	
	/**
	 * The phase order matters: model.getEntity only resolves names after
	 * buildEntitiesAndMutateModel has called setEntities, and constraint building recurses through
	 * super entities, so buildEntityGraph must run before it. A source entity name that appears
	 * twice overwrites the earlier entry in entityDictionary.
	 */
	static void buildAndMutate(ModelImpl model, DataHubModel source) {
		
		var labelProvider = model.getLabelProvider();
		var entityDictionary = new HashMap<String, Entity>();
		// Filled during entity creation and drained by buildReferencesAndMutateModel, which throws
		// if an entry is missing or left over.
		var partiallyCreatedForeignAttribute = new HashMap<ForeignAttribute, ForeignAttributeImpl>();
		
		var allEntities = buildEntitiesAndMutateModel(model, entityDictionary, partiallyCreatedForeignAttribute, source);
		
		buildEntityGraph(model, source);
		
		buildReferencesAndMutateModel(model, partiallyCreatedForeignAttribute, source);
		
		
		// Constraints, enrichers and so on
		allEntities.forEach(iEntity -> {
			// Every element was created as an EntityImpl in buildEntitiesAndMutateModel, so this
			// cast holds.
			var thisEntity = (EntityImpl)iEntity;
			
			// An entity may already have its constraints here if a sub entity's recursion built
			// them first; the method then leaves it unchanged.
			buildConstraintsAndMutateEntity(thisEntity, entityDictionary, labelProvider);
			
			EnricherFactory.buildEnrichersAndMutateEntity(thisEntity, entityDictionary, labelProvider);
			
			// Stores null when the source entity has no SemQL matcher.
			thisEntity.setMatcher(EntityRelFactory.buildMatcher(entityDictionary.get(iEntity.getName()), labelProvider));
		});
		
		// A separate pass, so survivorship runs only after every entity has its constraints,
		// enrichers and matcher.
		for(var iEntity : allEntities) {
			var entity = (EntityImpl)iEntity;
			var sourceEntity = entityDictionary.get(iEntity.getName());
			buildSurvivorshipAndMutateEntity(model, entity, sourceEntity);
		}
	}

	/**
	 * Maps source plugin inputs and params to runtime objects; buildConstraintsAndMutateEntity
	 * then sorts the results by name with the comparators below, so their order does not depend on
	 * the order in the source model.
	 */
	private static final Function<? super AbstractInputExpression, IPluginInput> FROM_ABSTRACT_INPUT_EXPRESSION_TO_PLUGIN_INPUT = e -> new PluginInputImpl(e.getInputName(), e.getExpression());
	private static final Function<? super AbstractParam, IPluginParam> FROM_ABSTRACT_PARAM_TO_PLUGIN_PARAM = e -> new PluginParamImpl(e.getParamName(), e.getValue());

	private static final Comparator<? super IPluginInput> SORT_PLUGIN_INPUT_BY_NAME = Comparator.comparing(IPluginInput::getInputName);
	private static final Comparator<? super IPluginParam> SORT_PLUGIN_PARAM_BY_NAME = Comparator.comparing(IPluginParam::getName);
	
	/**
	 * Adds one atomic attribute, with its size facets, data types and LOV or user-defined type
	 * details, to the entity's declared attributes.
	 */
	private static void buildAtomicAttributeAndMutateEntity(
			ModelImpl model,
			EntityImpl entity,
			Entity sourceEntity,
			AtomicAttribute sourceAttribute) {
		// A null name fails here with a NullPointerException whose message names the entity.
		var attributeName = Objects.requireNonNull(
				sourceAttribute.getName(), 
				() -> EntityRelFactory.toErrorMessage(sourceEntity, " defines an atomic attribute that has no qualified name"));
		var attribute = new AtomicAttributeImpl(entity, attributeName, sourceAttribute.getPhysicalColName());
		setTranslationsOnAttribute(model, attribute, sourceAttribute);
		attribute.setI18ned(sourceAttribute.isI18ned());
		attribute.setSearchable(sourceAttribute.isSearchable());
		attribute.setMandatory(sourceAttribute.isMandatory());
		// The mandatory validation scope is only converted for mandatory attributes; otherwise it
		// stays as the attribute was constructed.
		if(sourceAttribute.isMandatory()) {
			attribute.setMandatoryValidationScope(ValidationScopeAdapter.toIntegrationJobValidationConfig(sourceAttribute.getMandatoryValidationScope(), sourceEntity.getEntityType()));
		}
	
		// Each facet may be null, and the values are copied onto the attribute as found.
		Integer length = AtomicAttributeAdapter.findLength(sourceAttribute);
		Integer precision = AtomicAttributeAdapter.findPrecision(sourceAttribute);
		Integer scale = AtomicAttributeAdapter.findScale(sourceAttribute);
		
		attribute.setLength(length);
		attribute.setPrecision(precision);
		attribute.setScale(scale);
		attribute.setPhysicalDataType(BuiltInTypeAdapter.toPhysicalDataType(sourceAttribute.getAbstractAtomicType()));
		attribute.setLogicalDataType(BuiltInTypeAdapter.toLogicalDataType(sourceAttribute.getAbstractAtomicType()));
		
		// LOV attributes get their value list and LOV validation scope; user-defined types get a
		// formatted type name such as "Code(10)"; other types get neither.
		if(sourceAttribute.getAbstractAtomicType() instanceof LOVType) {
			LovTypeFactory.initializeLovAndMutate(model, sourceAttribute, attribute);
			attribute.setLovValidationScope(ValidationScopeAdapter.toIntegrationJobValidationConfig(sourceAttribute.getLovValidationScope(), sourceEntity.getEntityType()));
		} else if(sourceAttribute.getAbstractAtomicType() instanceof UserDefinedType) {
			attribute.setUserDefinedTypeName(formatAttributeName(sourceAttribute));
		}
		
		entity.addDeclaredAttribute(attribute);
	}

	/**
	 * Looks the complex type up by name on the model, so complex types must already be registered
	 * on the model before entities are built.
	 */
	private static void buildComplexAttributeAndMutateEntity(
			ModelImpl model,
			EntityImpl entityImpl,
			Entity sourceEntity,
			ComplexAttribute sourceComplexAttribute) {
		var complexType = (ComplexTypeImpl)model.getComplexType(sourceComplexAttribute.getComplexType().getName());
		var complexAttribute = new ComplexAttributeImpl(entityImpl, sourceComplexAttribute.getName(), sourceComplexAttribute.getPhysicalPrefix(), complexType);
		
		Translator.setTranslations(model.getLabelProvider(), complexAttribute, sourceComplexAttribute, "Label", "Description", "Documentation");
		
		// Validation scopes are only set when the complex type has LOV or mandatory parts for them
		// to govern.
		if(complexType.hasLov()) {
			complexAttribute.setLovValidationScope(ValidationScopeAdapter.toIntegrationJobValidationConfig(sourceComplexAttribute.getLovValidationScope(), sourceEntity.getEntityType()));
		}
		
		if(complexType.hasMandatory()) {
			complexAttribute.setMandatoryValidationScope(ValidationScopeAdapter.toIntegrationJobValidationConfig(sourceComplexAttribute.getMandatoryValidationScope(), sourceEntity.getEntityType()));
		}
		
		entityImpl.addDeclaredAttribute(complexAttribute);
	}

	/**
	 * Memoized on getUniqueKeys() being null: the first call sets all three lists, even if empty,
	 * so later calls for the same entity return at once. The recursion over super entities ends
	 * because buildEntityGraph leaves any entity whose ancestor chain loops without a super
	 * entity.
	 */
	private static void buildConstraintsAndMutateEntity(
			EntityImpl entity,
			Map<String, Entity> sourceEntities,
			DefaultLabelProviderImpl labelProvider) {
		if(entity.getUniqueKeys() == null) {				
			var uniqueKeys = new ArrayList<IUniqueKey>();
			List<ICheckConstraint> checkConstraints = new ArrayList<>();
			var pluginValidators = new ArrayList<IPluginValidator>();
			
			// Adding superEntity rules first
			{
				IEntity superEntity;
				// Inherited keys, checks and validators go first, so for A extends B the lists
				// read B's items, then A's.
				if((superEntity = entity.getSuperEntity()) instanceof EntityImpl) {
					var superEntity1 = (EntityImpl)superEntity;
					buildConstraintsAndMutateEntity(superEntity1, sourceEntities, labelProvider);
					uniqueKeys.addAll(superEntity1.getUniqueKeys());
					checkConstraints.addAll(entity.getSuperEntity().getCheckConstraints());
					pluginValidators.addAll(entity.getSuperEntity().getPluginValidators());
				}
			}
			
			// Local definitions
			

			var entityName = entity.getName();
			// The entity dictionary holds every entity built in the first phase, so this lookup
			// finds the source entity by its name.
			var sourceEntity = sourceEntities.get(entityName);
			
			// Keys are built in local-name order, so the result does not depend on source order.
			sourceEntity.getUniqueKeys().stream().sorted(Comparators.SORT_BY_LOCAL_NAME).forEach(sourceUniqueKey -> {
				
				var keyName = Objects.requireNonNull(
						sourceUniqueKey.getName(),
						() -> EntityRelFactory.toErrorMessage(sourceEntity, " defines an unique key that has no qualified name"));
				var trgUk = new UniqueKeyImpl(entity, keyName);
				Translator.setTranslations(labelProvider, trgUk, sourceUniqueKey, "Label", "Description", "ValidationLabel");	
				
				trgUk.setAttributes(sourceUniqueKey.getKeyAttributes().stream().map(e -> {
					var attributeName = Objects.requireNonNull(e.getAbstractAttribute().getName(),										
							() -> "The unique key "+sourceUniqueKey+ " defines an attribute that has no qualified name"
							);
					// Key attributes are resolved by name against the entity already holding its
					// declared attributes.
					return entity.getAttribute(attributeName);
				}).toList());
				
				trgUk.setValidationScope(ValidationScopeAdapter.toIntegrationJobValidationConfig(sourceUniqueKey.getValidationScope(), sourceEntity.getEntityType()));
				
				uniqueKeys.add(trgUk);
			});
			
			// Only CheckConstraint and PluginValidator row checks are turned into runtime objects;
			// a row check of any other kind adds nothing.
			sourceEntity.getAbstractRowCheckConstraints().stream().sorted(Comparators.SORT_BY_LOCAL_NAME).forEach(sourceRowCheck -> {
				if(sourceRowCheck instanceof CheckConstraint sourceCheckConstraint) {
					var trgCheck = new CheckConstraintImpl(entity, sourceCheckConstraint.getName());
					Translator.setTranslations(labelProvider, trgCheck, sourceCheckConstraint, "Label", "Description", "ValidationLabel");
					
					trgCheck.setCondition(sourceCheckConstraint.getCondition());
					trgCheck.setValidationScope(ValidationScopeAdapter.toIntegrationJobValidationConfig(sourceCheckConstraint.getValidationScope(), sourceEntity.getEntityType()));
					
					checkConstraints.add(trgCheck);
				} else if(sourceRowCheck instanceof PluginValidator sourcePluginValidator) {
					var trg = new PluginValidatorImpl(entity, sourcePluginValidator.getName());
					Translator.setTranslations(labelProvider, trg, sourcePluginValidator, "Label", "Description", "ValidationLabel");
					
					trg.setInputs(sourcePluginValidator.getPluginInputs().stream().map(FROM_ABSTRACT_INPUT_EXPRESSION_TO_PLUGIN_INPUT).sorted(SORT_PLUGIN_INPUT_BY_NAME).toList());
					trg.setParams(sourcePluginValidator.getPluginParams().stream().map(FROM_ABSTRACT_PARAM_TO_PLUGIN_PARAM).sorted(SORT_PLUGIN_PARAM_BY_NAME).toList());
					// The error behavior is kept as the enum constant's name string.
					trg.setOnErrorBehavior(sourcePluginValidator.getOnErrorBehavior().name());
					trg.setErrorMaxRetry(sourcePluginValidator.getNumberOfRetry());
					trg.setThreadPoolSize(sourcePluginValidator.getThreadPoolSize());
					trg.setPluginID(sourcePluginValidator.getPluginId());
					trg.setValidationScope(ValidationScopeAdapter.toIntegrationJobValidationConfig(sourcePluginValidator.getValidationScope(), sourceEntity.getEntityType()));
					
					pluginValidators.add(trg);
				}
			});
			
			entity.setUniqueKeys(uniqueKeys);
			entity.setCheckConstraints(checkConstraints);
			entity.setPluginValidators(pluginValidators);
		}
	}

	/**
	 * Creates one EntityImpl per source entity, registers all of them on the model, and returns
	 * them in source order. Entities without a parent entity are also listed as base entities.
	 */
	private static List<IEntity> buildEntitiesAndMutateModel(
			ModelImpl model,
			Map<String, Entity> entityDictionary,
			Map<ForeignAttribute, ForeignAttributeImpl> initializedForeignAttributes,
			DataHubModel source) {
		var labelProvider = model.getLabelProvider();
		var allIEntities = new ArrayList<IEntity>();
		var baseIEntities = new ArrayList<IEntity>();
		
		for(var sourceEntity : source.getEntities()) {
			// The source entity type is mapped by constant name, so a name with no match in
			// EntityType makes valueOf throw IllegalArgumentException.
			var entityType = EntityType.valueOf(sourceEntity.getEntityType().name()); 
			var entityImpl = new EntityImpl(model, sourceEntity.getName(), sourceEntity.getPhysicalTableName(), entityType, sourceEntity.isEnableDelete(), sourceEntity.getIconUrl());
			
			for(DisplayCard modelDisplayCard : sourceEntity.getDisplayCards()){
				buildDisplayCardAndMutateEntity(entityImpl, modelDisplayCard);
			}
			
			Translator.setTranslations(labelProvider, entityImpl, sourceEntity, "Description", "Documentation", "Label", "PluralLabel");
			
			// Keyed by name so later phases can get back from a runtime entity to its source
			// entity.
			entityDictionary.put(sourceEntity.getName(), sourceEntity);
			allIEntities.add(entityImpl);
			if(sourceEntity.getParentEntity()==null) {
				baseIEntities.add(entityImpl);
			}
			
			// Declared attributes are added in this order: primary key, atomic, complex, then
			// foreign attributes.
			sourceEntity.getPkAttributes().forEach(pkAttribute ->
					EntityRelFactory.buildPkAttributeAndMutateEntity(model, entityImpl, sourceEntity, pkAttribute));
			
			sourceEntity.getAtomicAttributes().forEach(atomicAttribute -> 
					EntityRelFactory.buildAtomicAttributeAndMutateEntity(model, entityImpl, sourceEntity, atomicAttribute));
			
			sourceEntity.getComplexAttributes().forEach(complexAttribute -> 
					buildComplexAttributeAndMutateEntity(model, entityImpl, sourceEntity, complexAttribute));
			
			// Each reference whose from-entity is this entity adds a foreign attribute named after
			// the reference's to-role; its referenced PK and reference link stay unset until
			// buildReferencesAndMutateModel.
			source.getReferenceRels().stream()
				.filter(reference -> sourceEntity.equals(reference.getFromEntity()))
				.forEach(reference -> {
					var foreignAttribute = reference.getForeignAttribute();
					var partialAttr = new ForeignAttributeImpl(
							entityImpl,
							reference.getToRolePhysicalName(),
							reference.getToRoleName()
							);
					// A reference without a foreign attribute fails here with a
					// NullPointerException naming the reference.
					partialAttr
						.setSearchable(Objects
							.requireNonNull(foreignAttribute,"foreign attribute must not be null "+reference)
							.isSearchable());
					initializedForeignAttributes.put(foreignAttribute, partialAttr);
					entityImpl.addDeclaredAttribute(partialAttr);	
				});
		}
		
		// Only after this call can later phases find entities through model.getEntity.
		model.setEntities(allIEntities, baseIEntities);
		return allIEntities;
	}

	/**
	 * Sets each entity's super entity and its sorted list of direct sub entities from the source
	 * parent links.
	 */
	private static void buildEntityGraph(
			ModelImpl model,
			DataHubModel source) {
		for(var sourceEntity : source.getEntities()) {
			var entityName = Objects.requireNonNull(sourceEntity.getName(), () -> "The model "+model+" defines an entity that has no qualified name");
			var iEntity = (EntityImpl) model.getEntity(entityName);
			var parentEntity = sourceEntity.getParentEntity();
			
			// Super entity
			if(isHierarchyCyclic(sourceEntity)) {
				iEntity.setSuperEntity(null);
			} else {
				if(parentEntity != null) {
					var parentIEntity = model.getEntity(parentEntity.getName());
					iEntity.setSuperEntity(parentIEntity);	
				} else {
					iEntity.setSuperEntity(null);	
				}
			}
			
			// Sub entities
			iEntity.setSubEntities(
					findAllChildrenEntities(source, sourceEntity)
							.map(ModelElementBase::getName)
							.map(model::getEntity)
							.sorted(Comparators.SORT_BY_LEGACY_ENTITY_COMPARATOR)
							.toList());
			
			
		}
		
	}

	/**
	 * Returns null for entity types that are not fuzzy matched. The primary key comes from the
	 * root ancestor, so a sub entity uses its root's golden id settings.
	 */
	private static @Nullable IdGenerationDescriptor buildFuzzyMatchedEntityGoldenIdGenerationDescriptor(Entity entity) {
		if(!EntityTypeAdapter.isFuzzyMatched(entity.getEntityType())){
			return null;
		}
		var attribute = Objects.requireNonNull(findPkAttribute(entity), () -> EntityRelFactory.toErrorMessage(entity, " has no pk attribute"));
		var idGenerationType = Objects.requireNonNull(attribute.getFuzzyMatchedEntityGoldenIdGenerationType(),
				() -> "The fuzzy matched entity "+entity+" has no fuzzyMatchedEntityGoldenIdGenerationType"
				);
		var descriptor = switch(idGenerationType) {
		// For a physical table named CUSTOMER this yields the sequence "SEQ_CUSTOMER".
		case SEQUENCE -> IdGenerationDescriptor.sequence("SEQ_"+entity.getPhysicalTableName(), attribute.getFuzzyMatchedEntityGoldenIdSequenceStartsWith());
		case UUID -> IdGenerationDescriptor.uuid();
		// Only SEQUENCE and UUID are accepted for golden ids; any other generation type throws.
		default -> throw new IllegalArgumentException(
				"Unsupported getFuzzyMatchedEntityGoldenIdGenerationType value: "+
						attribute.getFuzzyMatchedEntityGoldenIdGenerationType()+" on "+entity.getName());
		};
		return descriptor;
	}

	/**
	 * Builds the id generation descriptor from the root ancestor's first PK attribute, failing
	 * with a NullPointerException when there is no PK attribute or no generation type.
	 */
	private static IdGenerationDescriptor buildIdGenerationDescriptor(Entity entity) {
		var attribute = Objects.requireNonNull(findPkAttribute(entity), () -> EntityRelFactory.toErrorMessage(entity, " has no pk attribute"));
		var idGenerationType = Objects.requireNonNull(attribute.getIdGenerationType(), () -> EntityRelFactory.toErrorMessage(entity, " has no idGenerationType"));
		IdGenerationDescriptor descriptor = switch (idGenerationType) {
		case MANUAL -> IdGenerationDescriptor.manual();
		// A missing SemQL expression is replaced by placeholder text rather than null.
		case SEMQL -> IdGenerationDescriptor.semql(attribute.getIdExpression() == null ? "<no semql provided>": attribute.getIdExpression());
		case SEQUENCE -> {
			// Fuzzy-matched entities also get a golden sequence named "SEQ_" plus the table name,
			// so their source-id sequence uses "SSQ_" and, for table CUSTOMER, becomes
			// "SSQ_CUSTOMER", keeping the two names distinct.
			var sourceIDSequenceName =
					EntityTypeAdapter.isFuzzyMatched(entity.getEntityType()) ?
					"SSQ_"+entity.getPhysicalTableName() : "SEQ_"+entity.getPhysicalTableName();
			yield IdGenerationDescriptor.sequence(sourceIDSequenceName, attribute.getIdSequenceStartsWith());
		}
		case UUID -> IdGenerationDescriptor.uuid();
		};
		return descriptor;
	}

	/**
	 * Copies one source display card into the runtime builder. Enums are mapped by constant name,
	 * and the optional align, mode and source-type values are copied only when set.
	 */
	private static void buildDisplayCardAndMutateEntity(
			EntityImpl entity, 
			DisplayCard sourceDisplayCard) {
	    var logicalDisplayCardBuilder = com.drarara.mdm.runtime.model.logical.DisplayCard.builder(entity, sourceDisplayCard.getName());
	    if(sourceDisplayCard.getAvatarImageAlign() != null) {
	        logicalDisplayCardBuilder.avatarImageAlign(ImageAlign.valueOf(sourceDisplayCard.getAvatarImageAlign().name()));
	    }
	    logicalDisplayCardBuilder.avatarImageValue(sourceDisplayCard.getAvatarImageValue());
	    if(sourceDisplayCard.getAvatarImageMode() != null) {
	        logicalDisplayCardBuilder.avatarImageMode(ImageMode.valueOf(sourceDisplayCard.getAvatarImageMode().name()));
	    }
	    // The three value-interpreter fields are converted without a null check, so the source
	    // card must always provide them.
	    logicalDisplayCardBuilder.avatarImageValueInterpreter(PropertyValueInterpreter.valueOf(sourceDisplayCard.getAvatarImageValueInterpreter().name()));
	    if(sourceDisplayCard.getAvatarImageSourceType() != null) {
	        logicalDisplayCardBuilder.avatarImageSourceType(ImageSourceType.valueOf(sourceDisplayCard.getAvatarImageSourceType().name()));
	    }
	    if(sourceDisplayCard.getPrimaryImageAlign() != null) {
	        logicalDisplayCardBuilder.primaryImageAlign(ImageAlign.valueOf(sourceDisplayCard.getPrimaryImageAlign().name()));
	    }
	    logicalDisplayCardBuilder.primaryImageValue(sourceDisplayCard.getPrimaryImageValue());
	    if(sourceDisplayCard.getPrimaryImageMode() != null) {
	        logicalDisplayCardBuilder.primaryImageMode(ImageMode.valueOf(sourceDisplayCard.getPrimaryImageMode().name()));
	    }
	    logicalDisplayCardBuilder.primaryImageValueInterpreter(PropertyValueInterpreter.valueOf(sourceDisplayCard.getPrimaryImageValueInterpreter().name()));
	    if(sourceDisplayCard.getPrimaryImageSourceType() != null) {
	        logicalDisplayCardBuilder.primaryImageSourceType(ImageSourceType.valueOf(sourceDisplayCard.getPrimaryImageSourceType().name()));
	    }
	    logicalDisplayCardBuilder.primaryImageFallbackValue(sourceDisplayCard.getPrimaryImageFallbackValue());
	    logicalDisplayCardBuilder.primaryImageFallbackValueInterpreter(PropertyValueInterpreter.valueOf(sourceDisplayCard.getPrimaryImageFallbackValueInterpreter().name()));
	    if(sourceDisplayCard.getPrimaryImageFallbackSourceType() != null) {
	        logicalDisplayCardBuilder.primaryImageFallbackSourceType(ImageSourceType.valueOf(sourceDisplayCard.getPrimaryImageFallbackSourceType().name()));
	    }
	    logicalDisplayCardBuilder.primaryTextExpression(sourceDisplayCard.getPrimaryTextExpression());
	    logicalDisplayCardBuilder.secondaryTextExpression(sourceDisplayCard.getSecondaryTextExpression());
	    logicalDisplayCardBuilder.supportingTextExpression(sourceDisplayCard.getSupportingTextExpression());

	    var dc = logicalDisplayCardBuilder.build();
	    // The source default flag is passed along so the entity can tell which card is its
	    // default.
	    entity.addDisplayCard(dc, sourceDisplayCard.isDefaultValue());
	}

	/**
	 * Returns null unless the source matcher is a SemQL matcher, which includes when it is null.
	 * The entity name serves as the matcher's unique i18n name and as the prefix for its rules.
	 */
	private static @Nullable SemQLMatcher buildMatcher(
			Entity source,
			DefaultLabelProviderImpl labelProvider
			) {
		var entitySourceMatcher = source.getMatcher();
		if (entitySourceMatcher instanceof com.drarara.mdm.datahub.admin.model.SemQLMatcher sourceMatcher) {
			var matcherI18nUniqueName = source.getName();
			var matchRules = sourceMatcher.getMatchRules().stream()
				.map(matchRule -> buildMatchRule(matchRule, matcherI18nUniqueName, labelProvider)).toList();
			// The seven thresholds are passed by position, so their order must match the
			// MergePolicy constructor.
			var mergePolicy = new MergePolicy(sourceMatcher.getMergeThresholdNewGroup(),
					sourceMatcher.getMergeThresholdMergingUnconfirmed(), sourceMatcher.getMergeThresholdMergingConfirmed(),
					sourceMatcher.getMergeThresholdMergingConfirmedWithUnconfirmed(),
					sourceMatcher.getMergeThresholdMergingUnconfirmedWithNewMasters(),
					sourceMatcher.getMergeThresholdMergingConfirmedWithNewMasters(),
					sourceMatcher.getMergeThresholdRemergingPreviouslySplit());
			var autoConfirmPolicy = new AutoConfirmPolicy(sourceMatcher.getAutoConfirmGoldenThreshold(), sourceMatcher.isAutoConfirmSingletons());
			var matcher = new SemQLMatcher(
					matcherI18nUniqueName,
					sourceMatcher.isUseTransitiveMatchScore(),
					sourceMatcher.isUseMultiIterationGrouping(),
					matchRules, 
					mergePolicy,
					autoConfirmPolicy);

			Translator.setTranslations(labelProvider, matcher, sourceMatcher, "Description");
			
			return matcher;
		} else {
			return null;
		}
	}
	
	/**
	 * The rule's i18n name joins the matcher name and rule name, e.g. matcher "Customer" with rule
	 * "ByName" gives "Customer.ByName".
	 */
	private static SemQLMatchRule buildMatchRule(
			com.drarara.mdm.datahub.admin.model.SemQLMatchRule source,
			String matcherI18nUniqueName,
			DefaultLabelProviderImpl labelProvider) {
		
		// Binning expressions are sorted as strings, so their order does not depend on source
		// order.
		var binningExpressions = source.getBinningExpressions().stream().map(SemQLMatchRuleBinningExpression::getExpression).sorted().toList();
		var ruleName = source.getName();
		var i18nUniqueName = matcherI18nUniqueName+"."+ruleName;
		var semQlMatchRule = new SemQLMatchRule(
				ruleName, 
				i18nUniqueName, 
				source.getColor(), 
				source.isUsingMatchOn() ? source.getMatchOnExpression() : null, 
				binningExpressions, 
				source.getCondition(), 
				source.getMatchScore());
		
		Translator.setTranslations(labelProvider, semQlMatchRule, source, "Label", "Description", "Documentation");
		
		return semQlMatchRule;
	}

	/**
	 * Builds the entity's PK attribute. Fuzzy-matched entities carry two descriptors: the golden
	 * id descriptor as the main one and the source id descriptor as the second; other entities get
	 * only the main descriptor and null.
	 */
	private static void buildPkAttributeAndMutateEntity(ModelImpl model, EntityImpl entity, Entity sourceEntity,PKAttribute sourcePkAttribute) {
		var attributeName = Objects.requireNonNull(sourcePkAttribute.getName(), 
				() -> EntityRelFactory.toErrorMessage(sourceEntity, " defines an pk attribute that has no qualified name"));		
		
		var atoType = sourcePkAttribute.getAbstractAtomicType();
		var physicalDataType = BuiltInTypeAdapter.toPhysicalDataType(atoType);
		var logicalDataType = BuiltInTypeAdapter.toLogicalDataType(atoType);
		
		IdGenerationDescriptor idGenerationDescriptor;
		IdGenerationDescriptor fuzzyMatchedSourceIdGenerationDescriptor;
		
		if(EntityTypeAdapter.isFuzzyMatched(sourceEntity.getEntityType())) {
			idGenerationDescriptor = buildFuzzyMatchedEntityGoldenIdGenerationDescriptor(sourceEntity);
			fuzzyMatchedSourceIdGenerationDescriptor = buildIdGenerationDescriptor(sourceEntity);
		} else {
			idGenerationDescriptor = buildIdGenerationDescriptor(sourceEntity);
			fuzzyMatchedSourceIdGenerationDescriptor = null;
		}
		
		Integer length = AtomicAttributeAdapter.findLength(sourcePkAttribute);
		Integer precision = AtomicAttributeAdapter.findPrecision(sourcePkAttribute);
		Integer scale = AtomicAttributeAdapter.findScale(sourcePkAttribute);
		
		var pkAttribute = new PKAttributeImpl(
				entity, 
				attributeName, 
				sourcePkAttribute.getPhysicalColName(), 
				idGenerationDescriptor,
				physicalDataType, 
				length, 
				precision, 
				scale, 
				logicalDataType,fuzzyMatchedSourceIdGenerationDescriptor
				);
		// Searchable is set after construction because the constructor does not take it.
		pkAttribute.setSearchable(sourcePkAttribute.isSearchable());
		
		// PK attributes get only the label, description and documentation translations;
		// setTranslationsOnAttribute adds the mandatory label for atomic and definition attributes
		// only.
		setTranslationsOnAttribute(model, pkAttribute, sourcePkAttribute);
		entity.addDeclaredAttribute(pkAttribute);
	}
	
	/**
	 * Builds all references in local-name order and finishes each partial foreign attribute from
	 * the first phase by linking it to the reference and to the target entity's PK attribute.
	 */
	private static void buildReferencesAndMutateModel(
			ModelImpl model,
			Map<ForeignAttribute, ForeignAttributeImpl> initializedForeignAttributes,
			DataHubModel source
			
			) {
		
		var referenceImpls = new ArrayList<IReference>();

		source.getReferenceRels().stream()
			.sorted(Comparators.SORT_BY_LOCAL_NAME)
			.forEach(sourceReference -> {
			var sourceReferenceName = sourceReference.getName();
			var reference = new ReferenceImpl(sourceReferenceName, sourceReference.getPhysicalName());
			referenceImpls.add(reference);
			
			Translator.setTranslations(
					model.getLabelProvider(), 
					reference, 
					sourceReference, 
					"Documentation",
					"Description",
					"Label",
					"FromRoleLabel",
					"FromRolePluralLabel",
					"FromRoleDocumentation",
					"ToRoleLabel",
					"ToRoleDocumentation",
					"MandatoryValidationLabel", 
					"BrokenValidationLabel");
			
			reference.setFromRoleName(sourceReference.getFromRoleName());
			Entity fromEntity = sourceReference.getFromEntity();
			
			var fromEntityImpl = (EntityImpl)model.getEntity(fromEntity.getName());
			reference.setFromEntity(fromEntityImpl);
			var toEntityImpl = (EntityImpl)model.getEntity(sourceReference.getToEntity().getName());
			reference.setToEntity(toEntityImpl);
			reference.setToRoleName(sourceReference.getToRoleName());
			// The reference's mandatory flag is taken from the source's one-to-many flag.
			reference.setMandatory(sourceReference.isOneToMany());
			// The validation scope is derived from the from-entity's type.
			reference.setValidationScope(ValidationScopeAdapter.toIntegrationJobValidationConfig(sourceReference.getValidationScope(), fromEntity.getEntityType()));
			
			IPKAttribute toPkAttribute = toEntityImpl.getPKAttribute();
			
			// Initialize FK
			var foreignAttribute = initializedForeignAttributes.remove(sourceReference.getForeignAttribute());
			if(foreignAttribute != null) {
				foreignAttribute.setReferencedPKAttribute(toPkAttribute);
				foreignAttribute.setReference(reference);
				reference.setForeignAttribute(foreignAttribute);
			} else {
				throw new IllegalArgumentException("Foreign attribute not initialized in previous phase");
			}
			reference.setDeletePropagationType(DeletePropagationType.valueOf(sourceReference.getDeletePropagation().name()));
			reference.setSplitDuplicatePropagationType(toSplitDuplicatePropagationType(sourceReference));
			// Registers the reference on both ends: as referenced from the source entity and as
			// referencing into the target.
			fromEntityImpl.addDeclaredReferencedRef(reference);
			toEntityImpl.addDeclaredReferencingRef(reference);
		});
		// Every partial foreign attribute must have been taken by a reference; any left over is an
		// error.
		if(!initializedForeignAttributes.isEmpty()) {
			throw new IllegalArgumentException("Some Foreign attribute haven't been completed!!!");			
		}
		
		model.setReferences(referenceImpls);
	}

	/**
	 * Master history is kept only when isHistorizeMasterEnabled allows it and the source asks for
	 * it; a survivorship rule set is built only for multi-pub entity types.
	 */
	private static void buildSurvivorshipAndMutateEntity(
			ModelImpl model,
			EntityImpl entity,
			Entity source) {
		entity.setHistorizeGolden(source.isHistorizeGolden());
		entity.setHistorizeMaster(isHistorizeMasterEnabled(source) && source.isHistorizeMaster());
		var attributes = entity.getAttributes();
		if(isMultiPub(source)) {
			var survivorshipRuleSet = SurvivorshipRuleFactory.build(model, source, attributes);
			entity.setSurvivorshipRuleSet(survivorshipRuleSet);
		}
		
	}
	
	/**
	 * Direct children only, matched by equals on the parent entity; for names-based matching see
	 * findEntityChildren.
	 */
	static Stream<Entity> findAllChildrenEntities(DataHubModel source, Entity entity) {
		return source.getEntities().stream().filter(e -> entity.equals(e.getParentEntity()));
	}
	
	/**
	 * Returns the topmost ancestor, the entity itself when it has no parent, or the entity itself
	 * when its ancestor chain loops.
	 */
	private static Entity findAncestorOrSelf(Entity entity) {
		return walkAncestors(entity, () -> entity, Function.identity());
	}
	
	/**
	 * Takes the first PK attribute of the root ancestor, or null when it declares none.
	 */
	private static @Nullable PKAttribute findPkAttribute(Entity entity) {
		var ancestor = findAncestorOrSelf(entity);
		var pkAttributes = ancestor.getPkAttributes();
		var result = pkAttributes.isEmpty() ? null : pkAttributes.get(0);
		return result;
	}
	
	/**
	 * Formats with %s and %d; a null size facet prints as "null".
	 */
	private static final String SHORT_FORMAT_TYPE = "%s(%d)";
	private static final String FULL_FORMAT_TYPE = "%s(%d, %d)";
	
	/**
	 * Length takes priority over precision and scale. E.g. a type "DECIMAL" with modifiable
	 * precision 10 and scale 2 yields "DECIMAL(10, 2)", with only precision modifiable
	 * "DECIMAL(10)", and with no modifiable facet just "DECIMAL".
	 */
	private static @Nullable String formatAttributeName(AbstractAtomicAttribute attribute) {
		AbstractAtomicType type = attribute.getAbstractAtomicType();
		var typeName = Objects
				.requireNonNull(type.getName(), () -> "The atomic attribute "+attribute+" defines a type that has no qualified name");
		
		Integer length = AtomicAttributeAdapter.findLength(attribute);
		Integer precision = AtomicAttributeAdapter.findPrecision(attribute);
		Integer scale = AtomicAttributeAdapter.findScale(attribute);

		if(type.isLengthModifiable()) {
			return String.format(SHORT_FORMAT_TYPE, typeName, length);
		} else if(type.isPrecisionModifiable() && type.isScaleModifiable()) {
			return String.format(FULL_FORMAT_TYPE, typeName, precision, scale);
		} else if(type.isPrecisionModifiable() && !type.isScaleModifiable()) {
			return String.format(SHORT_FORMAT_TYPE, typeName, precision);
		} else if(!type.isPrecisionModifiable() && type.isScaleModifiable()) {
			return String.format(SHORT_FORMAT_TYPE, typeName, scale);
		}
		return typeName;
	}
	
	/**
	 * True when walking up the parent links revisits an entity, whether the loop contains this
	 * entity or only its ancestors.
	 */
	private static boolean isHierarchyCyclic(Entity entity) {
		return walkAncestors(entity, () -> true, p -> false);
	}

	/**
	 * True only for non-basic entity types that also historize golden records.
	 */
	public static boolean isHistorizeMasterEnabled(Entity entity) {
		if(!EntityTypeAdapter.isBasic(entity.getEntityType()) && entity.isHistorizeGolden()){
			return true;
		}
		return false;
	}
	
	static boolean isMultiPub(Entity entity) {
		return EntityTypeAdapter.isMultiPub(entity.getEntityType());
	}
	
	/**
	 * Only column attributes that are also uniquely named are accepted; anything else throws
	 * IllegalArgumentException with no message.
	 */
	private static void setTranslationsOnAttribute(ModelImpl model, Object logicalAttribute, AbstractAtomicAttribute atomicAttributeSource) {
		if(logicalAttribute instanceof ColumnAttributeImpl iCol) {
			if(iCol instanceof IUniquelyNamed named) {
				Translator.setTranslations(model.getLabelProvider(), named, atomicAttributeSource, "Label", "Description", "Documentation");
				// Only atomic and definition attributes also get the mandatory validation label.
				if(iCol instanceof AtomicAttributeImpl || iCol instanceof DefinitionAttributeImpl) {
					Translator.setTranslations(model.getLabelProvider(), named, atomicAttributeSource, "MandatoryValidationLabel");
				}
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	private static String toErrorMessage(Entity entity, String message) {
		return "The entity "+entity + message;
	}
	
	/**
	 * Maps the two split propagation values one to one by constant.
	 */
	private static SplitDuplicatePropagationType toSplitDuplicatePropagationType(Reference reference) {
		return switch(reference.getSplitDuplicatePropagation()) {
			case NONE -> SplitDuplicatePropagationType.NONE;
			case RESET_MATCHING -> SplitDuplicatePropagationType.RESET_MATCHING;
		};
	}
	
	/**
	 * Follows parent links from the entity, not counting the entity itself as seen. Returns
	 * onCycleDetected when a parent repeats; otherwise applies onFirstParentFound to the last
	 * parent reached, or to the entity itself when it has none. E.g. for A with parent B and B
	 * with parent A, B and then A are added to the set, B comes up again and the cycle branch
	 * runs.
	 */
	private static <T> T walkAncestors(Entity entity, Supplier<? extends T> onCycleDetected, Function<? super Entity,? extends T> onFirstParentFound) {
		// Cycle prevention
		var seen = new HashSet<Entity>();
		var lastParentSeen = entity;
		var parentEntity = entity.getParentEntity();
		while(parentEntity != null) {
			lastParentSeen = parentEntity;
			if(!seen.add(parentEntity)) {
				return onCycleDetected.get();
			} else {
				parentEntity = parentEntity.getParentEntity();
			}
		}
		return onFirstParentFound.apply(lastParentSeen);
	}
	
	/**
	 * Matches children by parent name rather than by object identity, skipping children whose
	 * parent has no name.
	 */
	private static List<Entity> findEntityChildren(DataHubModel dataHubModel, Entity parentEntity) {
		return dataHubModel.getEntities().stream()
			.filter(entity -> entity.getParentEntity() != null)
			.filter(entity -> entity.getParentEntity().getName() != null)
			.filter(entity -> entity.getParentEntity().getName().equals(parentEntity.getName()))
			.toList();
	}
	
	/**
	 * Collects the entity and all its descendants level by level: for A with children B and C, and
	 * D under B, the result is [A, B, C, D].
	 */
	static List<Entity> findEntitySubEntities(DataHubModel dataHubModel, Entity parentEntity) {
		var builder = ImmutableList.<Entity>builder();
		
		var unvisitedEntities = List.of(parentEntity);
		
		while(!unvisitedEntities.isEmpty()) {
			builder.addAll(unvisitedEntities);
			unvisitedEntities = unvisitedEntities.stream()
				.flatMap(childEntity -> findEntityChildren(dataHubModel, childEntity).stream())
				.toList();
		}
		return builder.build();
	}

	/**
	 * Finds the first entity holding a display card with the same name, comparing names only;
	 * returns empty when none matches or the given card has no name.
	 */
	static Optional<Entity> findDisplayCardEntity(DataHubModel dataHubModel, DisplayCard displayCard) {
		return dataHubModel.getEntities()
		.stream()
		.filter(entity -> entity.getDisplayCards()
					.stream()
					.filter(entityDisplayCard -> entityDisplayCard.getName() != null)
					.anyMatch(entityDisplayCard -> entityDisplayCard.getName().equals(displayCard.getName()))
		)
		.findFirst();
	}
}
