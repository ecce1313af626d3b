/*
 * Entity action carrying an optional stepper, an optional legacy workflow and a flag for a wait
 * dialog; the nested enum separates golden from master records.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

public interface AuthoringAction extends AbstractEntityAction {

	public static enum AuthoredRecordType {
		GOLDEN, MASTER
	}

	@Nullable
	public Stepper getStepper();

	@Nullable
	public LegacyWorkflow getWorkflow();

	public boolean isWaitDialogEnabled();

}
