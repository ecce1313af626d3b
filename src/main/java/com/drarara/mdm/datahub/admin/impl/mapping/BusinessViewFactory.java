/*
 * Turns each business object view of the admin-side source model into a runtime business object
 * view on a ModelImpl whose entities, forms, collection views, display cards and action sets must
 * already exist. The entry point pairs every view with its owning entity, sorts the pairs by the
 * view's local name and builds them in that order. For each view, all BO view entities are built
 * first into a map keyed by source entity. Transitions are added in a second pass, because a
 * transition may target any entity of the same view, including one listed later. Forms and
 * collection views owned by other entities are found by scanning the source model for the entity
 * that defines them, then resolving that entity by name in the runtime model.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.admin.model.AbstractBuiltInFilter;
import com.drarara.mdm.datahub.admin.model.BOViewEntity;
import com.drarara.mdm.datahub.admin.model.BOViewTransition;
import com.drarara.mdm.datahub.admin.model.BusinessObjectView;
import com.drarara.mdm.datahub.admin.model.CollectionView;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.EmbeddedCollectionNavigation;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.Form;
import com.drarara.mdm.datahub.admin.model.FormCollection;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;
import com.drarara.mdm.datahub.admin.model.NavigationMode;
import com.drarara.mdm.datahub.admin.model.ReferenceAttributeNavigationConfig;
import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.BuiltInFilter;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.FormCollectionConfig;
import com.drarara.mdm.runtime.model.logical.FormContainer;
import com.drarara.mdm.runtime.model.logical.FormElement;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.FormTabDisplay;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;
import com.drarara.mdm.runtime.model.logical.TransitionType;
import com.drarara.mdm.runtime.model.logical.impl.BOViewEntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOViewTransitionImpl;
import com.drarara.mdm.runtime.model.logical.impl.BusinessObjectViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds only static methods; the private constructor prevents instances.
 */
final class BusinessViewFactory {

	private BusinessViewFactory() {
	}

	/**
	 * Entities definition must have been read previously.
	 *
	 * @param model The model to mutate
	 * @param source The source model that was read
	 */
	/*package*/ static void buildAndMutate(final ModelImpl model, final DataHubModel source) {
		// Pairs each view with its entity so the pair can be sorted globally. Sorting by view
		// local name makes the build order independent of entity order; equal names keep stream
		// order because sorted is stable on an ordered stream.
		source.getEntities().stream()
				.flatMap(e -> e.getBusinessObjectViews().stream().map(b -> new ComputedBusinessView(b, e)))
				.sorted()
				.forEach(boView -> buildAndMutate(model, source, boView));
	}

