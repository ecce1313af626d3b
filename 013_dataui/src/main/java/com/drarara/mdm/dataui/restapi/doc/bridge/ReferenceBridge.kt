package com.drarara.mdm.dataui.restapi.doc.bridge

import com.drarara.mdm.dataui.infra.doc.SemQLCrossRefBuilderService
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.doc.Api
import com.drarara.mdm.runtime.model.logical.IReference

/**
 * Labels are stored as message keys from MessageKeyFactory, not as text, so no locale is involved
 * in building a reference.
 */
class ReferenceBridge(
		private val messageKeyFactory: MessageKeyFactory,
		private val crossRefBuilderService: SemQLCrossRefBuilderService
) {

	fun apiReference(reference: IReference) = toApiReference(reference)

	/**
	 * Each SemQL path pairs an entity with the opposite role name: fromEntity with toRoleName, and
	 * toEntity with fromRoleName. Swapping the pairs changes the generated cross-references.
	 */
	private fun toApiReference(reference: IReference) = Api.Reference(
			name = reference.name,
			labelKey = messageKeyFactory.createLabelMessageKey(reference),
			documentationLabelKey = messageKeyFactory.createReferenceFromRoleDocumentationLabelMessageKey(reference),
			isMandatory = reference.isMandatory,
			toEntityName = reference.toEntity.name,
			toEntityLabelKey = messageKeyFactory.createLabelMessageKey(reference.toEntity),
			toRoleLabelKey = messageKeyFactory.createReferenceToRoleLabelMessageKey(reference),
			fromEntityName = reference.fromEntity.name,
			fromEntityLabelKey = messageKeyFactory.createLabelMessageKey(reference.fromEntity),
			fromRoleLabelKey = messageKeyFactory.createReferenceFromRoleLabelMessageKey(reference),
			fromRolePluralLabelKey = messageKeyFactory.createReferenceFromRolePluralLabelMessageKey(reference),
			deletePropagation = reference.deletePropagation,
			splitDuplicatePropagation = reference.splitDuplicatePropagation,
			fromEntitySemQL = crossRefBuilderService.parseEntityAttribute(reference.fromEntity, reference.toRoleName),
			toEntitySemQL = crossRefBuilderService.parseEntityAttribute(reference.toEntity, reference.fromRoleName)
	)
}
