/*
 * Maps a model reference to the API's Reference description. Names, the mandatory flag and the
 * propagation types are copied from the reference and its two entities. Labels and documentation
 * are message keys from the key factory, not resolved text. The two navigation expressions come
 * from the cross-reference builder.
 */
package com.drarara.mdm.dataui.restapi.doc.bridge

import com.drarara.mdm.dataui.infra.doc.SemQLCrossRefBuilderService
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.doc.Api
import com.drarara.mdm.runtime.model.logical.IReference

class ReferenceBridge(
		private val messageKeyFactory: MessageKeyFactory,
		private val crossRefBuilderService: SemQLCrossRefBuilderService
) {

	/**
	 * Public entry point; delegates to the private mapper without adding any logic.
	 */
	fun apiReference(reference: IReference) = toApiReference(reference)

	/**
	 * The role names are crossed. The referencing expression parses the from-entity with
	 * toRoleName, and the referenced expression parses the to-entity with fromRoleName. Each
	 * expression is therefore built on one entity using the role name of the opposite side.
	 */
	private fun toApiReference(reference: IReference) = Api.Reference(
			name = reference.name,
			label = messageKeyFactory.createLabelMessageKey(reference),
			documentation = messageKeyFactory.createReferenceFromRoleDocumentationLabelMessageKey(reference),
			mandatory = reference.isMandatory,
			referencedEntityName = reference.toEntity.name,
			referencedEntityLabel = messageKeyFactory.createLabelMessageKey(reference.toEntity),
			referencedRoleLabel = messageKeyFactory.createReferenceToRoleLabelMessageKey(reference),
			referencingEntityName = reference.fromEntity.name,
			referencingEntityLabel = messageKeyFactory.createLabelMessageKey(reference.fromEntity),
			referencingRoleLabel = messageKeyFactory.createReferenceFromRoleLabelMessageKey(reference),
			referencingRolePluralLabel = messageKeyFactory.createReferenceFromRolePluralLabelMessageKey(reference),
			deletePropagationType = reference.deletePropagation,
			splitDuplicatePropagationType = reference.splitDuplicatePropagation,
			referencingExpression = crossRefBuilderService.parseEntityAttribute(reference.fromEntity, reference.toRoleName),
			referencedExpression = crossRefBuilderService.parseEntityAttribute(reference.toEntity, reference.fromRoleName)
	)
}
