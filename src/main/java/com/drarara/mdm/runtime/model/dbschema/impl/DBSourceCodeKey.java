package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode.SourceCodeType;

import java.util.Objects;

/**
 * Identifies a source code object by name and type, so that a package and its body, which share
 * a name, are told apart.
 */
public final class DBSourceCodeKey {

	private final String mName;
	private final SourceCodeType mType;

	public DBSourceCodeKey(String pName, SourceCodeType pType) {
		mName = pName;
		mType = pType;
	}

	public DBSourceCodeKey(IDBSourceCode pSourceCode) {
		this(pSourceCode.getSourceCodeName(), pSourceCode.getType());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DBSourceCodeKey)) {
			return false;
		}
		DBSourceCodeKey other = (DBSourceCodeKey) obj;
		return Objects.equals(mName, other.mName) && mType == other.mType;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mName, mType);
	}

	@Override
	public String toString() {
		return mName + " " + mType;
	}
}
