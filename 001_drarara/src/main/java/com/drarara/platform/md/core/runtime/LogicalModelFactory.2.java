package com.drarara.platform.md.core.runtime;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.FormCollectionConfig;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.FormTabDisplay;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.LDatabaseView;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;
import com.drarara.mdm.runtime.model.logical.TransitionType;
import com.drarara.mdm.runtime.model.logical.impl.BOViewEntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOViewTransitionImpl;
import com.drarara.mdm.runtime.model.logical.impl.BusinessObjectViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.SearchFormImpl;
import com.drarara.mdm.runtime.model.logical.impl.SqlFunctionImpl;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.EmbeddedCollectionNavigation;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.NavigationMode;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.SqlFunction;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class LogicalModelFactory {

    private static final Comparator<AbstractSearchTypeConfig> SORT_SEARCH_TYPES_BY_POS_IN_PARENT = Comparator.comparingInt(AbstractSearchTypeConfig::getPosInParent);

    // Lazily filled tables mapping an enum ordinal to its switch case index
    private static volatile int[] $SWITCH_TABLE$com$drarara$platform$md$domain$model$SearchType;
    private static volatile int[] $SWITCH_TABLE$com$drarara$platform$md$domain$model$NavigationMode;
    private static volatile int[] $SWITCH_TABLE$com$drarara$platform$md$domain$model$PropertyValueInterpreter;
    private static volatile int[] $SWITCH_TABLE$com$drarara$platform$md$domain$model$SortByCount;
    private static volatile int[] $SWITCH_TABLE$com$drarara$mdm$runtime$model$logical$SearchDisplayType;


    private void createBusinessViews(final ModelImpl modelImpl, final Model pModel) {
        // Views are added in name order, not in the model's own order.
        for (final BusinessObjectView boView : ListUtil.sortedCopy(pModel.getBusinessViews(), ObjectUtils.propertyComparator("name"))) {
            // The view is attached to the runtime entity that has the design entity's entity name;
            // the cast expects that runtime entity to be an EntityImpl.
            final BusinessObjectViewImpl rtBoView =
                    ((EntityImpl) modelImpl.getEntity(boView.getEntity().getEntityName())).addBOView(boView.getName(), boView.getIconUrl());
            rtBoView.setFilter(boView.getFilter());
            rtBoView.setVisible(boView.isVisible());
            setTranslations(modelImpl.getLabelProvider(), rtBoView, boView, "Label", "Description", "RootLabel", "RootPluralLabel", "RootDescription");
            rtBoView.setRequiredRoleName(boView.getRequiredRoleName());
    
            // Keyed by the design-side view entity. The first loop fills it, and the root lookup
            // and the transition targets read from it, so every entity a transition targets must
            // be added before the second pass.
            final Map<BOViewEntity, BOViewEntityImpl> entityMap = new HashMap<>();
            
            List<BOViewEntity> sortedBOViewEntities = boView.getSortedBOViewEntities();
        
            for(BOViewEntity boViewEntity: sortedBOViewEntities) {
                final IEntity entity = modelImpl.getEntity(boViewEntity.getEntity().getName());
                final Form form = boViewEntity.getForm();

                // A view entity must have both a form and a collection; either missing stops the
                // build.
                if (form == null) {
                    throw new GenerateRuntimeModelException("No Form defined on BoViewEntity " + boViewEntity);
                }

                final com.drarara.mdm.runtime.model.logical.Form rtForm = entity.getForm(form.getName());

                final CollectionView collectionView = boViewEntity.getCollection();
                if (collectionView == null) {
                    throw new GenerateRuntimeModelException("No Collection defined on BoViewEntity " + boViewEntity);
                }
                final com.drarara.mdm.runtime.model.logical.CollectionView rtCollectionView = entity.getCollectionView(collectionView.getName());
    
                Map<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs = new HashMap<>();
                Map<String, FormField> formFields = new HashMap<>();
                // Collects the form fields of all tabs by name, so reference configs can be
                // matched to runtime fields by name.
                rtForm.getFormTabs().forEach(formTab -> formTab.getChildElements().forEach(formElement -> findFormFields(formElement, formFields)));
                
                for (ReferenceAttributeNavigationConfig refNavConfig : boViewEntity.getReferenceAttributeNavigationConfigs()) {
                    FormField formAttr = formFields.get(refNavConfig.getFormField().getName());
                    ReferenceBrowsingConfig browsingConfig = createReferenceBrowsingConfig(modelImpl, refNavConfig);
                    referenceBrowsingConfigs.put(formAttr, browsingConfig);
                }
                Map<FormCollection, FormCollectionConfig> formCollectionNavigationConfigs = new HashMap<>();
                for (EmbeddedCollectionNavigation nav : boViewEntity.getEmbeddedCollectionNavigations()) {
                    // An embedded navigation whose collection is not found on the runtime form is
                    // skipped.
                    FormCollection formCollection = rtForm.getFormCollection(nav.getFormCollection().getName());
                    if (formCollection != null) {
                        // The table turns the mode's ordinal into a case number, so the labels
                        // below are positions in that table, not ordinals. A mode the table
                        // doesn't map to 1 or 2 gives no browsing.
                        switch ($SWITCH_TABLE$com$drarara$platform$md$domain$model$NavigationMode()[nav.getBrowsingTarget().ordinal()]) {
                            case 1:
                                formCollectionNavigationConfigs.put(formCollection, FormCollectionConfig.businessViewBrowsing(nav.getBusinessObjectView().getName()));
                                break;
                            case 2:
                                formCollectionNavigationConfigs.put(formCollection, FormCollectionConfig.formBrowsing(modelImpl.getEntity(nav.getForm().getEntity().getName()).getForm(nav.getForm().getName())));
                                break;
                            default:
                                formCollectionNavigationConfigs.put(formCollection, FormCollectionConfig.noBrowsing());
                                break;
                        }
                    }
                }
                final com.drarara.mdm.runtime.model.logical.DisplayCard displayCard = boViewEntity.getDisplayCard() != null ? entity.getDisplayCard(boViewEntity.getDisplayCard().getName()) : null;
                // The record node card falls back to the view entity's display card, so both are
                // null only when neither card is set.
                final com.drarara.mdm.runtime.model.logical.DisplayCard recordDisplayCard = boViewEntity.getRecordNodeDisplayCard() != null ? entity.getDisplayCard(boViewEntity.getRecordNodeDisplayCard().getName()) : displayCard;
                ActionSet actionSet = null;
                if( boViewEntity.getActionSet()!=null ) {
                    // The action set is looked up on the collection's entity, which may differ
                    // from the entity that owns the form.
                    IEntity dtEntity = modelImpl.getEntity(boViewEntity.getCollection().getEntity().getName());
                    actionSet = dtEntity.getActionSet(boViewEntity.getActionSet().getName());
                }
                final BOViewEntityImpl rtBoViewEntity = rtBoView.addBOViewEntity(boViewEntity.getName(),
                                                                                 rtForm,
                                                                                 rtCollectionView,
                                                                                 DisplayRecordCount.valueOf(boViewEntity.getDisplayRecordCount().name()),
                                                                                 displayCard,
                                                                                 boViewEntity.isEnableUserDefinedSort(),
                                                                                 boViewEntity.isOverrideDefaultSort(),
                                                                                 boViewEntity.getSortExpression(),
                                                                                 referenceBrowsingConfigs, entity, formCollectionNavigationConfigs, actionSet, recordDisplayCard);
                rtBoViewEntity.setGridAllowed(boViewEntity.isGridAllowed());
                rtBoViewEntity.setTableAllowed(boViewEntity.isTableAllowed());
                rtBoViewEntity.setListAllowed(boViewEntity.isListAllowed());
                rtBoViewEntity.setOutlineVisible(boViewEntity.isOutlineVisible());
                // Configs are added in posInParent order. Equal positions keep the source order
                // because sorting an ordered stream is stable.
                boViewEntity.getByPositionSearchTypeConfigs().stream()
                        .sorted(SORT_SEARCH_TYPES_BY_POS_IN_PARENT)
                        .forEach(stc -> {
                            // Case labels come from the search type table, not from enum ordinals.
                            // A type the table doesn't cover aborts the whole model build.
                            switch ($SWITCH_TABLE$com$drarara$platform$md$domain$model$SearchType()[stc.getSearchType().ordinal()]) {
                                case 2:
                                    rtBoViewEntity.addBuiltInByFormSearchConfig(stc.isEnabled());
                                    break;
                                case 1:
                                    rtBoViewEntity.addBuiltInAdvancedSearchConfig(stc.isEnabled());
                                    break;
                                case 4:
                                    rtBoViewEntity.addBuiltInSemQLSearchConfig(stc.isEnabled());
                                    break;
                                case 5:
                                    rtBoViewEntity.addBuiltInTextSearchConfig(stc.isEnabled());
                                    break;
                                case 3:
                                    // The custom form is resolved by name on the runtime entity,
                                    // so that entity's search forms are expected to exist already.
                                    rtBoViewEntity.addCustomSearchConfig(stc.isEnabled(), entity.getSearchForm(stc.getCustomForm().getName()));
                                    break;
                                default:
                                    throw new IllegalStateException("Not Supported " + stc.getSearchType());
                            }
                        });

                // Built-in filters are created under the runtime entity's unique name.
                rtBoViewEntity.setBuiltInFilters(createBuiltInFilters(modelImpl, rtBoViewEntity.getUniqueName(), boViewEntity.getBusinessEntityBuiltInFilters()));
                entityMap.put(boViewEntity, rtBoViewEntity);
            }
            // Set the root entity of the view.
            rtBoView.setRootBOViewEntity(entityMap.get(boView.getRootBOViewEntity()));
            rtBoView.setEnableHierarchyView(boView.isEnableHierarchyView());
            rtBoView.setUseHierarchyOnOpen(boView.isUseHierarchyOnOpen());
            rtBoView.setDisplayRootNodeAs( FormTabDisplay.valueOf(boView.getDisplayRootNodeAs().name()) );
 
            /* Transitions are created in a second pass, once every view entity
               they may target is in entityMap.
             */

            for (final BOViewEntity boViewEntity : boView.getBOViewEntities()) {
                final BOViewEntityImpl rtBoViewEntity = entityMap.get(boViewEntity);
                for (final BOViewTransition trans : boViewEntity.getSortedTransitions()) {
                    final BOViewTransitionImpl transitionImpl = rtBoViewEntity.addTransition(trans.getName());
                    transitionImpl.setUseCustomLabel(trans.isUseCustomLabel());
            		// Translations are copied only for transitions that use a custom label.
            		if (trans.isUseCustomLabel()) {
            			setTranslations(modelImpl.getLabelProvider(), transitionImpl, trans, "Label", "PluralLabel", "Description");
            		}

                    transitionImpl.setTransitionType(TransitionType.valueOf(trans.getTransitionType().name()));
                    // Targets are resolved only among this view's entities; a target outside
                    // entityMap is set as null.
                    transitionImpl.setTargetBOViewEntity(entityMap.get(trans.getTargetBOViewEntity()));
                    transitionImpl.setDisplayFormTabAs( FormTabDisplay.valueOf(trans.getDisplayFormTabAs().name()) );
                    transitionImpl.setIconUrl(findTransitionIconUrl(trans));
                    transitionImpl.setVisibleAsFormTabCondition(trans.getVisibleInFormTabCondition());
                    transitionImpl.setEnableHierarchyInterpreter( com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf( trans.getEnableHierarchyInterpreter().name() ) );
                    transitionImpl.setTransitionVisibleInterpreter( com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf( trans.getTransitionVisibleInterpreter().name() ) );

                    // Fully qualified transitions carry a filter and a path. Every other type
                    // needs a form collection, and its name is read without a null check.
                    if (com.drarara.platform.md.domain.model.TransitionType.FULLY_QUALIFIED == trans.getTransitionType()) {
                        transitionImpl.setFilter(trans.getFilter());
                        transitionImpl.setTransitionPath(trans.getTransitionPath());
                    } else {
                        transitionImpl.setFormCollection(trans.getFormCollection().getName());
                    }

                    // In literal mode only the exact string "1" enables the hierarchy; any other
                    // value, null included, disables it. In expression mode the raw string is
                    // passed on. Any other mode leaves the value unset.
                    switch ($SWITCH_TABLE$com$drarara$platform$md$domain$model$PropertyValueInterpreter()[trans.getEnableHierarchyInterpreter().ordinal()]) {
                        case 1:
                            transitionImpl.setEnableHierarchy("1".equals(trans.getEnableHierarchy()));
                            break;
                        case 2:
                            transitionImpl.setEnableHierarchy(trans.getEnableHierarchy());
                            break;
                        default: break; // Do nothing
                    }

                    // Same rule as above: literal "1" means visible, expression mode passes the
                    // string, other modes set nothing.
                    switch ($SWITCH_TABLE$com$drarara$platform$md$domain$model$PropertyValueInterpreter()[trans.getTransitionVisibleInterpreter().ordinal()]) {
                        case 1:
                            transitionImpl.setTransitionVisible( "1".equals( trans.getTransitionVisible() ) );
                            break;
                        case 2:
                            transitionImpl.setTransitionVisible( trans.getTransitionVisible() );
                            break;
                        default: break; // Do nothing
                    }

                    transitionImpl.setExpandHierarchyByDefault( trans.isExpandHierarchyByDefault() );
                    transitionImpl.setDisplayTransitionNodeAs( FormTabDisplay.valueOf(trans.getDisplayTransitionNodeAs().name()) );
                }
            }
        }
    }

    /**
     * Maps the design navigation mode to a runtime browsing config. A null config or null mode
     * counts as not navigable.
     */
    private ReferenceBrowsingConfig createReferenceBrowsingConfig(ModelImpl modelImpl, ReferenceAttributeNavigationConfig refNavConfig) {
        if (refNavConfig == null || refNavConfig.getNavigationMode() == null || refNavConfig.getNavigationMode() == NavigationMode.NOT_NAVIGABLE) {
            return ReferenceBrowsingConfig.notNavigable();
        } else if (refNavConfig.getNavigationMode() == NavigationMode.MODAL_FORM) {
            // An explicit target form wins. Otherwise the referenced entity's default form is
            // used, and with neither the reference is not navigable.
            if (refNavConfig.getForm() != null) {
                String targetFormName = refNavConfig.getForm().getName();
                com.drarara.mdm.runtime.model.logical.Form targetForm = modelImpl.getEntity(refNavConfig.getForm().getEntity().getName()).getForm(targetFormName);
                return ReferenceBrowsingConfig.modalForm(targetForm);
            } else {
                Entity targetEntity = refNavConfig.getFormField().getReferencedEntity();
                if (targetEntity != null && targetEntity.getDefaultForm() != null) {
                    String targetFormName = targetEntity.getDefaultForm().getName();
                    com.drarara.mdm.runtime.model.logical.Form targetForm = modelImpl.getEntity(targetEntity.getName()).getForm(targetFormName);
                    return ReferenceBrowsingConfig.modalForm(targetForm);
                } else {
                    return ReferenceBrowsingConfig.notNavigable();
                }
            }
        } else if (refNavConfig.getNavigationMode() == NavigationMode.BUSINESS_OBJECT_VIEW) {
            // A business view mode with no view set is treated as not navigable rather than
            // rejected.
            if (refNavConfig.getBusinessObjectView() != null) {
                return ReferenceBrowsingConfig.boView(refNavConfig.getBusinessObjectView().getName());
            } else {
                return ReferenceBrowsingConfig.notNavigable();
            }
        } else {
            // Only reached by a mode not handled above.
            throw new IllegalArgumentException("Unsupported NavigationMode" + refNavConfig.getNavigationMode());
        }
    }

    private void createDatabaseViews(ModelImpl runtimeModel, Model designModel) {
        designModel.getDatabaseViews().forEach(databaseView ->
                runtimeModel.addDatabaseView(LDatabaseView.builder()
                        .name(databaseView.getName())
                        .physicalName(databaseView.getPhysicalName())
                        .viewType(LDatabaseView.ViewType.valueOf(databaseView.getViewType().name()))
                        .entityName(databaseView.getEntity().getName())
                        .filterExpression(databaseView.getFilter())
                        .columns(databaseView.getDatabaseViewColumns().stream()
                                .sorted(Comparator.comparing(DatabaseViewColumn::getPosInParent))
                                .map(column -> LDatabaseView.Column.builder()
                                        .alias(column.getAlias())
                                        .semQLExpression(column.getSemQLExpression())
                                        .build())
                                .collect(Collectors.toList()))
                        .build()));
    }

    private void createSqlFunctions(ModelImpl modelImpl, Model pModel) {
        final DefaultLabelProviderImpl labelProvImpl = modelImpl.getLabelProvider();
        for (final SqlFunction s : pModel.getSqlFunctions()) {
            final SqlFunctionImpl impl = modelImpl.addSqlFunction(s.getQualifiedName(), s.getCategories(), s.isAggregateFunction(), s.isProcedure());
            // Arguments are added in their sorted order, which is the order they take in the
            // runtime function.
            for (final FunctionArgument arg : s.getSortedFunctionArguments()) {
                impl.addFunctionArgument(arg.getName(), arg.isMandatory(), arg.isArray());
            }
            setTranslations(labelProvImpl, impl, s, "Description");
        }
    }

    private void createSearchForms(ModelImpl modelImpl, Model pModel) {
        final DefaultLabelProviderImpl labelProvImpl = modelImpl.getLabelProvider();
        for (Entity e : pModel.getEntities()) {
            for (SearchForm sf : e.getSearchForms()) {
                SearchFormImpl searchForm = ((EntityImpl) modelImpl.getEntity(e.getName())).addSearchForm(sf.getName(), sf.getSemQLCondition());
                // Sorts a copy so the design form's own parameter list keeps its order. List.sort
                // is stable, so parameters with the same position stay in source order.
                List<SearchParameter> orderedParams = new ArrayList<>(sf.getSearchParameters());
                orderedParams.sort(Comparator.comparingInt(SearchParameter::getPosInForm));
                for (SearchParameter sp : orderedParams) {
                    DataTypeInfo dtInfo;
                    // For LOV types the LOV is looked up by the type's name and carried in the
                    // data type info.
                    if (sp.getAbstractAtomicType() instanceof LOVType) {
                        ILov lov = modelImpl.getLov(sp.getAbstractAtomicType().getName());
                        dtInfo = new DataTypeInfo(atomTypeToLogicalDataType(sp.getAbstractAtomicType()), sp.getLength(), sp.getPrecision(), sp.getScale(), lov, false, null);
                    } else {
                        dtInfo = new DataTypeInfo(atomTypeToLogicalDataType(sp.getAbstractAtomicType()), sp.getLength(), sp.getPrecision(), sp.getScale());
                    }
                    final SearchDisplayType displayType = translateSearchDisplayType(sp.getDisplayType());
                    Map<String, Object> displayProperties = new HashMap<>();
                    // A null display type fails fast here instead of reaching the runtime
                    // parameter.
                    switch ($SWITCH_TABLE$com$drarara$mdm$runtime$model$logical$SearchDisplayType()[Objects.requireNonNull(displayType).ordinal()]) {
                        case 3:
                            // LOV display and sort modes are only recorded when the parameter's
                            // type resolved to a LOV.
                            if (dtInfo.getLov() != null) {
                                displayProperties.put("lovDisplayMode", translateLovDisplayMode(sp.getLovDisplayMode()));
                                displayProperties.put("lovSortMode", translateLovSortMode(sp.getLovSortMode()));
                            }
                            break;
                        case 4:
                            displayProperties.put("boundSelectExpression", sp.getBoundSelectExpression());
                            if (sp.getLookupEntity() != null) {
                                displayProperties.put("dataLookupEntity", sp.getLookupEntity().getName());
                            }
                            displayProperties.put("dataLookupFilter", sp.getFilterExpression());
                            displayProperties.put("dataLookupPrimaryTextExpression", sp.getPrimaryTextExpression());
                            displayProperties.put("dataLookupSecondaryTextExpression", sp.getSecondaryTextExpression());

                            displayProperties.put("dataLookupUsesDistinct",sp.isUseDistinct());
                            if(sp.isUseDistinct()){
                                displayProperties.put("dataLoookupDisplaysCount",sp.isDisplayCount());
                                // Case 1 gives TRUE, case 2 gives FALSE, and anything else stores
                                // an explicit null under the key, which HashMap allows.
                                switch ($SWITCH_TABLE$com$drarara$platform$md$domain$model$SortByCount()[sp.getSortByCount().ordinal()]){
                                    case 1:   displayProperties.put("dataLookupSortByCount",Boolean.TRUE); break;
                                    case 2:  displayProperties.put("dataLookupSortByCount",Boolean.FALSE); break;
                                    default: displayProperties.put("dataLookupSortByCount",null); break;
                                }
                                // Leaves the switch, so a distinct lookup never gets a sort
                                // expression.
                                break;
                            }else{
                                displayProperties.put("dataLookupSortExpression", sp.getSortExpression());
                            }
                            break;
                        default:
                            break;
                    }
                    setTranslations(labelProvImpl,
                            searchForm.addSearchParameter(sp.getName(),
                                    sp.getBindVariableName(),
                                    dtInfo,
                                    displayType,
                                    displayProperties),
                            sp, "Description", "Label");
                }
                // Form-level translations are set after all parameters are added.
                setTranslations(labelProvImpl, searchForm, sf, "Description", "Label", "SearchTip");
            }
        }
    }

    /**
     * Maps by constant name. Null passes through as null, and a name with no runtime constant
     * throws IllegalArgumentException.
     */
    private SearchDisplayType translateSearchDisplayType(com.drarara.platform.md.domain.model.SearchDisplayType displayType) {
        if (displayType == null) {
            return null;
        }
        return Enum.valueOf(SearchDisplayType.class, displayType.name());
    }

}