	private static void buildAndMutate(final ModelImpl model, final DataHubModel source, final ComputedBusinessView computedBusinessView) {
		final BusinessObjectView sourceBoView = computedBusinessView.businessObjectView;
		final Entity sourceEntity = computedBusinessView.entity;

		// The message supplier runs only on failure; a missing name throws NullPointerException
		// before anything is added to the model.
		final String sourceEntityName = Objects.requireNonNull(sourceEntity.getName(), () -> "The model "  + model + " defines an entity that has no qualified name");
		final String sourceBoViewName = Objects.requireNonNull(sourceBoView.getName(), () -> "The model "  + model + " defines a bo view that has no qualified name");

		// Assumes the runtime entity was built earlier under the same name and is an EntityImpl;
		// otherwise the cast or the next call fails.
		final EntityImpl entity = (EntityImpl) model.getEntity(sourceEntityName);

		final BusinessObjectViewImpl boView = entity.addBOView(sourceBoViewName, sourceBoView.getIconUrl());

		// Filter
		boView.setFilter(sourceBoView.getFilter());

		// Misc
		boView.setVisible(sourceBoView.isVisible());
		Translator.setTranslations(model.getLabelProvider(), boView , sourceBoView,
				"Label", "Description", "RootLabel", "RootPluralLabel", "RootDescription");

		boView.setRequiredRoleName(sourceBoView.getRequiredRoleName());


		// Builds every BO view entity before the root is set, because the root is looked up in the
		// returned map. A root that is not among this view's entities yields null.
		final Map<BOViewEntity, BOViewEntityImpl> boViewEntities = buildAndMutateBoView(boView, model, source, sourceBoView);

		// Root BO View Entity
		boView.setRootBOViewEntity(boViewEntities.get(sourceBoView.getRootBoViewEntity()));
		// Hierarchy
		boView.setEnableHierarchyView(sourceBoView.isEnableHierarchyView());
		boView.setUseHierarchyOnOpen(sourceBoView.isUseHierarchyOnOpen());
		// Maps the admin enum to the runtime enum by constant name; a constant with no runtime
		// counterpart throws IllegalArgumentException. The same holds for every valueOf(...name())
		// below.
		boView.setDisplayRootNodeAs(FormTabDisplay.valueOf(sourceBoView.getDisplayRootNodeAs().name()));

		// finish transition building (requires bo view entities)
		for (final BOViewEntity sourceBoViewEntity : sourceBoView.getBoViewEntities()) {
			final BOViewEntityImpl boViewEntity = boViewEntities.get(sourceBoViewEntity);
			for (final BOViewTransition sourceTransition : sourceBoViewEntity.getTransitions()) {
				final BOViewTransitionImpl transition = boViewEntity.addTransition(sourceTransition.getName());
				transition.setUseCustomLabel(sourceTransition.isUseCustomLabel());
				// Label, plural label and description translations are copied only for custom
				// labels; otherwise the transition gets none from here.
				if (sourceTransition.isUseCustomLabel()) {
					Translator.setTranslations(model.getLabelProvider(), transition, sourceTransition, "Label", "PluralLabel", "Description");
				}
				transition.setTransitionType(TransitionType.valueOf(sourceTransition.getTransitionType().name()));
				// The target is resolved only among this view's entities; a target outside the
				// view maps to null.
				transition.setTargetBOViewEntity(boViewEntities.get(sourceTransition.getTargetBoViewEntity()));
				transition.setDisplayFormTabAs(FormTabDisplay.valueOf(sourceTransition.getDisplayFormTabAs().name()));
				transition.setIconUrl(findTransitionIconUrl(sourceTransition));
				transition.setVisibleAsFormTabCondition(sourceTransition.getVisibleInFormTabCondition());
				transition.setEnableHierarchyInterpreter(PropertyValueInterpreter.valueOf(sourceTransition.getEnableHierarchyInterpreter().name()));
				transition.setTransitionVisibleInterpreter(PropertyValueInterpreter.valueOf(sourceTransition.getTransitionVisibleInterpreter().name()));

				// Fully qualified transitions carry their own filter and path. Every other type
				// must name a form collection, or building fails with NullPointerException.
				if (com.drarara.mdm.datahub.admin.model.TransitionType.FULLY_QUALIFIED == sourceTransition.getTransitionType()) {
					transition.setFilter(sourceTransition.getFilter());
					transition.setTransitionPath(sourceTransition.getTransitionPath());
				}
				else {
					final FormCollection sourceFormCollection = Objects.requireNonNull(sourceTransition.getFormCollection(), () -> "The bo view entity transition " + sourceTransition + " lacks a form collection");
					transition.setFormCollection(sourceFormCollection.getName());
				}
				// For LITERAL, only the exact string "1" means true, so "0", "true" or null all
				// give false. SEMQL passes the expression text unchanged. Any other interpreter
				// leaves the value unset.
				switch (sourceTransition.getEnableHierarchyInterpreter()) {
					case LITERAL : {
						transition.setEnableHierarchy("1".equals(sourceTransition.getEnableHierarchy()));
						break;
					}
					case SEMQL: {
						transition.setEnableHierarchy(sourceTransition.getEnableHierarchy());
						break;
					}
					default: {
						// No value to set
					}
				}
				// Same three-way rule as the hierarchy flag above, applied to transition
				// visibility.
				switch (sourceTransition.getTransitionVisibleInterpreter()) {
					case LITERAL : {
						transition.setTransitionVisible("1".equals(sourceTransition.getTransitionVisible()));
						break;
					}
					case SEMQL: {
						transition.setTransitionVisible(sourceTransition.getTransitionVisible());
						break;
					}
					default: {
						// No value to set
					}
				}

				transition.setExpandHierarchyByDefault(sourceTransition.isExpandHierarchyByDefault());
				transition.setDisplayTransitionNodeAs(FormTabDisplay.valueOf(sourceTransition.getDisplayTransitionNodeAs().name()));
			}
		}
	}

