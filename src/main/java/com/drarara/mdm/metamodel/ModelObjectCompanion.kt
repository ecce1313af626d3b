/*
 * Registers one tree of model objects under a root and answers questions about it: paths, parents,
 * fields, values at paths or selectors, reference candidates, and outdated computed values.
 * setRootModelObject walks the tree once, depth first, stamping each object with its path, parent
 * and owning collection, and records a metadata entry keyed by the object's transient id. Later
 * lookups read that registry, while navigation in valueAtPath reads fields straight from the
 * objects, following object values, keyed or indexed collection items and references. Selectors
 * are first made absolute from an origin object; any that would leave this tree raise
 * CrossBoundaryAccessException, which callers catch to report the unresolved selector instead.
 * setRootModelObject must run before the other methods, since the lateinit fields throw
 * UninitializedPropertyAccessException until then.
 */
package com.drarara.mdm.metamodel

import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectSelector.Fragment.Collection.Filter
import com.drarara.mdm.metamodel.api.DecoratedPath
import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.utils.Record
import com.drarara.mdm.metamodel.utils.exhaustive
import com.drarara.mdm.metamodel.utils.toRecord

/**
 * ROOT is the type of the tree root; the companion holds one tree at a time, and the registry, the
 * path index and the objects' stamped paths all belong to the most recent setRootModelObject call.
 */
class ModelObjectCompanion<ROOT : ModelObject> {

    /**
     * Becomes true only after initialize returns; if the walk throws, the flag keeps its previous
     * value.
     */
    private var initialized = false

    /**
     * lateinit, so reading rootModelObject before setRootModelObject throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootObject: ROOT
    val rootModelObject: ROOT
        get() = rootObject

    /**
     * Where this tree sits in the whole model; Path.ROOT means the tree is the model itself, which
     * decides how absoluteSelector builds selectors and whether model-absolute LOCAL selectors may
     * be followed.
     */
    private lateinit var rootObjectPath: Path
    val rootModelObjectPath: Path
        get() = rootObjectPath

    /**
     * Keyed by each object's _transientId(); a second object with the same id overwrites the
     * first. Each entry's path is local to this tree, with "/" for the root.
     */
    private lateinit var metadataMap: MutableMap<String, ModelObjectMetadata>

    /**
     * Lazily built index of the tree by path (used by [metadataAtPath]).
     * Holds only the **first** entry per path.
     */
    private var metadataByPath: MutableMap<String, ModelObjectMetadata>? = null

    /**
     * ValidationSupport gets this companion, and the three validate methods only delegate to it
     * and convert the lists to arrays.
     */
    private val validationSupport = ValidationSupport(this)

    /**
     * Associates a model object hierarchy with this companion, and initializes the hierarchy.
     */
    fun setRootModelObject(modelObject: ROOT, pathInModel: Path) {
        this.rootObject = modelObject
        this.rootObjectPath = pathInModel
        // A fresh map and a cleared index, so entries from a previous tree can't be found and the
        // path index is rebuilt on the next lookup.
        this.metadataMap = mutableMapOf()
        this.metadataByPath = null
        // Must come after rootObjectPath is set, because initialize resolves every local path
        // against it.
        initialize(rootObject)
        this.initialized = true
    }

    /**
     * Same as above, with the path given as a string.
     */
    fun setRootModelObject(modelObject: ROOT, pathInModel: String) {
        // Path.of parses the string form before delegating.
        setRootModelObject(modelObject, Path.of(pathInModel))
    }

    fun initialized(): Boolean = initialized

    /**
     * Tells whether a particular model object is registered in this companion.
     */
    fun contains(modelObject: ModelObject) = metadataMap[modelObject._transientId()] != null

