package com.drarara.commons.mda.validation;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.validation.IValidator;

import java.util.Collection;

/**
 * A validator of one reference; the registry gives it the reference and the meta model.
 */
public abstract class AbstractRefDefValidator implements IValidator {

	private RefDef mRefDef;
	private MetaModel mMetaModel;

	/** Binds the validator to a reference, for use outside the registry. */
	public void initialize(MetaModel pMetaModel, RefDef pRefDef) {
		mMetaModel = pMetaModel;
		mRefDef = pRefDef;
	}

	public RefDef getRefDef() {
		return mRefDef;
	}

	public void setRefDef(RefDef pRefDef) {
		mRefDef = pRefDef;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	public void setMetaModel(MetaModel pMetaModel) {
		mMetaModel = pMetaModel;
	}

	/** @return true when the object holds the reference (it is on its from side). */
	protected boolean isFromSide(Object pObject) {
		return mRefDef.getFromClass().isInstance(pObject);
	}

	/** @return the object referenced by the validated object through the reference, or null. */
	protected Object getReferencedValue(Object pObject) {
		return ObjMgrUtil.getObjMgrHack(pObject).getReferencedObject(mRefDef.getRefName(), pObject);
	}

	/** @return the objects referencing the validated object through the reference. */
	protected <T> Collection<T> getReferencingValues(Object pObject) {
		ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(pObject);
		return objMgr.getReferencingObjects(mRefDef.getRefName(), pObject);
	}
}