	private static Map<BOViewEntity, BOViewEntityImpl> buildAndMutateBoView(final BusinessObjectViewImpl boView, final ModelImpl model,
																			final DataHubModel source, final BusinessObjectView sourceBoView) {
		// Keyed by the source BOViewEntity instance, so the caller can look up roots and
		// transition targets using the source references.
		final Map<BOViewEntity, BOViewEntityImpl> boViews = new HashMap<>();
		for (final BOViewEntity sourceBoViewEntity : sourceBoView.getBoViewEntities()) {
			final String sourceBoViewEntityName = Objects.requireNonNull(sourceBoViewEntity.getName(), () -> "The bo view " + sourceBoView + " defines a bo view entity that has no name");

			// The entity is resolved by name in the runtime model, which must already contain its
			// forms and collection views.
			IEntity entity = model.getEntity(sourceBoViewEntity.getEntity().getName());

			final Form sourceForm = sourceBoViewEntity.getForm();
			final com.drarara.mdm.runtime.model.logical.Form form = entity.getForm(sourceForm.getName());

			final CollectionView sourceCollectionView = sourceBoViewEntity.getCollection();
			final com.drarara.mdm.runtime.model.logical.CollectionView collectionView = entity.getCollectionView(sourceCollectionView.getName());

			final Map<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs = new HashMap<>();
			final Map<String, FormField> formFields = new HashMap<>();
			// Flattens every field of every tab, including those nested in containers, into one
			// map by name; a later field with the same name replaces an earlier one.
			form.getFormTabs().forEach(formTab -> formTab.getChildElements().forEach(formElement -> reduceFormFieldRecursivelyToMap(formElement, formFields)));
			for (final ReferenceAttributeNavigationConfig sourceReferenceAttributeNavigationConfig : sourceBoViewEntity.getReferenceAttributeNavigationConfigs()) {
				final FormField formField = formFields.get(sourceReferenceAttributeNavigationConfig.getFormField().getName());
				// The browsing config is built from the source settings; the key is the runtime
				// field found by name above.
				final ReferenceBrowsingConfig browsingConfig = createReferenceBrowsingConfig(model, source, sourceReferenceAttributeNavigationConfig);
				referenceBrowsingConfigs.put(formField, browsingConfig);
			}
			final Map<com.drarara.mdm.runtime.model.logical.FormCollection, FormCollectionConfig> formCollectionNavigationConfigs = new HashMap<>();
			for (final EmbeddedCollectionNavigation sourceCollectionNavigation: sourceBoViewEntity.getEmbeddedCollectionNavigations()) {
				final com.drarara.mdm.runtime.model.logical.FormCollection formCollection = form.getFormCollection(sourceCollectionNavigation.getFormCollection().getName());
				// Navigations whose collection the runtime form does not have are skipped, so no
				// config is stored for them.
				if (formCollection != null) {
					switch (sourceCollectionNavigation.getBrowsingTarget()) {
						case BUSINESS_OBJECT_VIEW: {
							BusinessObjectView sourceCollectionNavigationBoView = Objects.requireNonNull(sourceCollectionNavigation.getBusinessObjectView(),
									() -> "The embedded collection navigation " +  sourceCollectionNavigation + " has a BUSINESS_OBJECT_VIEW browsing target but lacks a business object view");
							String sourceCollectionNavigationBoViewName = Objects.requireNonNull(sourceCollectionNavigationBoView.getName(),
									() -> "The embedded collection navigation " +  sourceCollectionNavigation + " references a business object view that has no qualified name");

							// Stores only the target view's name, not a view object.
							formCollectionNavigationConfigs.put(formCollection,
									FormCollectionConfig.businessViewBrowsing(sourceCollectionNavigationBoViewName));
							break;
						}
						case MODAL_FORM: {
							Form sourceCollectionNavigationForm = Objects.requireNonNull(sourceCollectionNavigation.getForm(),
									() -> "The embedded collection navigation " +  sourceCollectionNavigation + " has a MODEL_FORM browsing target but lacks a form");
							String sourceCollectionNavigationFormName = Objects.requireNonNull(sourceCollectionNavigationForm.getName(),
									() -> "The embedded collection navigation " +  sourceCollectionNavigation + " references a form that has no qualified name");

							// The modal form may belong to another entity, so its owner is found
							// through the source model before the form is looked up by name.
							formCollectionNavigationConfigs.put(formCollection,
									FormCollectionConfig.formBrowsing(findEntity(model, source, sourceCollectionNavigationForm).getForm(sourceCollectionNavigationFormName)));
							break;
						}
						// Any other browsing target is recorded explicitly as no browsing.
						default: {
							formCollectionNavigationConfigs.put(formCollection, FormCollectionConfig.noBrowsing());
						}
					}
				}
			}

			// Both cards are resolved on this entity by name. The record node card falls back to
			// the main card, which may itself be null.
			DisplayCard displayCard = sourceBoViewEntity.getDisplayCard() != null ? entity.getDisplayCard(sourceBoViewEntity.getDisplayCard().getName()) : null;
			DisplayCard recordDisplayCard = sourceBoViewEntity.getRecordNodeDisplayCard() != null ? entity.getDisplayCard(sourceBoViewEntity.getRecordNodeDisplayCard().getName()) : displayCard;

			ActionSet actionSet = null;
			if (sourceBoViewEntity.getActionSet() != null) {
				// The action set is looked up on whichever entity defines the collection view,
				// found by scanning the source model; no such entity throws
				// IllegalArgumentException.
				IEntity entityOwningCollection = findEntity(model, source, sourceBoViewEntity.getCollection());
				actionSet = entityOwningCollection.getActionSet(sourceBoViewEntity.getActionSet().getName());
			}
			final BOViewEntityImpl boViewEntity = boView.addBOViewEntity(sourceBoViewEntityName, form, collectionView,
								DisplayRecordCount.valueOf(sourceBoViewEntity.getDisplayRecordCount().name()), displayCard,
								sourceBoViewEntity.isEnableUserDefinedSort(), sourceBoViewEntity.isOverrideDefaultSort(), sourceBoViewEntity.getSortExpression(), referenceBrowsingConfigs, entity, formCollectionNavigationConfigs, actionSet, recordDisplayCard);
			boViewEntity.setGridAllowed(sourceBoViewEntity.isGridAllowed());
			boViewEntity.setTableAllowed(sourceBoViewEntity.isTableAllowed());
			boViewEntity.setListAllowed(sourceBoViewEntity.isListAllowed());
			boViewEntity.setOutlineVisible(sourceBoViewEntity.isOutlineVisible());

			List<ISearchTypeConfig> searchTypeConfigs = SearchTypeConfigAdapter.businessEntitySearchTypeConfigToSearchTypeConfigs(sourceBoViewEntity.getBusinessEntitySearchConfigs(), entity);
			boViewEntity.getSearchTypeConfigs().addAll(searchTypeConfigs);

			// Built-in filters are tagged with this BO view entity's unique name as their owner.
			boViewEntity.setBuiltInFilters(buildBuiltInFilters(model, boViewEntity.getUniqueName(), sourceBoViewEntity.getBusinessEntityBuiltInFilters()));

			boViews.put(sourceBoViewEntity, boViewEntity);
		}
		return boViews;
	}

