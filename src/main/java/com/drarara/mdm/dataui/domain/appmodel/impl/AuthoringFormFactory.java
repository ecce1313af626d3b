/*
 * Builds an AuthoringForm for one form step. It picks the authoring view type from the record type
 * and lays out the logical container on that view without its form collections. It then walks the
 * container's form fields in order and attaches metadata to each one. Every field shares the same
 * reevaluation flag and button enrichers, both derived once from the step's enrichers and
 * validations. Each field gets its own writability, and reference fields also get a picker
 * configuration, matched by field name from the step's reference configs. The step's validations
 * are copied into the form with no related field names.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringValidation;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AutoCompletePickerRefViewer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionPickerRefViewer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Enricher;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FieldMetadata;
import com.drarara.mdm.dataui.domain.appmodel.stepper.PickerReferenceViewer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ReferencePickerConfig;
import com.drarara.mdm.dataui.domain.appmodel.stepper.WritableCondition;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.FormStepEnricher;
import com.drarara.mdm.runtime.model.logical.FormStepValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ReferenceFormFieldConfig;
import com.drarara.mdm.runtime.model.logical.ReferencePickerType;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Builds the form of a stepper's form step: the tab's or section's elements laid out on the
 * authoring view of the record type (SA4L for golden records, SD4L for master records), with,
 * for each field, whether it can be written, whether it follows the other fields' changes and,
 * for a reference, how the referenced record is picked.
 */
public class AuthoringFormFactory {

	/**
	 * Data location on which the authoring context is built; the context of a referenced record
	 * comes from the reference value source instead.
	 */
	private final DataLocationName dlocName;
	private final IDataAccessModel dataAccessModel;
	private final IDataAccessParser expressionParser;
	private final DataModelService dataModelService;
	private final FlexContainerFactory flexContainerFactory;
	private final MessageKeyFactory msgKeyFactory;
	private final CollectionViewFactory collectionViewFactory;
	private final SearchFilterFactory searchFilterFactory;
	private final DisplayCardValueSourceFactory displayCardValueSourceFactory;

	public AuthoringFormFactory(DataLocationName dlocName, IDataAccessModel dataAccessModel, IDataAccessParser expressionParser,
			DataModelService dataModelService, FlexContainerFactory flexContainerFactory, MessageKeyFactory msgKeyFactory,
			CollectionViewFactory collectionViewFactory, SearchFilterFactory searchFilterFactory,
			DisplayCardValueSourceFactory displayCardValueSourceFactory) {
		this.dlocName = dlocName;
		this.dataAccessModel = dataAccessModel;
		this.expressionParser = expressionParser;
		this.dataModelService = dataModelService;
		this.flexContainerFactory = flexContainerFactory;
		this.msgKeyFactory = msgKeyFactory;
		this.collectionViewFactory = collectionViewFactory;
		this.searchFilterFactory = searchFilterFactory;
		this.displayCardValueSourceFactory = displayCardValueSourceFactory;
	}

	/**
	 * @param displayCard the card of the authored record; the form does not hold it, the client
	 *        reads it from the parent collection step's sub-level display card.
	 * @param container the logical tab or section holding the form's elements.
	 */
	public AuthoringForm createAuthoringForm(DisplayCardValueSource displayCard,
			com.drarara.mdm.runtime.model.logical.FormContainer container, EntityName entityName, boolean masterValuesPickerEnabled,
			List<FormStepEnricher> enrichers, List<FormStepValidation> validations, List<ReferenceFormFieldConfig> referenceFormFieldConfigs,
			AuthoredRecordType authoredRecordType) {
		// Only MASTER maps to SD4L; GOLDEN and any other record type fall to SA4L.
		final DataAccessViewType viewType = authoredRecordType == AuthoredRecordType.MASTER ? DataAccessViewType.SD4L : DataAccessViewType.SA4L;
		final IView view = dataAccessModel.getView(entityName, viewType);
		final DataAccessContext context = DataAccessContext.getContext(dlocName, entityName, viewType);
		// Form collections are stripped from the laid-out container, so the descriptor and the
		// field loop below only see its other elements.
		final FormContainer formContainer = flexContainerFactory.createFormContainer(view, container,
				FlexContainerFactory.FlexContainerFactoryContext.empty()).withoutFormCollections();

		// Form-wide rule: a single enricher or validation executed on data change makes every
		// field reevaluate. Example: enrichers [E1 on button click] and validations [V1 on data
		// change] give true for all fields.
		final boolean reevaluate = enrichers.stream().anyMatch(FormStepEnricher::isExecutedOnDataChange)
				|| validations.stream().anyMatch(FormStepValidation::isExecutedOnDataChange);
		// Only enrichers executed on button click are offered, each with its name and label key;
		// this one set is attached unchanged to every field.
		final ImmutableSet<Enricher> buttonEnrichers = enrichers.stream()
				.filter(FormStepEnricher::isExecutedOnButtonClick)
				.map(e -> Enricher.builder().name(e.getEnricher().getName()).labelKey(msgKeyFactory.createLabelMessageKey(e.getEnricher())).build())
				.collect(GuavaCollectors.toImmutableSet());

		// The LinkedHashMap keeps the fields in container order; a second field with the same name
		// replaces the first one's metadata at the first one's position.
		final Map<String, FieldMetadata> metadata = new LinkedHashMap<>();
		for (FormField field : formContainer.listElements(FormField.class)) {
			// The master values picker is enabled only for golden records, even when the flag is
			// passed as true for a master record.
			final FieldMetadata.Builder fieldMetadata = FieldMetadata.builder()
					.reevaluateOnValueChange(reevaluate)
					.masterValuesPickerEnabled(masterValuesPickerEnabled && authoredRecordType == AuthoredRecordType.GOLDEN)
					.writableCondition(writableCondition(field, context))
					.enrichOnButtonClick(buttonEnrichers);
			// Only reference fields get a picker; a null result from referencePickerConfig (picker
			// type NONE) leaves the field without one.
			if (field.getFieldValueSource() instanceof ReferenceValueSource) {
				final ReferencePickerConfig pickerConfig = referencePickerConfig(field, (ReferenceValueSource) field.getFieldValueSource(),
						referenceConfig(field, referenceFormFieldConfigs), context);
				if (pickerConfig != null) {
					fieldMetadata.referencePickerConfig(pickerConfig);
				}
			}
			metadata.put(field.getName(), fieldMetadata.build());
		}

		// Each step validation is listed by its id with an empty set of related field names.
		return AuthoringForm.builder()
				.formDescriptor(formContainer)
				.fieldMetadata(metadata)
				.formValidations(validations.stream()
						.map(v -> AuthoringValidation.builder().validationId(v.getValidationId()).relatedFieldNames(ImmutableSet.of()).build())
						.collect(GuavaCollectors.toImmutableList()))
				.build();
	}

