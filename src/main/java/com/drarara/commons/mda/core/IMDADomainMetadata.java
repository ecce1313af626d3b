package com.drarara.commons.mda.core;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.validation.ValidationRegistry;

/**
 * The metadata of a domain: its meta model, its mapping to database tables and its validators.
 */
public interface IMDADomainMetadata {

	MetaModel getMetaModel();

	ModelMapper getModelMapper();

	ValidationRegistry getValidationRegistry();
}
