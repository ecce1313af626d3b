/*
 * Holds object records in memory, keyed by ID and kept in insertion order. It answers lookups by
 * ID, by class with an optional filter, and by reference, scanning every record for the last two.
 * Class checks accept subclasses, so asking for a superclass also returns instances of its
 * subclasses.
 */
package com.drarara.commons.mda.objmgr.inmem;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.IDataProvider;
import com.drarara.commons.mda.objmgr.ObjInst;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves objects held in memory.
 */
public class InMemoryDataProvider implements IDataProvider {

	protected final MetaModel mMetaModel;
	/**
	 * Keyed by IDValue alone, so records with equal IDs replace each other even when their classes
	 * differ.
	 */
	private final Map<IDValue, ObjInst> mObjInsts = new LinkedHashMap<>();

	public InMemoryDataProvider(MetaModel pMetaModel) {
		mMetaModel = pMetaModel;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	/** Adds an object, replacing one with the same ID. */
	public void addObjInst(ObjInst pObjInst) {
		// A replaced record keeps its key's original position in the LinkedHashMap.
		mObjInsts.put(pObjInst.getIDValue(), pObjInst);
	}

	public void addAllObjInst(Collection<ObjInst> pObjInsts) {
		for (ObjInst objInst : pObjInsts) {
			addObjInst(objInst);
		}
	}

	public void addObjInsts(Collection<ObjInst> pObjInsts) {
		addAllObjInst(pObjInsts);
	}

	public List<ObjInst> getObjInsts() {
		return new ArrayList<>(mObjInsts.values());
	}

	@Override
	public ObjInst getObjInst(Class<?> pClass, IDValue pIDValue) {
		ObjInst objInst = mObjInsts.get(pIDValue);
		// A record of an unrelated class under that ID yields null, as does an unknown ID.
		return objInst != null && pClass.isAssignableFrom(objInst.getObjClass()) ? objInst : null;
	}

	@Override
	public Collection<ObjInst> getObjInsts(Class<?> pClass, AbstractFilter pFilter) {
		List<ObjInst> result = new ArrayList<>();
		for (ObjInst objInst : mObjInsts.values()) {
			if (pClass.isAssignableFrom(objInst.getObjClass())
					&& (pFilter == null || pFilter.accept(objInst.getPropValues()::get))) {
				result.add(objInst);
			}
		}
		return result;
	}

	@Override
	public Collection<ObjInst> getReferencingObjInsts(RefDef pRefDef, IDValue pTargetID) {
		List<ObjInst> result = new ArrayList<>();
		for (ObjInst objInst : mObjInsts.values()) {
			if (pRefDef.getFromClass().isAssignableFrom(objInst.getObjClass())
					&& pTargetID.equals(objInst.getRefValue(pRefDef.getRefName()))) {
				result.add(objInst);
			}
		}
		return result;
	}
}
