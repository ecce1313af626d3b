/*
 * Wraps a transition name string as a value whose equality depends on that string. toString
 * returns the bare string, as used in error messages.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LegacyWorkflowTransitionName {

	public abstract String nameString();

	public static LegacyWorkflowTransitionName valueOf(final String nameString) {
		return new AutoValue_LegacyWorkflowTransitionName(nameString);
	}

	protected LegacyWorkflowTransitionName() {
	}

	@Override
	public final String toString() {
		return this.nameString();
	}
}