    /**
     * Gets the params of all the outdated [External computed values][_externalComputedValue] in the form
     * of a map with the following structure:
     * ```
     * <object_path> -> {
     *   "<computed_value_key>" -> <computed_value_params>
     * }
     * ```
     *
     * Only outdated computed values are returned.
     */
    fun getOutdatedComputedValues(): Record<Record<List<Any?>>> {
        // Before any root is set, metadataMap is still lateinit, so an empty record is returned
        // instead of touching it.
        if (!initialized) return Record.emptyRecord()

        // For each object, an entry is built from its outdated external values, for example "/a"
        // -> {"x" -> params}. If none are outdated, its internal values are checked, giving "/a"
        // -> {} when one is outdated. Otherwise the object contributes nothing.
        return metadataMap.values
            .mapNotNull { metadata ->
                metadata.obj
                    ._externalComputedValues()
                    .mapNotNull { (fieldName, field) ->
                        if (field.isOutdated(metadata.obj)) fieldName to field.params(metadata.obj)
                        else null
                    }
                    .toRecord()
                    .takeIf { it.isNotEmpty() }
                    ?.let { outdatedFieldsAndValues ->
                        metadata.path to outdatedFieldsAndValues
                    }
                    ?: run {
                        // If some of the own internal fields are outdated,
                        // the object is considered outdated as a whole, and no list of fields is returned.
                        val hasOwnInternalOutdatedFields = metadata.obj._internalComputedValues().any { it.isOutdated(metadata.obj) }
                        // The empty record marks the whole object as outdated without naming any
                        // field.
                        if (hasOwnInternalOutdatedFields) metadata.path to Record.emptyRecord() else null
                    }
            }
            .toRecord()
    }

    /**
     * Sets [External computed values][_externalComputedValue] for objects targeted by the given paths.
     *
     * The computed value map has the following structure:
     * ```
     * <object_path> -> {
     *   "<computed_value_key>" -> [<computed_value_value>, <computed_value_params>]
     * }
     * ```
     */
    fun setExternalComputedValues(computedValueRecord: Record<Record<Array<Any?>>>) {
        // Entries with no values, and paths the index doesn't know, are skipped without error.
        computedValueRecord.forEach { (path, values) ->
            if (values.isNotEmpty()) {
                // Keys must use the same local path strings as the registry, such as "/" or
                // "/items[k].sub", which are the ones getOutdatedComputedValues reports.
                val metadata = metadataAtPath(path)
                if (metadata != null) {
                    values.forEach { (fieldName, valueAndParams) ->
                        val value = valueAndParams[0]
                        val params = valueAndParams[1]

                        // Only update the value if its params have not changed since its retrieval.
                        if (metadata.obj._externalComputedValue(fieldName).params(metadata.obj) == params) {

                            // When the current params differ from the returned ones, the value is
                            // not written, so a field changed after getOutdatedComputedValues
                            // keeps its old value.
                            metadata.obj._externalComputedValue(fieldName).update(value, params)
                        }
                    }
                }
            }
        }
    }

    /**
     * The index is built on the first call and reused until setRootModelObject clears it, so
     * changes to the tree in between are not reflected.
     */
    private fun metadataAtPath(path: String): ModelObjectMetadata? =
        (metadataByPath ?: buildMetadataByPath().also { metadataByPath = it })[path]

    // Indexes by path the first ModelObjectMetadata found.
    private fun buildMetadataByPath(): MutableMap<String, ModelObjectMetadata> {
        // Builds a fresh index from the registry each time the cache is empty.
        val index = mutableMapOf<String, ModelObjectMetadata>()
        metadataMap.values.forEach {
            // The first entry wins, so a later object with the same path string can't be reached
            // through this index.
            if (!index.containsKey(it.path)) {
                index[it.path] = it
            }
        }
        return index
    }

    /**
     * The expression is the selector text from the filter; the value is the resolved value as a
     * string, or the absolute selector text when the target lies outside this tree.
     */
    data class ReferenceDependency(val expression: String, val value: String)

