/*
 * Walks a model object tree by its property metadata, either to find the references that point at
 * a given object or to rename an object's key and rewrite the references into it. Both operations
 * recurse from the root with an empty Path and extend it at each step with a keyed, indexed or
 * single-value fragment. Each reference's selector is resolved through resolve against the path of
 * the object that holds it. The search only collects decorated paths. The rename rebuilds each
 * level through the ExtendedModelObjectSupport setters and returns the resulting root. Paths are
 * built from key values as they were before the rename, which is the form the references still
 * hold.
 */
package com.drarara.mdm.appbuilder.backend.services.utils

import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.KeyName
import com.drarara.mdm.appbuilder.backend.core.utils.ExtendedModelObjectSupport
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectPropertyMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.ModelObjectSelector
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.api.DecoratedPath

class ModelObjectRefactorService {

    // Search & Replace

    /**
     * Look for all Path pointing to [referencedPath] in [rootModelObject]. Result is a List of [DecoratedPath].
     *
     * @param rootModelObject Start point for the search.
     * @param referencedPath This is the Path we want to update. It is relative to [rootModelObject].
     * @param includeChildren if true, it will also consider all the child path of the [referencedPath] while searching.
     */
    fun computeReferencingPaths(
        rootModelObject: ModelObject,
        referencedPath: Path,
        includeChildren: Boolean
    ): List<DecoratedPath> {
        val referencingPaths = mutableListOf<DecoratedPath>()
        computeReferencingPaths(
            rootModelObject,
            Path(),
            DecoratedPath(),
            referencedPath,
            referencingPaths,
            includeChildren
        )
        return referencingPaths
    }

