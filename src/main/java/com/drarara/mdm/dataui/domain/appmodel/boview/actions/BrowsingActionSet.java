/*
 * Holds an immutable, name-indexed collection of browsing actions and answers which kinds of
 * action it contains. Actions enter only through the builder, which stores each one under its
 * getName value in an ImmutableMap. Iteration, stream and getAction all read that one map, in
 * insertion order, and the has...Action queries scan the same values by runtime class. Two actions
 * with the same name make build fail, because Guava's ImmutableMap builder rejects duplicate keys
 * with IllegalArgumentException.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * This class represents a collection of {@link BrowsingAction}.
 */
@AutoValue
public abstract class BrowsingActionSet implements Iterable<BrowsingAction> {

	public static Builder builder() {
		return new AutoValue_BrowsingActionSet.Builder();
	}

	/**
	 * Copies the actions in iteration order; a null element fails on getName, and a repeated name
	 * fails at build.
	 */
	public static BrowsingActionSet from (Iterable<BrowsingAction> actions) {
		Preconditions.checkNotNull(actions, "actions must not be null");

		final Builder builder = builder();
		for (final BrowsingAction action : actions) {
			builder.addAction(action);
		}

		return builder.build();
	}

	public static BrowsingActionSet from (BrowsingAction ... actions) {
		return from(FluentIterable.from(actions));
	}

	@Override
	public Iterator<BrowsingAction> iterator() {
		return browsingActionIndex().values().iterator();
	}

	/**
	 * Returns null when no action was added under that name.
	 */
	public @Nullable BrowsingAction getAction (final String actionName) {
		return browsingActionIndex().get(actionName);
	}


	public boolean hasDirectAuthoringAction() {
		return hasActionOfType(DirectAuthoringAction.class);
	}

	public boolean hasLegacyWorkflowAction () {
		return hasActionOfType(LegacyWorkflowAction.class);
	}

	public boolean hasStartWorkflowAction() {
		return hasActionOfType(StartWorkflowAction.class);
	}

	public boolean hasExportAction() {
		return hasActionOfType(ExportAction.class);
	}

	public boolean hasDeleteAction() {
		return hasActionOfType(DeleteAction.class);
	}

	public boolean hasBrowseGraphAction() {
		return hasActionOfType(BrowseGraphAction.class);
	}

	public boolean hasDirectDupsMgmtAction() {
		return hasActionOfType(DirectDupsMgmtAction.class);
	}

	public boolean hasDirectDupsConfirmAction() {
		return hasActionOfType(DirectDupsConfirmAction.class);
	}

	/**
	 * Uses isAssignableFrom rather than class equality because AutoValue instances belong to
	 * generated subclasses such as AutoValue_DeleteAction, which must still count as DeleteAction.
	 */
	private boolean hasActionOfType (final Class<?> actionClass) {
		Preconditions.checkNotNull(actionClass);
		return FluentIterable.from(this)
				.toList()
				.stream()
				.anyMatch(action -> actionClass.isAssignableFrom(action.getClass()));
	}

	abstract ImmutableMap<String, BrowsingAction> browsingActionIndex();

	public Stream<BrowsingAction> stream() {
		return browsingActionIndex().values().stream();
	}

	public abstract Builder  toBuilder();

	@AutoValue.Builder
	public static abstract class Builder {

		Builder() {
		}

		abstract ImmutableMap.Builder<String, BrowsingAction> browsingActionIndexBuilder();

		public abstract BrowsingActionSet build();

		/**
		 * Keys the action by its name; reusing a name, including one already present in a builder
		 * obtained from toBuilder, is only detected when build is called.
		 */
		public Builder addAction (final BrowsingAction action) {
			this.browsingActionIndexBuilder().put(action.getName(), action);
			return this;
		}
	}
}
