/*
 * Attribute expression node tied to a database column name and an IAttribute, whose expression
 * type is fixed by whether a column name was given.
 */
package com.drarara.mdm.runtime.semql.column;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttributeExpression;

/**
 * SemQLAttrColumn.
 *
 *
 */
public class SemQLAttributeExpressionColumn extends BaseSemQLAttributeExpression {

	private final String mColumnName;
	private final IAttribute mAttribute;

	public SemQLAttributeExpressionColumn(final SemQLAttributeExpressionColumn pParent, final String pName,final String pColumnName, final  IAttribute pAttribute) {
		// attributeType is static because it must run inside the super call, before this object's
		// fields are set.
		super(pParent, pName, attributeType(pColumnName));
		this.mColumnName = pColumnName;
		this.mAttribute = pAttribute;
	}

	/** compute the attributeType */
	private static AttributeExpressionType attributeType(final String pColumnName) {
		// No column name means the node is a to-one path to follow further, so a null pColumnName
		// gives TO_ONE_PATH while any column name gives SCALAR.
		if ( pColumnName == null ) {
			return AttributeExpressionType.TO_ONE_PATH;
		}
		return AttributeExpressionType.SCALAR;
	}

	/**
	 * @return the mColumnName
	 */
	public String getColumnName() {
		return this.mColumnName;
	}

	/**
	 * @return the mAttribute
	 */
	public IAttribute getAttribute() {
		return this.mAttribute;
	}

	@Override
	public String toString() {
		return super.toString() + " [columnName=" + this.mColumnName + "]";
	}


}
