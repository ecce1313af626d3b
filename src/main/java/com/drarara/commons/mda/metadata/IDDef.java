/*
 * Pairs a managed class with its identifying properties, as MetaModel.getIDDef builds and caches
 * it.
 */
package com.drarara.commons.mda.metadata;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The properties that identify the objects of a managed class.
 */
public class IDDef {

	private final Class<?> mManagedClass;
	private final Set<PropDef> mPropDefs;

	/**
	 * Package-private, so only the metadata package creates instances.
	 */
	IDDef(Class<?> pManagedClass, Set<PropDef> pPropDefs) {
		mManagedClass = pManagedClass;
		// Copying into a LinkedHashSet keeps the order in which the identifying names were
		// declared.
		mPropDefs = Collections.unmodifiableSet(new LinkedHashSet<>(pPropDefs));
	}

	public Class<?> getManagedClass() {
		return mManagedClass;
	}

	public Set<PropDef> getPropDefs() {
		return mPropDefs;
	}
}
