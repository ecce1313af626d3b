/*
 * Walks a loaded Model tree and fills in each ModelObjectRef that carries keys with the value it
 * points to. The public resolveReferences supplies defaults: a companion rooted at the model at
 * Path.ROOT, and an MDA supplier for the edition. It then starts the walk with new role and MDA
 * resolvers and a ReferenceCatalog, which the whole walk shares. The private walk recurses through
 * object fields and object collections and sends each keyed Reference field to resolveValue.
 * resolveValue asks the catalog for the value and passes referencedValue as the lookup.
 * referencedValue picks the source by selector kind and location: the local model, MDA or platform
 * roles.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.metamodel.utils.exhaustive
import com.drarara.mdm.appbuilder.backend.adapter.mda.CachingMdaModelSupplier
import com.drarara.mdm.appbuilder.backend.adapter.mda.MdaObjectReferenceResolver
import com.drarara.mdm.appbuilder.backend.adapter.role.PlatformRoleReferenceResolver
import com.drarara.mdm.appbuilder.backend.core.MdaModelSupplier
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.ModelObjectSelector
import com.drarara.mdm.metamodel.ModelObjectSelector.ModelAbsolute
import com.drarara.mdm.metamodel.ModelObjectSelector.ModelObjectAbsolute
import com.drarara.mdm.metamodel.ModelObjectSelector.Relative
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.platform.idm.service.role.PlatformRoleQueryService
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import org.slf4j.LoggerFactory

class ModelReferenceResolver(
    private val platformRoleQueryService: PlatformRoleQueryService,
    private val repositoryConfiguredMDAProvider: IRepositoryConfiguredMDAProvider
) {

    private val logger = LoggerFactory.getLogger(this::class.java)

    /**
     * The default companion wraps this same model, so local selectors are evaluated against the
     * tree being walked; callers can pass their own companion or MDA supplier instead.
     */
    fun resolveReferences(
        modelEditionId: ModelEditionId,
        model: Model,
        modelCompanion: ModelObjectCompanion<Model> = ModelObjectCompanion<Model>().apply {
            setRootModelObject(model, Path.ROOT)
        },
        mdaModelSupplier: MdaModelSupplier = newMdaModelSupplier(modelEditionId)
    ) {
        // New resolvers and a new ReferenceCatalog are created for each call, so nothing in the
        // catalog carries over from one call to the next.
        val resolver = PlatformRoleReferenceResolver(platformRoleQueryService)
        resolveReferences(
            modelObject = model,
            modelCompanion = modelCompanion,
            platformRoleReferenceResolver = resolver,
            mdaObjectReferenceResolver = MdaObjectReferenceResolver(mdaModelSupplier),
            referenceCatalog = ReferenceCatalog()
        )
    }

    /**
     * Reads the domain manager from the provider on every call and wraps it, together with the
     * edition id, in a CachingMdaModelSupplier; it is public so a caller can build one and pass it
     * in.
     */
    fun newMdaModelSupplier(modelEditionId: ModelEditionId): MdaModelSupplier {
        val mdaDomainManager = repositoryConfiguredMDAProvider.mdaDomainManager
        return CachingMdaModelSupplier(
            mdaDomainManager,
            modelEditionId
        )
    }

    // Walks all fields recursively and resolves every reference that has keys
    private fun resolveReferences(
        modelObject: ModelObject,
        modelCompanion: ModelObjectCompanion<Model>,
        platformRoleReferenceResolver: PlatformRoleReferenceResolver,
        mdaObjectReferenceResolver: MdaObjectReferenceResolver,
        referenceCatalog: ReferenceCatalog
    ) {
        // Literal and enum fields hold nothing to resolve; nested objects and collection items are
        // walked with the same companion, resolvers and catalog.
        modelObject._fieldsMetadata().values.map { metadata ->
            when (metadata) {
                is Field.ObjectValue -> {
                    resolveReferences(
                        metadata.value,
                        modelCompanion,
                        platformRoleReferenceResolver,
                        mdaObjectReferenceResolver,
                        referenceCatalog
                    )
                }

                is Field.LiteralValue -> Unit
                is Field.EnumValue -> Unit

                is Field.ObjectCollection -> {
                    metadata.items.map { item ->
                        resolveReferences(
                            item,
                            modelCompanion,
                            platformRoleReferenceResolver,
                            mdaObjectReferenceResolver,
                            referenceCatalog
                        )
                    }
                }

                is Field.Reference<*> -> {
                    val reference = metadata.ref
                    // A null ref, or a ref with an empty key list, is skipped, so an unset
                    // reference stays as it is and no lookup runs.
                    if (reference != null && reference.keys.isNotEmpty()) {
                        // The field's selector is parsed and bound to the ref's keys here, outside
                        // the try in resolveValue, so an exception from parsing leaves the whole
                        // walk.
                        val selector = ModelObjectSelector.of(metadata.selector).resolve(reference.keys)

                        // The value returned by resolveValue is not used here; its effect is that
                        // the ref is filled in.
                        resolveValue(
                            reference,
                            selector,
                            modelObject,
                            modelCompanion, mdaObjectReferenceResolver, platformRoleReferenceResolver, referenceCatalog
                        )
                    }
                }
            }

        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun resolveValue(
        ref: ModelObjectRef<*>,
        selector: ModelObjectSelector,
        modelObject: ModelObject,
        modelCompanion: ModelObjectCompanion<Model>,
        mdaObjectReferenceResolver: MdaObjectReferenceResolver,
        platformRoleReferenceResolver: PlatformRoleReferenceResolver,
        referenceCatalog: ReferenceCatalog
    ): Any? {
        val referencedValue = referenceCatalog.getReferenceValue(selector, modelObject) {
            // Any Exception from the lookup is logged at debug level with the selector and the
            // owner's type, then becomes null, so one bad reference does not abort the walk.
            try {
                referencedValue(
                    ref,
                    selector,
                    modelObject,
                    modelCompanion,
                    mdaObjectReferenceResolver,
                    platformRoleReferenceResolver
                )
            } catch (e: Exception) {
                logger.debug("Unable to resolve reference {} owned by a {}", selector, modelObject._type(), e)
                null
            }
        }

        // A non-null value is written into the ref and returned; on null the ref is left as it is.
        @Suppress("UNCHECKED_CAST")
        return if (referencedValue != null) {
            (ref as ModelObjectRef<Any>).resolve(referencedValue)
            referencedValue
        } else {
            null
        }
    }

    private fun referencedValue(
        ref: ModelObjectRef<*>,
        selector: ModelObjectSelector,
        modelObject: ModelObject,
        modelCompanion: ModelObjectCompanion<Model>,
        mdaObjectReferenceResolver: MdaObjectReferenceResolver,
        platformRoleReferenceResolver: PlatformRoleReferenceResolver
    ): Any? {
        // For a ModelAbsolute selector, its location chooses the source: LOCAL uses the companion,
        // while MDA and ROLE hand the selector as a path to their resolvers. Object-absolute and
        // relative selectors always resolve locally.
        return when (selector) {
            is ModelAbsolute -> when (selector.location) {
                ModelObjectSelector.Location.LOCAL -> {
                    resolveLocalReference(ref, modelObject, modelCompanion, selector)
                }

                ModelObjectSelector.Location.MDA -> {
                    mdaObjectReferenceResolver.resolve(ref, selector.toPath())
                }

                ModelObjectSelector.Location.ROLE -> {
                    platformRoleReferenceResolver.resolve(ref, selector.toPath())
                }
            }.exhaustive()

            is ModelObjectAbsolute, is Relative -> {
                resolveLocalReference(ref, modelObject, modelCompanion, selector)
            }

        }.exhaustive()
    }

    /**
     * Binds the selector to the ref's keys, asks the companion for the value at that selector
     * relative to the owner, and writes the result into the ref. It also returns the result, so
     * resolveValue receives it as well.
     */
    @Suppress("UNCHECKED_CAST")
    private fun resolveLocalReference(
        ref: ModelObjectRef<*>,
        owner: ModelObject,
        modelCompanion: ModelObjectCompanion<Model>,
        selector: ModelObjectSelector
    ): Any? {
        val resolvedSelector = selector.resolve(ref.keys)
        val referencedValue = modelCompanion.valueAtResolvedSelector(owner, resolvedSelector.toString())
        (ref as ModelObjectRef<Any>).resolve(referencedValue)
        return referencedValue
    }
}
