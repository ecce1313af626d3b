/*
 * Turns each translation of a model edition into a translation bundle through
 * TranslationBundlesService and returns them in a new list, in the order getTranslations yields
 * them.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.mdm.platform.translation.ITranslationBundle;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;

import java.util.ArrayList;
import java.util.List;

public class ModelEditionUtils {
	public static List<ITranslationBundle> getTranslationBundles(
			ModelEdition pModelEdition) {
		// An edition with no translations gives an empty list.
		List<ITranslationBundle> transBundles = new ArrayList<ITranslationBundle>();
		for (final ModelEditionI18n translation : pModelEdition
				.getTranslations()) {
			transBundles.add(TranslationBundlesService.createTranslationBundle(translation));
		}
		return transBundles;
	}
}
