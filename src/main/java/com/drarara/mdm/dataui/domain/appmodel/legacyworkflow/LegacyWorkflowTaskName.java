/*
 * Wraps a task name string as a value whose equality depends on that string, and marks two
 * reserved names, SUBMIT and CANCEL, as built-in. toString returns the bare string for use in
 * messages.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LegacyWorkflowTaskName {

	public static final LegacyWorkflowTaskName SUBMIT = LegacyWorkflowTaskName.valueOf("BUILTIN_SUBMIT");
	public static final LegacyWorkflowTaskName CANCEL = LegacyWorkflowTaskName.valueOf("BUILTIN_CANCEL");

	/**
	 * Must stay declared after SUBMIT and CANCEL, because static fields initialize in order and an
	 * earlier array would hold nulls that isBuiltinTask would dereference.
	 */
	private static final LegacyWorkflowTaskName[] BUILTIN_TASK_NAMES =
		new LegacyWorkflowTaskName[]{SUBMIT, CANCEL};

	public boolean isBuiltinTask() {
		for (final LegacyWorkflowTaskName builtinName : BUILTIN_TASK_NAMES) {
			if (builtinName.equals(this)) {
				return true;
			}
		}
		return false;
	}

	public abstract String nameString();

	public static LegacyWorkflowTaskName valueOf(final String nameString) {
		return new AutoValue_LegacyWorkflowTaskName(nameString);
	}

	protected LegacyWorkflowTaskName() {
	}

	@Override
	public final String toString() {
		return this.nameString();
	}

}
