/*
 * Configures an authoring action that imports data. It holds the import mode, the record type
 * imported into, a default publisher and whether other publishers are allowed. By default it uses
 * CREATE_AND_UPDATE into GOLDEN records, with other publishers allowed. The default publisher is
 * written to JSON as its id and may be null.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ImportAction extends AbstractAuthoringAction {

	protected boolean allowOtherPublishers = true;
	protected ImportMode importMode = ImportMode.CREATE_AND_UPDATE;
	protected AuthoringRecordType importedRecordType = AuthoringRecordType.GOLDEN;

	/**
	 * Optional. It is not required even when allowOtherPublishers is false, since nothing here
	 * links the two.
	 */
	protected Publisher defaultPublisher;

	public boolean isAllowOtherPublishers() {
		return this.allowOtherPublishers;
	}
	public void setAllowOtherPublishers(boolean allowOtherPublishers) {
		this.allowOtherPublishers = allowOtherPublishers;
	}

	@NotNull
	public ImportMode getImportMode() {
		return this.importMode;
	}
	public void setImportMode(@Nonnull ImportMode importMode) {
		this.importMode = importMode;
	}

	@NotNull
	public AuthoringRecordType getImportedRecordType() {
		return this.importedRecordType;
	}
	public void setImportedRecordType(@Nonnull AuthoringRecordType importedRecordType) {
		this.importedRecordType = importedRecordType;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public Publisher getDefaultPublisher() {
		return this.defaultPublisher;
	}
	public void setDefaultPublisher(Publisher defaultPublisher) {
		this.defaultPublisher = defaultPublisher;
	}

}