    /**
     * Computes the candidate references of the given reference property in this companion object tree.
     *
     * @throws CrossBoundaryAccessException
     */
    fun candidates(referencingObject: ModelObject, propertyName: String): Array<ModelObjectRef<ModelObject>> {
        /**
         * Fails with IllegalStateException if the property is missing or is not a reference field.
         */
        val referenceMetadata = requireFieldMetadata<Field.Reference<*>>(referencingObject, propertyName)
        /**
         * The reference's selector is made absolute from the referencing object, giving either a
         * model-object-absolute or a model-absolute selector.
         */
        val absoluteSelectorOfCandidates = absoluteSelector(referencingObject, ModelObjectSelector.of(referenceMetadata.selector))

        /**
         * Absolute has only these two subtypes, so the when needs no else branch.
         */
        return when (absoluteSelectorOfCandidates) {
            is ModelObjectSelector.ModelObjectAbsolute -> candidates(
                referencingObject = referencingObject,
                modelObject = rootObject,
                selector = absoluteSelectorOfCandidates
            )

            is ModelObjectSelector.ModelAbsolute -> {
                // Only a LOCAL selector from a companion rooted at the model root stays inside this companion tree.
                if (absoluteSelectorOfCandidates.location == ModelObjectSelector.Location.LOCAL && rootObjectPath == Path.ROOT) {
                    // The walk starts from rootObject, which here is also the model root, so a
                    // model-absolute selector's fragments line up with the tree.
                    candidates(
                        referencingObject = referencingObject,
                        modelObject = rootObject,
                        selector = absoluteSelectorOfCandidates
                    )
                } else {
                    // Any other model-absolute selector points into another tree, so no candidates
                    // can be computed here.
                    throw CrossBoundaryAccessException(absoluteSelectorOfCandidates)
                }
            }
        }
            .toTypedArray()
    }

    /**
     * Tells the _locally resolvable_ reference dependencies of the selector of the reference
     * defined as `propertyName` in the given `referencingObject` hierarchy.
     *
     * A dependency is _locally resolvable_ if it targets within a Filter by property path.
     *
     * For example, using the expression `/project/repositories[@.name='/project/id']`,
     * this method will return the tuple `("/project/id", value of the field "id" of object at "/project")`.
     *
     * To return the _literal_ (unresolvable) dependencies, we could extend [ReferenceDependency]
     * to make it sealed (Locally resolvable or not).
     */
    fun referenceDependencies(
        referencingObject: ModelObject,
        propertyName: String
    ): Array<ReferenceDependency> {
        // Fails the same way as in candidates when the property isn't a reference.
        val referenceMetadata = requireFieldMetadata<Field.Reference<*>>(referencingObject, propertyName)

        // Fragments without a filter, or with key or type filters, contribute nothing, so the
        // result may be empty.
        return ModelObjectSelector.of(referenceMetadata.selector).fragments
            .filterIsInstance<ModelObjectSelector.Fragment.Collection>()
            .map { it.filter }
            .filterIsInstance<Filter.ByPropertyValue>()
            .map { filter ->
                ReferenceDependency(
                    expression = filter.value,
                    value = try {
                        // The filter value is parsed as a selector and read from the referencing
                        // object; exceptions other than CrossBoundaryAccessException propagate.
                        valueAtResolvedSelector(referencingObject, ModelObjectSelector.of(filter.value))
                            .toString()
                    } catch (e: CrossBoundaryAccessException) {
                        // The selector text stands in for the value the caller has to resolve
                        // elsewhere.
                        e.resolvedSelector.toString()
                    }
                )
            }.toTypedArray()
    }

    /**
     * Validates a [Model] instance.
     */
    fun validateModel(
        model: Model,
        externalModelObjectValidator: ExternalModelObjectValidator?,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): Array<ValidationIssue> =
        validationSupport.validateModel(model, externalModelObjectValidator, externalCandidatesProvider)
            .toTypedArray()

    /**
     * Validates an FCO instance.
     */
    fun validateFco(
        fco: ModelObject,
        externalModelObjectValidator: ExternalModelObjectValidator?,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): Array<ValidationIssue> =
        validationSupport.validateFco(fco, externalModelObjectValidator, externalCandidatesProvider)
            .toTypedArray()

    /**
     * Validates the [ModelObject] at the given `path` within an FCO instance.
     */
    fun validatePathInFco(
        fco: ModelObject,
        path: Path,
        externalModelObjectValidator: ExternalModelObjectValidator?,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): Array<ValidationIssue> =
        validationSupport.validatePathInFco(fco, path, externalModelObjectValidator, externalCandidatesProvider)
            .toTypedArray()

    /**
     * These overloads default the origin to rootObject and parse string selectors before reaching
     * the full version.
     */
    fun valueAtResolvedSelector(resolvedSelector: ModelObjectSelector): Any? =
        valueAtResolvedSelector(rootObject, resolvedSelector)

