/*
 * Describes one model object: the object itself, an optional parent, a path, and its fields in a
 * map keyed by string. Each Field is one of five sealed kinds: a literal, an enum, a nested
 * object, an object collection or a reference. All kinds share a name, internal and external
 * constraints, and per-location UI options, which callers read through uiOptions(location) with
 * defaults as the fallback. Lazily supplied data (component arguments, enum candidates, key
 * candidates) is stored as suppliers that run again on each read. Every kind, plus UIComponent and
 * UIOptions, also has a permissive secondary constructor that fills each core property from the
 * first non-null of several alternative parameters; it throws NullPointerException when a required
 * property gets none.
 */
package com.drarara.mdm.metamodel

/**
 * parent defaults to null, and like path it can be reassigned after construction. Both are
 * data-class properties, so reassigning either changes equals and hashCode, and an instance held
 * in a hash-based collection should not be changed while it is there. copy() shares the same
 * fields map and obj rather than duplicating them.
 */
data class ModelObjectMetadata(
        val obj: ModelObject,
        var parent: ModelObject? = null,
        var path: String,
        val fields: Map<String, Field>
) {

    /**
     * args maps each argument name to a supplier, not a value, so arg() computes values at read
     * time. The secondary constructor takes the name from name, else type, and throws
     * NullPointerException if both are null. args come from the first non-null of args,
     * properties, argsResolvers and parameters, else an empty map. A fixed property is wrapped, so
     * properties = {"size" to 3} yields a supplier that always returns 3. Data-class equality
     * compares these suppliers, and lambdas compare by identity, so two components built from
     * equal properties maps are not equal.
     */
    data class UIComponent(val name: String, val args: Map<String, () -> Any?>) {
        // the forms the domain files call: type = name; properties, argsResolvers, parameters = args
        constructor(name: String? = null, args: Map<String, () -> Any?>? = null, type: String? = null,
                    properties: Map<String, Any?>? = null, argsResolvers: Map<String, () -> Any?>? = null,
                    parameters: Map<String, () -> Any?>? = null)
                : this(name ?: type!!, args ?: properties?.mapValues { e -> { e.value } } ?: argsResolvers ?: parameters ?: emptyMap())

        fun argNames(): Array<String> {
            // The keys come out in the map's own iteration order.
            return args.keys.toTypedArray()
        }

        fun arg(name: String): Any? {
            // The supplier runs again on every call. An unknown name and a supplier returning null
            // both give null.
            return args[name]?.invoke()
        }
    }

    /**
     * Field is sealed, so its subclasses are fixed at compile time and a when over them needs no
     * else branch; type() reports which kind an instance is.
     */
    sealed class Field() {

        /**
         * Each secondary constructor fills this from the first non-null of its name-like
         * parameters and throws NullPointerException when all of them are null.
         */
        abstract val name: String
        /**
         * Defaults to an empty set in every subclass, and a secondary constructor that receives
         * none of its constraint parameters also stores an empty set.
         */
        abstract val constraints: Set<Constraint.Internal>
        /**
         * Kept apart from constraints, and likewise empty by default in every subclass.
         */
        abstract val externalConstraints: Set<Constraint.External>
        /**
         * Keyed by location string. The overrides keep this protected, so code outside Field reads
         * it only through uiOptions(location).
         */
        protected abstract val uiOptionsMap: Map<String, UIOptions>

        fun uiOptions(location: String): UIOptions {
            // A location with no entry gets fresh defaults: no component, enabled, visible,
            // position 0.
            return uiOptionsMap.getOrElse(location, { UIOptions() })
        }

        fun required(): Boolean {
            // Only the internal constraints are checked; externalConstraints never make a field
            // required.
            return constraints.contains(Constraint.Internal.Required)
        }

        fun type(): String {
            // Every subclass is a named nested class, so simpleName is never null here. It yields
            // names such as "LiteralValue" or "ObjectCollection".
            return this::class.simpleName!!
        }


        /**
         * The defaults describe an enabled, visible entry at position 0 with no component, which
         * is what uiOptions returns for an unknown location. In the secondary constructor,
         * readOnly and hidden can only switch enabled and visible off: enabled = true with
         * readOnly = true gives false, and enabled = false stays false whatever readOnly is.
         * position takes the first non-null of position and the listed ordinals in the order
         * written, so order = null, labelOrder = 2, page = 5 gives 2, and all null gives 0.
         * component wins over uiComponent.
         */
        data class UIOptions(
                val component: UIComponent? = null,
                val enabled: Boolean = true,
                val visible: Boolean = true,
                val position: Int = 0) {
            // the forms the domain files call: every ordinal maps onto position, readOnly onto
            // enabled, hidden onto visible; the grid sizes have no core counterpart
            constructor(component: UIComponent? = null, enabled: Boolean = true, visible: Boolean = true,
                        position: Int? = null, uiComponent: UIComponent? = null, readOnly: Boolean = false,
                        hidden: Boolean = false, order: Int? = null, labelOrder: Int? = null, page: Int? = null,
                        rank: Int? = null, tabOrdinal: Int? = null, row: Int? = null, rows: Int? = null,
                        uiPriority: Int? = null, pathIndex: Int? = null, groupPriority: Int? = null,
                        index: Int? = null, orderIndex: Int? = null, sizeInGridColumns: Int? = null,
                        widthUsage: Int? = null, expand: Boolean? = null, expanded: Boolean? = null,
                        multiline: Boolean? = null, uiColumnFiller: Boolean? = null)
                    : this(component ?: uiComponent, enabled && !readOnly, visible && !hidden,
                    position ?: order ?: labelOrder ?: page ?: rank ?: tabOrdinal ?: row ?: rows ?: uiPriority
                    ?: pathIndex ?: groupPriority ?: index ?: orderIndex ?: 0)
        }

        /**
         * Holds a single value, which may be null, together with its literalType. In the secondary
         * constructor, name and literalType are required: if every name-like parameter is null, or
         * literalType, type, valueType, fieldType and defaultValueType are all null, construction
         * throws NullPointerException. Each chain keeps the first non-null argument, so an
         * explicit null just defers to the next alternative. literalType takes precedence over
         * type even though type comes earlier in the parameter list.
         */
        data class LiteralValue(
                override val name: String,
                val value: Any?,
                val literalType: LiteralType,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field() {
            // the forms the domain files call, mapped onto the fields above
            constructor(name: String? = null, value: Any? = null, type: LiteralType? = null,
                        constraints: Set<Constraint.Internal>? = null, externalConstraints: Set<Constraint.External>? = null,
                        uiOptions: Map<String, UIOptions>? = null, fieldName: String? = null, modelPath: String? = null,
                        id: String? = null, reflectionName: String? = null, objectName: String? = null, path: String? = null,
                        attributeName: String? = null, fieldId: String? = null, field: String? = null, fQFieldId: String? = null,
                        currentValue: Any? = null, content: Any? = null, rawValue: Any? = null, property: Any? = null,
                        wrappedValue: Any? = null, fieldValue: Any? = null, initialValue: Any? = null, defaultValue: Any? = null,
                        schemaName: Any? = null, literalType: LiteralType? = null, valueType: LiteralType? = null,
                        fieldType: LiteralType? = null, defaultValueType: LiteralType? = null,
                        internalConstraints: Set<Constraint.Internal>? = null, _constraints: Set<Constraint.Internal>? = null,
                        _externalConstraints: Set<Constraint.External>? = null, checkConstraints: Set<Constraint.External>? = null,
                        uiOptionsByLocation: Map<String, UIOptions>? = null, _uiOptions: Map<String, UIOptions>? = null,
                        uis: Map<String, UIOptions>? = null, uiComponents: Map<String, UIOptions>? = null,
                        computedValues: Set<Any>? = null, literalValuesSuggestions: Set<Any>? = null, updatable: Boolean? = null, auditable: Boolean? = null)
                    : this(name ?: fieldName ?: modelPath ?: id ?: reflectionName ?: objectName ?: path ?: attributeName
                        ?: fieldId ?: field ?: fQFieldId!!,
                    value ?: currentValue ?: content ?: rawValue ?: property ?: wrappedValue ?: fieldValue ?: initialValue
                        ?: defaultValue ?: schemaName,
                    literalType ?: type ?: valueType ?: fieldType ?: defaultValueType!!,
                    constraints ?: internalConstraints ?: _constraints ?: emptySet(),
                    externalConstraints ?: _externalConstraints ?: checkConstraints ?: emptySet(),
                    uiOptions ?: uiOptionsByLocation ?: _uiOptions ?: uis ?: uiComponents ?: emptyMap())
        }

        /**
         * Pairs a value with an enumName and a provider of candidates. The provider is private, so
         * callers reach it only through candidateArray(). As a data-class property it still takes
         * part in equals and hashCode, where lambdas compare by identity, so two instances with
         * equal values but separately created providers are not equal. The secondary constructor
         * needs a name (chain ending at objectName), an enum name (ending at valueType) and a
         * provider (ending at values), and throws NullPointerException when any of these is
         * missing.
         */
        data class EnumValue(
                override val name: String,
                val value: Any?,
                val enumName: String,
                private val candidatesProvider: () -> Set<Any>,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field() {

            fun candidateArray(): Array<Any> {
                // The provider is called on every call, so the candidates reflect its current
                // result.
                return candidatesProvider().toTypedArray()
            }

            // the forms the domain files call, mapped onto the fields above
            constructor(name: String? = null, value: Any? = null, enumName: String? = null,
                        candidatesProvider: (() -> Set<Any>)? = null, constraints: Set<Constraint.Internal>? = null,
                        externalConstraints: Set<Constraint.External>? = null, uiOptions: Map<String, UIOptions>? = null,
                        field: String? = null, fieldId: String? = null, fieldName: String? = null, objectName: String? = null,
                        property: Any? = null, rawValue: Any? = null, enumType: String? = null, enumTypeName: String? = null,
                        enumClassName: String? = null, enumId: String? = null, valueType: String? = null,
                        candidates: (() -> Set<Any>)? = null, candidateKeys: (() -> Set<Any>)? = null,
                        enumSet: (() -> Set<Any>)? = null, enumValues: (() -> Set<Any>)? = null,
                        getValues: (() -> Set<Any>)? = null, possibleValues: (() -> Set<Any>)? = null,
                        values: (() -> Set<Any>)? = null, _constraints: Set<Constraint.Internal>? = null,
                        enumConstraints: Set<Constraint.Internal>? = null, _externalConstraints: Set<Constraint.External>? = null,
                        checkConstraints: Set<Constraint.External>? = null, _uiOptions: Map<String, UIOptions>? = null,
                        uiComponents: Map<String, UIOptions>? = null, uiOptionsByLocation: Map<String, UIOptions>? = null)
                    : this(name ?: field ?: fieldId ?: fieldName ?: objectName!!, value ?: property ?: rawValue,
                    enumName ?: enumType ?: enumTypeName ?: enumClassName ?: enumId ?: valueType!!,
                    candidatesProvider ?: candidates ?: candidateKeys ?: enumSet ?: enumValues ?: getValues
                        ?: possibleValues ?: values!!,
                    constraints ?: _constraints ?: enumConstraints ?: emptySet(),
                    externalConstraints ?: _externalConstraints ?: checkConstraints ?: emptySet(),
                    uiOptions ?: _uiOptions ?: uiComponents ?: uiOptionsByLocation ?: emptyMap())
        }

        /**
         * Wraps one nested ModelObject, which unlike LiteralValue.value cannot be null. The
         * secondary constructor takes the name from name, fieldName or id, and the object from
         * value, currentValue, modelObject, property or rawValue in that order. If either chain
         * ends in null, it throws NullPointerException.
         */
        data class ObjectValue(
                override val name: String,
                val value: ModelObject,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field() {
            // the forms the domain files call, mapped onto the fields above
            constructor(name: String? = null, value: ModelObject? = null, constraints: Set<Constraint.Internal>? = null,
                        externalConstraints: Set<Constraint.External>? = null, uiOptions: Map<String, UIOptions>? = null,
                        fieldName: String? = null, id: String? = null, currentValue: ModelObject? = null,
                        modelObject: ModelObject? = null, property: ModelObject? = null, rawValue: ModelObject? = null,
                        internalConstraints: Set<Constraint.Internal>? = null, _constraints: Set<Constraint.Internal>? = null,
                        _externalConstraints: Set<Constraint.External>? = null,
                        uiOptionsByLocation: Map<String, UIOptions>? = null, _uiOptions: Map<String, UIOptions>? = null)
                    : this(name ?: fieldName ?: id!!, value ?: currentValue ?: modelObject ?: property ?: rawValue!!,
                    constraints ?: internalConstraints ?: _constraints ?: emptySet(),
                    externalConstraints ?: _externalConstraints ?: emptySet(),
                    uiOptions ?: uiOptionsByLocation ?: _uiOptions ?: emptyMap())
        }

        /**
         * Holds a list of items alongside a list of type names (itemTypes); nothing here checks
         * the items against those names. key is optional, and keyCandidates is an optional
         * supplier read through keyCandidatesArray(). In the secondary constructor, name,
         * itemTypes and items are required and throw NullPointerException when every alternative
         * is null, while the key and candidate chains may end in null. An empty list is non-null,
         * so items = emptyList() is accepted and ends the chain.
         */
        data class ObjectCollection(
                override val name: String,
                val key: String?,
                val keyCandidates: (() -> Array<KeyLabel>?)? = null,
                val itemTypes: List<String>,
                val items: List<ModelObject>,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field() {

            fun requireKey(): String {
                // Callers that cannot work without a key get an IllegalArgumentException when key
                // is null.
                return (key ?: throw IllegalArgumentException("A key is required in this context"))
            }

            /**
             * toTypedArray copies into a new array, so writing to the result does not change
             * items; an empty list gives an empty array.
             */
            fun itemsArray(): Array<ModelObject> {
                return items.toTypedArray()
            }

            /**
             * Copies in the same way as itemsArray and keeps the order of itemTypes.
             */
            fun itemTypesArray(): Array<String> {
                return itemTypes.toTypedArray()
            }

            // null when no provider is set; an empty array when the provider yields null
            fun keyCandidatesArray(): Array<KeyLabel>? {
                // The provider runs again on every call, so the result follows its current output
                // rather than a cached one.
                return keyCandidates?.let{ c -> c()?: arrayOf() }
            }

            // the forms the domain files call, mapped onto the fields above
            constructor(name: String? = null, key: String? = null, keyCandidates: (() -> Array<KeyLabel>?)? = null,
                        itemTypes: List<String>? = null, items: List<ModelObject>? = null,
                        constraints: Set<Constraint.Internal>? = null, externalConstraints: Set<Constraint.External>? = null,
                        uiOptions: Map<String, UIOptions>? = null, fieldName: String? = null, fieldId: String? = null,
                        objectName: String? = null, reflectionName: String? = null, path: String? = null,
                        keyField: String? = null, keyFieldId: String? = null, keyFieldName: String? = null,
                        keyAttributeName: String? = null, keyProperty: String? = null, keyPropertyNames: String? = null,
                        discriminator: String? = null, discriminatorFieldName: String? = null,
                        discriminatorPath: String? = null, identityBy: String? = null, identityFieldName: String? = null,
                        itemKeyFieldName: String? = null, keyLabels: (() -> Array<KeyLabel>?)? = null,
                        discriminatorToTypename: (() -> Array<KeyLabel>?)? = null,
                        itemKeyLabel: (() -> Array<KeyLabel>?)? = null, referenceKey: String? = null, sortField: String? = null,
                        types: List<String>? = null, allowedTypes: List<String>? = null, objectTypes: List<String>? = null,
                        possibleTypes: List<String>? = null, supportedTypes: List<String>? = null,
                        acceptedTypes: List<String>? = null, abstractTypes: List<String>? = null,
                        contentTypes: List<String>? = null, elementTypeNames: List<String>? = null,
                        fieldTypes: List<String>? = null, itemType: List<String>? = null, itemsType: List<String>? = null,
                        objectValueTypes: List<String>? = null, oneOf: List<String>? = null, subTypes: List<String>? = null,
                        typePropertyPath: List<String>? = null, typenames: List<String>? = null,
                        validTypes: List<String>? = null, value: List<ModelObject>? = null,
                        values: List<ModelObject>? = null, currentValue: List<ModelObject>? = null,
                        collection: List<ModelObject>? = null, elements: List<ModelObject>? = null,
                        objects: List<ModelObject>? = null, rawValue: List<ModelObject>? = null,
                        validOptions: List<ModelObject>? = null, internalConstraints: Set<Constraint.Internal>? = null,
                        _constraints: Set<Constraint.Internal>? = null, _externalConstraints: Set<Constraint.External>? = null,
                        uiOptionsByLocation: Map<String, UIOptions>? = null, _uiOptions: Map<String, UIOptions>? = null,
                        computedValues: Set<Any>? = null)
                    : this(name ?: fieldName ?: fieldId ?: objectName ?: reflectionName ?: path!!,
                    key ?: keyField ?: keyFieldId ?: keyFieldName ?: keyAttributeName ?: keyProperty ?: keyPropertyNames
                        ?: discriminator ?: discriminatorFieldName ?: discriminatorPath ?: identityBy ?: identityFieldName
                        ?: itemKeyFieldName,
                    keyCandidates ?: keyLabels ?: discriminatorToTypename ?: itemKeyLabel,
                    itemTypes ?: types ?: allowedTypes ?: objectTypes ?: possibleTypes ?: supportedTypes ?: acceptedTypes
                        ?: abstractTypes ?: contentTypes ?: elementTypeNames ?: fieldTypes ?: itemType ?: itemsType
                        ?: objectValueTypes ?: oneOf ?: subTypes ?: typePropertyPath ?: typenames ?: validTypes!!,
                    items ?: value ?: values ?: currentValue ?: collection ?: elements ?: objects ?: rawValue ?: validOptions!!,
                    constraints ?: internalConstraints ?: _constraints ?: emptySet(),
                    externalConstraints ?: _externalConstraints ?: emptySet(),
                    uiOptions ?: uiOptionsByLocation ?: _uiOptions ?: emptyMap())
        }

        /**
         * ref may be null, while selector is required. The secondary constructor takes selector
         * from the first non-null of selector and the many path- and expression-like parameters,
         * ending at path, and throws NullPointerException if all are null. The name chain ends at
         * reflectionName, and ref falls back through value, currentValue, rawValue, property and
         * target, staying null if all are null.
         */
        data class Reference<T>(
                override val name: String,
                val ref: ModelObjectRef<T>?,
                val selector: String,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field() {
            // the forms the domain files call, mapped onto the fields above
            constructor(name: String? = null, ref: ModelObjectRef<T>? = null, selector: String? = null,
                        constraints: Set<Constraint.Internal>? = null, externalConstraints: Set<Constraint.External>? = null,
                        uiOptions: Map<String, UIOptions>? = null, fieldName: String? = null, fieldId: String? = null,
                        objectName: String? = null, reflectionName: String? = null, value: ModelObjectRef<T>? = null,
                        currentValue: ModelObjectRef<T>? = null, rawValue: ModelObjectRef<T>? = null,
                        property: ModelObjectRef<T>? = null, target: ModelObjectRef<T>? = null, baseRef: String? = null,
                        linkRef: String? = null, refType: String? = null, expression: String? = null,
                        targetXPath: String? = null, referencedEntityXPath: String? = null, location: String? = null,
                        targetPath: String? = null, targetMetadataTypePath: String? = null, basePath: String? = null,
                        expr: String? = null, nodeName: String? = null, possibleValues: String? = null, query: String? = null,
                        refSemanticId: String? = null, referencedPath: String? = null, xpath: String? = null,
                        xpathExpression: String? = null, xpathFilter: String? = null, path: String? = null,
                        _constraints: Set<Constraint.Internal>? = null, _externalConstraints: Set<Constraint.External>? = null,
                        uiOptionsByLocation: Map<String, UIOptions>? = null, _uiOptions: Map<String, UIOptions>? = null,
                        uis: Map<String, UIOptions>? = null, updatable: Boolean? = null, auditable: Boolean? = null)
                    : this(name ?: fieldName ?: fieldId ?: objectName ?: reflectionName!!,
                    ref ?: value ?: currentValue ?: rawValue ?: property ?: target,
                    selector ?: baseRef ?: linkRef ?: refType ?: expression ?: targetXPath ?: referencedEntityXPath
                        ?: location ?: targetPath ?: targetMetadataTypePath ?: basePath ?: expr ?: nodeName
                        ?: possibleValues ?: query ?: refSemanticId ?: referencedPath ?: xpath ?: xpathExpression
                        ?: xpathFilter ?: path!!,
                    constraints ?: _constraints ?: emptySet(),
                    externalConstraints ?: _externalConstraints ?: emptySet(),
                    uiOptions ?: uiOptionsByLocation ?: _uiOptions ?: uis ?: emptyMap())
        }

    }

}
