package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.version.Version;

/**
 * Exception thrown when a model edition export XML file version does not match the importer (current repository) version.
 * 
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class ModelEditionVersionMismatchException extends RuntimeException {

	private final Version version;
	private final Version expectedVersion;

	ModelEditionVersionMismatchException(Version version, Version expectedVersion, final String message) {
		super(message);
		this.version = version;
		this.expectedVersion = expectedVersion;
	}

	public Version getVersion() {
		return this.version;
	}

	public Version getExpectedVersion() {
		return this.expectedVersion;
	}
}
