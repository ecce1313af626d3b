/*
 * Maps an entity and a view type to a historization tag: GH4B follows the entity's golden
 * historization flag, MH4B its master flag, and every other view type yields NOT_APPLICABLE
 * without reading the entity.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.dataui.domain.appmodel.boview.HistorizationTag;
import com.drarara.mdm.runtime.model.logical.IEntity;

abstract class HistorizationTagUtils {

	public static HistorizationTag getHistorizationTag(IEntity entity, final DataAccessViewType viewType) {
		if (viewType == DataAccessViewType.GH4B) {
			if (entity.isHistorizeGolden()) {
				return HistorizationTag.HISTORIZED;
			} else {
				return HistorizationTag.NOT_HISTORIZED;
			}
		} else if (viewType == DataAccessViewType.MH4B) {
			if (entity.isHistorizeMaster()) {
				return HistorizationTag.HISTORIZED;
			} else {
				return HistorizationTag.NOT_HISTORIZED;
			}
		} else {
			return HistorizationTag.NOT_APPLICABLE;
		}
	}

}
