package com.drarara.mdm.runtime.model.builtin;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The metadata that the platform adds to every model: built-in attributes and types, reserved
 * names, table and view types, attribute prefixes, sections and lineage nodes.
 */
public interface IBuiltInMetadataRegistry {

	/**
	 * @return the names that model elements may not take; a name ending with '*' reserves a prefix
	 */
	Set<String> getReservedLogicalNames();

	Set<String> getReservedPhysicalNames();

	/**
	 * @throws com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException if no such
	 *         attribute is registered
	 */
	IBuiltInColumnAttribute getBuiltInColumnAttribute(String name);

	List<IBuiltInColumnAttribute> getBuiltInColumnAttributes();

	IBuiltInUDT getBuiltInUDT(String name);

	Collection<IBuiltInUDT> getBuiltInUDTs();

	IRuntimeLabelProvider getLabelProvider();

	/**
	 * @return the view type of that name, null if none
	 */
	IViewType getViewType(String name);

	List<IViewType> getViewTypes();

	ITableType getTableType(String name);

	List<ITableType> getTableTypes();

	IAttributePrefix getAttributePrefix(String name);

	List<IAttributePrefix> getAttributePrefixes();

	IBuiltInSection getBuiltInSection(String name);

	List<IBuiltInSection> getBuiltInSections();

	IBuiltInColumnSection getBuiltInColumnSection(String name);

	List<IBuiltInColumnSection> getBuiltInColumnSections();

	IBuiltInLineageNode getBuiltInLineageNode(String name);

	List<IBuiltInLineageNode> getBuiltInLineageNodes();
}
