/*
 * An immutable value holds two flags, confirmAllRequired and editGoldenEnabled, created through
 * the nested Builder. The builder records each setter call in a bit of set$0, and build refuses to
 * proceed unless both flags were given explicitly. equals compares both flags through the getters,
 * and hashCode combines them in the same order.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

final class AutoValue_ReviewAndConfirmType extends ReviewAndConfirmType {

	private final boolean confirmAllRequired;
	private final boolean editGoldenEnabled;

	private AutoValue_ReviewAndConfirmType(
			boolean confirmAllRequired,
			boolean editGoldenEnabled) {
		this.confirmAllRequired = confirmAllRequired;
		this.editGoldenEnabled = editGoldenEnabled;
	}

	@Override
	public boolean isConfirmAllRequired() {
		return confirmAllRequired;
	}

	@Override
	public boolean isEditGoldenEnabled() {
		return editGoldenEnabled;
	}

	@Override
	public String toString() {
		return "ReviewAndConfirmType{"
				+ "confirmAllRequired=" + confirmAllRequired + ", "
				+ "editGoldenEnabled=" + editGoldenEnabled
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof ReviewAndConfirmType) {
			ReviewAndConfirmType that = (ReviewAndConfirmType) o;
			return this.confirmAllRequired == that.isConfirmAllRequired()
					&& this.editGoldenEnabled == that.isEditGoldenEnabled();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each flag in turn is folded in by multiplying by 1000003 and XORing 1231 for true or
		// 1237 for false, so swapping the two flag values generally changes the hash.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= confirmAllRequired ? 1231 : 1237;
		h$ *= 1000003;
		h$ ^= editGoldenEnabled ? 1231 : 1237;
		return h$;
	}


	static final class Builder extends ReviewAndConfirmType.Builder {
		private boolean confirmAllRequired;
		private boolean editGoldenEnabled;
		/**
		 * Bit 1 marks confirmAllRequired and bit 2 marks editGoldenEnabled; the value 3 means both
		 * were set.
		 */
		private byte set$0;
		Builder() {
		}
		@Override
		public ReviewAndConfirmType.Builder confirmAllRequired(boolean confirmAllRequired) {
			this.confirmAllRequired = confirmAllRequired;
			set$0 |= (byte) 1;
			return this;
		}
		@Override
		public ReviewAndConfirmType.Builder editGoldenEnabled(boolean editGoldenEnabled) {
			this.editGoldenEnabled = editGoldenEnabled;
			set$0 |= (byte) 2;
			return this;
		}
		@Override
		public ReviewAndConfirmType build() {
			// Reports every unset flag: for example, setting only confirmAllRequired leaves set$0
			// at 1, so bit 2 is clear and the message becomes "Missing required properties:
			// editGoldenEnabled".
			if (set$0 != 3) {
				StringBuilder missing = new StringBuilder();
				if ((set$0 & 1) == 0) {
					missing.append(" confirmAllRequired");
				}
				if ((set$0 & 2) == 0) {
					missing.append(" editGoldenEnabled");
				}
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			return new AutoValue_ReviewAndConfirmType(
					confirmAllRequired,
					editGoldenEnabled);
		}
	}

}
