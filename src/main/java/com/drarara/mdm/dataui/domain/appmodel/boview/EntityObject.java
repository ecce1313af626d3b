/*
 * Immutable view definition for an entity. It holds a name, a data access context, a form view, an
 * optional hierarchy view, a default sort, an outline flag and its transitions indexed by name.
 * The builder turns a transition list into a name-keyed map. On build, it checks that a hierarchy
 * view, when present, has transition nodes naming exactly the same transitions. Every with-method
 * goes through toBuilder and build, so each copy is checked again; withTransitions also prunes
 * hierarchy nodes so they keep matching.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;

import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * 
 * An Entity Object defines the view for an entity (BO or Reference Data).
 *
 */
@AutoValue
public abstract class EntityObject {

	public static Builder builder() {
		// Preset to no transitions and a visible outline, so callers set these only when they
		// differ. AutoValue's build still throws if a required property such as the name or the
		// default sort is left unset.
		return new AutoValue_EntityObject.Builder().transitions().outlineVisible(true);
	}

	EntityObject() {
		/* empty */
	}

	public abstract DataAccessContext getDataAccessContext();

	public abstract String getName();

	public abstract FormView getFormView();

	abstract ImmutableMap<String, Transition> getTransitionsIndex();

	public ImmutableCollection<Transition> getTransitions() {
		// The values follow the order in which the transitions were supplied to the builder,
		// because uniqueIndex keeps iteration order.
		return getTransitionsIndex().values();
	}

	public Transition getTransitionByName(String name) throws MetadataObjectNotFoundException {
		Preconditions.checkNotNull(name, "name must not be null");
		// The explicit key check reports a missing name as a checked exception that names this EO,
		// instead of returning null.
		if (!getTransitionsIndex().containsKey(name)) {
			throw new MetadataObjectNotFoundException(
					String.format("Transition '%s' not found in EO '%s'", name, getName()));
		}
		return getTransitionsIndex().get(name);
	}

	/**
	 * @return a flag indicating whether the classic outline tab should be displayed in the UI.
	 */
	public abstract boolean isOutlineVisible();

	public abstract SortCriteria getDefaultSort();

	@Nullable
	public abstract HierarchyView getHierarchyView();

	public EntityObject withFormView(FormView formView) {
		return toBuilder().formView(formView).build();
	}

	public EntityObject withHierarchyView(@Nullable HierarchyView hierarchyView) {
		return toBuilder().hierarchyView(hierarchyView).build();
	}

	public EntityObject withTransitions(Iterable<Transition> transitions) {
		Builder builder = toBuilder().transitions(transitions);
		if (getHierarchyView() != null) {
			// Drops the hierarchy nodes whose transition is no longer in the list. For example,
			// going from transitions A,B to A keeps only node A and builds. Going to A,C leaves
			// nodes {A} against transitions {A,C}, so build throws.
			builder.hierarchyView(
					getHierarchyView().toBuilder()
							.transitionNodes(getHierarchyView().getTransitionNodes().stream()
									.filter(tn -> Iterables.any(transitions,
											t -> t.getName().equals(tn.getTransitionName())))
									.collect(Collectors.toList()))
							.build());
		}

		return builder.build();
	}

	public EntityObject withDataAccessContext(DataAccessContext context) {
		return toBuilder().dataAccessContext(context).build();
	}

	abstract Builder toBuilder();

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder name(String name);

		public abstract Builder dataAccessContext(DataAccessContext dataAccessContext);

		public abstract Builder formView(FormView formView);

		public abstract Builder hierarchyView(@Nullable HierarchyView hierarchyView);

		public abstract Builder outlineVisible(boolean outlineVisible);

		abstract Builder transitionsIndex(ImmutableMap<String, Transition> transitionsIndex);

		public Builder transitions(Iterable<Transition> transitions) {
			// Maps.uniqueIndex throws IllegalArgumentException when two transitions share a name.
			ImmutableMap<String, Transition> index = Maps.uniqueIndex(transitions, Transition::getName);
			return this.transitionsIndex(index);
		}

		public abstract Builder defaultSort(SortCriteria defaultSort);

		/**
		 * @throws IllegalArgumentException if there are duplicate keys in transitions.
		 */
		public Builder transitions(Transition... transitions) throws IllegalArgumentException {
			return transitions(ImmutableList.copyOf(transitions));
		}

		abstract EntityObject autoBuild();

		public EntityObject build() {
			EntityObject eo = autoBuild();
			if (eo.getHierarchyView() != null) {
				Set<String> hiearchyViewTransitionNodeNames = eo.getHierarchyView().getTransitionNodes().stream()
						.map(TransitionNode::getTransitionName)
						.collect(Collectors.toSet());
				Set<String> eoTransitionNames = eo.getTransitions().stream().map(t -> t.getName())
						.collect(Collectors.toSet());

				// Both sets must be equal, so an extra node and a missing node both fail with
				// IllegalStateException. Duplicate node names collapse in the set and pass.
				Preconditions.checkState(hiearchyViewTransitionNodeNames.equals(eoTransitionNames),
						"HierarchyView must define one TransitionNode per EntityObject transition. hiearchyViewTransitionNodeNames: %s, eoTransitionNames: %s",
						hiearchyViewTransitionNodeNames,
						eoTransitionNames);
			}
			return eo;
		}

	}

}
