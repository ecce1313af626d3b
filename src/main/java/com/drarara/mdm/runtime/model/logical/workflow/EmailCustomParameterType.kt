/*
 * Selects which nullable EmailCustomParameter fields apply: the SEMQL expression, or the dataset
 * chips settings.
 */
package com.drarara.mdm.runtime.model.logical.workflow

enum class EmailCustomParameterType {
	SEMQL, CURRENT_DATASET_AS_CHIPS;
}
