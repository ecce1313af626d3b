package com.drarara.mdm.dataui.domain.dataimport.impl;

/**
 * Utility functional interface for specifying the retrieval of the threshold to apply when generating a DH identifier from
 * a sequence id.
 */
@FunctionalInterface
interface SequenceIDThresholdProvider {
	/**
	 * Threshold applied alongside a sequence id when an identifier is generated.
	 */
	long threshold();
}
