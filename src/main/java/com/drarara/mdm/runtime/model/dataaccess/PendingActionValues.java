package com.drarara.mdm.runtime.model.dataaccess;

/**
 * Text compared with the stored S$PEND values, so changing a constant stops it matching existing
 * rows.
 */
public class PendingActionValues {

	// Values of S$PEND field

	/** Pending reference integrity check. */
	public static final String NONE = "NONE";

	/** Data changed. Typically requires matching or export */
	public static final String HANDLE_DATA_CHANGE = "HANDLE_DATA_CHANGE";

	/** Matching and export have been reset to be re-executed. */
	public static final String RESET_MATCHING = "RESET_MATCHING";

}
