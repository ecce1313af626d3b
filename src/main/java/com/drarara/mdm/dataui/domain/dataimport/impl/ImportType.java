package com.drarara.mdm.dataui.domain.dataimport.impl;

/**
 * Type of import.
 */
enum ImportType {

	/**
	 * Basic golden import.
	 */
	BASIC_GOLDEN,

	/**
	 * Multi-publisher import, with a GOLDEN targeted propagation.
	 */
	MULTIPUB_GOLDEN,

	/**
	 * Multi-publisher import, with a MASTER targeted propagation.
	 */
	MULTIPUB_MASTER
}
