package com.drarara.commons.mda.persistence.metadata;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.sql.conversion.IDBConverter;

/**
 * The column holding a property, and the converter between its Java and database values.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class PropDefMapping {

	private final PropDef mPropDef;
	private final String mRepoColumnName;
	private final IDBConverter mConverter;

	PropDefMapping(PropDef pPropDef, String pRepoColumnName, IDBConverter pConverter) {
		mPropDef = pPropDef;
		mRepoColumnName = pRepoColumnName;
		mConverter = pConverter;
	}

	public PropDef getPropDef() {
		return mPropDef;
	}

	public String getRepoColumnName() {
		return mRepoColumnName;
	}

	public IDBConverter getConverter() {
		return mConverter;
	}

	/** @return the value to bind for a Java value of the property. */
	public Object toDB(Object pJavaValue) {
		return pJavaValue == null ? null : DefaultConverter.INSTANCE.convertToDB(mConverter.convertToDB(pJavaValue));
	}

	/** @return the Java value of the property for a value read from the column. */
	public Object fromDB(Object pDBValue) {
		if (pDBValue == null) {
			return null;
		}
		Class expected = DefaultConverter.boxed(mPropDef.getJavaClass());
		Object value = mConverter.convertFromDB(pDBValue, expected);
		return DefaultConverter.INSTANCE.convertFromDB(value, expected);
	}

	@Override
	public String toString() {
		return mPropDef + "->" + mRepoColumnName;
	}
}
