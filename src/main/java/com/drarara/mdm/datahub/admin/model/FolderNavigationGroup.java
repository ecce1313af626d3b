/*
 * Ties a navigation group to a folder action; Bean Validation requires the folder, and JSON
 * records it only as its id.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class FolderNavigationGroup extends AbstractNavigationGroup {
	protected FolderAction underlyingFolder;
	
	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public FolderAction getUnderlyingFolder() {
		return underlyingFolder;
	}
	public void setUnderlyingFolder( @Nonnull FolderAction underlyingFolder) {
		this.underlyingFolder = underlyingFolder;
	}
}
