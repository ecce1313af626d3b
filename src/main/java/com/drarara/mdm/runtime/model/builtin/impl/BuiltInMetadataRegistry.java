package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.builtin.IAttributePrefix;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnSection;
import com.drarara.mdm.runtime.model.builtin.IBuiltInLineageNode;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IBuiltInSection;
import com.drarara.mdm.runtime.model.builtin.IBuiltInUDT;
import com.drarara.mdm.runtime.model.builtin.ITableType;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltInLabelProvider;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects built-in metadata by name. Every add and register method ignores a name that is already
 * present, so the first definition wins. Name reservation still happens on repeated calls.
 */
public class BuiltInMetadataRegistry implements IBuiltInMetadataRegistry {

	/**
	 * The list keeps registration order for iteration, and the map gives lookup by name. Both are
	 * updated only together in registerBuiltInColumnAttribute.
	 */
	private final List<IBuiltInColumnAttribute> mBuiltInColumnAttributes = new ArrayList<>();
	private final Map<String, IBuiltInColumnAttribute> mBuiltInColAttrMap = new HashMap<>();
	private final Map<String, IBuiltInUDT> mBuiltInUDTMap = new HashMap<>();

	/**
	 * Names that models may not reuse. These are sets, so reserving the same name twice has no
	 * effect.
	 */
	private final Set<String> mReservedLogicalNames = new HashSet<>();
	private final Set<String> mReservedPhysicalNames = new HashSet<>();
	/**
	 * Each IndexedList is keyed by the item's name. The add methods use that key to skip
	 * duplicates.
	 */
	private final IndexedList<String, IAttributePrefix> mAttrPrefixes = IndexedList.create(IAttributePrefix::getName);

	private final IndexedList<String, IBuiltInSection> mBuiltInSections = IndexedList.create(IBuiltInSection::getName);
	private final IndexedList<String, IBuiltInColumnSection> mBuiltInColumnSections = IndexedList.create(IBuiltInColumnSection::getName);
	private final IndexedList<String, IBuiltInLineageNode> mBuiltInLineageNodes = IndexedList.create(IBuiltInLineageNode::getName);
	private final IndexedList<String, ITableType> mTableTypes = IndexedList.create(ITableType::getName);
	private final IndexedList<String, IViewType> mViewTypes = IndexedList.create(IViewType::getName);

	//LabelProvider
	private BuiltInLabelProvider mLabelProvider = null;


