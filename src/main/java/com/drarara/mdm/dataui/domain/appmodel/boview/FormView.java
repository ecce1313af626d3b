/*
 * Immutable form made of ordered tabs plus its record-id and display-card value sources,
 * historization tag, optional name and action set. build() adds checks across tabs: no element
 * name may appear in two tabs, and no transition name may back two transition collections. Name
 * lookups scan the tabs in order and use each tab's memoized index. Typed getters cast the result
 * and turn a wrong type into IllegalArgumentException. Unlike tabs and fields, views are not
 * interned.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.collections.IterableUtil;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

@AutoValue
public abstract class FormView {

	@AutoValue.Builder
	public static abstract class Builder {

		public abstract Builder formName(Optional<String> formName);

		public abstract Builder recordIdValueSource(RecordIDValueSource recordIdValueSource);

		public abstract Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource);

		public abstract Builder historizationTag(HistorizationTag historizationTag);

		/**
		 * AutoValue copies this list into the ImmutableList that getFormTabs returns.
		 */
		public abstract Builder formTabs(List<FormTab> formTabs);

		public Builder formTabs(FormTab... formTabs) {
			return formTabs(ImmutableList.copyOf(formTabs));
		}

		public abstract Builder actionSet(BrowsingActionSet actionSet);

		abstract FormView autoBuild();

		/**
		 * FormTab.build already keeps names unique within a tab. A duplicate here therefore means
		 * two tabs share a name. Example: tab A and tab B each holding "f" gives {"f"}.
		 * Concatenating into an ArrayList, not a set, is what keeps such repeats visible.
		 */
		public FormView build() {
			final FormView fv = autoBuild();

			Collection<String> flexElementNames = new ArrayList<>();
			for (FormTab tab : fv.getFormTabs()) {
				flexElementNames.addAll(tab.getFlexElementNames());
			}

			// Flex element names must be unique across all tabs
			Set<String> duplicateFlexElementNames = IterableUtil.findDuplicateValues(flexElementNames);
			Preconditions.checkState(duplicateFlexElementNames.isEmpty(),
					"Duplicate flexElement found for names:" + duplicateFlexElementNames);

			// Transition names used by collections must be unique as well
			Collection<String> transitionNames = fv.getFormCollectionNames().stream()
				.map(fv::getFormCollectionByName)
				.map(FormCollection::getBrowsingConfig)
				.filter(formCollection -> formCollection instanceof TransitionBrowsingConfig)
				.map(TransitionBrowsingConfig.class::cast)
				.map(TransitionBrowsingConfig::getTransitionName)
				.collect(GuavaCollectors.toImmutableList());

			// Only collections whose browsing config is a TransitionBrowsingConfig count; other
			// collections are skipped. The lookups run on fv, which is already fully built.
			Set<String> duplicateTransitionNames = IterableUtil.findDuplicateValues(transitionNames);
			Preconditions.checkState(duplicateTransitionNames.isEmpty(),
					"Duplicate transition found for names:" + duplicateTransitionNames);

			return fv;
		}
	}

	/**
	 * Defaults are an empty form name and BrowsingActionSet.from() with no arguments. The other
	 * properties must be set or autoBuild fails.
	 */
	public static Builder builder() {
		return new AutoValue_FormView.Builder()
				.formName(Optional.empty())
				.actionSet(BrowsingActionSet.from());
	}

	public abstract Builder toBuilder();

	public abstract Optional<String> getFormName();

	public abstract RecordIDValueSource getRecordIdValueSource();

	public abstract HistorizationTag getHistorizationTag();

	public abstract DisplayCardValueSource getDisplayCardValueSource();

	public abstract ImmutableList<FormTab> getFormTabs();

	public abstract BrowsingActionSet getActionSet();

	/**
	 * toSet drops repeats and keeps first-seen order, tab by tab. After build() there are none to
	 * drop.
	 */
	public ImmutableSet<String> getFlexElementNames() {
		return FluentIterable.from(getFormTabs()).transformAndConcat(new Function<FormTab, ImmutableSet<String>>() {
			@Override
			public ImmutableSet<String> apply(FormTab tab) {
				return tab.getFlexElementNames();
			}
		}).toSet();
	}

	/**
	 * Returns from the first tab whose names contain the key; build() ensures at most one tab
	 * does. With no tabs, or no match, the exception is thrown.
	 */
	public FlexElement getFlexElementByName(String name) throws MetadataObjectNotFoundException {
		Preconditions.checkNotNull(name, "name must not be null");
		for (FormTab tab : getFormTabs()) {
			if (tab.getFlexElementNames().contains(name)) {
				return tab.getFlexElementByName(name);
			}
		}

		throw new MetadataObjectNotFoundException(
				String.format("FormElement '%s' not found", name));
	}

	/**
	 * A missing name still surfaces as MetadataObjectNotFoundException. Only a wrong element type
	 * becomes IllegalArgumentException.
	 */
	public FormField getFormFieldByName(String name) {
		Preconditions.checkNotNull(name, "name must not be null");
		try {
			return (FormField) getFlexElementByName(name);
		} catch(ClassCastException e) {
			throw new IllegalArgumentException(String.format("'%s' must refer to a FormField", name));
		}
	}

	public FormCollection getFormCollectionByName(String name) {
		Preconditions.checkNotNull(name, "name must not be null");
		try {
			return (FormCollection) getFlexElementByName(name);
		} catch(ClassCastException e) {
			throw new IllegalArgumentException(String.format("'%s' must refer to a FormCollection", name));
		}
	}

	public FormChart getFormChartByName(String name) {
		Preconditions.checkNotNull(name, "name must not be null");
		try {
			return (FormChart) getFlexElementByName(name);
		} catch(ClassCastException ignore) {
			throw new IllegalArgumentException(String.format("'%s' must refer to a FormChart", name));
		}
	}

	public FormDashboard getFormDashboardByName(String name) {
		Preconditions.checkNotNull(name, "name must not be null");
		try {
			return (FormDashboard) getFlexElementByName(name);
		} catch(ClassCastException ignore) {
			throw new IllegalArgumentException(String.format("'%s' must refer to a FormDashboard", name));
		}
	}

	/**
	 * Each name runs a fresh lookup across the tabs, so cost grows with names times tabs. The
	 * result keeps getFlexElementNames order.
	 */
	public ImmutableSet<String> getFormCollectionNames() {
		final Collection<String> names = new ArrayList<>();
		for (String name : getFlexElementNames()) {
			FlexElement element = getFlexElementByName(name);
			if (element instanceof FormCollection) {
				names.add(name);
			}
		}
		return ImmutableSet.copyOf(names);
	}

	/**
	 * Same filter-by-runtime-type scan, keeping only FormField elements.
	 */
	public ImmutableSet<String> getFormFieldNames() {
		final Collection<String> names = new ArrayList<>();
		for (String name : getFlexElementNames()) {
			FlexElement element = getFlexElementByName(name);
			if (element instanceof FormField) {
				names.add(name);
			}
		}
		return ImmutableSet.copyOf(names);
	}

	/**
	 * Nested sections are found as well, since tab flattening includes every section at any depth.
	 */
	public ImmutableSet<String> getFormSectionNames() {
		final Collection<String> names = new ArrayList<>();
		for (String name : getFlexElementNames()) {
			FlexElement element = getFlexElementByName(name);
			if (element instanceof FormSection) {
				names.add(name);
			}
		}
		return ImmutableSet.copyOf(names);
	}

	public ImmutableSet<String> getFormChartNames() {
		final Collection<String> names = new ArrayList<>();
		for (String name : getFlexElementNames()) {
			FlexElement element = getFlexElementByName(name);
			if (element instanceof FormChart) {
				names.add(name);
			}
		}
		return ImmutableSet.copyOf(names);
	}

	public ImmutableSet<String> getFormDashboardNames() {
		final Collection<String> names = new ArrayList<>();
		for (String name : getFlexElementNames()) {
			final FlexElement element = getFlexElementByName(name);
			if (element instanceof FormDashboard) {
				names.add(name);
			}
		}
		return ImmutableSet.copyOf(names);
	}

	public FormSection getFormSectionByName(String name) {
		Preconditions.checkNotNull(name, "name must not be null");
		try {
			return (FormSection) getFlexElementByName(name);
		} catch(ClassCastException e) {
			throw new IllegalArgumentException(String.format("'%s' must refer to a FormSection", name));
		}
	}

	public FormView withFormTabs(FormTab... formTabs) {
		return withFormTabs(ImmutableList.copyOf(formTabs));
	}

	/**
	 * ImmutableList.copyOf hands back an ImmutableList argument as is. Rebuilding reruns every
	 * build() check on the new tabs.
	 */
	public FormView withFormTabs(ImmutableList<FormTab> formTabs) {
		return toBuilder().formTabs(ImmutableList.copyOf(formTabs)).build();
	}

	/**
	 * Goes through build() too, so the tab and transition checks run again.
	 */
	public FormView withActionSet(BrowsingActionSet actionSet) {
		return toBuilder().actionSet(actionSet).build();
	}
}
