package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Workflow2")
data class Workflow2(
    public val name: String
) : VersionedModelObject() {
    //region Entities

    @Serializable
    @SerialName("ChildAuthoredEntity")
    public data class ChildAuthoredEntity(
        public val name: String = ""
    ) : ModelObject() {
        //region Copiers

        public fun withName(name: String): ChildAuthoredEntity = this.copy(
            name = name
        )
        //endregion

        //region Meta-data
        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

        public override fun _type(): String = "Workflow2.ChildAuthoredEntity"

        public override fun _transientId(): String = ""
        //endregion

        //region Constraints
        public override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

        public override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()
        //endregion
    }

    /**
     * If no list is given, the scope starts with one entity named "Default". An explicit empty
     * list stays empty.
     */
    @Serializable
    @SerialName("DataScope")
    public data class DataScope(
        public val rootAuthoredEntities: List<RootAuthoredEntity> = listOf(
            RootAuthoredEntity(name = "Default")
        )
    ) : ModelObject() {
        //region Collections
        @Transient
        private val rootAuthoredEntitiesByKey: Map<String, RootAuthoredEntity> = rootAuthoredEntities.associateBy {
            // Built on each construction and marked @Transient, so it is rebuilt after
            // deserialization rather than stored. With duplicate names the last entity wins, so
            // lookup returns that one.
            it.name
        }
        //endregion

        //region Collections copiers

        public fun withRootAuthoredEntities(rootAuthoredEntities: List<RootAuthoredEntity>): DataScope = this.copy(
            rootAuthoredEntities = rootAuthoredEntities
        )

        public fun withRootAuthoredEntitiesArray(rootAuthoredEntities: Array<RootAuthoredEntity>): DataScope = this.copy(
            rootAuthoredEntities = rootAuthoredEntities.toList()
        )

        public fun withRootAuthoredEntitiesItem(rootAuthoredEntitiesItem: RootAuthoredEntity): DataScope = this.copy(
            rootAuthoredEntities = this.rootAuthoredEntities.map {
                // Replaces every entry with the same name and keeps list order. If no name
                // matches, the list is unchanged and nothing is added.
                if (it.name != rootAuthoredEntitiesItem.name) it else rootAuthoredEntitiesItem
            }
        )

        public fun withNewRootAuthoredEntitiesItem(type: String, name: String): DataScope = this.copy(
            rootAuthoredEntities = when {
                // The duplicate-name check runs before the type check, so a taken name fails with
                // IllegalStateException even when the type is also wrong.
                this.rootAuthoredEntities.any { it.name == name } ->
                    error("Object with key 'name' already exists in this collection")

                // Only this exact type string is accepted; the new entity goes at the end.
                type == "Workflow2.RootAuthoredEntity" ->
                    this.rootAuthoredEntities + RootAuthoredEntity(
                        name = name
                    )

                else -> error("$type: unexpected type for rootAuthoredEntities")
            }
        )

        /**
         * Drops every entry with this name. An absent name leaves the list as it was.
         */
        public fun withoutRootAuthoredEntitiesItem(name: String): DataScope = this.copy(
            rootAuthoredEntities = this.rootAuthoredEntities.filter {
                it.name != name
            }
        )

        public fun getRootAuthoredEntitiesItem(name: String): RootAuthoredEntity? = rootAuthoredEntitiesByKey[name]

        /**
         * Returns a new array on each call.
         */
        public fun getRootAuthoredEntitiesArray(): Array<RootAuthoredEntity> = rootAuthoredEntities.toTypedArray()
        //endregion

        //region Meta-data
        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

        public override fun _type(): String = "Workflow2.DataScope"

        public override fun _transientId(): String = ""
        //endregion

        //region Constraints
        public override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

        public override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()
        //endregion
    }
    //endregion

}
