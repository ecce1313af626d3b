package com.drarara.commons.mda.persistence.metadata;

import com.drarara.commons.mda.metadata.RefDef;

import java.util.List;

/**
 * The foreign key columns holding a reference: one column per identifying property of the
 * referenced class.
 */
public class RefDefMapping {

	private final RefDef mRefDef;
	private final List<PropDefMapping> mPropDefMappings;

	RefDefMapping(RefDef pRefDef, List<PropDefMapping> pPropDefMappings) {
		mRefDef = pRefDef;
		mPropDefMappings = List.copyOf(pPropDefMappings);
	}

	public RefDef getRefDef() {
		return mRefDef;
	}

	/** @return per foreign key column, the referenced identifying property it holds. */
	public List<PropDefMapping> getPropDefMappings() {
		return mPropDefMappings;
	}
}