    fun valueAtResolvedSelector(resolvedSelector: String): Any? =
        valueAtResolvedSelector(rootObject, ModelObjectSelector.of(resolvedSelector))

    fun valueAtResolvedSelector(modelObject: ModelObject, resolvedSelector: String): Any? =
        valueAtResolvedSelector(modelObject, ModelObjectSelector.of(resolvedSelector))

    fun valueAtResolvedSelector(modelObject: ModelObject, resolvedSelector: ModelObjectSelector): Any? {
        // Unresolved selectors are rejected with IllegalArgumentException before any navigation.
        return if (resolvedSelector.isResolved) {

            // Model-absolute selectors are followed only when LOCAL and the tree is the whole
            // model; otherwise CrossBoundaryAccessException is thrown.
            if (resolvedSelector is ModelObjectSelector.ModelAbsolute) {
                // Only a LOCAL selector from a companion rooted at the model root stays inside this companion tree.
                if (resolvedSelector.location == ModelObjectSelector.Location.LOCAL && rootObjectPath == Path.ROOT) {
                    valueAtPath(absoluteSelector(modelObject, resolvedSelector).toPath())
                } else {
                    throw CrossBoundaryAccessException(resolvedSelector)
                }
            } else {
                // Object-absolute and relative selectors are made absolute from modelObject, then
                // converted to a Path and walked from the root.
                valueAtPath(absoluteSelector(modelObject, resolvedSelector).toPath())
            }
        } else throw IllegalArgumentException("Selector $resolvedSelector is not resolved")
    }

