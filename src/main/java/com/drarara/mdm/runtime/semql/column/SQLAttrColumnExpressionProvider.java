/*
 * Holds a tree of SemQL attribute columns and exposes it to the SemQL parser through
 * doListChildren. Columns are added top-down with addSemQLAttrColumn. That method links each new
 * column under its parent or the root list, records an empty child list for it and indexes it by
 * its SemQL text. Lookups by qualified name go through that index.
 */
package com.drarara.mdm.runtime.semql.column;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLAttrColumnExpressionProvider.
 *
 *
 */
public class SQLAttrColumnExpressionProvider extends BaseSemQLAttrExpressionProvider {

	/**
	 * Top-level columns, those added with a null parent.
	 */
	private final List<SemQLAttributeExpression> mRootList;
	/**
	 * Every added column is a key, even when it has no children, so this map also records which
	 * columns exist.
	 */
	private final Map<SemQLAttributeExpression, List<SemQLAttributeExpression>> mChildrenMap;
	private final IndexedList<String, SemQLAttributeExpressionColumn> mAttrColumnsByQualifiedName;

	/**
	 * Constructor.
	 *
	 */
	public SQLAttrColumnExpressionProvider() {
		super();
		this.mRootList = new ArrayList<>();
		this.mChildrenMap = new HashMap<>();
		this.mAttrColumnsByQualifiedName = IndexedList.create(BaseSemQLAttributeExpression::getSemQLText);
	}

	public SemQLAttributeExpressionColumn addSemQLAttrColumn(final SemQLAttributeExpressionColumn pParent, final String pName, final String pColumnName, final IAttribute pAttribute) {
		final SemQLAttributeExpressionColumn newAttr = new SemQLAttributeExpressionColumn(pParent, pName, pColumnName, pAttribute);

		// Duplicate detection relies on the map's key equality for the new column.
		if ( this.mChildrenMap.containsKey(newAttr) ) {
			throw new RuntimeException("Duplicate SemQLAttrColumn: " + newAttr.getSemQLText());
		}

		List<SemQLAttributeExpression> attrListOfParent = null;
		if ( pParent == null ) {
			attrListOfParent = this.mRootList;
		} else {
			// A parent must be added through this provider before its children, otherwise the add
			// fails.
			if ( !this.mChildrenMap.containsKey(pParent) ) {
				throw new RuntimeException("No such SemQLAttrColumn parent "+ pParent.getSemQLText());
			}
			attrListOfParent = this.mChildrenMap.get(pParent);
		}
		attrListOfParent.add(newAttr);
		this.mChildrenMap.put(newAttr, new ArrayList<>());

		this.mAttrColumnsByQualifiedName.add(newAttr);

		return newAttr;
	}


	@Override
	protected Iterable<SemQLAttributeExpression> doListChildren(final SemQLAttributeExpression pAttr) {
		// A null attribute asks for the root level; a column that was never added here gives null.
		if ( pAttr == null ) {
			return this.mRootList;
		}
		return this.mChildrenMap.get(pAttr);
	}

	/**
	 * @param pQualifiedName
	 * @return the attribute column with the given qualified name
	 */
	public SemQLAttributeExpressionColumn getSemQLAttrColumn(final String pQualifiedName) {
		// An unknown name throws instead of returning null.
		if ( this.mAttrColumnsByQualifiedName.getByKey(pQualifiedName) == null ) {
			throw new RuntimeException("No Such Qualified Name: " + pQualifiedName);
		}
		return this.mAttrColumnsByQualifiedName.getByKey(pQualifiedName);
	}

	public List<SemQLAttributeExpressionColumn> getSemQLAttrColumns() {
		// Returns the internal index itself, so columns added later show up through it.
		return this.mAttrColumnsByQualifiedName;
	}
}
