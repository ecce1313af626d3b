package com.drarara.platform.md.core.runtime;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.EmbeddedMode;
import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.FormContainer;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.FormSection;
import com.drarara.mdm.runtime.model.logical.FormStepEnricher;
import com.drarara.mdm.runtime.model.logical.FormStepValidation;
import com.drarara.mdm.runtime.model.logical.FormTab;
import com.drarara.mdm.runtime.model.logical.FormTabDisplay;
import com.drarara.mdm.runtime.model.logical.GridListInfo;
import com.drarara.mdm.runtime.model.logical.GridTextPosition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.LayoutDirection;
import com.drarara.mdm.runtime.model.logical.ListInfo;
import com.drarara.mdm.runtime.model.logical.StepProcedureArgBinding;
import com.drarara.mdm.runtime.model.logical.TableColumn;
import com.drarara.mdm.runtime.model.logical.TableInfo;
import com.drarara.mdm.runtime.model.logical.TextAlign;
import com.drarara.mdm.runtime.model.logical.TitlePlacement;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ShapeImpl;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.util.wflow.DTValidation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.annotation.Nullable;

/**
 * Builds runtime logical model objects (collections, forms, tabs, sections, containers, charts,
 * step enrichers and validations) from the design-time domain model.
 */
public class LogicalModelFactory {
	@Nullable
	private final DashboardDomainService dashboardDomainService;
	/**
	 * One runtime binding per design binding, keyed by the argument's name. The builder is
	 * returned unbuilt so the caller can add to it.
	 */
	private ImmutableList.Builder<StepProcedureArgBinding> createStepProcedureArgBindings(StepProcedureTrigger dtProcedureTrigger) {
		ImmutableList.Builder<StepProcedureArgBinding> bindings = new ImmutableList.Builder<>();
		dtProcedureTrigger.getStepProcedureArgBindings().forEach(dtBinding -> {
			StepProcedureArgBinding.Builder rtBindingbuilder = StepProcedureArgBinding.builder()
					.semQLExpression(dtBinding.getSemQLExpression())
					.argumentName(dtBinding.getArgument().getName());
			bindings.add(rtBindingbuilder.build());
		});
		return bindings;
	}

	private ImmutableList.Builder<FormStepValidation> createFormStepValidation(FormStep dtFormStep) {
		ImmutableList.Builder<FormStepValidation> lmFormValidations = new ImmutableList.Builder<>();
		Collection<com.drarara.platform.md.domain.model.FormStepValidation> designValidations = dtFormStep.getFormStepValidations();
		// Entries in the right-hand list are removed from the step's own validation collection
		// before anything is built, so they never reach the runtime list. The left-hand list holds
		// validations to add that the step does not define itself.
		Pair<List<DTValidation>, List<com.drarara.platform.md.domain.model.FormStepValidation>> addAndRemove = dtFormStep.toAddAndRemoveFormStepValidationLists();
		// Removing those which needs to be removed
		designValidations.removeAll(addAndRemove.getRight());

		designValidations.forEach(dtValidation -> {
			// The Validation is defined withing the design time model of the step
			FormStepValidation.Builder rtFSValidationBuilder = FormStepValidation.builder()
					.executedOnDataChange(dtValidation.isExecutedOnDataChange())
					.executedOnFormOpen(dtValidation.isExecutedOnFormOpen())
					.validationId(dtValidation.getValidationId())
					.entityName(dtValidation.getEntity().getName());
			lmFormValidations.add(rtFSValidationBuilder.build());
		});

		// Validations added from the model configuration never run on data change or form open.
		addAndRemove.getLeft().forEach(validationtoAdd -> {
			// Validation not defined withing the design time model of the step
			// So, they will be built from the model configuration
			FormStepValidation.Builder rtFSValidationBuilder = FormStepValidation.builder()
					.executedOnDataChange(false)
					.executedOnFormOpen(false)
					.validationId(createValidationIdFromModelConfiguration(validationtoAdd))
					.entityName(validationtoAdd.getEntity().getName());
			lmFormValidations.add(rtFSValidationBuilder.build());
		});

		return lmFormValidations;
	}

	/**
	 * The id pairs the constraint type derived from the validation type with the validation name.
	 */
	private ValidationId createValidationIdFromModelConfiguration(DTValidation dtValidation) {
		return ValidationId.create(dtValidation.getValidationType().toConstraintType(),dtValidation.getValidationName());
	}


