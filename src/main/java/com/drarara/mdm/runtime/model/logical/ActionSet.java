/*
 * Immutable named group of entity actions built with AutoValue. builder seeds the required parent
 * name and name, and callers must also set defaultActionSet before calling build. The unique name
 * is the parent and the name joined by a dot, and the prefixed form adds "ActionSet.", the same
 * prefix AbstractEntityAction uses. getEntityAction looks up a child action by its plain name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEntityActionException;

import java.io.Serializable;
import java.util.Optional;

import javax.annotation.Nullable;

@AutoValue
public abstract class ActionSet implements IUniquelyNamed, Serializable {

	/**
	 * Sets only the two non-null parts; childActions may stay unset and null, but defaultActionSet
	 * must still be given or build fails.
	 */
	public static Builder builder(final String parentUniqueName, final String name) {
		return new AutoValue_ActionSet.Builder()
				.parentUniqueName(parentUniqueName)
				.name(name);
	}

	@Nullable
	public abstract ImmutableList<AbstractEntityAction> getChildActions();

	public abstract String getParentUniqueName();

	public abstract String getName();

	public abstract boolean isDefaultActionSet();

	@Override
	public String getPrefixedUniqueName() {
		return "ActionSet." + getUniqueName();
	}

	@Override
	public String getUniqueName() {
		return getParentUniqueName() + "." + getName();
	}

	@AutoValue.Builder
	public static abstract class Builder {

		Builder() {
		}

		public abstract ActionSet build();

		public abstract Builder childActions(final ImmutableList<AbstractEntityAction> childActions);

		public abstract Builder parentUniqueName(final String parentUniqueName);

		public abstract Builder name(final String name);

		public abstract Builder defaultActionSet(final boolean defaultActionSet);

	}

	/**
	 * Returns the first child whose name exactly equals the given name, so with duplicates the
	 * earlier entry in the list wins; if nothing matches it throws NoSuchEntityActionException
	 * carrying this set and the name.
	 */
	public AbstractEntityAction getEntityAction(final String name) {

		final Optional<AbstractEntityAction> action = getChildActions().stream() //
				.filter(childAction -> childAction.getName().equals(name)) //
				.findFirst();

		if (action.isPresent()) {
			return action.get();
		}

		throw new NoSuchEntityActionException(this, name);

	}
}