	/**
	 * Translates a reference attribute's navigation setting into a runtime browsing config. A null
	 * setting or NOT_NAVIGABLE gives not navigable.
	 */
	private static ReferenceBrowsingConfig createReferenceBrowsingConfig(ModelImpl model, DataHubModel source, ReferenceAttributeNavigationConfig sourceReferenceAttributeNavigationConfig) {
		if (sourceReferenceAttributeNavigationConfig == null || sourceReferenceAttributeNavigationConfig.getNavigationMode() == NavigationMode.NOT_NAVIGABLE) {
			return ReferenceBrowsingConfig.notNavigable();
		}
		else if (sourceReferenceAttributeNavigationConfig.getNavigationMode() == NavigationMode.MODAL_FORM) {
			// An explicit form is resolved on the entity that defines it in the source model.
			if (sourceReferenceAttributeNavigationConfig.getForm() != null) {
				String targetFormName = sourceReferenceAttributeNavigationConfig.getForm().getName();
				IEntity entity = findEntity(model, source, sourceReferenceAttributeNavigationConfig.getForm());
				final com.drarara.mdm.runtime.model.logical.Form targetForm = entity.getForm(targetFormName);
				return ReferenceBrowsingConfig.modalForm(targetForm);
			}
			else {
				// Falls back to the default form of the referenced entity
				Entity targetEntity = sourceReferenceAttributeNavigationConfig.getFormField().getReferencedEntity();
				Objects.requireNonNull(targetEntity, () -> "the form field " +  sourceReferenceAttributeNavigationConfig.getFormField() + " has no referenced entity");
				// Without an explicit form, the referenced entity's default form is used; if it
				// has none, the field is not navigable. If several are flagged default, findAny
				// may return any of them.
				return targetEntity.getForms().stream().filter(Form::isDefaultValue).findAny().map(defaultForm -> {
					String targetFormName = defaultForm.getName();
					final com.drarara.mdm.runtime.model.logical.Form targetForm = model.getEntity(targetEntity.getName()).getForm(targetFormName);
					return ReferenceBrowsingConfig.modalForm(targetForm);
				}).orElse(ReferenceBrowsingConfig.notNavigable());
			}
		}
		else if (sourceReferenceAttributeNavigationConfig.getNavigationMode() == NavigationMode.BUSINESS_OBJECT_VIEW) {
			// BUSINESS_OBJECT_VIEW without a view degrades to not navigable instead of failing.
			if (sourceReferenceAttributeNavigationConfig.getBusinessObjectView() != null) {
				return ReferenceBrowsingConfig.boView(sourceReferenceAttributeNavigationConfig.getBusinessObjectView().getName());
			} else {
				return ReferenceBrowsingConfig.notNavigable();
			}
		}
		else {
			// Any navigation mode not handled above is rejected.
			throw new IllegalArgumentException("Unsupported NavigationMode " + sourceReferenceAttributeNavigationConfig.getNavigationMode());
		}
	}

