package com.drarara.mdm.runtime.model.logical.workflow

import com.drarara.mdm.runtime.model.logical.workflow.authoring.RootEntity

/**
 * Only the fields for parameterType are meant to be set: semQLExpression for SEMQL, the other
 * three for CURRENT_DATASET_AS_CHIPS. The constructor does not enforce this pairing.
 */
class EmailCustomParameter(
		val name: String,
		val parameterType: EmailCustomParameterType,
		/**
		 * specialized for [parameterType] [EmailCustomParameterType.SEMQL].
		 * Defines the SEMQL expression used to define the custom parameter.
		 */
		val semQLExpression: String?,
		/**
		 * specialized for [parameterType] [EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS]
		 * Defines the root entity associated to the custom parameter.
		 */
		val rootEntity: RootEntity?,
		/**
		 * specialized for [parameterType] [EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS]
		 * Defines the maximum number of values that are displayed as emails chips.
		 */
		val maxRecordCount: Int?,
		/**
		 * specialized for [parameterType] [EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS]
		 * Defines the number of email chips that are displayed in a given email chips row.
		 */
		val maxChipsPerRow: Int?
)
