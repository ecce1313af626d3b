package com.drarara.mdm.dataui.domain.appmodel.boview;

/**
 * Declaration order fixes ordinal(): CARD is 0 and CONTENT is 1.
 */
public enum EmbeddedMode {
	/**
	 * A card showing the embedded description summary of a BO.
	 */
	CARD,

	/**
	 * More than a card, it shows the embedded description of a BO.
	 */
	CONTENT
}
