/*
 * Wraps a workflow name string as a value whose equality follows that string.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.auto.value.AutoValue;

/**
 * 
 * Legacy Workflow name.
 *
 */
@AutoValue
public abstract class LegacyWorkflowName {

	public abstract String nameString();

	public static LegacyWorkflowName valueOf(final String nameString) {
		return new AutoValue_LegacyWorkflowName(nameString);
	}

	protected LegacyWorkflowName() {
	}

	@Override
	public final String toString() {
		// Returns the bare string, so names print with no wrapper text.
		return this.nameString();
	}

}