    /**
     * Walks from rootObject one fragment at a time. Every fragment but the last must lead to a
     * model object; the last returns whatever that field holds.
     */
    fun valueAtPath(path: Path): Any? {
        return if (path.isEmpty()) {
            rootObject
        } else {
            // currentPath only grows with consumed fragments, for use in error messages.
            var currentPath = Path()
            var origin: ModelObject = rootObject
            var remainingPath: Path = path
            // The loop stops with exactly one fragment left, which the code after it handles.
            while (remainingPath.size() > 1) {
                val part = remainingPath.fragments.first()
                // Drops the head fragment so remainingPath always holds the fragments not yet
                // walked.
                remainingPath = remainingPath.copy(remainingPath.fragments.drop(1))
                currentPath = currentPath.resolve(part)
                origin =
                    when (part) {
                        is Path.Fragment.Collection -> {
                            (field(origin, part.name) as? Field.ObjectCollection
                                ?: throw IllegalStateException("Cannot navigate through $path (expecting a collection item at $currentPath)"))
                                .let { res ->
                                    res.items.firstOrNull { item ->
                                        val modelObjectItem = item as? ModelObject
                                            ?: throw IllegalStateException("Cannot navigate through $path (expecting a model object at $currentPath)")
                                        // An item matches when the string value of the
                                        // collection's key field equals the fragment key. A
                                        // non-string key field throws IllegalArgumentException,
                                        // and no match throws on the next line.
                                        literalValueAsString(modelObjectItem, res.requireKey()) == part.key
                                    }
                                        ?: throw IllegalStateException("No object found at path $currentPath")
                                }
                        }

                        is Path.Fragment.IndexedCollection -> {
                            (field(origin, part.name) as? Field.ObjectCollection
                                ?: throw IllegalStateException("Cannot navigate through $path (expecting a collection item at $currentPath)")).let { res ->
                                res.items[part.index]
                            }
                        }

                        is Path.Fragment.SingleValue -> {
                            when (val fieldMetadata = field(origin, part.name)) {

                                is Field.ObjectValue ->
                                    fieldMetadata.value

                                is Field.Reference<*> -> {
                                    val ref = fieldMetadata.ref
                                    // An unset reference, or one with no keys, makes the whole
                                    // valueAtPath return null, even with fragments still to walk.
                                    if (ref == null || ref.keys.isEmpty()) {
                                        return@valueAtPath null
                                    }
                                    // The reference's own selector is filled with its keys and
                                    // made absolute from the object that holds the reference.
                                    val referencedObjectPath = absoluteSelector(
                                        origin,
                                        ModelObjectSelector.of(fieldMetadata.selector)
                                            .resolve(ref.keys)
                                    )
                                    try {
                                        // If the target isn't found, the whole navigation yields
                                        // null rather than failing.
                                        modelObjectAtResolvedSelector(referencedObjectPath)
                                            ?: return@valueAtPath null
                                    } catch (e: CrossBoundaryAccessException) {
                                        // remainingPath already excludes the reference fragment,
                                        // so the caller learns exactly which fragments to walk in
                                        // the other tree.
                                        throw e.withRemainingPath(remainingPath)
                                    }
                                }

                                else -> throw IllegalStateException("Cannot navigate through $path (expecting a model object or a reference at path $currentPath)")
                            }
                        }
                    }
            }
            // The last fragment returns a value instead of moving origin.
            val part = remainingPath.fragments.first()
            currentPath = currentPath.resolve(part)
            when (part) {
                is Path.Fragment.Collection -> {
                    // Unlike the loop, a keyed lookup with no match returns null here instead of
                    // throwing.
                    when (val fieldValue = (field(origin, part.name))) {
                        is Field.ObjectCollection -> fieldValue.items.firstOrNull { item ->
                            val modelObjectItem = item as? ModelObject
                                ?: throw IllegalStateException("Expecting a model object at path $currentPath")
                            literalValueAsString(modelObjectItem, fieldValue.requireKey()) == part.key
                        }

                        is Field.ObjectValue,
                        is Field.Reference<*>,
                        is Field.LiteralValue,
                        is Field.EnumValue -> error("Expecting a collection item at $currentPath")
                    }
                }

                is Path.Fragment.IndexedCollection -> {
                    when (val fieldValue = field(origin, part.name)) {
                        is Field.ObjectCollection -> {
                            // An index out of range still throws IndexOutOfBoundsException.
                            fieldValue.items[part.index]
                        }

                        is Field.ObjectValue,
                        is Field.Reference<*>,
                        is Field.LiteralValue,
                        is Field.EnumValue -> error("Expecting a collection item at $currentPath")
                    }
                }

                is Path.Fragment.SingleValue -> {
                    // A plain name on a collection returns all items as an array, and on a
                    // reference it returns the ModelObjectRef itself, not its target.
                    when (val fieldValue = field(origin, part.name)) {
                        is Field.ObjectCollection -> fieldValue.items.toTypedArray()
                        is Field.ObjectValue -> fieldValue.value
                        is Field.Reference<*> -> fieldValue.ref
                        is Field.LiteralValue -> fieldValue.value
                        is Field.EnumValue -> fieldValue.value
                    }
                }
            }
        }
    }

    /**
     * Same as the private version, with rootObject as the origin.
     */
    fun modelObjectAtResolvedSelector(resolvedSelector: ModelObjectSelector): ModelObject? =
        modelObjectAtResolvedSelector(rootObject, resolvedSelector)

    private fun modelObjectAtResolvedSelector(
        modelObject: ModelObject,
        resolvedSelector: ModelObjectSelector,
    ): ModelObject? {
        val value = valueAtResolvedSelector(modelObject, resolvedSelector)
        // A non-object value, such as a literal, fails with IllegalArgumentException; null passes
        // as "not found".
        require(value == null || value is ModelObject) {
            "Value at $resolvedSelector from object ${pathStr(modelObject)} is not a model object"
        }
        return value as ModelObject?
    }

    /**
     * Gets the value of a [Field.LiteralValue] field of the given object.
     */
    fun literalValue(modelObject: ModelObject, propertyName: String): Any? =
        (field(modelObject, propertyName) as? Field.LiteralValue
            ?: throw IllegalArgumentException("$propertyName is not a simple value"))
            .value

    /**
     * Used for collection key matching, so key fields must hold strings.
     */
    private fun literalValueAsString(modelObject: ModelObject, propertyName: String): String =
        (literalValue(modelObject, propertyName) as? String
            ?: throw IllegalArgumentException("$propertyName is not a string"))

    /**
     * Null for the tree root; unregistered objects throw IllegalStateException through
     * requireMetadata.
     */
    fun parent(modelObject: ModelObject): ModelObject? = requireMetadata(modelObject).parent

