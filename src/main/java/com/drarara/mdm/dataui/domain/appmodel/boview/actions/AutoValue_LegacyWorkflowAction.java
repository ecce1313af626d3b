/*
 * An immutable value holds the settings of one legacy-workflow action: identity and label, icon,
 * an optional role, a record filter, three selection-mode flags, an item limit, the authoring type
 * and the workflow name. The constructor is private, so instances come from the nested Builder's
 * _build or from toBuilder, which copies an existing instance into a fresh builder. The builder
 * rejects null for required references as soon as they are set. It tracks the four primitive
 * properties with bits in set$0, because their default values cannot show whether they were set.
 * equals and hashCode cover all eleven properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

import javax.annotation.Nullable;

final class AutoValue_LegacyWorkflowAction extends LegacyWorkflowAction {

	private final String name;
	private final MessageKey labelKey;
	private final String iconUrl;
	/**
	 * The only nullable property; equals and hashCode handle null here explicitly, while every
	 * other reference is non-null once _build succeeds.
	 */
	private final @Nullable String requiredRole;
	private final FilterCondition recordCondition;
	private final boolean enabledWithoutSelection;
	private final boolean enabledWithSingleSelection;
	private final boolean enabledWithMultiSelection;
	/**
	 * Neither the builder nor the constructor checks the range, so zero and negative values are
	 * accepted as given.
	 */
	private final int itemsLimit;
	private final AuthoringType authoringType;
	private final LegacyWorkflowName workflowName;

	/**
	 * Performs no validation of its own; it relies on _build having rejected missing required
	 * values.
	 */
	private AutoValue_LegacyWorkflowAction(
			String name,
			MessageKey labelKey,
			String iconUrl,
			@Nullable String requiredRole,
			FilterCondition recordCondition,
			boolean enabledWithoutSelection,
			boolean enabledWithSingleSelection,
			boolean enabledWithMultiSelection,
			int itemsLimit,
			AuthoringType authoringType,
			LegacyWorkflowName workflowName) {
		this.name = name;
		this.labelKey = labelKey;
		this.iconUrl = iconUrl;
		this.requiredRole = requiredRole;
		this.recordCondition = recordCondition;
		this.enabledWithoutSelection = enabledWithoutSelection;
		this.enabledWithSingleSelection = enabledWithSingleSelection;
		this.enabledWithMultiSelection = enabledWithMultiSelection;
		this.itemsLimit = itemsLimit;
		this.authoringType = authoringType;
		this.workflowName = workflowName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MessageKey getLabelKey() {
		return labelKey;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public @Nullable String getRequiredRole() {
		return requiredRole;
	}

	@Override
	public FilterCondition getRecordCondition() {
		return recordCondition;
	}

	@Override
	public boolean isEnabledWithoutSelection() {
		return enabledWithoutSelection;
	}

	@Override
	public boolean isEnabledWithSingleSelection() {
		return enabledWithSingleSelection;
	}

	@Override
	public boolean isEnabledWithMultiSelection() {
		return enabledWithMultiSelection;
	}

	@Override
	public int getItemsLimit() {
		return itemsLimit;
	}

	@Override
	public AuthoringType getAuthoringType() {
		return authoringType;
	}

	@Override
	public LegacyWorkflowName getWorkflowName() {
		return workflowName;
	}

	@Override
	public String toString() {
		return "LegacyWorkflowAction{"
				+ "name=" + name + ", "
				+ "labelKey=" + labelKey + ", "
				+ "iconUrl=" + iconUrl + ", "
				+ "requiredRole=" + requiredRole + ", "
				+ "recordCondition=" + recordCondition + ", "
				+ "enabledWithoutSelection=" + enabledWithoutSelection + ", "
				+ "enabledWithSingleSelection=" + enabledWithSingleSelection + ", "
				+ "enabledWithMultiSelection=" + enabledWithMultiSelection + ", "
				+ "itemsLimit=" + itemsLimit + ", "
				+ "authoringType=" + authoringType + ", "
				+ "workflowName=" + workflowName
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof LegacyWorkflowAction) {
			LegacyWorkflowAction that = (LegacyWorkflowAction) o;
			// Reads the other side through its getters rather than its fields, so any
			// LegacyWorkflowAction with equal property values compares equal, not only this class.
			return this.name.equals(that.getName())
					&& this.labelKey.equals(that.getLabelKey())
					&& this.iconUrl.equals(that.getIconUrl())
					&& (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
					&& ((Object)this.recordCondition).equals(that.getRecordCondition())
					&& this.enabledWithoutSelection == that.isEnabledWithoutSelection()
					&& this.enabledWithSingleSelection == that.isEnabledWithSingleSelection()
					&& this.enabledWithMultiSelection == that.isEnabledWithMultiSelection()
					&& this.itemsLimit == that.getItemsLimit()
					&& this.authoringType.equals(that.getAuthoringType())
					&& this.workflowName.equals(that.getWorkflowName());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Starts at 1, then for each property in declaration order multiplies by 1000003 and XORs
		// in that property's hash. Booleans contribute 1231 or 1237, a null requiredRole
		// contributes 0, and itemsLimit contributes its own value. Equal objects under equals
		// therefore get equal hashes, and changing the property order changes every hash.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= name.hashCode();
		h$ *= 1000003;
		h$ ^= labelKey.hashCode();
		h$ *= 1000003;
		h$ ^= iconUrl.hashCode();
		h$ *= 1000003;
		h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
		h$ *= 1000003;
		h$ ^= ((Object)recordCondition).hashCode();
		h$ *= 1000003;
		h$ ^= enabledWithoutSelection ? 1231 : 1237;
		h$ *= 1000003;
		h$ ^= enabledWithSingleSelection ? 1231 : 1237;
		h$ *= 1000003;
		h$ ^= enabledWithMultiSelection ? 1231 : 1237;
		h$ *= 1000003;
		h$ ^= itemsLimit;
		h$ *= 1000003;
		h$ ^= authoringType.hashCode();
		h$ *= 1000003;
		h$ ^= workflowName.hashCode();
		return h$;
	}

	@Override
	LegacyWorkflowAction.Builder toBuilder() {
		// The copied builder can be built again straight away, because the private constructor
		// marks all four primitive bits as set.
		return new AutoValue_LegacyWorkflowAction.Builder(this);
	}

	static final class Builder extends LegacyWorkflowAction.Builder {
		private String name;
		private MessageKey labelKey;
		private String iconUrl;
		/**
		 * The setter for this field has no null check, so leaving it unset or passing null yields
		 * a null requiredRole.
		 */
		private String requiredRole;
		private FilterCondition recordCondition;
		private boolean enabledWithoutSelection;
		private boolean enabledWithSingleSelection;
		private boolean enabledWithMultiSelection;
		private int itemsLimit;
		private AuthoringType authoringType;
		private LegacyWorkflowName workflowName;
		/**
		 * Bit 1 marks enabledWithoutSelection, 2 marks enabledWithSingleSelection, 4 marks
		 * enabledWithMultiSelection and 8 marks itemsLimit; 0xf means all four have been supplied.
		 */
		private byte set$0;
		Builder() {
		}
		private Builder(LegacyWorkflowAction source) {
			this.name = source.getName();
			this.labelKey = source.getLabelKey();
			this.iconUrl = source.getIconUrl();
			this.requiredRole = source.getRequiredRole();
			this.recordCondition = source.getRecordCondition();
			this.enabledWithoutSelection = source.isEnabledWithoutSelection();
			this.enabledWithSingleSelection = source.isEnabledWithSingleSelection();
			this.enabledWithMultiSelection = source.isEnabledWithMultiSelection();
			this.itemsLimit = source.getItemsLimit();
			this.authoringType = source.getAuthoringType();
			this.workflowName = source.getWorkflowName();
			// Every primitive property was copied from source, so all four bits are set and _build
			// will not report them as missing.
			set$0 = (byte) 0xf;
		}
		@Override
		public LegacyWorkflowAction.Builder name(String name) {
			// Failing at set time reports the null at the caller's line, instead of surfacing
			// later as a missing property in _build.
			if (name == null) {
				throw new NullPointerException("Null name");
			}
			this.name = name;
			return this;
		}
		@Override
		public LegacyWorkflowAction.Builder labelKey(MessageKey labelKey) {
			if (labelKey == null) {
				throw new NullPointerException("Null labelKey");
			}
			this.labelKey = labelKey;
			return this;
		}
		@Override
		public LegacyWorkflowAction.Builder iconUrl(String iconUrl) {
			if (iconUrl == null) {
				throw new NullPointerException("Null iconUrl");
			}
			this.iconUrl = iconUrl;
			return this;
		}
		@Override
		public LegacyWorkflowAction.Builder requiredRole(String requiredRole) {
			this.requiredRole = requiredRole;
			return this;
		}
		@Override
		public LegacyWorkflowAction.Builder recordCondition(FilterCondition recordCondition) {
			if (recordCondition == null) {
				throw new NullPointerException("Null recordCondition");
			}
			this.recordCondition = recordCondition;
			return this;
		}
		@Override
		public LegacyWorkflowAction.Builder enabledWithoutSelection(boolean enabledWithoutSelection) {
			this.enabledWithoutSelection = enabledWithoutSelection;
			// ORing keeps bits from earlier setters, and calling the same setter twice just leaves
			// its bit set while the last value wins.
			set$0 |= (byte) 1;
			return this;
		}
		@Override
		public LegacyWorkflowAction.Builder enabledWithSingleSelection(boolean enabledWithSingleSelection) {
			this.enabledWithSingleSelection = enabledWithSingleSelection;
			set$0 |= (byte) 2;
			return this;
		}
		@Override
		public LegacyWorkflowAction.Builder enabledWithMultiSelection(boolean enabledWithMultiSelection) {
			this.enabledWithMultiSelection = enabledWithMultiSelection;
			set$0 |= (byte) 4;
			return this;
		}
		@Override
		public LegacyWorkflowAction.Builder itemsLimit(int itemsLimit) {
			this.itemsLimit = itemsLimit;
			// Without this bit, an explicit itemsLimit of 0 could not be told apart from a limit
			// that was never set.
			set$0 |= (byte) 8;
			return this;
		}
		@Override
		public LegacyWorkflowAction.Builder authoringType(AuthoringType authoringType) {
			if (authoringType == null) {
				throw new NullPointerException("Null authoringType");
			}
			this.authoringType = authoringType;
			return this;
		}
		@Override
		AuthoringType getAuthoringType() {
			if (authoringType == null) {
				throw new IllegalStateException("Property \"authoringType\" has not been set");
			}
			return authoringType;
		}
		@Override
		public LegacyWorkflowAction.Builder workflowName(LegacyWorkflowName workflowName) {
			if (workflowName == null) {
				throw new NullPointerException("Null workflowName");
			}
			this.workflowName = workflowName;
			return this;
		}
		@Override
		LegacyWorkflowAction _build() {
			// Validation fails if any primitive bit is missing or any required reference is still
			// null; requiredRole is never checked.
			if (set$0 != 0xf
					|| name == null
					|| labelKey == null
					|| iconUrl == null
					|| recordCondition == null
					|| authoringType == null
					|| workflowName == null) {
				// Collects every missing name, not just the first, each preceded by a space. For
				// example, a builder given only name and labelKey throws "Missing required
				// properties: iconUrl recordCondition enabledWithoutSelection
				// enabledWithSingleSelection enabledWithMultiSelection itemsLimit authoringType
				// workflowName".
				StringBuilder missing = new StringBuilder();
				if (name == null) {
					missing.append(" name");
				}
				if (labelKey == null) {
					missing.append(" labelKey");
				}
				if (iconUrl == null) {
					missing.append(" iconUrl");
				}
				if (recordCondition == null) {
					missing.append(" recordCondition");
				}
				if ((set$0 & 1) == 0) {
					missing.append(" enabledWithoutSelection");
				}
				if ((set$0 & 2) == 0) {
					missing.append(" enabledWithSingleSelection");
				}
				if ((set$0 & 4) == 0) {
					missing.append(" enabledWithMultiSelection");
				}
				if ((set$0 & 8) == 0) {
					missing.append(" itemsLimit");
				}
				if (authoringType == null) {
					missing.append(" authoringType");
				}
				if (workflowName == null) {
					missing.append(" workflowName");
				}
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			// Reached only when every required property is present, so the instance never holds a
			// null except in requiredRole.
			return new AutoValue_LegacyWorkflowAction(
					name,
					labelKey,
					iconUrl,
					requiredRole,
					recordCondition,
					enabledWithoutSelection,
					enabledWithSingleSelection,
					enabledWithMultiSelection,
					itemsLimit,
					authoringType,
					workflowName);
		}
	}

}
