package com.drarara.commons.mda.validation.messages;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.util.i18n.ILocalizedArgument;

import java.util.Locale;

/**
 * The label of an enumerated value of a property, in a message.
 */
public class EnumValueArgument implements ILocalizedArgument {

	private final PropDef mPropDef;
	private final Enum<?> mValue;

	public EnumValueArgument(PropDef pPropDef, Enum<?> pValue) {
		mPropDef = pPropDef;
		mValue = pValue;
	}

	@Override
	public String getArgument(Locale pLocale) {
		return mValue == null ? "" : mPropDef.getMetaModel().getEnumLabel(mValue, pLocale);
	}
}