    /**
     * Returns the local path string kept in the registry, for example "/items[k].sub".
     */
    fun pathStr(modelObject: ModelObject): String = requireMetadata(modelObject).path

    fun path(modelObject: ModelObject): Path = Path.of(pathStr(modelObject))

    /**
     * For each prefix of the object's path, the object there is looked up and described. Path
     * "/items[k].sub" gives two fragments, the item keyed k and its sub object; the root itself
     * gets no fragment. A prefix that doesn't lead to a model object fails the cast.
     */
    fun decoratedPath(modelObject: ModelObject): DecoratedPath {
        var resolvedPath = Path.ROOT
        return DecoratedPath(
            path(modelObject).fragments
                .map { fragment ->
                    resolvedPath = resolvedPath.resolve(fragment)
                    (valueAtPath(resolvedPath) as ModelObject).let { mo ->
                        DecoratedPath.Fragment(
                            parentPropertyName = fragment.name,
                            keyValue = (fragment as? Path.Fragment.Collection)?.key,
                            index = (fragment as? Path.Fragment.IndexedCollection)?.index,
                            type = mo._type(),
                            label = (mo as? Labeled)?.label
                        )
                    }
                }
        )
    }

    /**
     * Reads field metadata from the object itself, not the copy cached in the registry.
     */
    fun fields(modelObject: ModelObject): Array<Field> =
        modelObject._fieldsMetadata().values.toTypedArray()

    fun fieldNames(modelObject: ModelObject): Array<String> =
        modelObject._fieldsMetadata().keys.toTypedArray()

    /**
     * Joins the object's registered path and the field name with buildPath, e.g. "/a" and "b" give
     * "/a.b".
     */
    fun fieldPath(modelObject: ModelObject, name: String): String = buildPath(requireMetadata(modelObject).path, name)

    /**
     * requireNotNull throws IllegalArgumentException for an unknown name.
     */
    fun field(modelObject: ModelObject, name: String): Field =
        requireNotNull(modelObject._fieldsMetadata()[name]) { "$name: no such field on object" }

    /**
     * Unlike field, this reads the field map cached at initialize time and fails with
     * IllegalStateException, naming the object's path.
     */
    private inline fun <reified T : Field> requireFieldMetadata(modelObject: ModelObject, name: String): T {
        val metadata = requireMetadata(modelObject)
        return (metadata.fields[name] ?: error("$name: no such property at path ${metadata.path}"))
            .let { field ->
                field as? T
                    ?: error("Field at ${metadata.path}.$name' is not a ${T::class.simpleName}")
            }
    }

    /**
     * Looks the object up by transient id, so only objects registered by the last initialize are
     * found.
     */
    private fun requireMetadata(modelObject: ModelObject): ModelObjectMetadata =
        metadataMap[modelObject._transientId()]
            ?: error("Unregistered object in tree companion: $modelObject")

    /**
     * Depth first: each object is stamped and registered before its children, so when a reference
     * is resolved its owner already has a path.
     */
    private fun initialize(
        modelObject: ModelObject,
        path: String = "/",
        parent: ModelObject? = null,
        /**
         * The parent's collection of the current model object.
         */
        owningCollection: List<ModelObject>? = null
    ) {
        // The object gets its model-level path, the tree's root path resolved with the local one,
        // while the registry keeps the local string.
        modelObject._setPath(rootObjectPath.resolve(Path.of(path)))
        modelObject._setParent(parent)
        modelObject._setOwningCollection(owningCollection)
        // Internal computed values are set up before the object is registered or its children are
        // visited.
        modelObject._initializeInternalComputedValues()
        metadataMap[modelObject._transientId()] = ModelObjectMetadata(
            obj = modelObject,
            parent = parent,
            path = path,
            // Cache the fields here.
            fields = modelObject._fieldsMetadata()
        )

        modelObject._fieldsMetadata().forEach { (fieldName, field) ->
            when (field) {
                is Field.ObjectCollection -> {
                    val items: List<ModelObject> = field.items
                    items.forEachIndexed { index, obj ->
                        val itemKey = field.key?.let { obj._key(it) } ?: index.toString()
                        // The items list is passed down as each child's owning collection.
                        initialize(obj, buildPath(path, fieldName, itemKey), modelObject, items)
                    }
                }

                is Field.Reference<*> -> {
                    // The reference is resolved only if it is set and its target is found in this
                    // tree; otherwise it is left as it was.
                    field.ref?.let { ref ->
                        resolveReferenceIfInternal(modelObject, field)?.let { resolvedRef -> ref.resolve(resolvedRef) }
                    }
                }

                is Field.ObjectValue -> {
                    // A single child object extends the path with just the field name, with no
                    // key.
                    initialize(field.value, buildPath(path, fieldName), modelObject)
                }

                is Field.LiteralValue -> {}
                is Field.EnumValue -> {}
            }.exhaustive()
        }
    }

