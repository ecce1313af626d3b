/*
 * Import modes, which compose merges into the narrowest mode allowing everything any input allows.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.google.common.base.Preconditions;

import java.util.Collection;

public enum ImportMode {
	CREATE_AND_UPDATE,
	CREATE_ONLY,
	UPDATE_ONLY;

	/**
	 * Ors the create and update rights of every mode; for {CREATE_ONLY, UPDATE_ONLY} both flags
	 * end true, giving CREATE_AND_UPDATE. Null throws NullPointerException, empty
	 * IllegalStateException; every constant sets a flag.
	 */
	public static ImportMode compose(final Collection<ImportMode> importModes) {
		Preconditions.checkNotNull(importModes);
		Preconditions.checkState(!importModes.isEmpty());

		boolean canCreate = false;
		boolean canUpdate = false;
		for (final ImportMode importMode : importModes) {
			canCreate = canCreate || importMode == CREATE_AND_UPDATE || importMode == CREATE_ONLY;
			canUpdate = canUpdate || importMode == CREATE_AND_UPDATE || importMode == UPDATE_ONLY;
		}

		if (canCreate && canUpdate) {
			return CREATE_AND_UPDATE;
		} else if (canCreate) {
			return CREATE_ONLY;
		} else if (canUpdate) {
			return UPDATE_ONLY;
		} else {
			throw new IllegalStateException("Should not happen!");
		}
	}
}