	/**
	 *
	 * @param lmLevelEntity the logical entity where we can find the enricher used by this LmFormStep
	 */
	private ImmutableList.Builder<FormStepEnricher> createFormStepEnrichers(FormStep dtFormStep, IEntity lmLevelEntity) {
		// Same scheme as the validations: drop the right-hand entries from the step's enrichers,
		// keep the rest with their flags, then append the left-hand additions with every trigger
		// flag false.
		ImmutableList.Builder<FormStepEnricher> lmFormStepEnrichersBuilder = new ImmutableList.Builder<FormStepEnricher>();
		Collection<com.drarara.platform.md.domain.model.FormStepEnricher> designFormStepEnrichers = dtFormStep.getFormStepEnrichers();
		Pair<List<AbstractEnricher>, List<com.drarara.platform.md.domain.model.FormStepEnricher>> addAndRemove = dtFormStep.toAddAndRemoveFormStepEnrichersLists();
		// Removing those which needs to be removed
		designFormStepEnrichers.removeAll(addAndRemove.getRight());

		designFormStepEnrichers.forEach(dtFSEnricher -> {
			FormStepEnricher.Builder formStepBuilder = FormStepEnricher.builder()
					.executedOnButtonClick(dtFSEnricher.isExecutedOnButtonClick())
					.executedOnDataChange(dtFSEnricher.isExecutedOnDataChange())
					.executedOnFormOpen(dtFSEnricher.isExecutedOnFormOpen())
					.enricher(lmLevelEntity.getEnricher(dtFSEnricher.getEnricherName()));
			lmFormStepEnrichersBuilder.add(formStepBuilder.build());
		});


		addAndRemove.getLeft().forEach(toAdd -> {
			FormStepEnricher.Builder formStepBuilder = FormStepEnricher.builder()
					.executedOnButtonClick(false)
					.executedOnDataChange(false)
					.executedOnFormOpen(false)
					.enricher(lmLevelEntity.getEnricher(toAdd.getName()));
			lmFormStepEnrichersBuilder.add(formStepBuilder.build());
		});


		return lmFormStepEnrichersBuilder;

	}


	/**
	 * Copies only position and size; nothing else on the shape is touched.
	 */
	private void copyShapeInfo(AbstractShape shape, ShapeImpl taskImpl) {
		taskImpl.setX(shape.getX());
		taskImpl.setY(shape.getY());
		taskImpl.setWidth(shape.getWidth());
		taskImpl.setHeight(shape.getHeight());
	}

	private void createCollections(ModelImpl modelImpl, Model model) {
		for (Entity entity : model.getEntities()) {
			// The runtime entity is fetched by the design entity's name, so it must already exist
			// in modelImpl and be an EntityImpl.
			EntityImpl rtEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
			for (CollectionView collectionView : entity.getSortedCollectionViews()) {
				com.drarara.mdm.runtime.model.logical.CollectionView.Builder rtCollectionViewBuilder = com.drarara.mdm.runtime.model.logical.CollectionView.builder(rtEntity.getUniqueName(),
						collectionView.getName());
				if (collectionView.getDisplayCard() != null) {
					rtCollectionViewBuilder.displayCard(rtEntity.getDisplayCard(collectionView.getDisplayCard().getName()));
				}
				if (collectionView.isListAllowed()) {
					rtCollectionViewBuilder.listInfo(ListInfo.builder()
							.listItemLines(collectionView.getListItemLines())
							.showDisplayCardAvatar(collectionView.isListShowDisplayCardAvatar())
							.showDivider(collectionView.isListShowDivider())
							.build());
				}
				if (collectionView.isGridAllowed()) {
					rtCollectionViewBuilder.gridListInfo(GridListInfo.builder()
							.columns(collectionView.getGridColumns())
							.gridTileHeight(collectionView.getGridTileHeight())
							.gridTileLines(collectionView.getGridTileLines())
							.textPosition(GridTextPosition.valueOf(collectionView.getGridTextPosition().name()))
							.build());
				}
				if (collectionView.isTableAllowed()) {
					rtCollectionViewBuilder.tableInfo(TableInfo.builder()
							.showDisplayCard(collectionView.isTableShowDisplayCard())
							.tableRowLines(collectionView.getTableRowLines())
							.displayCardColumnWidth(collectionView.getTableDisplayCardColumnWidth())
							.tableColumns(createTableColumns(modelImpl, rtEntity.getUniqueName() + "." + collectionView.getName(),
									collectionView))
							.build());
				}
				List<String> i18nKeys = new ArrayList<>();
				// Checked whether or not the table layout is allowed. Description is always
				// translated.
				if (collectionView.isTableShowDisplayCard()) {
					i18nKeys.add("TableDisplayCardColumnLabel");
				}
				i18nKeys.add("Description");
				com.drarara.mdm.runtime.model.logical.CollectionView col = rtCollectionViewBuilder.build();
				// Translations are applied to the built view, after all layout info has been set.
				setTranslations(modelImpl.getLabelProvider(), col, collectionView, i18nKeys.toArray(new String[0]));
				rtEntity.addCollection(col, collectionView.isDefault());
			}
		}
	}

