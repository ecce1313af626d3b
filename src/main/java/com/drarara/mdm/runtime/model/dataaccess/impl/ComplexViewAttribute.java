/*
 * View-level form of a complex attribute. It owns the list of its atomic parts, registers each new
 * part with the containing view, and holds the display-name configuration: a separator plus the
 * parts that make up the name. Its own type facts come from one fixed string type info set in the
 * constructor, not from the wrapped complex attribute. Parts are added through
 * addComplexAtomicViewAttribute, and configureDisplayName may be called later to replace the
 * default separator and the empty display-name list.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComplexViewAttribute implements IComplexViewAttribute, Serializable {

	private final IView view;
	private final String name;
	private final IComplexAttribute complexAttribute;

	/**
	 * Live list returned by getComplexAtomicViewAttributes; parts are appended in call order, and
	 * duplicates are not checked here.
	 */
	private final List<IComplexAtomicViewAttribute> complexAtomicViewAttributes = new ArrayList<>();
	/**
	 * Stays empty until configureDisplayName runs; the separator defaults to a single dot.
	 */
	private List<IComplexAtomicViewAttribute> dnAttributes = ImmutableList.of();
	private String dnSeparator = ".";

	private final DataTypeInfo dataTypeInfo;

	ComplexViewAttribute(IView view, String name, IComplexAttribute complexAttribute) {
		this.view = view;
		this.name = name;
		this.complexAttribute = complexAttribute;
		this.dataTypeInfo = DataTypeInfo.stringTypeInfo(4000);
	}

	@Override
	public List<IComplexAtomicViewAttribute> getComplexAtomicViewAttributes() {
		return complexAtomicViewAttributes;
	}

	public ComplexAtomicViewAttribute addComplexAtomicViewAttribute(
			String complexAtomicAttributeName,
			String simpleName,
			IComplexAtomicAttribute complexAtomicAttribute,
			DataTypeInfo dataTypeInfo) {

		ComplexAtomicViewAttribute ca = new ComplexAtomicViewAttribute(
				this.getView(),
				this,
				complexAtomicAttributeName,
				simpleName,
				complexAtomicAttribute,
				dataTypeInfo);

		complexAtomicViewAttributes.add(ca);
		((View)this.getView()).registerViewAttribute(ca);

		return ca;
	}

	@Override
	public List<IComplexAtomicViewAttribute> getDNAttributes() {
		return dnAttributes;
	}

	@Override
	public String getDNSeparator() {
		return dnSeparator;
	}

	/**
	 * Replaces both settings at once; the list is stored as given, and its ImmutableList type
	 * means callers of getDNAttributes cannot change it.
	 */
	public void configureDisplayName(String dnSeparator, ImmutableList<IComplexAtomicViewAttribute> viewDnAttributes) {
		this.dnSeparator = dnSeparator;
		this.dnAttributes = viewDnAttributes;
	}

	@Override
	public String toString() {
		// The superclass is Object, so this prints the default class-and-hash form followed by the
		// display-name parts.
		return super.toString() + " DN=" + dnAttributes;
	}

	@Override
	public DataTypeInfo getDataTypeInfo() {
		return dataTypeInfo;
	}

	@Override
	public LogicalDataType getLogicalType() {
		return dataTypeInfo.getLogicalType();
	}

	@Override
	public Integer getLength() {
		return dataTypeInfo.getLength();
	}

	@Override
	public Integer getPrecision() {
		return dataTypeInfo.getPrecision();
	}

	@Override
	public Integer getScale() {
		return dataTypeInfo.getScale();
	}

	@Override
	public IView getView() {
		return this.view;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getSimpleName() {
		// The simple name is the same as the full name.
		return getName();
	}

	@Override
	public IComplexAttribute getAttribute() {
		return this.complexAttribute;
	}

	@Override
	public boolean isWritable(boolean pNewRecord) {
		// Writability is decided by the shared ViewAttrUtil rule, the same one the other view
		// attributes use.
		return ViewAttrUtil.isWritable(pNewRecord, this);
	}

	@Override
	public Visibility getVisibility() {
		return Visibility.PUBLIC;
	}

	@Override
	public boolean isDeprecated() {
		return false;
	}
}