	/**
	 * Register a new built-in Column Attribute
	 *
	 * @param pName the attribute name
	 * @param pPhysicalName the attribute column name
	 * @param pPhysicalType the attribute physical type
	 * @param pLogicalType the attribute logical type
	 * @param pLength the length
	 * @param pPrecision the precision
	 * @param pScale the scale
	 */
	public void registerBuiltInColumnAttribute(final String pName,
											   final String pPhysicalName,
											   final PhysicalDataType pPhysicalType,
											   final LogicalDataType pLogicalType,
											   final Integer pLength,
											   final Integer pPrecision,
											   final Integer pScale) {
		// A repeated name keeps the first attribute, even if the types differ. The physical name
		// passed now is still reserved, so one logical name can end up reserving several physical
		// names.
		if(!this.mBuiltInColAttrMap.containsKey(pName)) {
			final BuiltInColumnAttribute btAttr = new BuiltInColumnAttribute(pName, pPhysicalName, pPhysicalType, pLogicalType, pLength, pPrecision, pScale);
			this.mBuiltInColAttrMap.put(pName, btAttr);
			this.mBuiltInColumnAttributes.add(btAttr);
		}
		this.addReservedLogicalName(pName);
		this.addReservedPhysicalName(pPhysicalName);
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public Set<String> getReservedLogicalNames() {
		// Returns the set itself, not a copy, so names reserved later are visible through an
		// earlier result.
		return this.mReservedLogicalNames;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public Set<String> getReservedPhysicalNames() {
		return this.mReservedPhysicalNames;
	}

	/**
	 * Add a new reserved physical name
	 *
	 * @param pName the name to add
	 */
	public void addReservedPhysicalName(String pName) {
		this.mReservedPhysicalNames.add(pName);
	}

	/**
	 * Add a new reserved logical name
	 *
	 * @param pName the name to add
	 */
	public void addReservedLogicalName(String pName) {
		this.mReservedLogicalNames.add(pName);
	}

	/**
	 * Register a new built-in Column Attribute
	 *
	 * @param pName the attribute name
	 * @param pPhysicalName the attribute column name
	 * @param pBuiltInUDTName the user defined type
	 */
	public void registerBuiltInColumnAttribute(final String pName,
											   final String pPhysicalName,
											   final String pBuiltInUDTName) {
		// Throws if the UDT is not registered yet, so a UDT must be registered before any
		// attribute that uses it. Length, precision and scale are taken from the UDT, where
		// unsupported ones are already null.
		final IBuiltInUDT udt = this.getBuiltInUDT(pBuiltInUDTName);
		this.registerBuiltInColumnAttribute(pName, pPhysicalName, udt.getPhysicalType(), udt.getLogicalType(), udt.getLength(), udt.getPrecision(), udt.getScale());
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public IBuiltInColumnAttribute getBuiltInColumnAttribute(final String pName) {
		// An unknown name throws NoSuchAttributeException, whereas the IndexedList-based getters
		// below return null.
		if(this.mBuiltInColAttrMap.containsKey(pName)) {
			return this.mBuiltInColAttrMap.get(pName);
		} else {
			throw new NoSuchAttributeException(this, pName);
		}
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public List<IBuiltInColumnAttribute> getBuiltInColumnAttributes() {
		return this.mBuiltInColumnAttributes;
	}

	/**
	 * Register a new built-in User Defined Type
	 *
	 * @param pName the name of the UDT
	 * @param pPhysicalDataType the physical data type
	 * @param pLogicalDataType the logical data type
	 * @param pLength the associated length (if applicable), null otherwise
	 * @param pPrecision the physical precision (if applicable), null otherwise
	 * @param pScale the scale (if applicable), null otherwise
	 */
	public void registerBuiltInUDT(final String pName,
								   final PhysicalDataType pPhysicalDataType,
								   final LogicalDataType pLogicalDataType,
								   final Integer pLength,
								   final Integer pPrecision,
								   final Integer pScale) {
		// The first registration of a name wins, and a later call with the same name is ignored
		// without notice.
		if(!this.mBuiltInUDTMap.containsKey(pName)) {
			final IBuiltInUDT udt = new BuiltInUDT(pName, pPhysicalDataType, pLogicalDataType, pLength, pPrecision, pScale);
			this.mBuiltInUDTMap.put(pName, udt);
		}
	}

	/**
	 * Gets a given built-in UDT from name
	 *
	 * @param pName the name of the UDT
	 * @return the UDT if it exists, an exception is thrown otherwise
	 */
	@Override
	public IBuiltInUDT getBuiltInUDT(String pName) {
		if(this.mBuiltInUDTMap.containsKey(pName)) {
			return this.mBuiltInUDTMap.get(pName);
		} else {
			throw new RuntimeException("No Such BuiltIn UDT " + pName);
		}
	}

	/**
	 * Gets all built-in User Defined Types
	 * @return the collection of all user defined types
	 */
	@Override
	public Collection<IBuiltInUDT> getBuiltInUDTs(){
		// A view of the map's values, so its iteration order is not the order of registration.
		return this.mBuiltInUDTMap.values();
	}

	/**
	 * Sets the label provider
	 *
	 * @param labelProvider the label provider
	 */
	public void setLabelProvider(BuiltInLabelProvider labelProvider) {
		this.mLabelProvider = labelProvider;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public IRuntimeLabelProvider getLabelProvider() {
		// Null until setLabelProvider is called.
		return mLabelProvider;
	}

	/**
	 * Add a view type to the list
	 *
	 * @param pName the name of the view type
	 */
	public void addViewType(String pName) {
		if(this.mViewTypes.getByKey(pName) == null) {
			this.mViewTypes.add(new ViewType(pName));
		}
	}

	/**
	 * Add a table type to the list
	 *
	 * @param pName the name of the table type
	 */
	public void addTableType(String pName) {
		if(this.mTableTypes.getByKey(pName) == null) {
			this.mTableTypes.add(new TableType(pName));
		}
	}

	/**
	 * Add an Attribute Prefix
	 *
	 * @param pName the name of the attribute prefix
	 */
	public void addAttributePrefix(String pName) {
		if(this.mAttrPrefixes.getByKey(pName) == null) {
			this.mAttrPrefixes.add(new AttributePrefix(pName));
		}
		// Reserves the prefix with a trailing asterisk, not the bare prefix. For example, prefix
		// "FOO" reserves "FOO*". This happens even when the prefix was already registered.
		this.addReservedLogicalName(pName + "*");

	}
	/**
	 * Add a built-in section
	 *
	 * @param pName the name of the section
	 */
	public void addBuiltInSection(final String pName) {
		if(this.mBuiltInSections.getByKey(pName) == null) {
			this.mBuiltInSections.add(new BuiltInSection(pName));
		}
	}

	/**
	 * Add a built-in column section
	 *
	 * @param pName the name of the column section
	 */
	public void addBuiltInColumnSection(final String pName) {
		if(this.mBuiltInColumnSections.getByKey(pName) == null) {
			this.mBuiltInColumnSections.add(new BuiltInColumnSection(pName));
		}
	}

	/**
	 * Add a built-in lineage node and reserve its name
	 *
	 * @param pName the name of the lineage node
	 */
	public void addBuiltInLineageNode(final String pName) {
		if(this.mBuiltInLineageNodes.getByKey(pName) == null) {
			this.mBuiltInLineageNodes.add(new BuiltInLineageNode(pName));
		}
		// Lineage node names are reserved as logical names. Sections, column sections, view types
		// and table types are not.
		this.addReservedLogicalName(pName);
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public IViewType getViewType(String pName) {
		// Returns null for an unknown name, as do the other keyed getters that follow.
		return this.mViewTypes.getByKey(pName);
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public ITableType getTableType(String pName) {
		return this.mTableTypes.getByKey(pName);
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public List<ITableType> getTableTypes() {
		return this.mTableTypes;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public List<IViewType> getViewTypes() {
		return this.mViewTypes;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public List<IAttributePrefix> getAttributePrefixes() {
		return this.mAttrPrefixes;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public IAttributePrefix getAttributePrefix(String pName) {
		return this.mAttrPrefixes.getByKey(pName);
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public List<IBuiltInSection> getBuiltInSections() {
		return this.mBuiltInSections;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public IBuiltInSection getBuiltInSection(String pName) {
		return this.mBuiltInSections.getByKey(pName);
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public List<IBuiltInColumnSection> getBuiltInColumnSections() {
		return this.mBuiltInColumnSections;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public IBuiltInColumnSection getBuiltInColumnSection(String pName) {
		return this.mBuiltInColumnSections.getByKey(pName);
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public List<IBuiltInLineageNode> getBuiltInLineageNodes() {
		return this.mBuiltInLineageNodes;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInMetadataRegistry
	 */
	@Override
	public IBuiltInLineageNode getBuiltInLineageNode(String pName) {
		return this.mBuiltInLineageNodes.getByKey(pName);
	}


}
