package com.drarara.platform.md.domain.model;

/**
 * Describes the mode with which records are imported to the edition.
 * @generated
 */
public enum ImportMode {
	CREATE_AND_UPDATE, CREATE_ONLY, UPDATE_ONLY
}