    /**
     * Appends to referencingPaths the decorated path of each reference property in this subtree
     * whose resolved target is referencedPath or lies below it; modelObjectPath and
     * modelObjectDecoratedPath describe the same position, one for matching and one for the
     * result.
     */
    private fun computeReferencingPaths(
        modelObject: ModelObject,
        modelObjectPath: Path,
        modelObjectDecoratedPath: DecoratedPath,
        referencedPath: Path,
        referencingPaths: MutableList<DecoratedPath>,
        includeChildren: Boolean
    ) {
        // With includeChildren false, the referenced object's own subtree is not searched, so
        // references held inside it are skipped; references from elsewhere to its descendants are
        // still reported, because matching is by prefix either way.
        if(!includeChildren && modelObjectPath == referencedPath) {
            return
        }

        val propertyMetadataArray = ExtendedModelObjectSupport.propertyMetadataArray(modelObject)
        for (metadata in propertyMetadataArray) {
            when (metadata) {
                is ModelObjectPropertyMetadata.Collection -> {
                    val children = ExtendedModelObjectSupport.getCollection(
                        modelObject,
                        CollectionName(metadata.name)
                    )
                    for ((i, child) in children.withIndex()) {
                        // Keyed collections address a child by its key value and the others by its
                        // position, so reordering changes the paths of unkeyed children only.
                        val fragment = if (metadata.keyName != null) {
                            Path.Fragment.Collection(metadata.name, child._key(metadata.requireKeyName()))
                        } else {
                            Path.Fragment.IndexedCollection(metadata.name, i)
                        }
                        val path = modelObjectPath.concat(fragment)
                        // The decorated fragment mirrors the path fragment, with the key or the
                        // index set and the other null, and adds the child's type and, when it is
                        // Labeled, its label.
                        val fragments = modelObjectDecoratedPath.fragments + DecoratedPath.Fragment(
                            metadata.name,
                            if (metadata.keyName != null) child._key(metadata.requireKeyName()) else null,
                            if (metadata.keyName == null) i else null,
                            child._type(),
                            (child as? Labeled)?.label
                        )
                        val decoratedPath = DecoratedPath(fragments)
                        computeReferencingPaths(child, path, decoratedPath, referencedPath, referencingPaths, includeChildren)
                    }
                }
                is ModelObjectPropertyMetadata.ObjectValue -> {
                    val child = ExtendedModelObjectSupport.getObject(modelObject, metadata.name)
                    if (child != null) {
                        val path = modelObjectPath.concat(Path.Fragment.SingleValue(metadata.name))
                        val fragments = modelObjectDecoratedPath.fragments + DecoratedPath.Fragment(
                            metadata.name,
                            null,
                            null,
                            child._type(),
                            (child as? Labeled)?.label
                        )
                        val decoratedPath = DecoratedPath(fragments)
                        computeReferencingPaths(child, path, decoratedPath, referencedPath, referencingPaths, includeChildren)
                    }
                }
                is ModelObjectPropertyMetadata.Reference -> {
                    val reference = ExtendedModelObjectSupport.getReference(modelObject, metadata.name)
                    if (reference != null) {
                        // A selector that cannot be resolved yields null, which never equals
                        // referencedPath, so such references are ignored.
                        val refPath = resolve(modelObjectPath, metadata.selector, reference.keys)
                        // Prefix comparison: with referencedPath apps[a], a reference resolving to
                        // apps[a]/pages[p] is cut to apps[a] and matches.
                        if (refPath?.truncate(referencedPath.size()) == referencedPath) {
                            // The result points at the reference property itself, whose last
                            // fragment carries only the property name.
                            referencingPaths += DecoratedPath(modelObjectDecoratedPath.fragments + DecoratedPath.Fragment(metadata.name))
                        }
                    }
                }
                is ModelObjectPropertyMetadata.Value -> {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Turns a reference selector and its key values into a path from the root, anchored at the
     * holder's path fromPath where the selector kind needs it.
     */
    private fun resolve(fromPath: Path, navigation: String, keys: List<String>): Path? =
        try {
            // ModelAbsolute selectors ignore fromPath, while ModelObjectAbsolute ones start from
            // fromPath.head().
            when (val navigationSelector = ModelObjectSelector.of(navigation)) {
                is ModelObjectSelector.Relative -> {
                    // Each step moves the path to its parent and the selector one level up until
                    // the selector's origin is the current node, so a selector anchored two levels
                    // above climbs twice before its keys are appended.
                    var mutablePath = fromPath
                    var mutableNavigationSelector: ModelObjectSelector.Relative = navigationSelector
                    while(!mutableNavigationSelector.originInCurrentNode()) {
                        mutablePath = mutablePath.parent()
                        mutableNavigationSelector = mutableNavigationSelector.up()
                    }
                    mutablePath.concat(mutableNavigationSelector.resolve(keys).toPath())
                }
                is ModelObjectSelector.ModelAbsolute -> navigationSelector.resolve(keys).toPath()
                is ModelObjectSelector.ModelObjectAbsolute -> fromPath.head().concat(navigationSelector.resolve(keys).toPath())
            }
        } catch(e: IllegalArgumentException) {
            // the navigation could not be resolved
            null
        }


    /**
     * @param keyPath path of the key property of the object to rename
     * @param keyValue new key value.
     */
    fun <T : ModelObject> renameObject(rootModelObject: T, keyPath: Path, keyValue: String): T {
        // calls the recursive function
        return renameObject(
            rootModelObject,
            Path(),
            keyPath.parent(),
            KeyName(keyPath.fragments.last().name),
            keyValue
        )
    }

    /**
     * Returns rootModelObject as updated through the setters, with the key property keyName of the
     * object at referencedObjectPath set to newKeyValue and each resolvable reference into that
     * object or below it rewritten; the public overload derives these arguments by splitting the
     * last fragment off keyPath.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : ModelObject> renameObject(
        rootModelObject: T,
        currentModelObjectPath: Path,
        referencedObjectPath: Path,
        keyName: KeyName,
        newKeyValue: String
    ): T {
        // current holds the latest setter result, so each branch reads from and writes to the
        // object already updated by earlier branches, while the metadata list comes from
        // rootModelObject.
        var current: ModelObject = rootModelObject

        val propertyMetadataArray = ExtendedModelObjectSupport.propertyMetadataArray(rootModelObject)
        for (metadata in propertyMetadataArray) {
            when (metadata) {
                is ModelObjectPropertyMetadata.Collection -> {
                    current = ExtendedModelObjectSupport.setCollection(
                        current,
                        CollectionName(metadata.name),
                        ExtendedModelObjectSupport.getCollection(current, CollectionName(metadata.name))
                            .mapIndexed { i, child ->
                                val fragment = if (metadata.keyName != null) {
                                    // The child's path uses its key before renaming, which is how
                                    // referencedObjectPath was built, so the target object is
                                    // still found.
                                    Path.Fragment.Collection(
                                        metadata.name,
                                        child._key(metadata.requireKeyName())
                                    )
                                } else {
                                    Path.Fragment.IndexedCollection(metadata.name, i)
                                }


                                renameObject(
                                    child,
                                    currentModelObjectPath.concat(fragment),
                                    referencedObjectPath,
                                    keyName,
                                    newKeyValue
                                )
                            }
                    )
                }
                is ModelObjectPropertyMetadata.ObjectValue -> {
                    val child = ExtendedModelObjectSupport.getObject(current, metadata.name)
                    if (child != null) {
                        // When setObject returns null, the object is kept as it was before this
                        // step.
                        current = ExtendedModelObjectSupport.setObject(
                            current,
                            metadata.name,
                            renameObject(
                                child,
                                currentModelObjectPath.concat(Path.Fragment.SingleValue(metadata.name)),
                                referencedObjectPath,
                                keyName,
                                newKeyValue
                            )
                        ) ?: current
                    }
                }
                is ModelObjectPropertyMetadata.Reference -> {
                    val reference = ExtendedModelObjectSupport.getReference(current, metadata.name)
                    if (reference != null) {
                        // A selector that resolve cannot handle leaves the reference unchanged.
                        resolve(
                            currentModelObjectPath,
                            metadata.selector,
                            reference.keys
                        )?. let { currentModelObjectRefPath ->
                            val newReference = updateRef(
                                reference,
                                currentModelObjectRefPath,
                                referencedObjectPath,
                                newKeyValue
                            )
                            current = ExtendedModelObjectSupport.setReference(current, metadata.name, newReference) ?: current
                        }
                    }
                }
                is ModelObjectPropertyMetadata.Value -> {
                    // Only the key property of the target object is written; all other values are
                    // left as they are.
                    if (currentModelObjectPath == referencedObjectPath && keyName == KeyName(
                            metadata.name
                        )
                    ) {
                        current =
                            ExtendedModelObjectSupport.setProperty(current, metadata.name, newKeyValue)
                    }
                }
            }
        }
        // The setters return ModelObject, hence the unchecked cast back to T.
        return current as T
    }

    /**
     * Rewrites the one key of refToUpdate that holds the renamed object's key, given the path
     * referencePath the reference resolves to.
     */
    private fun updateRef(
        refToUpdate: ModelObjectRef<*>,
        referencePath: Path,
        referencedObjectPath: Path,
        newKeyValue: String
    ): ModelObjectRef<*> {
        val pathWithoutLastKey = referencePath.truncate(referencedObjectPath.size())
        // Only references resolving to the renamed object's path or below it are rewritten. Others
        // are returned as they are.
        return if (pathWithoutLastKey == referencedObjectPath) {
            // Keys of referencePath that the reference does not carry come from the holder's path,
            // so they are subtracted. Example: referencedObjectPath apps[a]/pages[p] has 2 keys,
            // and a reference with keys [p, w] resolves to apps[a]/pages[p]/widgets[w], which has
            // 3 keys; the index is 2 - 1 - (3 - 2) = 0, so p is replaced. An index outside the key
            // list replaces nothing.
            val targetKeyIndex = referencedObjectPath.numberOfKeys() - 1 - (referencePath.numberOfKeys() - refToUpdate.keys.size)
            val newKeys = refToUpdate.keys.mapIndexed { ii, keyValue ->
                if (ii == targetKeyIndex) {
                    newKeyValue
                } else {
                    keyValue
                }
            }
            refToUpdate.copy(newKeys).resolve(null)
        } else {
            refToUpdate
        }
    }
}