	/**
	 * Forms, tabs and tab children are each created in their sorted order, so the runtime order
	 * follows the design sort.
	 */
	private void createForms(ModelImpl modelImpl, Model model) {
		for (Entity entity : model.getEntities()) {
			EntityImpl rtEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
			for (Form form : entity.getSortedForms()) {
				com.drarara.mdm.runtime.model.logical.Form rtForm = rtEntity.addForm(form.getName(), form.isDefault());
				setTranslations(modelImpl.getLabelProvider(), rtForm, form, "Description", "Documentation");
				for (com.drarara.platform.md.domain.model.FormTab formTab : form.getSortedFormTabs()) {
					FormTab rtFormTab = rtForm.addFormTab(formTab.getName());
					rtFormTab.iconUrl(findFormTabIconUrl(formTab, rtEntity)).displayFormTabAs(FormTabDisplay.valueOf(formTab.getDisplayFormTabAs().name()))
							.visibleValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formTab.getVisibleValueInterpreter().name()))
							.documentationInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formTab.getDocumentationInterpreter().name()))
							.labelWidth(formTab.getLabelWidth());
					switch (rtFormTab.getVisibleValueInterpreter()) {
					case CONSTANT:
						// With a constant interpreter only the string "1" means visible; any other
						// value, null included, gives false.
						rtFormTab.visibleValue("1".equals(formTab.getVisibleValue()));
						break;
					case EXPRESSION:
						rtFormTab.visibleValue(formTab.getVisibleValue());
						break;
					default:
						break;
					}

					// CONSTANT translates Label, Description and Documentation. EXPRESSION stores
					// the documentation as an expression and translates only Label and
					// Description. With no default branch, any other interpreter gets no
					// translations at all, not even Label.
					switch (rtFormTab.getDocumentationInterpreter()) {
					case CONSTANT:
						setTranslations(modelImpl.getLabelProvider(), rtFormTab, formTab, "Label", "Description", "Documentation");
						break;
					case EXPRESSION:
						rtFormTab.documentationExpression(formTab.getDocumentation());
						setTranslations(modelImpl.getLabelProvider(), rtFormTab, formTab, "Label", "Description");
						break;
					}

