/*
 * Defines an immutable, serializable form model made up of a referenced entity, a name, a list of
 * polymorphic containers and a list of fields. Each edit goes through a `with…` method that
 * returns a new instance via `copy`, so callers must keep the returned value. Containers and
 * fields are keyed by `name`: the `with…Item`, `withNew…Item`, `without…Item` and `get…Item`
 * methods all look entries up by that key. Two name-indexed lookup maps are rebuilt each time an
 * instance is constructed, so every copy sees indexes that match its own lists.
 */
package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Registered for polymorphic serialization under the discriminator "Form", which differs from the
 * "Form.*" strings used by the nested classes' `_type`.
 */
@Serializable
@SerialName("Form")
data class Form(
    /**
     * Entity associated with the form
     */
    val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    /**
     * Name of the form
     */
    val name: String = "",
    val formContainers: List<Form.AbstractFormContainer> = listOf(),
    val formFields: List<Form.FormField> = listOf(),
): VersionedModelObject() {
    /**
     * Serialized under the key "x-spec-version" and fixed at 1.0 for every instance.
     */
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 0)
    /**
     * Excluded from serialization and built from `formContainers` when the object is constructed;
     * if two containers share a name, `associateBy` keeps the last one.
     */
    @Transient
    private val formContainersByKey = formContainers.associateBy { it.name }
    /**
     * Same indexing as above for fields: it is not serialized, and duplicate names resolve to the
     * last field in the list.
     */
    @Transient
    private val formFieldsByKey = formFields.associateBy { it.name }
    /**
     * Declares no custom internal or external constraints, no transient id and no per-field
     * metadata; the nested classes do the same.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> {
        return setOf()
    }
    override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return setOf()
    }
    override fun _transientId(): String {
        return ""
    }
    /**
     * This string is the identifier for the whole form, while the container types use the same
     * strings that `withNewFormContainersItem` takes as its `type` argument.
     */
    override fun _type(): String {
        return "Form"
    }
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return mapOf(
        )
    }


    /**
     * These single-property setters return modified copies and leave the receiver unchanged.
     */
    fun withEntity(entity: ModelObjectRef<@Contextual Any>) = copy(entity = entity)
    fun withName(name: String) = copy(name = name)
    fun withFormContainers(formContainers: List<Form.AbstractFormContainer>) = copy(formContainers = formContainers)
    fun withFormContainersArray(formContainers: Array<Form.AbstractFormContainer>) = copy(formContainers = formContainers.toList())
    /**
     * Replaces every container whose name matches the argument's name. If no container matches,
     * the list comes back unchanged, so this method cannot add a new entry.
     */
    fun withFormContainersItem(formContainersItem: Form.AbstractFormContainer): Form {
        return copy(formContainers = this.formContainers.map { if (it.name == formContainersItem.name) formContainersItem else it } )
    }
    /**
     * Appends an empty container of the requested concrete type, with its parent set to null. For
     * example, `type` "Form.FormTab" with `name` "main" appends `FormTab("main")`.
     */
    fun withNewFormContainersItem(type: String, name: String): Form {
        // Rejects duplicate keys by throwing `IllegalStateException` before any copy is made.
        check(formContainers.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
        // The accepted `type` strings match the `_type()` values of the three container
        // subclasses. Any other string throws `IllegalStateException`.
        return when (type) {
            "Form.FormContainer" -> copy(formContainers = formContainers + Form.FormContainer(name))
            "Form.FormSection2" -> copy(formContainers = formContainers + Form.FormSection2(name))
            "Form.FormTab" -> copy(formContainers = formContainers + Form.FormTab(name))
            else -> throw IllegalStateException("${type}: unexpected type for formContainers")
        }
    }
    /**
     * Removes every container with that name; an absent name yields an equal copy.
     */
    fun withoutFormContainersItem(name: String) = copy(formContainers = formContainers.filter { it.name != name })
    /**
     * Returns null when no container has that name. It reads the prebuilt index, so a lookup does
     * not scan the list.
     */
    fun getFormContainersItem(name: String) = formContainersByKey.get(name)
    /**
     * Returns a fresh array, so changing it does not alter this form's list.
     */
    fun getFormContainersArray() = formContainers.toTypedArray()
    fun withFormFields(formFields: List<Form.FormField>) = copy(formFields = formFields)
    fun withFormFieldsArray(formFields: Array<Form.FormField>) = copy(formFields = formFields.toList())
    /**
     * Replaces the field whose name matches, and never appends one; this mirrors
     * `withFormContainersItem`.
     */
    fun withFormFieldsItem(formFieldsItem: Form.FormField): Form {
        return copy(formFields = this.formFields.map { if (it.name == formFieldsItem.name) formFieldsItem else it } )
    }
    /**
     * Uses a named argument because `componentName` is the first constructor parameter. Every
     * other property of the new field keeps its default, including an empty `parentFormContainer`
     * reference.
     */
    fun withNewFormFieldsItem(type: String, name: String): Form {
        check(formFields.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
        return when (type) {
            "Form.FormField" -> copy(formFields = formFields + Form.FormField(name = name))
            else -> throw IllegalStateException("${type}: unexpected type for formFields")
        }
    }
    /**
     * Filters out all fields with the given name.
     */
    fun withoutFormFieldsItem(name: String) = copy(formFields = formFields.filter { it.name != name })
    /**
     * Returns null for an unknown name; if names are duplicated, it returns the last matching
     * field.
     */
    fun getFormFieldsItem(name: String) = formFieldsByKey.get(name)
    fun getFormFieldsArray() = formFields.toTypedArray()

    //////////////////////////////////////////////
    // Classes Definition
    // ###########################################

    @Serializable
    @SerialName("AbstractFormContainer")
    sealed class AbstractFormContainer: ModelObject() {
        /**
         * Name of the form section or tab, used for display
         */
        abstract val name: String
        /**
         * Reference to the parent form section
         * @optional
         */
        abstract val parentFormContainer: ModelObjectRef<@Contextual Any>?
    }
    /**
     * One of the three concrete container kinds, serialized with the discriminator
     * "FormContainer". Its parent reference is nullable and defaults to none.
     */
    @Serializable
    @SerialName("FormContainer")
    data class FormContainer(
        /**
         * Name of the form section or tab, used for display
         */
        override val name: String = "",
        /**
         * Reference to the parent form section
         * @optional
         */
        override val parentFormContainer: ModelObjectRef<@Contextual Any>? = null,
    ): AbstractFormContainer() {
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return setOf()
        }
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return setOf()
        }
        override fun _transientId(): String {
            return ""
        }
        /**
         * Matches the "Form.FormContainer" branch of `withNewFormContainersItem`.
         */
        override fun _type(): String {
            return "Form.FormContainer"
        }
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return mapOf(
            )
        }


        /**
         * The setters return copies. `withParentFormContainer` takes a non-null reference, so it
         * can set a parent but cannot reset it to null.
         */
        fun withName(name: String) = copy(name = name)
        fun withParentFormContainer(parentFormContainer: ModelObjectRef<@Contextual Any>) = copy(parentFormContainer = parentFormContainer)
    }
    /**
     * A single form field. Unlike the containers, its `parentFormContainer` is non-null and
     * defaults to an empty reference, and only `label` and `referencedEntity` are optional.
     */
    @Serializable
    @SerialName("FormField")
    data class FormField(
        /**
         * Name of the component to be used
         */
        val componentName: String = "",
        /**
         * Name of the field, used for display
         */
        val name: String = "",
        /**
         * Label of the field, used for display
         * @optional
         */
        val label: String? = null,
        /**
         * Value of the field
         */
        val value: String = "",
        /**
         * Data type of the field
         */
        val valueDataType: String = "",
        /**
         * Reference to the parent form section
         */
        val parentFormContainer: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        /**
         * Reference to the entity referenced by the field
         * @optional
         */
        val referencedEntity: ModelObjectRef<@Contextual Any>? = null,
    ): ModelObject() {
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return setOf()
        }
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return setOf()
        }
        override fun _transientId(): String {
            return ""
        }
        /**
         * Matches the only type string that `withNewFormFieldsItem` accepts.
         */
        override fun _type(): String {
            return "Form.FormField"
        }
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return mapOf(
            )
        }


        fun withComponentName(componentName: String) = copy(componentName = componentName)
        fun withName(name: String) = copy(name = name)
        /**
         * Takes a non-null String, so this setter cannot clear a label back to null.
         */
        fun withLabel(label: String) = copy(label = label)
        fun withValue(value: String) = copy(value = value)
        fun withValueDataType(valueDataType: String) = copy(valueDataType = valueDataType)
        fun withParentFormContainer(parentFormContainer: ModelObjectRef<@Contextual Any>) = copy(parentFormContainer = parentFormContainer)
        fun withReferencedEntity(referencedEntity: ModelObjectRef<@Contextual Any>) = copy(referencedEntity = referencedEntity)
    }
    /**
     * Has the same shape as `FormContainer`; it differs only in its discriminator "FormSection2"
     * and its `_type` string.
     */
    @Serializable
    @SerialName("FormSection2")
    data class FormSection2(
        /**
         * Name of the form section or tab, used for display
         */
        override val name: String = "",
        /**
         * Reference to the parent form section
         * @optional
         */
        override val parentFormContainer: ModelObjectRef<@Contextual Any>? = null,
    ): AbstractFormContainer() {
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return setOf()
        }
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return setOf()
        }
        override fun _transientId(): String {
            return ""
        }
        override fun _type(): String {
            return "Form.FormSection2"
        }
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return mapOf(
            )
        }


        fun withName(name: String) = copy(name = name)
        fun withParentFormContainer(parentFormContainer: ModelObjectRef<@Contextual Any>) = copy(parentFormContainer = parentFormContainer)
    }
    /**
     * Also has the same shape as `FormContainer`, serialized with the discriminator "FormTab".
     */
    @Serializable
    @SerialName("FormTab")
    data class FormTab(
        /**
         * Name of the form section or tab, used for display
         */
        override val name: String = "",
        /**
         * Reference to the parent form section
         * @optional
         */
        override val parentFormContainer: ModelObjectRef<@Contextual Any>? = null,
    ): AbstractFormContainer() {
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return setOf()
        }
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return setOf()
        }
        override fun _transientId(): String {
            return ""
        }
        /**
         * Matches the "Form.FormTab" branch of `withNewFormContainersItem`.
         */
        override fun _type(): String {
            return "Form.FormTab"
        }
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return mapOf(
            )
        }


        fun withName(name: String) = copy(name = name)
        /**
         * Like the other parent setters, this accepts only a non-null reference.
         */
        fun withParentFormContainer(parentFormContainer: ModelObjectRef<@Contextual Any>) = copy(parentFormContainer = parentFormContainer)
    }
}