	private static ImmutableList<BuiltInFilter> buildBuiltInFilters(final ModelImpl model,
																	final String ownerUniqueName,
																	final Collection<? extends AbstractBuiltInFilter> sourceBuiltInFilters) {

		// Creates one runtime filter per source filter, copies its label translations, then sorts
		// by name, so the result does not depend on source order. A null name makes the natural
		// ordering throw NullPointerException. The returned list is immutable.
		return sourceBuiltInFilters.stream()
				.map(dtFilter -> {
					final BuiltInFilter filter = BuiltInFilter.create(dtFilter.getName(), ownerUniqueName, dtFilter.getSemQlCondition(), dtFilter.isVisible());
					Translator.setTranslations(model.getLabelProvider(), filter, dtFilter,
							"Label");
					return filter;
				})
				.sorted(Ordering.natural().onResultOf(BuiltInFilter::getName))
				.collect(GuavaCollectors.toImmutableList());
	}

	/**
	 * Yields an avatar URL only when the card exists, its interpreter is LITERAL and the value is
	 * non-null; each other case gives empty so the caller tries its next fallback.
	 */
	private static Optional<String> findDisplayCardImageUrl(@Nullable final com.drarara.mdm.datahub.admin.model.DisplayCard sourceDisplayCard) {
		if (sourceDisplayCard == null) {
			return Optional.empty();
		} else if (sourceDisplayCard.getAvatarImageValueInterpreter() != com.drarara.mdm.datahub.admin.model.PropertyValueInterpreter.LITERAL) {
			return Optional.empty();
		} else {
			return Optional.ofNullable(sourceDisplayCard.getAvatarImageValue());
		}
	}

