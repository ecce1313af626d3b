package com.drarara.commons.mda.validation;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.validation.IValidator;

/**
 * A validator of one property; the registry gives it the property and the meta model.
 */
public abstract class AbstractPropDefValidator implements IValidator {

	/**
	 * When the system property {@code com.drarara.mdm.designer.noPluginValidation} is true, validators
	 * accept plug-in settings without loading the plug-ins (for a designer without the plug-ins).
	 */
	protected static final boolean NO_PLUGIN_VALIDATION = Boolean.getBoolean("com.drarara.mdm.designer.noPluginValidation");

	private PropDef mPropDef;
	private MetaModel mMetaModel;

	/** Binds the validator to a property, for use outside the registry. */
	public void initialize(MetaModel pMetaModel, PropDef pPropDef) {
		mMetaModel = pMetaModel;
		mPropDef = pPropDef;
	}

	public PropDef getPropDef() {
		return mPropDef;
	}

	public void setPropDef(PropDef pPropDef) {
		mPropDef = pPropDef;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	public void setMetaModel(MetaModel pMetaModel) {
		mMetaModel = pMetaModel;
	}

	/** @return the value of the validated property on the object. */
	@SuppressWarnings("unchecked")
	protected <T> T getPropValue(Object pObject) {
		return (T) ObjMgrUtil.getObjMgrHack(pObject).getPropVal(pObject, mPropDef.getName());
	}
}