    private fun resolveReferenceIfInternal(
        modelObject: ModelObject,
        field: Field.Reference<*>
    ) =
        // Resolves the reference if it targets this object tree, null otherwise.
        try {
            // Any exception during the lookup gives null, as does a target that isn't found,
            // leaving the reference unresolved.
            field.ref
                ?.let { ref ->
                    val absoluteReferenceSelector =
                        absoluteSelector(modelObject, ModelObjectSelector.of(field.selector).resolve(ref.keys))
                    modelObjectAtResolvedSelector(modelObject, absoluteReferenceSelector)
                }
        } catch (e: Exception) {
            // Assume this is a CrossBoundaryAccessException
            null
        }

    /**
     * ("/", "a") gives "/a", and ("/a", "b", "k") gives "/a.b[k]"; the root path gets no separator
     * dot.
     */
    private fun buildPath(path: String, fieldName: String, key: String? = null): String =
        buildString {
            append(path)
            if (path != "/") {
                append(".")
            }
            append(fieldName)
            if (key != null) {
                append("[$key]")
            }
        }

    /**
     * Resolves the selector into an absolute selector, from the given origin object.
     */
    private fun absoluteSelector(
        origin: ModelObject,
        selector: ModelObjectSelector
    ): ModelObjectSelector.Absolute {
        // Model-absolute selectors pass through. In a tree that is the whole model, the other
        // kinds are prefixed with the origin's path (object-absolute ones with its head(), or ROOT
        // for the root) to become model-absolute. Otherwise object-absolute selectors stay as they
        // are and relative ones are prefixed to become object-absolute.
        return when (selector) {
            is ModelObjectSelector.ModelAbsolute -> selector
            is ModelObjectSelector.ModelObjectAbsolute -> {
                if (rootObjectPath == Path.ROOT) {
                    ModelObjectSelector.ModelAbsolute.of(
                        if (path(origin).isEmpty()) Path.ROOT
                        else path(origin).head()
                    ).concat(selector)
                } else selector
            }

            is ModelObjectSelector.Relative -> {
                if (rootObjectPath == Path.ROOT) {
                    ModelObjectSelector.ModelAbsolute.of(path(origin)).concat(selector)
                } else ModelObjectSelector.ModelObjectAbsolute.of(path(origin)).concat(selector)
            }
        }
    }

    /**
     * Carries the selector that left the tree and, when thrown during path navigation, the
     * fragments still to walk.
     */
    data class CrossBoundaryAccessException(
        val resolvedSelector: ModelObjectSelector,
        val remainingPath: Path? = null
    ) : IllegalStateException("$resolvedSelector: this value is outside this companion object tree") {
        /**
         * Returns a new exception rather than changing this one, keeping the same selector.
         */
        fun withRemainingPath(remainingPath: Path) =
            CrossBoundaryAccessException(resolvedSelector, remainingPath = remainingPath)
    }

    private fun candidates(
        referencingObject: ModelObject,
        modelObject: ModelObject,
        selector: ModelObjectSelector
    ): List<ModelObjectRef<ModelObject>> {
        // Starts from a single ref to the root. Each fragment replaces the set with the matches
        // one level down, and consumedPrefix tracks the prefix already consumed, for error messages.
        var objects = listOf(ModelObjectRef<ModelObject>().resolve(modelObject))
        // Starts empty, and grows one fragment per step.
        var consumedPrefix: ModelObjectSelector.ModelObjectAbsolute = ModelObjectSelector.ModelObjectAbsolute()
        for (fragment in selector.fragments) {
            // Each fragment maps the current refs to all matches one level down, so an empty list
            // stays empty.
            objects = candidates(referencingObject, objects, consumedPrefix, fragment)
            consumedPrefix = consumedPrefix.concat(fragment)
        }
        return objects
    }

