/*
 * An immutable value holds a single flag, editGoldenEnabled, built through the nested Builder,
 * which refuses to build until that flag has been set explicitly.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

final class AutoValue_MergeOrSplitType extends MergeOrSplitType {

	private final boolean editGoldenEnabled;

	private AutoValue_MergeOrSplitType(
			boolean editGoldenEnabled) {
		this.editGoldenEnabled = editGoldenEnabled;
	}

	@Override
	public boolean isEditGoldenEnabled() {
		return editGoldenEnabled;
	}

	@Override
	public String toString() {
		return "MergeOrSplitType{"
				+ "editGoldenEnabled=" + editGoldenEnabled
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof MergeOrSplitType) {
			MergeOrSplitType that = (MergeOrSplitType) o;
			return this.editGoldenEnabled == that.isEditGoldenEnabled();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// One multiply-and-XOR step over 1231 or 1237: true gives 1000003 ^ 1231 = 1001100, and
		// false gives 1000003 ^ 1237 = 1001110.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= editGoldenEnabled ? 1231 : 1237;
		return h$;
	}


	static final class Builder extends MergeOrSplitType.Builder {
		private boolean editGoldenEnabled;
		/**
		 * Bit 1 records that editGoldenEnabled was set, so a default false is not mistaken for a
		 * chosen false.
		 */
		private byte set$0;
		Builder() {
		}
		@Override
		public MergeOrSplitType.Builder editGoldenEnabled(boolean editGoldenEnabled) {
			this.editGoldenEnabled = editGoldenEnabled;
			set$0 |= (byte) 1;
			return this;
		}
		@Override
		public MergeOrSplitType build() {
			// A builder whose setter was never called has set$0 == 0 and throws "Missing required
			// properties: editGoldenEnabled".
			if (set$0 != 1) {
				StringBuilder missing = new StringBuilder();
				if ((set$0 & 1) == 0) {
					missing.append(" editGoldenEnabled");
				}
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			return new AutoValue_MergeOrSplitType(
					editGoldenEnabled);
		}
	}

}