	/**
	 * Returns an element of the owner, for example an entity of the model, whose items include one
	 * with the searched item's name. Matching is by name only, so if two elements define the same
	 * name, either may be returned. A null searched name throws NullPointerException.
	 */
	private static <R, S extends ModelElementBase, T> Optional<T> findElementDefining(final R elementOwner,
																					  final S itemSearched,
																					  final Function<? super R, ? extends List<T>> elementsAccessor,
																					  final Function<? super T, ? extends List<S>> itemAccessor) {
		final String name = Objects.requireNonNull(itemSearched.getName());
		return elementsAccessor.apply(elementOwner).stream()
				.filter(e -> itemAccessor.apply(e).stream().anyMatch(item -> name.equals(item.getName())))
				.findAny();
	}

	private static IEntity findEntity(final ModelImpl model,
										   final DataHubModel source,
										   final CollectionView collectionView) {
		// Finds the source entity listing the collection view by name and resolves the runtime
		// entity with that name; none found throws IllegalArgumentException.
		return findElementDefining(source, collectionView, DataHubModel::getEntities, Entity::getCollections)
				.map(ModelElementBase::getName)
				.map(model::getEntity)
				.orElseThrow(() -> new IllegalArgumentException("Lookup error: no entity defines collection view " + collectionView));
	}

	private static IEntity findEntity(final ModelImpl model,
										   final DataHubModel source,
										   final Form form) {
		// Same lookup as above, but over each entity's forms.
		return findElementDefining(source, form, DataHubModel::getEntities, Entity::getForms)
				.map(ModelElementBase::getName)
				.map(model::getEntity)
				.orElseThrow(() -> new IllegalArgumentException("Lookup error: no entity defines form " + form));
	}

	/**
	 * Picks the first available icon: the transition's own; the target BO view entity's display
	 * card; its collection's display card; its entity's default display card; the entity's icon
	 * URL; then a fixed default. For example, with no transition icon and a target card whose
	 * avatar is not LITERAL, the collection's card is tried next. A null entity icon yields empty,
	 * so the chain reaches the default.
	 */
	public static String findTransitionIconUrl(BOViewTransition sourceTransition) {
		return Optional.ofNullable(sourceTransition.getIconUrl())
				.or(() -> {
					final BOViewEntity sourceTargetBoViewEntity = sourceTransition.getTargetBoViewEntity();
					return findDisplayCardImageUrl(sourceTargetBoViewEntity.getDisplayCard())
							.or(() -> findDisplayCardImageUrl(sourceTargetBoViewEntity.getCollection().getDisplayCard()))
							.or(() -> findDisplayCardImageUrl(sourceTargetBoViewEntity.getEntity().getDisplayCards()
									.stream()
									.filter(com.drarara.mdm.datahub.admin.model.DisplayCard::isDefaultValue)
									.findAny()
									.orElse(null)))
							.or(() -> Optional.of(sourceTargetBoViewEntity.getEntity()).map(Entity::getIconUrl));
				})
				.orElse("images://mdi/book.svg");
	}

	/**
	 * Containers recurse into their children and fields are stored by name; any other element type
	 * is ignored.
	 */
	private static void reduceFormFieldRecursivelyToMap(final FormElement element, final Map<String, FormField> allFormFields) {
		if (element instanceof FormContainer formContainer) {
			formContainer.getChildElements().forEach(childElement -> reduceFormFieldRecursivelyToMap(childElement, allFormFields));
		} else if (element instanceof FormField formField) {
			allFormFields.put(formField.getName(), formField);
		}
	}

	/**
	 * Pairs a view with its owning entity, because the view alone is not passed with its entity
	 * here. Ordering uses only the view, so views with equal local names compare as equal
	 * regardless of entity.
	 */
	private static record ComputedBusinessView(BusinessObjectView businessObjectView, Entity entity) implements Comparable<ComputedBusinessView> {
		@Override
		public int compareTo(@Nonnull final ComputedBusinessView other) {
			return Comparators.SORT_BY_LOCAL_NAME.compare(businessObjectView, other.businessObjectView);
		}
	}
}
