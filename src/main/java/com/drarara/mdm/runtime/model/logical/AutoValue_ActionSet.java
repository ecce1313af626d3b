/*
 * Concrete immutable ActionSet that keeps the four properties in final fields, with equals,
 * hashCode and toString based on their values. It also holds the Builder that ActionSet.builder
 * returns. The Builder collects values one setter at a time. build checks that parentUniqueName,
 * name and defaultActionSet were all supplied before it calls the private constructor.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

final class AutoValue_ActionSet extends ActionSet {

	@Nullable
	private final ImmutableList<AbstractEntityAction> childActions;
	private final String parentUniqueName;
	private final String name;
	private final boolean defaultActionSet;

	/**
	 * Private, so instances are made only through the nested Builder; the list is kept by
	 * reference.
	 */
	private AutoValue_ActionSet(
			@Nullable ImmutableList<AbstractEntityAction> childActions,
			String parentUniqueName,
			String name,
			boolean defaultActionSet) {
		this.childActions = childActions;
		this.parentUniqueName = parentUniqueName;
		this.name = name;
		this.defaultActionSet = defaultActionSet;
	}

	@Nullable
	@Override
	public ImmutableList<AbstractEntityAction> getChildActions() {
		return childActions;
	}

	@Override
	public String getParentUniqueName() {
		return parentUniqueName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isDefaultActionSet() {
		return defaultActionSet;
	}

	@Override
	public String toString() {
		return "ActionSet{"
				+ "childActions=" + childActions + ", "
				+ "parentUniqueName=" + parentUniqueName + ", "
				+ "name=" + name + ", "
				+ "defaultActionSet=" + defaultActionSet
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof ActionSet) {
			ActionSet that = (ActionSet) o;
			// Compares against any ActionSet through its getters, so equality holds across
			// implementations; childActions is compared null-safely because it may be absent.
			return (this.childActions == null ? that.getChildActions() == null : this.childActions.equals(that.getChildActions()))
					&& this.parentUniqueName.equals(that.getParentUniqueName())
					&& this.name.equals(that.getName())
					&& this.defaultActionSet == that.isDefaultActionSet();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds in each property by multiplying by 1000003 and XOR-ing its hash; a null list adds
		// 0, and the boolean uses Boolean's 1231 and 1237.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= childActions == null ? 0 : childActions.hashCode();
		h$ *= 1000003;
		h$ ^= parentUniqueName.hashCode();
		h$ *= 1000003;
		h$ ^= name.hashCode();
		h$ *= 1000003;
		h$ ^= defaultActionSet ? 1231 : 1237;
		return h$;
	}

	static final class Builder extends ActionSet.Builder {
		private ImmutableList<AbstractEntityAction> childActions;
		private String parentUniqueName;
		private String name;
		private boolean defaultActionSet;
		/**
		 * Bit 0 records whether defaultActionSet was called, because a primitive boolean cannot be
		 * null to show that it is missing.
		 */
		private byte set$0;
		Builder() {
		}
		@Override
		public ActionSet.Builder childActions(ImmutableList<AbstractEntityAction> childActions) {
			this.childActions = childActions;
			return this;
		}
		@Override
		public ActionSet.Builder parentUniqueName(String parentUniqueName) {
			// Rejects null at once, so the error names the bad property instead of failing later.
			if (parentUniqueName == null) {
				throw new NullPointerException("Null parentUniqueName");
			}
			this.parentUniqueName = parentUniqueName;
			return this;
		}
		@Override
		public ActionSet.Builder name(String name) {
			if (name == null) {
				throw new NullPointerException("Null name");
			}
			this.name = name;
			return this;
		}
		@Override
		public ActionSet.Builder defaultActionSet(boolean defaultActionSet) {
			this.defaultActionSet = defaultActionSet;
			set$0 |= (byte) 1;
			return this;
		}
		@Override
		public ActionSet build() {
			// Fails if any required property is missing; childActions is optional and may stay
			// null.
			if (set$0 != 1
					|| this.parentUniqueName == null
					|| this.name == null) {
				// Lists every missing property; if name and defaultActionSet were both skipped,
				// the message reads "Missing required properties: name defaultActionSet".
				StringBuilder missing = new StringBuilder();
				if (parentUniqueName == null) {
					missing.append(" parentUniqueName");
				}
				if (name == null) {
					missing.append(" name");
				}
				if ((set$0 & 1) == 0) {
					missing.append(" defaultActionSet");
				}
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			return new AutoValue_ActionSet(
					this.childActions,
					this.parentUniqueName,
					this.name,
					this.defaultActionSet);
		}
	}

}
