package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * One translated value of a model edition translation (MTA_ME_I18N_VALUE): the key of a label
 * (kept as the name) and its text in the translation's locale.
 */
public class ModelEditionI18nValue extends AbstractRepositoryObject {

	protected ModelEditionI18nValue(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	ModelEditionI18nValue(ObjMgr pObjectMgr, ModelEditionI18n pTranslation) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "ModelEditionI18nOwnsValues", pTranslation);
	}

	public ModelEditionI18n getModelEditionI18n() {
		return mObjectMgr.getReferencedObject("ModelEditionI18nOwnsValues", this);
	}

	public String getKey() {
		return getName();
	}

	public void setKey(String pKey) {
		setName(pKey);
	}

	public String getValue() {
		return (String) mObjectMgr.getPropVal(this, "Value");
	}

	public void setValue(String pValue) {
		mObjectMgr.setPropVal(this, "Value", pValue);
	}

	@Override
	public IDomainSubject getOwner() {
		return getModelEditionI18n();
	}
}
