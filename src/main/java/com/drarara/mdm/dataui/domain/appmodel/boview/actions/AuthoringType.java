package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.common.base.Preconditions;

/**
 * Kind of authoring operation, with its icon.
 */
public enum AuthoringType {

	CREATE_SINGLE("images://mdi/plus-circle-outline.svg"),
	CREATE_MULTI("images://mdi/plus-circle-outline.svg"),
	EDIT("images://mdi/pencil.svg"),
	IMPORT("images://mdi/import.svg"),
	IMPORT_UPDATE("images://mdi/import.svg"),
	IMPORT_CREATE("images://mdi/import.svg"),
	COPY("images://mdi/content-copy.svg"),
	MASS_UPDATE("images://mdi/checkbox-multiple-marked-outline.svg");

	private final String iconUrl;

	AuthoringType(final String iconUrl) {
		// A null icon fails when the enum class is initialized.
		this.iconUrl = Preconditions.checkNotNull(iconUrl);
	}

	public String iconUrl() {
		return iconUrl;
	}

	/**
	 * This flag return whether the template suppose a recordSelection. For now only
	 * Edit, mass update and copy use that. Record creation and import do not.
	 */
	public boolean isSelectionSupported() {
		// Only these three types act on existing records. Creation and every import variant return
		// false, so each new type needs a decision here.
		return this == EDIT || this == MASS_UPDATE || this == COPY;
	}

}
