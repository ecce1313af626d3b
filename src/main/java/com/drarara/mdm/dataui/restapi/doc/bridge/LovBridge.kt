/*
 * Converts a list of values into its API form. The result lists the codes with their label message
 * keys and icons, and names every attribute of the given entities whose data type uses this list.
 * Labels are returned as message keys rather than translated text.
 */
package com.drarara.mdm.dataui.restapi.doc.bridge

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.doc.model.DAttribute
import com.drarara.mdm.dataui.domain.doc.model.DEntity
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.doc.Api
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.ILov
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed

class LovBridge(
  private val messageKeyFactory: MessageKeyFactory,
  private val dataLocationName: DataLocationName,
) {
  fun apiLov(lov: ILov, entities: List<DEntity>): Api.Lov = toApiLov(lov, entities)

  private fun toApiLov(lov: ILov, entities: List<DEntity>): Api.Lov {
    val nullLabelKey = nullLabelKey(lov)
    return Api.Lov(
      name = lov.name,
      label = labelKey(lov),
      values = listOf(Api.Lov.Value("<null>", nullLabelKey, lov.nullImageUrl)) +
        lov.lovValues.map { lovValue ->
          Api.Lov.Value(
            code = lovValue.code,
            label = labelKey(lovValue),
            icon = lovValue.imageUrl,
          )
        },
      attributes = entities
        .flatMap { entity ->
          entity.dAttributes
            .filterIsInstance<DAttribute.DViewAttribute>()
            .filter { it.dataTypeInfo().lov?.name == lov.name }
            .map { entity to it }
        }
        .map { (entity, lovAttribute) ->
          val complexAttribute = (lovAttribute.attribute() as? IComplexAtomicAttribute)?.complexAttribute
          // Each matching attribute yields its own entry, so an entity with two such attributes
          // appears twice. The attribute label is built from its translation key and the location
          // name, not through the key factory.
          Api.Lov.UsingAttribute(
            entityName = entity.name,
            entityLabel = labelKey(entity),
            attributeName = lovAttribute.name(),
            attributeLabel = MessageKey.create(lovAttribute.labelTranslationKey(), dataLocationName),
            parentAttributeName = complexAttribute?.name,
            parentAttributeLabel = complexAttribute?.let { labelKey(it) },
          )
        },
    )
  }

  private fun labelKey(item: IUniquelyNamed) =
    messageKeyFactory.createLabelMessageKey(item)

  private fun nullLabelKey(lov: ILov) =
    messageKeyFactory.createLovNullLabelMessageKey(lov)
}