					for (IDomainSubject tabChild : formTab.getSortedChildren()) {
						if (tabChild instanceof com.drarara.platform.md.domain.model.FormField) {
							com.drarara.platform.md.domain.model.FormField formField = (com.drarara.platform.md.domain.model.FormField) tabChild;
							FormField rtFormField = rtFormTab.addChildFormField(formField.getName());
							createFormField(modelImpl, rtFormField, formField);
						} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormCollection) {
							com.drarara.platform.md.domain.model.FormCollection formCol = (com.drarara.platform.md.domain.model.FormCollection) tabChild;
							FormCollection rtFormCollection = rtFormTab.addChildCollection(formCol.getName());
							createFormCollection(modelImpl, rtFormCollection, formCol);
						} else if (tabChild instanceof FormChart) {
							FormChart formChart = (FormChart) tabChild;
							com.drarara.mdm.runtime.model.logical.FormChart rtFormChart = rtFormTab.addChildChart(formChart.getName());
							createFormChart(modelImpl, rtFormChart, formChart);
						} else if (tabChild instanceof FormDashboard) {
							FormDashboard formDashboard = (FormDashboard) tabChild;
							com.drarara.mdm.runtime.model.logical.FormDashboard rtFormDashboard = rtFormTab.addChildDashboard(formDashboard.getName());
							createFormDashboard(rtFormDashboard, formDashboard);
						} else if (tabChild instanceof FormSection2) {
							FormSection2 formSection = (FormSection2) tabChild;
							FormSection rtFormSection = rtFormTab.addChildSection(formSection.getName());
							createFormSection(modelImpl, rtEntity, rtFormSection, formSection);
						} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormContainer) {
							// Containers are added without a name; createFormContainer sets it
							// from the design object.
							FormContainer rtFormContainer = rtFormTab.addChildContainer();
							createFormContainer(modelImpl, rtEntity, rtFormContainer, (com.drarara.platform.md.domain.model.FormContainer) tabChild);
						} else {
							// Any child type not listed above stops generation of the whole model
							// rather than being skipped.
							throw new GenerateRuntimeModelException("Unsupported " + tabChild);
						}
					}
				}
			}
		}
	}

	/**
	 * By Default, the {@link FormTab} uses the {@link EntityImpl#getIconUrl()} of its entity
	 * if no iconUrl is defined.
	 *
	 * @return the IconUrl of the form tab
	 */
	protected String findFormTabIconUrl(com.drarara.platform.md.domain.model.FormTab formTab,
	                                    EntityImpl rtEntity) {
		// Only null falls back to the entity icon; an empty string is kept as the tab's icon.
		String iconUrl = formTab.getIconUrl();
		if (iconUrl == null) {
			iconUrl = rtEntity.getIconUrl();
		}
		return iconUrl;
	}

	private ImmutableList<TableColumn> createTableColumns(ModelImpl modelImpl, String colUniqueName, CollectionView collectionView) {
		ImmutableList.Builder<TableColumn> tableColumsBuilder = ImmutableList.builder();
		for (com.drarara.platform.md.domain.model.TableColumn tableColumn : collectionView.getSortedTableColumns()) {
			TableColumn rtTableColumn = TableColumn.create(colUniqueName, tableColumn.getName());
			rtTableColumn.columnAlign(TextAlign.valueOf(tableColumn.getColumnAlign().name()));
			rtTableColumn.visibleByDefault(tableColumn.isVisibleByDefault());
			rtTableColumn.defaultWidth(tableColumn.getDefaultWidth());
			// Header colour is set only for a non-empty label colour, so null and "" leave the
			// runtime default.
			if (!Strings.isNullOrEmpty(tableColumn.getLabelColor())) {
				rtTableColumn.headerTextColor(tableColumn.getLabelColor());
			}
			configureAbstractField(modelImpl, rtTableColumn, tableColumn);
			tableColumsBuilder.add(rtTableColumn);
		}
		return tableColumsBuilder.build();
	}

	private void createFormContainerChild(ModelImpl modelImpl, IEntity rtEntity,
	                                      FormContainer rtFormContainer, AbstractFormContainer formContainer) {
		// Children are created in getSortedChildren order. Nested containers recurse through
		// createFormContainer, so depth follows the design tree.
		for (IDomainSubject tabChild : formContainer.getSortedChildren()) {
			if (tabChild instanceof com.drarara.platform.md.domain.model.FormField) {
				com.drarara.platform.md.domain.model.FormField formField = (com.drarara.platform.md.domain.model.FormField) tabChild;
				FormField rtFormField = rtFormContainer.addChildFormField(formField.getName());
				createFormField(modelImpl, rtFormField, formField);
			} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormCollection) {
				com.drarara.platform.md.domain.model.FormCollection formCol = (com.drarara.platform.md.domain.model.FormCollection) tabChild;
				FormCollection rtFormCollection = rtFormContainer.addChildCollection(formCol.getName());
				createFormCollection(modelImpl, rtFormCollection, formCol);
			} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormChart) {
				FormChart formChart = (FormChart) tabChild;
				com.drarara.mdm.runtime.model.logical.FormChart rtFormChart = rtFormContainer.addChildChart(formChart.getName());
				createFormChart(modelImpl, rtFormChart, formChart);
			} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormDashboard) {
				FormDashboard formDashboard = (FormDashboard) tabChild;
				com.drarara.mdm.runtime.model.logical.FormDashboard rtFormDashboard = rtFormContainer.addChildDashboard(formDashboard.getName());
				createFormDashboard(rtFormDashboard, formDashboard);
			} else if (tabChild instanceof FormSection2) {
				FormSection2 formSection = (FormSection2) tabChild;
				FormSection rtFormSection = rtFormContainer.addChildSection(formSection.getName());
				createFormSection(modelImpl, rtEntity, rtFormSection, formSection);
			} else if (tabChild instanceof com.drarara.platform.md.domain.model.FormContainer) {
				FormContainer rtChildContainer = rtFormContainer.addChildContainer();
				createFormContainer(modelImpl, rtEntity, rtChildContainer, (com.drarara.platform.md.domain.model.FormContainer) tabChild);
			} else {
				throw new GenerateRuntimeModelException("Unsupported " + tabChild);
			}
		}
	}

	private void createFormContainer(ModelImpl modelImpl, IEntity rtEntity, FormContainer rtFormContainer,
	                                 com.drarara.platform.md.domain.model.FormContainer formContainer) {
		// Design enums are mapped to runtime enums by constant name, so both enums must keep
		// matching names or valueOf throws.
		rtFormContainer.name(formContainer.getName())
				.relativeWidth(formContainer.getRelativeWidth())
				.labelWidth(formContainer.getLabelWidth())
				.layoutDirection(LayoutDirection.valueOf(formContainer.getLayoutDirection().name()));
		createFormContainerChild(modelImpl, rtEntity, rtFormContainer, formContainer);
	}

	private void createFormSection(ModelImpl modelImpl, IEntity rtEntity, FormSection rtFormSection, FormSection2 formSection) {
		rtFormSection.visibleValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formSection.getVisibleValueInterpreter().name()))
				.relativeWidth(formSection.getRelativeWidth())
				.labelWidth(formSection.getLabelWidth())
				.layoutDirection(LayoutDirection.valueOf(formSection.getLayoutDirection().name()));
		switch (rtFormSection.getVisibleValueInterpreter()) {
		case CONSTANT:
			rtFormSection.visibleValue("1".equals(formSection.getVisibleValue()));
			break;
		case EXPRESSION:
			rtFormSection.visibleValue(formSection.getVisibleValue());
			break;
		default:
			break;
		}
		// Sections always translate Label, Description and Documentation, unlike tabs and charts,
		// which depend on their interpreters.
		setTranslations(modelImpl.getLabelProvider(), rtFormSection, formSection, "Label", "Description", "Documentation");
		createFormContainerChild(modelImpl, rtEntity, rtFormSection, formSection);
	}

	private void createFormChart(ModelImpl modelImpl, com.drarara.mdm.runtime.model.logical.FormChart rtFormCol, FormChart formCollection) {
		// The service is only needed for chart parameters, but the check runs for every chart. A
		// missing service throws IllegalStateException even when the chart has no parameters.
		Preconditions.checkState(dashboardDomainService != null, "No dashboardDomainService has been provided");
		List<String> i18nProp = new ArrayList<>();
		// Label and Description are translated only for a custom label. Documentation is added
		// below when its interpreter is CONSTANT.
		if (formCollection.isUseCustomLabel()) {
			i18nProp.add("Label");
			i18nProp.add("Description");
		}
		rtFormCol.customLabel(formCollection.isUseCustomLabel())
				.height(formCollection.getHeight())
				.relativeWidth(formCollection.getRelativeWidth())
				.visibleValueInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection.getVisibleValueInterpreter().name()))
				.documentationInterpreter(com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection.getDocumentationInterpreter().name()))
				.customDocumentation(!Strings.isNullOrEmpty(formCollection.getDocumentation()))
				.setChart(formCollection.getChart())
				.setDashboardApplication(formCollection.getDashboardApplication())
				.setEmbeddeMode(EmbeddedMode.valueOf(formCollection.getEmbeddedMode().name()))
				.setShowDivider(formCollection.isShowDivider())
				.setTitlePlacement(TitlePlacement.valueOf(formCollection.getTitlePlacement().name()));
		for (FormChartParameter param : formCollection.getQueryAttributes()) {
			// The parameter's data type comes from the dashboard service and is mapped to
			// LogicalDataType by constant name. A name with no matching constant makes valueOf
			// throw IllegalArgumentException.
			String datatype = dashboardDomainService.getChartParameterValueDataType(formCollection.getDashboardApplication(),
					formCollection.getChart(), param.getName()).name();
			rtFormCol.addParameter(param.getName(), param.getValue(),
					com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(param.getValueInterpreter().name()),
					LogicalDataType.valueOf(datatype));
		}
		// No default branch: any other interpreter leaves the visible value unset.
		switch (rtFormCol.getVisibleValueInterpreter()) {
		case CONSTANT:
			rtFormCol.visibleValue("1".equals(formCollection.getVisibleValue()));
			break;
		case EXPRESSION:
			rtFormCol.visibleValue(formCollection.getVisibleValue());
			break;
		}
		switch (rtFormCol.getDocumentationInterpreter()) {
		case CONSTANT:
			i18nProp.add("Documentation");
			break;
		case EXPRESSION:
			rtFormCol.documentationExpression(formCollection.getDocumentation());
			break;
		}
		// Translations are set only when at least one property was collected, for example a chart
		// with no custom label and expression documentation.
		if (!i18nProp.isEmpty())
			setTranslations(modelImpl.getLabelProvider(), rtFormCol, formCollection, i18nProp.toArray(new String[0]));
	}
}