    /**
     * Expands every ref by one fragment and flattens the results; a ref without a resolved value
     * fails checkNotNull.
     */
    private fun candidates(
        referencingObject: ModelObject,
        objectRefs: Collection<ModelObjectRef<ModelObject>>,
        /** Only used for error messages */
        selector: ModelObjectSelector.ModelObjectAbsolute,
        fragment: ModelObjectSelector.Fragment
    ): List<ModelObjectRef<ModelObject>> =
        objectRefs.flatMap { objectRef ->
            val modelObject = checkNotNull(objectRef.value)
            // A missing property fails with IllegalStateException, naming the selector consumed so
            // far.
            val prop = modelObject._fieldsMetadata()[fragment.name]
                ?: error("$selector: no property ${fragment.name}")
            when (fragment) {
                is ModelObjectSelector.Fragment.Collection -> {
                    if (prop !is Field.ObjectCollection) {
                        error("$selector: ${fragment.name} is not a collection")
                    }
                    // Every item must be a model object, or the walk fails naming the item's
                    // index.
                    val items: List<ModelObject> = prop.items.mapIndexed { index, item ->
                        item as? ModelObject
                            ?: error("$selector: ${fragment.name}[$index] is not a model object")
                    }
                    // Appends the item's key to the parent ref's keys, so each candidate carries
                    // the key chain from the root down to the item.
                    val withKey = { item: ModelObject ->
                        objectRef.copy(
                            keys = objectRef.keys + item._key(prop.requireKey())
                        ).resolve(item)
                    }
                    // Each filter kind narrows the items before they are turned into refs.
                    when (val filter = fragment.filter) {
                        is Filter.All -> items.map(withKey)
                        is Filter.ByKey -> filterByKey(
                            items,
                            prop.requireKey(),
                            filter
                        ).map { objectRef.resolve(it) }

                        is Filter.ByType -> filterByType(items, filter).map(withKey)
                        is Filter.ByPropertyValue -> filterByPropertyValue(items, referencingObject, filter)
                            .map(withKey)
                    }
                }

                is ModelObjectSelector.Fragment.SingleValue -> {
                    when (prop) {
                        is Field.Reference<*> -> TODO()
                        is Field.ObjectValue -> listOf(prop.value).map { objectRef.resolve(it) }
                        is Field.ObjectCollection,
                        is Field.EnumValue,
                        is Field.LiteralValue -> error("$selector: ${fragment.name} is not a model object")
                    }
                }
            }
        }

    /**
     * Keeps the items whose key-field value equals the filter's value.
     */
    private fun filterByKey(
        items: List<ModelObject>,
        keyName: String,
        filter: Filter.ByKey
    ) = items.filter { it._key(keyName) == filter.value }

    /**
     * Matches on the exact type name returned by _type().
     */
    private fun filterByType(items: List<ModelObject>, filter: Filter.ByType) =
        items.filter { it._type() == filter.typeName }

    private fun filterByPropertyValue(
        items: List<ModelObject>,
        modelObject: ModelObject,
        filter: Filter.ByPropertyValue
    ): List<ModelObject> = when {

        // Values starting with "/" or "." are selectors read from the referencing object. A
        // candidate is kept when its value at "." plus propertyPath equals that target, compared
        // with ==; in `[@.name='/project/id']`, candidates whose name equals the id at /project
        // remain.
        filter.value.startsWith("/") || filter.value.startsWith(".") -> {
            valueAtResolvedSelector(modelObject, filter.value)
                .let { targetValue ->
                    items.filter { candidate ->
                        valueAtResolvedSelector(candidate, ".${filter.propertyPath}") == targetValue
                    }
                }
        }

        else -> TODO("Filter by literal value not yet implemented")
    }
}
