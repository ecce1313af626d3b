/*
 * Describes the id attribute of an entity together with two id generation descriptors: one for its
 * records and one for fuzzy-matched source records.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

/**
 * The id attribute of an entity.
 */
public interface IPKAttribute extends IEntityAttribute, IColumnAttribute {

	IEntity getDeclaringEntity();

	String getPhysicalName();

	LogicalDataType getLogicalType();

	boolean isSearchable();

	IdGenerationDescriptor getIdGenerationDescriptor();

	IdGenerationDescriptor getFuzzyMatchedSourceIdGenerationDescriptor();

	/**
	 * Shortcut that reads the generation type from getIdGenerationDescriptor only; the descriptor
	 * for fuzzy-matched source records is never consulted here.
	 */
	default IDGeneratorType getIDGeneratorType() {
		return getIdGenerationDescriptor().idGenerationType();
	}
}
