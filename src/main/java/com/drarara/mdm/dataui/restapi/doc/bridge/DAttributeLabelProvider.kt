/*
 * Resolves the display label and optional documentation text of a documented attribute for a
 * locale. Both public methods branch on the attribute kind: built-in columns and lineage
 * navigations are answered by the built-in label provider, while other view attributes and both
 * reference navigation kinds are translated through the message source, with every key scoped to
 * the data location passed at construction.
 */
package com.drarara.mdm.dataui.restapi.doc.bridge

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.domain.doc.model.DAttribute
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute
import com.drarara.mdm.runtime.model.builtin.IBuiltInLineageNode
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltInLabelProvider
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation
import java.util.Locale

class DAttributeLabelProvider(
  private val messageSource: MessageSource,
  private val builtInMetadataRegistry: IBuiltInMetadataRegistry,
  private val builtInLabelProvider: BuiltInLabelProvider,
  private val dataLocationName: DataLocationName,
) {
  /**
   * The when is used as an expression with no else branch, so it must cover every DAttribute
   * subtype; a new subtype will not compile until it is handled here and in getDocumentation.
   */
  fun getLabel(attribute: DAttribute, locale: Locale): String =
    when (attribute) {
      is DAttribute.DViewAttribute ->
        if (attribute.attribute() is IBuiltInColumnAttribute) {
          builtInLabelProvider.getLabel(attribute.attribute(), locale)
        } else {
          message(attribute.labelTranslationKey(), locale)
        }
      is DAttribute.DManyToOneReferenceNavigation ->
        message(attribute.labelTranslationKey(), locale)
      is DAttribute.DOneToManyReferenceNavigation ->
        message(attribute.labelTranslationKey(), locale)
      is DAttribute.DLineageNavigation ->
        builtInLabelProvider.getLabel(builtinNavigationNode(attribute.navigation()), locale)
    }

  fun getDocumentation(attribute: DAttribute, locale: Locale): String? =
    when (attribute) {
      is DAttribute.DViewAttribute ->
        if (attribute.attribute() is IBuiltInColumnAttribute) {
          builtInLabelProvider.getDocumentation(attribute.attribute(), locale)
        } else {
          // When no documentation key is set, null is returned without any lookup, so callers must
          // cope with missing documentation.
          attribute.documentationTranslationKey()?.let { message(it, locale) }
        }
      is DAttribute.DManyToOneReferenceNavigation ->
        attribute.documentationTranslationKey()?.let { message(it, locale) }
      is DAttribute.DOneToManyReferenceNavigation ->
        attribute.documentationTranslationKey()?.let { message(it, locale) }
      is DAttribute.DLineageNavigation ->
        builtInLabelProvider.getDocumentation(builtinNavigationNode(attribute.navigation()), locale)
    }

  /**
   * The registry lookup is keyed only by the navigation's name.
   */
  private fun builtinNavigationNode(navigation: IViewNavigation): IBuiltInLineageNode =
    builtInMetadataRegistry.getBuiltInLineageNode(navigation.name)

  /**
   * Each key is combined with this provider's data location name, so the same translation key can
   * resolve differently per data location.
   */
  private fun message(translationKey: String, locale: Locale) =
    messageSource.getMessage(MessageKey.create(translationKey, dataLocationName), locale)
}