	/**
	 * Calculated fields are read-only unless they are references. Every other field, calculated
	 * references included, is writable exactly when the data model service reports its expression
	 * as a writable attribute in the authoring context.
	 */
	private WritableCondition writableCondition(FormField field, DataAccessContext context) {
		if (field.isCalculatedField() && !(field.getFieldValueSource() instanceof ReferenceValueSource)) {
			return WritableCondition.WRITABLE_NEVER;
		}
		return dataModelService.forExpression().isWritableAttribute(field.getSemQLExpression(), context, false)
				? WritableCondition.WRITABLE_ALWAYS
				: WritableCondition.WRITABLE_NEVER;
	}

	@Nullable
	private static ReferenceFormFieldConfig referenceConfig(FormField field, List<ReferenceFormFieldConfig> configs) {
		// The first config whose form field name equals the field's name wins. Null when none
		// matches, which makes referencePickerConfig fall back to its defaults.
		return configs.stream().filter(c -> field.getName().equals(c.getFdnFormField())).findFirst().orElse(null);
	}

	/**
	 * Without a configuration a reference is picked with an auto-complete on the referenced
	 * entity's default card; a NONE picker cannot be picked at all.
	 */
	@Nullable
	private ReferencePickerConfig referencePickerConfig(FormField field, ReferenceValueSource reference,
			@Nullable ReferenceFormFieldConfig config, DataAccessContext context) {
		if (config != null && config.getReferencePickerType() == ReferencePickerType.NONE) {
			return null;
		}
		// The referenced entity and its view come from the reference's own context, not from the
		// authoring context.
		final DataAccessContext referencedContext = reference.getDataAccessContext();
		final IView referencedView = dataAccessModel.getView(referencedContext.getEntity(), referencedContext.getViewType());
		final IEntity referencedEntity = referencedView.getEntity();
		final PickerReferenceViewer viewer;
		// Only an explicit COLLECTION type gives a collection picker; no config, or any type other
		// than NONE and COLLECTION, falls to the auto-complete below. Without a designed
		// collection view, the referenced entity's built-in one is used.
		if (config != null && config.getReferencePickerType() == ReferencePickerType.COLLECTION) {
			viewer = CollectionPickerRefViewer.builder()
					.collectionView(config.getReferencePickerCollectionView() == null
							? collectionViewFactory.createBuiltinCollectionView(referencedEntity, referencedView.getViewType())
							: collectionViewFactory.createCollectionView(referencedEntity, config.getReferencePickerCollectionView(),
									referencedView.getViewType(), config.isEnableUserSort(), true, true, true, null,
									DisplayRecordCount.ON_DEMAND))
					.collectionLabelKey(msgKeyFactory.createPluralLabelMessageKey(referencedEntity))
					.searchFilterTypes(searchFilterFactory.toSearchFilterTypes(config.getReferencePickerSearchTypeConfigs(),
							referencedView.getViewType(), referencedEntity))
					.build();
		} else {
			// Auto-complete candidates are shown with the referenced entity's default display
			// card, evaluated on the referenced context.
			viewer = AutoCompletePickerRefViewer.builder()
					.displayCardValueSource(displayCardValueSourceFactory.createDisplayCardValueSource(
							referencedEntity.getDefaultDisplayCard(), referencedContext))
					.build();
		}
		// The sort expression is resolved on the referenced context, since it orders candidate
		// records; with no config or an empty expression the sort is empty.
		final ReferencePickerConfig.Builder builder = ReferencePickerConfig.builder()
				// The candidates are referenced records: their ids give the foreign id values.
				.foreignIdValueSource(dataModelService.forValueSource().getForeignIdValueSourceWithValueSourceResolvedOnReferencedContext(
						reference.getSingleRecordExpression(), context))
				.referencedEntity(referencedContext.getEntity())
				.sortCriteria(config != null && !Strings.isNullOrEmpty(config.getSortExpression())
						? dataModelService.forExpression().getSortCriteria(referencedContext, config.getSortExpression())
						: SortCriteria.EMPTY_SORT_CRITERIA)
				.referenceViewer(viewer);
		// A reference filter is added only when one is configured and non-empty. Unlike the sort,
		// it is resolved on the authoring context, together with the field's own expression.
		if (config != null && !Strings.isNullOrEmpty(config.getReferenceFilter())) {
			builder.filterConditionFactory(dataModelService.forExpression().getReferenceFilterConditionFactory(context,
					field.getSemQLExpression(), config.getReferenceFilter()));
		}
		return builder.build();
	}
}
