/*
 * Wraps four kinds of runtime model element (view attributes, many-to-one and one-to-many
 * reference navigations, and view navigations) in one sealed hierarchy that also carries
 * documentation metadata and a readable flag. Each subclass passes its name, and where it has them
 * its translation keys and design position, through to the wrapped element. Both properties are
 * vals, so asNotReadable builds a new copy instead of changing the instance. Because the class is
 * sealed, a when over the four subclasses can be exhaustive.
 */
package com.drarara.mdm.dataui.domain.doc.model

import com.drarara.mdm.dataui.infra.i18n.I18NKeyUtils
import com.drarara.mdm.runtime.model.common.DataTypeInfo
import com.drarara.mdm.runtime.model.common.IAttribute
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation
import com.drarara.mdm.runtime.model.logical.IEntityAttribute
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed

/**
 * readable defaults to true in every subclass constructor, so a false value comes only from
 * passing it explicitly or from asNotReadable.
 */
sealed class DAttribute(val docMetadata : AttrDocMetadata, val readable: Boolean) {
    class DViewAttribute(private val viewAttribute: IViewAttribute<IAttribute>, docMetadata : AttrDocMetadata, readable: Boolean = true) : DAttribute(docMetadata, readable){


        /**
         * The copy shares the same view attribute and metadata objects and differs only in the
         * readable flag.
         */
        override fun asNotReadable() = DViewAttribute(viewAttribute, docMetadata,false )

        fun attribute(): IAttribute = viewAttribute.attribute
        /**
         * Returns the attribute name.
         */
        override fun name(): String = viewAttribute.name
        /**
         * Returns the translation key for the label of this attribute.
         */
        fun labelTranslationKey(): String = I18NKeyUtils.getLabelTranslationKey(viewAttribute)
        /**
         * Returns the translation key for the documentation of this attribute.
         */
        fun documentationTranslationKey(): String? =
            when (val attr = viewAttribute.attribute) {
                is IUniquelyNamed -> I18NKeyUtils.getDocumentationTranslationKey(attr)
                else -> null
            }

        fun dataTypeInfo(): DataTypeInfo = viewAttribute.dataTypeInfo

        /**
         * Gives the zero-based index of the attribute within its declaring entity's attribute
         * list, so the third declared attribute gives 2. It is null when the attribute is not an
         * IEntityAttribute, and -1 if indexOf finds no equal element.
         */
        fun positionFromDesign(): Int? = (viewAttribute.attribute as? IEntityAttribute)?.let {
            it.declaringEntity.attributes.indexOf(it) }

    }

    class DManyToOneReferenceNavigation(private val referenceNavigation: IManyToOneReferenceNavigation, docMetadata : AttrDocMetadata, readable: Boolean = true) : DAttribute(docMetadata, readable){
        override fun asNotReadable() = DManyToOneReferenceNavigation(referenceNavigation, docMetadata,false )
        /**
         * The cast is unchecked: it throws ClassCastException if the foreign attribute is not an
         * IAttribute. The label and documentation keys below cast to IUniquelyNamed in the same
         * way.
         */
        fun attribute(): IAttribute = referenceNavigation.foreignAttribute as IAttribute
        fun navigation(): IManyToOneReferenceNavigation = referenceNavigation
        override fun name(): String = referenceNavigation.name
        /**
         * Returns the translation key for the label of this attribute.
         */
        fun labelTranslationKey(): String = I18NKeyUtils.getLabelTranslationKey(referenceNavigation.foreignAttribute as IUniquelyNamed)
        /**
         * Returns the translation key for the documentation of this attribute.
         */
        fun documentationTranslationKey(): String? = I18NKeyUtils.getDocumentationTranslationKey(referenceNavigation.foreignAttribute as IUniquelyNamed)

        /**
         * Uses the same index rule as the view attribute, applied to the foreign attribute.
         */
        fun positionFromDesign(): Int? = (referenceNavigation.foreignAttribute as? IEntityAttribute)?.let {
            it.declaringEntity.attributes.indexOf(it) }

    }
    /**
     * Has no attribute or design position. Its label key comes from the reference's from-role, not
     * from a foreign attribute.
     */
    class DOneToManyReferenceNavigation(private val referenceNavigation: IOneToManyReferenceNavigation, docMetadata : AttrDocMetadata, readable: Boolean = true) : DAttribute(docMetadata, readable) {
        override fun asNotReadable() = DOneToManyReferenceNavigation(referenceNavigation, docMetadata,false )
        fun navigation(): IOneToManyReferenceNavigation = referenceNavigation
        override fun name(): String = referenceNavigation.name
        /**
         * Returns the translation key for the label of this attribute.
         */
        fun labelTranslationKey(): String = I18NKeyUtils.getFromRoleLabelTranslationKey(referenceNavigation.reference)
        /**
         * Returns the translation key for the documentation of this attribute.
         */
        fun documentationTranslationKey(): String? = I18NKeyUtils.getDocumentationTranslationKey(referenceNavigation.reference as IUniquelyNamed )
    }
    /**
     * Exposes only the navigation and its name, with no translation keys or position.
     */
    class DLineageNavigation(private val viewNavigation: IViewNavigation, docMetadata: AttrDocMetadata, readable: Boolean = true) : DAttribute(docMetadata, readable){
        override fun asNotReadable() = DLineageNavigation(viewNavigation, docMetadata,false )
        fun navigation(): IViewNavigation = viewNavigation
        override fun name(): String = viewNavigation.name
    }

    /**
     * Each subclass implements this by calling its own constructor with readable set to false.
     */
    abstract fun asNotReadable() : DAttribute
    abstract fun name(): String
}
