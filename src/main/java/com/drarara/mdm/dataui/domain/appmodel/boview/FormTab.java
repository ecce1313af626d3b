/*
 * Immutable form tab that roots a tree of flex elements. build() flattens the tree, rejects
 * duplicate element names at any depth, rejects the ICON display mode when no icon URL is set, and
 * then interns the tab. Name lookups use a flattened list and a name index, each memoized and
 * computed on first use. createTransitionTab builds a ROW-layout tab whose only child is a
 * FormCollection bound to a transition.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.google.common.collect.Maps;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.collections.IterableUtil;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

@AutoValue
public abstract class FormTab implements FlexContainer {
	/**
	 * Weak interner shared by all tabs; equal tabs built while a canonical one is still referenced
	 * resolve to that instance.
	 */
	private static Interner<FormTab> interner = Interners.newWeakInterner();

	@AutoValue.Builder
	public static abstract class Builder {
		/**
		 * Package-private, so outside callers keep the COLUMN default that builder() sets. Only
		 * code in this package, such as createTransitionTab, can choose ROW.
		 */
		abstract Builder layoutDirection(LayoutDirection layoutDirection);

		public abstract Builder children(ImmutableList<FlexElement> children);

		public Builder children(FlexElement... children) {
			return children(ImmutableList.copyOf(children));
		} 
		public abstract Builder name(String name);
		public abstract Builder labelKey(MessageKey labelKey);
		public abstract Builder iconUrl(@Nullable String iconUrl);
		public abstract Builder displayMode(EnumSet<DisplayMode> displayModes);
		/**
		 * EnumSet.of needs a first mode, so at least one display mode is always given.
		 */
		public Builder displayMode(DisplayMode mode, DisplayMode... others) { 
			return displayMode(EnumSet.of(mode, others));
		}
		public abstract Builder visibleValueSource(AtomicValueSource visibleValueSource);

		abstract FormTab autoBuild();

		/**
		 * Order matters: autoBuild, flatten, check names, check icon, then intern, so only tabs
		 * that pass validation reach the interner. The flattening walks nested sections too.
		 * Example: a section "s" holding field "f" next to a top-level field "f" yields duplicates
		 * {"f"} and an IllegalStateException. FormTab is not declared a FlexElement, so the tab's
		 * own name is not among those checked.
		 */
		public FormTab build() {
			final FormTab tab = autoBuild();

			List<String> flexElementNames = tab.getFlexElements().stream()
				.map(FlexElement::getName)
				.collect(GuavaCollectors.toImmutableList());

			Set<String> duplicateFlexElementNames = IterableUtil.findDuplicateValues(flexElementNames);

			Preconditions.checkState(duplicateFlexElementNames.isEmpty(),
					"Duplicate flexElement name(s) found " + duplicateFlexElementNames
							+ " In Form Tab " + tab.getName());

			// An icon is required only when ICON is among the display modes. LABEL alone allows a
			// null URL.
			if ((tab.getIconUrl() == null) && tab.getDisplayMode().contains(DisplayMode.ICON)) {
				throw new IllegalStateException(String.format(
						"Icon must be defined for FormTab '%s'", tab.getName()));
			}

			// The property key is the class name plus ".useInterner"; it is read on every build
			// and defaults to true.
			return SystemProperties.booleanProp(
				FormTab.class.getName() + ".useInterner", true) ?
					interner.intern(tab) :
					tab;

		}
	}

	public static final LayoutDirection TAB_LAYOUT_DIRECTION = LayoutDirection.COLUMN;

	public static Builder builder() {
		return new AutoValue_FormTab.Builder()
				.visibleValueSource(AtomicValueSource.fromBooleanLiteral(true))
				.layoutDirection(TAB_LAYOUT_DIRECTION);
	}

	/**
	 * The tab, its single collection and the transition query and browsing configs all share
	 * transitionName, and the tab and collection share labelKey. FormView.build later requires
	 * transition names to be unique across the whole form.
	 */
	public static FormTab createTransitionTab(String transitionName,
			CollectionView collectionView, MessageKey labelKey, @Nullable String iconUrl, EnumSet<DisplayMode> displayMode, AtomicValueSource visible,
			BrowsingActionSet actionSet, HistorizationTag historizationTag, SearchFilterTypes supportedTypes,
			BuiltInSearchFilters builtInSearchFilters) {
		return builder()
				.name(transitionName)
				.labelKey(labelKey)
				.iconUrl(iconUrl)
				.displayMode(displayMode)
				.visibleValueSource(visible)
				.layoutDirection(LayoutDirection.ROW)
				.children(FormCollection.builder()
						.name(transitionName)
						.labelKey(labelKey)
						.queryConfig(TransitionQueryConfig.builder()
								.transitionName(transitionName)
								.build())
						.browsingConfig(TransitionBrowsingConfig.create(transitionName))
						.collectionView(collectionView)
						.actionSet(actionSet)
						.historizationTag(historizationTag)
						.searchFilterTypes(supportedTypes)
						.builtInSearchFilters(builtInSearchFilters)
						.build())
				.build();
	}

	/**
	 * Fills in no icon, LABEL-only display, literal-true visibility and BrowsingActionSet.from()
	 * with no arguments.
	 */
	public static FormTab createTransitionTab(String transitionName,
			CollectionView collectionView, MessageKey labelKey, HistorizationTag historizationTag,
			SearchFilterTypes supportedTypes, BuiltInSearchFilters builtInSearchFilters) {
		return createTransitionTab(transitionName, collectionView, labelKey, null, EnumSet.of(DisplayMode.LABEL), AtomicValueSource.fromBooleanLiteral(true), BrowsingActionSet.from(),
				historizationTag, supportedTypes, builtInSearchFilters);
	}

	public abstract String getName();

	public abstract MessageKey getLabelKey();

	@Nullable public abstract String getIconUrl();

	public abstract EnumSet<DisplayMode> getDisplayMode();
	public abstract AtomicValueSource getVisibleValueSource();

	/**
	 * Pre-order walk. A container that is also an element, such as a section, is added before its
	 * descendants. A container that is not an element is only descended into. Example: a tab
	 * holding section S with fields a and b gives [S, a, b]. The same list is filled and returned.
	 */
	private static Collection<FlexElement> lookupFlexElements(FlexContainer container, Collection<FlexElement> elements) {
		// Recursively collects the container (if it is an element) and all of its descendants
		if (container instanceof FlexElement) {
			elements.add((FlexElement) container);
		}
		for (FlexElement e : container.getChildren()) {
			if(e instanceof FlexContainer) {
				lookupFlexElements((FlexContainer) e, elements);
			} else {
				elements.add(e);
			}
		}
		return elements;
	}

	/**
	 * Key order follows the pre-order walk, since the index keeps the order of the flattened list.
	 */
	public ImmutableSet<String> getFlexElementNames() {
		return getFlexElementsByName().keySet();
	}

	/**
	 * The checked lookup is a single map probe, so a miss throws MetadataObjectNotFoundException
	 * instead of returning null.
	 */
	public FlexElement getFlexElementByName(String name) throws MetadataObjectNotFoundException {
		Preconditions.checkNotNull(name, "name must not be null");
		FlexElement element = getFlexElementsByName().get(name);
		if (element == null) {
			throw new MetadataObjectNotFoundException(
					String.format("FlexElement '%s' not found", name));
		}
		return element;
	}

	/**
	 * Maps.uniqueIndex would throw on a repeated name. build() has already rejected duplicates, so
	 * this index always succeeds for built tabs.
	 */
	@Memoized
	ImmutableMap<String, FlexElement> getFlexElementsByName() {
		return Maps.uniqueIndex(getFlexElements(), FlexElement::getName);
	}

	@Memoized
	ImmutableList<FlexElement> getFlexElements() {
		return ImmutableList.copyOf(lookupFlexElements(this, new ArrayList<FlexElement>()));
	}

	@Override
	public FormTab withChildren(FlexElement... children) {
		return toBuilder().children(children).build();
	}

	@Override
	public FormTab withChildren(ImmutableList<FlexElement> children) {
		return toBuilder().children(children).build();
	}

	abstract Builder toBuilder();

	/**
	 * The flex value is set to null, and the label key, icon, display modes and visibility are not
	 * carried over.
	 */
	public FormContainer toFormContainer() {
		return FormContainer.builder()
				.name(getName())
				.layoutDirection(getLayoutDirection())
				.children(getChildren())
				.flexValue(null)
				.build();
	}

    /**
     * Memoized because the interner hashes each tab, and the hash covers the whole child tree.
     */
    @Override @Memoized
    public abstract int hashCode();
}
