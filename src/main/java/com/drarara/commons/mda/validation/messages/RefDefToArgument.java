package com.drarara.commons.mda.validation.messages;

import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.util.i18n.ILocalizedArgument;

import java.util.Locale;

/**
 * The label of the class a reference points to, in a message.
 */
public class RefDefToArgument implements ILocalizedArgument {

	private final RefDef mRefDef;

	public RefDefToArgument(RefDef pRefDef) {
		mRefDef = pRefDef;
	}

	@Override
	public String getArgument(Locale pLocale) {
		return mRefDef.getMetaModel().getClassLabel(mRefDef.getToClass(), pLocale);
	}
}
