/*
 * Groups the translated label values of one model edition for one locale. The locale lives in the
 * object's name as a language tag. Each value is a child object linked back through the
 * ModelEditionI18nOwnsValues reference, so the value list comes from the object manager rather
 * than from a field.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Locale;

/**
 * The translation of a model edition's labels into one locale (MTA_ME_I18N): its keys and
 * translated values.
 */
public class ModelEditionI18n extends AbstractRepositoryObject {

	protected ModelEditionI18n(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	ModelEditionI18n(ObjMgr pObjectMgr, ModelEdition pModelEdition) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "ModelEditionOwnsTranslations", pModelEdition);
	}

	public ModelEdition getModelEdition() {
		return mObjectMgr.getReferencedObject("ModelEditionOwnsTranslations", this);
	}

	/** @return the locale, stored as its language tag in the name. */
	public Locale getLocale() {
		// A tag round-trips: Locale.CANADA_FRENCH is stored as fr-CA and read back equal, which
		// ModelEdition.getTranslation relies on when it matches locales with Objects.equals.
		return getName() == null ? null : Locale.forLanguageTag(getName());
	}

	public void setLocale(Locale pLocale) {
		setName(pLocale == null ? null : pLocale.toLanguageTag());
	}

	@SuppressWarnings("unchecked")
	public Collection<ModelEditionI18nValue> getValues() {
		return mObjectMgr.getReferencingObjects("ModelEditionI18nOwnsValues", this);
	}

	public ModelEditionI18nValue addModelEditionI18nValue() {
		return new ModelEditionI18nValue(mObjectMgr, this);
	}

	/**
	 * Only a value of this translation is removed; any other value is ignored.
	 */
	public void removeModelEditionI18nValue(ModelEditionI18nValue pValue) {
		if (getValues().contains(pValue)) {
			mObjectMgr.removeObject(pValue);
		}
	}

	@Override
	public IDomainSubject getOwner() {
		return getModelEdition();
	}
}
