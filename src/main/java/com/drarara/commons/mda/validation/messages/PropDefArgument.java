/*
 * Holds a property and resolves its localized label only when a message is rendered for a locale.
 */
package com.drarara.commons.mda.validation.messages;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.util.i18n.ILocalizedArgument;

import java.util.Locale;

/**
 * The label of a property in a message.
 */
public class PropDefArgument implements ILocalizedArgument {

	private final PropDef mPropDef;

	public PropDefArgument(PropDef pPropDef) {
		mPropDef = pPropDef;
	}

	@Override
	public String getArgument(Locale pLocale) {
		// The label comes from the property's own meta model.
		return mPropDef.getMetaModel().getPropLabel(mPropDef, pLocale);
	}
}
