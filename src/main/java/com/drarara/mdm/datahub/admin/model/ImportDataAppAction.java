/*
 * App action that points to an ImportAction, written to JSON as its id. The getter declares it
 * required, but only Bean Validation checks that.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class ImportDataAppAction extends AbstractAppAction {

	protected ImportAction importAction;

	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public ImportAction getImportAction() {
		return this.importAction;
	}
	public void setImportAction(@Nonnull ImportAction importAction) {
		this.importAction = importAction;
	}

}
