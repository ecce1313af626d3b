package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;

public class UIMetaModelFactory {

	/**
	 * Populates a UI meta model by running the individual init steps in order.
	 */
	private void init(final UIMetaModel pUIMetaModel) {
		
		// Each step receives the same model instance, so later steps see whatever earlier steps
		// added to it.
		this.initActions(pUIMetaModel);
		this.initNaveNodes(pUIMetaModel);
		this.initEditors(pUIMetaModel);
		this.initComponentDefs(pUIMetaModel);
		this.initSectionDefs(pUIMetaModel);
		this.initPageDefs(pUIMetaModel);
		this.initSectionComponents(pUIMetaModel);
		this.initFormPageDefs(pUIMetaModel);
	}

}
