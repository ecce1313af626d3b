package com.drarara.platform.md.core.runtime;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.AutoConfirmPolicy;
import com.drarara.mdm.runtime.model.logical.CacheConfiguration;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.ImageAlign;
import com.drarara.mdm.runtime.model.logical.ImageMode;
import com.drarara.mdm.runtime.model.logical.ImageSourceType;
import com.drarara.mdm.runtime.model.logical.MergePolicy;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;
import com.drarara.mdm.runtime.model.logical.impl.ColumnAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;
import com.drarara.mdm.runtime.model.logical.impl.LovImpl;
import com.drarara.mdm.runtime.model.logical.impl.LovValueImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherOutputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginInputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PublisherImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherExpressionImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherImpl;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LogicalModelFactory {

	private static final Map<String, String> FUZZY_LOOKUP_ENRICHER_INPUTS;

	/**
	 * Being a switch expression, this must cover every IdGenerationType constant, and a null type
	 * throws NullPointerException.
	 */
	private IdGenerationDescriptor createIdGenerationDescriptor(Entity entity) {
		PKAttribute attribute = entity.getPKAttribute();
		return switch (attribute.getIdGenerationType()) {
			case MANUAL -> IdGenerationDescriptor.manual();
			// A placeholder stands in when no SemQL expression is set, so the descriptor never
			// gets null.
			case SEMQL -> IdGenerationDescriptor.semql(attribute.getIdExpression() == null ? "<no semql provided>" : attribute.getIdExpression());
			case SEQUENCE -> {
				// For example, table "CUSTOMER" gives "SSQ_CUSTOMER" when fuzzy matched, otherwise
				// "SEQ_CUSTOMER".
				var sourceIDSequenceName = entity.isFuzzyMatched() ? "SSQ_" + entity.getPhysicalTableName() : "SEQ_" + entity.getPhysicalTableName();
				yield IdGenerationDescriptor.sequence(sourceIDSequenceName, attribute.getIdSequenceStartsWith());
			}
			case UUID -> IdGenerationDescriptor.uuid();
		};
	}

	protected void initLOV(ModelImpl pModelImpl,
			AbstractAtomicAttribute pAtoAttr,
			ColumnAttributeImpl pColumnAttrImpl) {
		// The LOV is looked up by the atomic type name, so createLOVs must already have filled the
		// model.
		pColumnAttrImpl.setLov(pModelImpl.getLov(pAtoAttr.getAbstractAtomicType().getName()));
		pColumnAttrImpl.setMultiValued(pAtoAttr.isMultiValued());
		pColumnAttrImpl.setValueSeparator(pAtoAttr.getValueSeparator());
	}

	/**
	 * Enums are converted by constant name. valueOf throws IllegalArgumentException if a name has
	 * no logical counterpart, and the null checks avoid a NullPointerException on name().
	 */
	private void createDisplayCard(EntityImpl entityImpl, final DisplayCard modelDisplayCard) {
		final var logicalDisplayCardBuilder = com.drarara.mdm.runtime.model.logical.DisplayCard.builder(entityImpl, modelDisplayCard.getName());

		if (modelDisplayCard.getAvatarImageAlign() != null) {
			logicalDisplayCardBuilder.avatarImageAlign(com.drarara.mdm.runtime.model.logical.ImageAlign.valueOf(modelDisplayCard.getAvatarImageAlign().name()));
		}
		// Plain values and text expressions are passed through even when null.
		logicalDisplayCardBuilder.avatarImageValue(modelDisplayCard.getAvatarImageValue());
		if (modelDisplayCard.getAvatarImageMode() != null) {
			logicalDisplayCardBuilder.avatarImageMode(com.drarara.mdm.runtime.model.logical.ImageMode.valueOf(modelDisplayCard.getAvatarImageMode().name()));
		}
		if (modelDisplayCard.getAvatarImageValueInterpreter() != null) {
			logicalDisplayCardBuilder.avatarImageValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(modelDisplayCard.getAvatarImageValueInterpreter().name()));
		}
		if (modelDisplayCard.getAvatarImageSourceType() != null) {
			logicalDisplayCardBuilder.avatarImageSourceType(com.drarara.mdm.runtime.model.logical.ImageSourceType.valueOf(modelDisplayCard.getAvatarImageSourceType().name()));
		}

		if (modelDisplayCard.getPrimaryImageAlign() != null) {
			logicalDisplayCardBuilder.primaryImageAlign(ImageAlign.valueOf(modelDisplayCard.getPrimaryImageAlign().name()));
		}
		logicalDisplayCardBuilder.primaryImageValue(modelDisplayCard.getPrimaryImageValue());
		if (modelDisplayCard.getPrimaryImageMode() != null) {
			logicalDisplayCardBuilder.primaryImageMode(ImageMode.valueOf(modelDisplayCard.getPrimaryImageMode().name()));
		}
		if (modelDisplayCard.getPrimaryImageValueInterpreter() != null) {
			logicalDisplayCardBuilder.primaryImageValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(modelDisplayCard.getPrimaryImageValueInterpreter().name()));
		}
		if (modelDisplayCard.getPrimaryImageSourceType() != null) {
			logicalDisplayCardBuilder.primaryImageSourceType(ImageSourceType.valueOf(modelDisplayCard.getPrimaryImageSourceType().name()));
		}
		logicalDisplayCardBuilder.primaryImageFallbackValue(modelDisplayCard.getPrimaryImageFallbackValue());
		if (modelDisplayCard.getPrimaryImageFallbackValueInterpreter() != null) {
			logicalDisplayCardBuilder.primaryImageFallbackValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(modelDisplayCard.getPrimaryImageFallbackValueInterpreter().name()));
		}
		if (modelDisplayCard.getPrimaryImageFallbackSourceType() != null) {
			logicalDisplayCardBuilder.primaryImageFallbackSourceType(ImageSourceType.valueOf(modelDisplayCard.getPrimaryImageFallbackSourceType().name()));
		}

		logicalDisplayCardBuilder.primaryTextExpression(modelDisplayCard.getPrimaryTextExpression());
		logicalDisplayCardBuilder.secondaryTextExpression(modelDisplayCard.getSecondaryTextExpression());
		logicalDisplayCardBuilder.supportingTextExpression(modelDisplayCard.getSupportingTextExpression());

		var dc = logicalDisplayCardBuilder.build();
		// The isDefault flag tells the entity whether this card is its default one.
		entityImpl.addDisplayCard(dc, modelDisplayCard.isDefault());
	}

	/**
	 * Returns null when the entity has no matcher. Rules keep the source's sorted order and share
	 * the entity name as their i18n prefix.
	 */
	private SemQLMatcher createMatcher(Entity entity, DefaultLabelProviderImpl pLabelProvImpl) {
		// The cast assumes the entity's matcher is a SemQL matcher. Any other kind throws
		// ClassCastException.
		com.drarara.platform.md.domain.model.SemQLMatcher srcMatcher = (com.drarara.platform.md.domain.model.SemQLMatcher) entity.getMatcher();
		if (srcMatcher != null) {
			String matcherI18nUniqueName = entity.getName();
			List<SemQLMatchRule> matchRules = new ArrayList<>();
			for (com.drarara.platform.md.domain.model.SemQLMatchRule matchRule : srcMatcher.getSortedMatchRules()) {
				matchRules.add(createMatchRule(matchRule, matcherI18nUniqueName, pLabelProvImpl));
			}

			MergePolicy mergePolicy = new MergePolicy(
					srcMatcher.getMergeThresholdNewGroup(),
					srcMatcher.getMergeThresholdMergingUnconfirmed(),
					srcMatcher.getMergeThresholdMergingConfirmed(),
					srcMatcher.getMergeThresholdMergingConfirmedWithUnconfirmed(),
					srcMatcher.getMergeThresholdMergingUnconfirmedWithNewMasters(),
					srcMatcher.getMergeThresholdMergingConfirmedWithNewMasters(),
					srcMatcher.getMergeThresholdRemergingPreviouslySplit()
					);
			AutoConfirmPolicy autoConfirmPolicy = new AutoConfirmPolicy(
					srcMatcher.getAutoConfirmGoldenThreshold(),
					srcMatcher.isAutoConfirmSingletons()
					);

			SemQLMatcher matcher = new SemQLMatcher(matcherI18nUniqueName, srcMatcher.isUseTransitiveMatchScore(), srcMatcher.isUseMultiIterationGrouping(),
					matchRules, mergePolicy, autoConfirmPolicy);
			setTranslations(pLabelProvImpl, matcher, srcMatcher, "Description");
			return matcher;
		}
		return null;
	}

	private SemQLMatchRule createMatchRule(com.drarara.platform.md.domain.model.SemQLMatchRule dtMatchRule, String matcherI18nUniqueName, DefaultLabelProviderImpl pLabelProvImpl) {
		List<String> binningExpressions = new ArrayList<>();
		for (SemQLMatchRuleBinningExpression dtBinning : dtMatchRule.getBinningExpressions()) {
			binningExpressions.add(dtBinning.getExpression());
		}
		// Binning expressions are sorted alphabetically, so the rule does not depend on the source
		// collection's order.
		Collections.sort(binningExpressions);

		String ruleName = dtMatchRule.getName();
		// For example, entity "Customer" and rule "ByName" give "Customer.ByName".
		String i18nUniqueName = matcherI18nUniqueName + "." + ruleName;
		// The match-on expression is passed only when the rule uses it; otherwise it is null.
		SemQLMatchRule matchRule = new SemQLMatchRule(ruleName, i18nUniqueName, dtMatchRule.getColor(),
				dtMatchRule.isUsingMatchOn() ? dtMatchRule.getMatchOnExpression() : null,
						binningExpressions, dtMatchRule.getCondition(), dtMatchRule.getMatchScore());
		setTranslations(pLabelProvImpl, matchRule, dtMatchRule, "Label", "Description", "Documentation");
		return matchRule;
	}

	/**
	 * A null rule list means "not built yet". Unlike enrichers, the super entity is not built
	 * here, so its rules are copied only if it already has them.
	 */
	private void createFuzzyLookupRules(EntityImpl pIEntity, Map<String, Entity> pNameEntityMap) {
		if (pIEntity.getFuzzyLookupRules() != null) {
			return;
		}

		ArrayList<FuzzyLookupRule> fuzzyLookupRules = new ArrayList();
		if (pIEntity.getSuperEntity() != null && pIEntity.getSuperEntity().getFuzzyLookupRules() != null) {
			fuzzyLookupRules.addAll(pIEntity.getSuperEntity().getFuzzyLookupRules());
		}

		// Throws NullPointerException if the entity name is missing from the map.
		var srcFuzzyLookupRules = pNameEntityMap.get(pIEntity.getName()).getFuzzyLookupRules();
		fuzzyLookupRules.addAll(srcFuzzyLookupRules.stream()
				.map( it -> createFuzzyLookupRule(pIEntity, it, null))
				.toList()
		);
		pIEntity.setFuzzyLookupRules(fuzzyLookupRules);
	}

	@Nullable
	private static FuzzyLookupRule createFuzzyLookupRule(IEntity entity,
			com.drarara.platform.md.domain.model.FuzzyLookupRule src,
			Integer fuzzyLookupRuleMinScore){
		if(src==null)
			return null;
		return new FuzzyLookupRule(entity.getEntityName(),
				src.getReference().getToEntity().getEntityName(),
				src.getName(),
				src.getSortExpression(),
				src.getBinningCondition(),
				src.getLookupScoreExpression(),
				fuzzyLookupRuleMinScore
		);
	}

	/**
	 * The early return makes this idempotent: a null enricher list means "not built yet", while an
	 * empty list counts as built. Without it, each subtype would rebuild its shared ancestors.
	 */
	private void createEnrichers(EntityImpl pIEntity, Map<String, Entity> pNameEntityMap,
			DefaultLabelProviderImpl pLabelProvImpl) {
		if (pIEntity.getEnrichers() != null) {
			return;
		}

		// The super entity is built first so its enricher list is non-null when it is copied
		// below. Inherited enrichers therefore always come before the entity's own.
		if (pIEntity.getSuperEntity() != null) {
			createEnrichers((EntityImpl) pIEntity.getSuperEntity(), pNameEntityMap, pLabelProvImpl);
		}

		ArrayList<IEnricher> trgEnrichers = new ArrayList();
		if (pIEntity.getSuperEntity() != null) {
			trgEnrichers.addAll(pIEntity.getSuperEntity().getEnrichers());
		}

		List<AbstractEnricher> srcEnrichers = pNameEntityMap.get(pIEntity.getName()).getSortedEnrichers();
		for (AbstractEnricher src : srcEnrichers) {
			final String condition = src.getCondition();
			final IEnricher.IntegrationJobEnricherConfig enricherJobConfig = src.getEnricherExecutionScope().toIntegrationJobEnricherConfig(src.getEntity().getEntityType());
			// Every enricher that is not a PluginEnricher is treated as SemQL. createSemQLEnricher
			// casts to SemQLEnricher, so any other subclass throws ClassCastException.
			if (src instanceof  com.drarara.platform.md.domain.model.PluginEnricher srcPl) {
				PluginEnricherImpl trg = createPluginEnricher(pIEntity, pLabelProvImpl, src, srcPl,
						                                      enricherJobConfig, condition);
				trgEnrichers.add(trg);
			} else {
				SemQLEnricherImpl trg = createSemQLEnricher(pIEntity, pLabelProvImpl, src,
						                                    enricherJobConfig, condition);
				trgEnrichers.add(trg);
			}
		}
		pIEntity.setEnrichers(trgEnrichers);
	}

	@Nonnull private static SemQLEnricherImpl createSemQLEnricher(EntityImpl pIEntity,
																  DefaultLabelProviderImpl pLabelProvImpl,
																  AbstractEnricher src,
																  IEnricher.IntegrationJobEnricherConfig enricherJobConfig,
																  String condition) {
		var srcPl = (SemQLEnricher) src;
		SemQLEnricherImpl trg = new SemQLEnricherImpl(pIEntity, src.getName(), enricherJobConfig);
		// A null or blank condition is never set, so the target keeps its default.
		if (StringUtils.hasText(condition)) {
			trg.setCondition(condition);
		}
		setTranslations(pLabelProvImpl, trg, srcPl, "Label", "Description");

		// Expressions are copied into a list sorted by attribute name, so their order does not
		// depend on the source collection.
		List<ISemQLEnricherExpression> exprs = Lists
				.<SemQLEnricherExpression, ISemQLEnricherExpression> transform(srcPl.getSemQLEnricherExpressions().stream().toList(),
						pElement -> new SemQLEnricherExpressionImpl(pElement.getAttributeName(), pElement.getExpression()))
				.stream()
				.sorted((pO1, pO2) -> ObjectUtils.defaultCompare(pO1.getAttributeName(), pO2.getAttributeName()))
				.toList();
		trg.setExpressions(exprs);
		return trg;
	}

	@Nonnull private PluginEnricherImpl createPluginEnricher(EntityImpl pIEntity,
															 DefaultLabelProviderImpl pLabelProvImpl,
															 AbstractEnricher src,
															 com.drarara.platform.md.domain.model.PluginEnricher srcPl,
															 IEnricher.IntegrationJobEnricherConfig enricherJobConfig, String condition) {
		PluginEnricherImpl trg = new PluginEnricherImpl(pIEntity, src.getName(), enricherJobConfig);

		if (srcPl.getEnricherCache() != null) {
			trg.setCacheConfiguration(
					CacheConfiguration.builder()
					.cacheTableBaseName(srcPl.getEnricherCache().getCacheTableName())
					.cacheValidity(srcPl.getEnricherCache().getCacheValidity())
					.build());
		}

		if (StringUtils.hasText(condition)) {
			trg.setCondition(condition);
		}
		// When no behavior is set, a plugin error fails the job.
		if (srcPl.getOnErrorBehavior() != null) {
			trg.setOnErrorBehavior(srcPl.getOnErrorBehavior().name());
		} else {
			trg.setOnErrorBehavior(OnErrorBehavior.FAIL_JOB.name());
		}
		trg.setErrorMaxRetry(srcPl.getNumberOfRetry());
		trg.setThreadPoolSize(srcPl.getDisplayedThreadPoolSize());
		trg.setBatchUpdateSize(srcPl.getDisplayedBatchUpdateSize());
		trg.setProcessingBatchSize(srcPl.getDisplayedProcessingBatchSize());

		setTranslations(pLabelProvImpl, trg, srcPl, "Label", "Description");

		// The plugin ID must match this string exactly, and the enricher type must be JAVA_PLUGIN.
		// Only then are the fuzzy-lookup default inputs merged in.
		if (EnricherType.JAVA_PLUGIN == srcPl.getEnricherType() && "Pcom.drarara.engine.plugins.classification.fuzzylookup".equals(srcPl.getPluginID())){

			// Default inputs are added only for the inputs the enricher does not define itself
			List<IPluginInput> inputs = new ArrayList<>();
			FUZZY_LOOKUP_ENRICHER_INPUTS.entrySet().stream()
					.filter( entry -> srcPl.getInputByName(entry.getKey()) == null )
					.forEach( entry -> inputs.add(new PluginInputImpl(entry.getKey(), entry.getValue())));

			// The enricher's own inputs are added after the defaults it does not override.
			inputs.addAll(Lists.transform(srcPl.getPluginInputs().stream().toList(), new ToFuzzyLookUpRTPluginInput()));
			trg.setInputs(sortedPluginInputs(inputs));
		} else {
			List<IPluginInput> inputs = Lists.transform(srcPl.getPluginInputs().stream().toList(), new ToRTPluginInput());
			trg.setInputs(sortedPluginInputs(inputs));
		}

		if (EnricherType.JAVA_PLUGIN == srcPl.getEnricherType()) {
			List<IPluginParam> params = Lists.transform(srcPl.getDefinedParams().stream().toList(), new ToRTPluginParam());
			trg.setParams(sortedPluginParams(params));
		} else {
			// Only JAVA_PLUGIN enrichers carry parameters; every other type gets an empty list.
			trg.setParams(Collections.emptyList());
		}

		trg.setApiEnricher(srcPl.getEnricherType(), srcPl.getApiIdentifier());

		// Lists.transform returns a lazy view; the sorting stream below copies it into a list
		// ordered by attribute name.
		List<IPluginEnricherOutput> outputs = Lists.transform(srcPl.getPluginOutputs().stream().toList(),
				pElement -> new PluginEnricherOutputImpl(pElement.getAttributeName(), pElement.getOutputName()));
		outputs = outputs.stream().sorted((pO1, pO2) -> ObjectUtils.defaultCompare(pO1.getAttributeName(), pO2.getAttributeName()))
				.toList();
		trg.setOutputs(outputs);
		return trg;
	}

	private void createLOVs(ModelImpl pModelImpl, Collection<LOVType> pLovTypes, BuildType pBuildType) {
		List<ILov> lovs = new ArrayList<>();
		for (LOVType lovType : pLovTypes) {
			LovImpl lovImpl = new LovImpl(pModelImpl, lovType.getName());
			lovImpl.setLength(lovType.getLength());
			lovImpl.setNullImageUrl(lovType.getNullImageUrl());
			lovImpl.setNullLabelCustomized(!Strings.isNullOrEmpty(lovType.getNullLabel()));
			// Translations are loaded only for FULL builds; other builds keep codes, lengths and
			// images only.
			if (pBuildType == BuildType.FULL) {
				// NullLabel is translated only when the source defines a non-empty null label.
				if (lovImpl.isNullLabelCustomized()) {
					setTranslations(pModelImpl.getLabelProvider(), lovImpl, lovType, "Label", "Description",
							"ValidationLabel", "NullLabel");
				} else {
					setTranslations(pModelImpl.getLabelProvider(), lovImpl, lovType, "Label", "Description",
							"ValidationLabel");
				}
			}
			Collection<LOVValue> values = lovType.getLOVValues();
			List<ILovValue> valueImpls = new ArrayList<>();
			// LOV values with a null or empty code are dropped.
			values = values.stream()
					.filter(pLovValue -> !Strings.isNullOrEmpty(pLovValue.getCode()) && !Strings.isNullOrEmpty(pLovValue.getCode()))
					.toList();
			for (LOVValue lovValue : values) {
				LovValueImpl trgLovValue = new LovValueImpl(lovImpl, lovValue.getCode(), lovValue.getImageUrl());
				if (pBuildType == BuildType.FULL) {
					setTranslations(pModelImpl.getLabelProvider(), trgLovValue, lovValue, "Label", "Description");
				}
				valueImpls.add(trgLovValue);
			}
			lovImpl.setValues(valueImpls);
			lovs.add(lovImpl);
		}
		pModelImpl.setLovs(lovs);
	}

	private void createPublishers(ModelImpl pModelImpl, Collection<Publisher> pPublishers) {
		List<IPublisher> rtPubs = new ArrayList<>();
		for (Publisher design : pPublishers) {
			PublisherImpl rtImpl = new PublisherImpl(pModelImpl, design.getName(), design.getCode(), design.getColor());
			rtPubs.add(rtImpl);
			setTranslations(pModelImpl.getLabelProvider(), rtImpl, design, "Label", "Description");
		}
		// Publishers are sorted after creation, so the model's order does not follow the input
		// collection.
		rtPubs.sort(new UniquelyNamedComparator());
		pModelImpl.setPublishers(rtPubs);
	}
}
