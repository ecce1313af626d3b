/*
 * Prunes a form view down to what the given data access context may read. processFormView drops
 * the whole view when its display card loses its primary text, filters its action set, then checks
 * each tab's visibility and hands the tab to the flex container processor, which calls back into
 * processFormCollection for every nested form collection. Each collection is checked against the
 * incoming context, then its collection view, popup form view, action set and search filter types
 * are processed under the context of its own query config; popup forms recurse through
 * processFormView. removeBrokenBoViewBrowsingConfigs is a separate pass that only clears BoView
 * browsing configs whose target boview is missing from the authorized map or has no variant on the
 * target view type.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoViewBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormTab;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.PopupBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionBrowsingConfig;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class BrowsingFormViewSecurityProcessor {

	private final ApplicationModelSecuritySupport securitySupport;
	private final CollectionViewSecurityProcessor collectionProcessor;
	private final DisplayCardSecurityProcessor displayCardProcessor;
	private final FlexContainerSecurityProcessor flexContainerProcessor;
	private final SearchFilterTypesSecurityProcessor searchFilterTypesProcessor;

	public BrowsingFormViewSecurityProcessor(
			ApplicationModelSecuritySupport securitySupport,
			CollectionViewSecurityProcessor collectionProcessor,
			FlexContainerSecurityProcessor flexContainerProcessor,
			DisplayCardSecurityProcessor displayCardProcessor,
			SearchFilterTypesSecurityProcessor searchFilterTypesProcessor
			) {
		this.securitySupport = securitySupport;
		this.collectionProcessor = collectionProcessor;
		this.flexContainerProcessor = flexContainerProcessor;
		this.displayCardProcessor = displayCardProcessor;
		this.searchFilterTypesProcessor = searchFilterTypesProcessor;
	}

	/**
	 * Returns null only when the processed display card is null or has no primary text;
	 * unauthorized tabs are dropped one by one, so a form whose tabs are all removed is still
	 * returned with an empty tab list.
	 */
	@Nullable
	public FormView processFormView(final FormView formView, final DataAccessContext dac, final EoSimpleQueryConfigFactory qryConfigProvider, final BrowsingActionSetSecurityProcessor actionSetProcessor) {
		FormView.Builder formViewBuilder = formView.toBuilder();
		DisplayCardValueSource processedDisplayCard = displayCardProcessor.processDisplayCardValueSource(formView.getDisplayCardValueSource(), dac);
		if(processedDisplayCard == null || processedDisplayCard.getPrimaryText() == null) {
			DebugIndentSupport.log("Removing formview (minimal display card not authorized)");
			return null;
		}
		formViewBuilder.displayCardValueSource(processedDisplayCard);
		// The form-level action set is filtered under the form's own context, not any collection
		// context.
		formViewBuilder.actionSet(actionSetProcessor.processActionSet(formView.getActionSet(), dac));

		// Authorization expressions in formtabs
		List<FormTab> authorizedTabs = new ArrayList<>();
		for (FormTab tab : formView.getFormTabs()) {
			// Tabs keep their original order; a null result means the tab is left out.
			FormTab processedTab = processTabForAuthorizedExpressions(tab, dac, qryConfigProvider, actionSetProcessor);
			if (processedTab != null) {
				authorizedTabs.add(processedTab);
			}
		}
		formViewBuilder.formTabs(ImmutableList.copyOf(authorizedTabs));

		return formViewBuilder.build();
	}

	/**
	 * Removes the tab when its visibility expression is not readable. Otherwise the flex container
	 * processor rebuilds it, and the lambda binds the query config factory and action set
	 * processor so each nested collection is processed with whatever context the container passes
	 * as fcDac.
	 */
	@Nullable
	private FormTab processTabForAuthorizedExpressions(final FormTab formTab, final DataAccessContext dac, final EoSimpleQueryConfigFactory qryConfigProvider, final BrowsingActionSetSecurityProcessor actionSetProcessor) {
		if (!securitySupport.isReadAuthorizedValueSource(formTab.getVisibleValueSource(), dac)) {
			DebugIndentSupport.log("Removing tab [{}] (isVisible not authorized)", formTab.getName());
			return null;
		}

		final FlexContainerSecurityProcessor.FormCollectionProcessor collectionProcessor =
				(fc, fcDac) -> DebugIndentSupport.call(() -> processFormCollection(fc, fcDac, qryConfigProvider, actionSetProcessor), "Processing form collection [{}]", fc.getName());

		return flexContainerProcessor.processFlexContainer(formTab, dac, collectionProcessor);
	}

	/**
	 * Checks run in a fixed order, and any failure removes the whole collection: visibility under
	 * the incoming context, then query authorization, then the collection view. From the
	 * collection view onward the query config's context is used instead of dac, because those
	 * parts act on the records the collection lists.
	 */
	@Nullable
	public FormCollection processFormCollection(FormCollection formCollection, final DataAccessContext dac, final EoSimpleQueryConfigFactory qryConfigProvider, final BrowsingActionSetSecurityProcessor actionSetProcessor) {
		if (!securitySupport.isReadAuthorizedValueSource(formCollection.getVisibleValueSource(), dac)) {
			DebugIndentSupport.log("Removing form collection [{}] (isVisible not authorized)", formCollection.getName());
			return null;
		}
		
		// The query config is derived from the collection through the factory; its data access
		// context becomes collectionContext for every later step.
		final SimpleQueryConfig queryConfig = qryConfigProvider.buildSimpleQueryConfig(formCollection);
		if (!isAuthorizedQueryConfig(queryConfig, dac)) {
			DebugIndentSupport.log("Removing form collection [{}] (queryConfig not authorized)", formCollection.getName());
			return null;
		}
		final DataAccessContext collectionContext = queryConfig.getDataAccessContext();
		
		// Collection View
		CollectionView processedCollectionView = collectionProcessor.processCollectionView(formCollection.getCollectionView(), collectionContext);
		if(processedCollectionView == null) {
			DebugIndentSupport.log("Removing form collection [{}] (collection view not authorized)", formCollection.getName());
			return null;
		}
		// Each with* call returns the updated collection, so the result is reassigned before the
		// next step reads from it.
		formCollection = formCollection.withCollectionView(processedCollectionView);
		
		// Links	
		if(formCollection.getBrowsingConfig() instanceof TransitionBrowsingConfig) {
			// Left unchanged
		} else if(formCollection.getBrowsingConfig() instanceof BoViewBrowsingConfig) {
			// Left unchanged
		} else if(formCollection.getBrowsingConfig() instanceof PopupBrowsingConfig) {
			// A popup form view is processed like a top-level form, but under the collection's
			// context.
			PopupBrowsingConfig popupBrowsingConfig = (PopupBrowsingConfig) formCollection.getBrowsingConfig();
			FormView processedPopupFormView=processPopupFormView(popupBrowsingConfig.getFormView(), collectionContext, actionSetProcessor);
			if(processedPopupFormView != null) {
				formCollection = formCollection.withBrowsingConfig(PopupBrowsingConfig.create(processedPopupFormView));
			} else {
				// When the popup form is removed, only the link is cleared; the collection itself
				// stays.
				formCollection = formCollection.withBrowsingConfig(null);
			}			
		}
		
		// Action set
		formCollection = formCollection.withActionSet(actionSetProcessor.processActionSet(formCollection.getActionSet(), collectionContext));
		
		// Search Filter Types
		formCollection = formCollection.withSearchFilterTypes(searchFilterTypesProcessor.processSearchFilterTypes(formCollection.getSearchFilterTypes(), collectionContext));
		
		return formCollection;
	}

	
	/**
	 * Wraps the popup form in an EntityObject named after the context's entity, with that context,
	 * an empty default sort and no targetable entity objects. Nested collections inside the popup
	 * then get their query configs from this object. May return null through processFormView.
	 */
	@Nullable
	private FormView processPopupFormView(FormView formView, DataAccessContext context, BrowsingActionSetSecurityProcessor actionSetProcessor) {
		EntityObject popupEO = EntityObject.builder()
				.name(context.getEntity().nameString())
				.dataAccessContext(context)
				.defaultSort(SortCriteria.create())
				.formView(formView)
				.build();
		ImmutableList<EntityObject> popupTargetableEos = ImmutableList.of();
		return processFormView(formView, context, new EoSimpleQueryConfigFactory(popupEO, popupTargetableEos), actionSetProcessor);
	}

	/**
	 * Walks every descendant element of every tab. Form fields have their component config
	 * properties cleaned and form collections have broken BoView links cleared; all other elements
	 * pass through unchanged. No element is ever removed here, only browsing configs are set to
	 * null.
	 */
	public FormView removeBrokenBoViewBrowsingConfigs(FormView fv, final DataAccessContext dac, EoSimpleQueryConfigFactory qryConfigProvider, final ImmutableMap<String, BoView> authorizedBoViewsByName) {
		return fv.withFormTabs(fv.getFormTabs().stream()
				.map(tab -> (FormTab) tab.withRecursivelyMappedDescendants(ffElt -> {
					if(ffElt instanceof FormField) {
						return removeBrokenBrowsingConfigs(authorizedBoViewsByName, (FormField) ffElt);
					}
					if(ffElt instanceof FormCollection) {
						return removeBrokingBrowsingConfigs((FormCollection) ffElt, dac, qryConfigProvider, authorizedBoViewsByName);
					}
					return ffElt;
				}))
				.collect(GuavaCollectors.toImmutableList()));
	}

	private FormField removeBrokenBrowsingConfigs(ImmutableMap<String, BoView> authorizedBoViewsByName,FormField ff) {
		return ff.withComponentConfig(removeBrokenBrowsingConfigs(ff.getComponentConfig(), authorizedBoViewsByName));
	}

	private ComponentConfig removeBrokenBrowsingConfigs(ComponentConfig componentConfig, ImmutableMap<String, BoView> authorizedBoViewsByName) {
		// Keys are kept and each property value source is mapped; Maps.transformValues returns a
		// lazy view, which ImmutableMap.copyOf turns into a fixed map.
		return componentConfig.withProperties(ImmutableMap.copyOf(Maps.transformValues(componentConfig.getProperties(), vs -> removeBrokenReferenceBrowsingConfig(authorizedBoViewsByName, vs))));
	}

	/**
	 * Only BoView browsing configs are checked; the target view type is taken from the query
	 * config built for this collection, so a transition or popup config is returned as is.
	 */
	private FormCollection removeBrokingBrowsingConfigs(FormCollection formCollection, DataAccessContext dac, EoSimpleQueryConfigFactory qryConfigProvider, ImmutableMap<String, BoView> authorizedBoViewsByName) {
		if(formCollection.getBrowsingConfig() instanceof BoViewBrowsingConfig) {
			final SimpleQueryConfig queryConfig = qryConfigProvider.buildSimpleQueryConfig(formCollection);
			final DataAccessContext targetContext = queryConfig.getDataAccessContext();

			if(isBrokenBoViewBrowsingConfig((BoViewBrowsingConfig) formCollection.getBrowsingConfig(), targetContext.getViewType(), authorizedBoViewsByName)) {
				return formCollection.withBrowsingConfig(null);
			} else {
				return formCollection;
			}
		} else {
			return formCollection;
		}
	}

	/**
	 * A link is broken when the named boview is absent from the map or has no variant on viewType.
	 * Example: a config naming a boview that the map lacks gives null from get and returns true at
	 * once.
	 */
	private boolean isBrokenBoViewBrowsingConfig(BoViewBrowsingConfig browsingConfig, DataAccessViewType viewType, ImmutableMap<String, BoView> authorizedBoViewsByName) {
		BoView referencedBoView = authorizedBoViewsByName.get(browsingConfig.getBoViewName());

		// If boview not authorized : broken browsing config
		if(referencedBoView == null) {
			return true;
		}

		// If boview not valid on the view type of the collection : broken browsing config
		if(!referencedBoView.hasVariantOn(viewType)) {
			return true;
		}

		return false;
	}

	/**
	 * The multi-records expression is checked under the source context, while the optional filter
	 * is checked under the config's own target context, because the filter is evaluated against
	 * the target records. With no filter, authorization rests on the expression alone. Null
	 * arguments fail fast with a NullPointerException.
	 */
	private boolean isAuthorizedQueryConfig(final SimpleQueryConfig config, final DataAccessContext sourceContext) {
		Preconditions.checkNotNull(config);
		Preconditions.checkNotNull(sourceContext);
		if (securitySupport.isReadAuthorizedMultiRecordsExpression(config.getMultiRecordsExpression(), sourceContext)) {
			if (config.hasFilterExpression()) {
				return securitySupport.isReadAuthorizedSemqlCondition(config.getFilterExpression(), config.getDataAccessContext());
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Only reference value sources whose browsing config is a BoView config are examined, using
	 * the view type of the reference's own context; every other value source is returned
	 * unchanged.
	 */
	private ValueSource removeBrokenReferenceBrowsingConfig(ImmutableMap authorizedBoViewsByName, ValueSource vs) {
		if(vs instanceof ReferenceValueSource && ((ReferenceValueSource)vs).getBrowsingConfig() instanceof BoViewBrowsingConfig) {
			ReferenceValueSource refVs = (ReferenceValueSource) vs;
			BoViewBrowsingConfig browsingConfig = (BoViewBrowsingConfig) refVs.getBrowsingConfig();

			if(isBrokenBoViewBrowsingConfig(browsingConfig, refVs.getDataAccessContext().getViewType(), authorizedBoViewsByName)) {
				return refVs.withBrowsingConfig(null);
			} else {
				return refVs;
			}
		} else {
			return vs;
		}
	}
}
