package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = name.labelify().orDefault(""),
) : VersionedModelObject(), Labeled {

    override fun _type(): String = "WorkflowDefinition"

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    /**
     * Conserver l'historique d'exécution de ce workflow. Ce paramétrage permet de définir une période de conservation par défaut pour ce workflow.
     *
     * @property retentionType Type de rétention de l'historique.
     * @property retentionDuration Nombre d'unités de temps de conservation de l'historique.
     * @property retentionTimeUnit Unité de temps utilisée pour spécifier la durée de conservation de l'historique.
     */
    @Serializable
    @SerialName("RetentionPolicy")
    public data class RetentionPolicy(
        val retentionType: RetentionType = RetentionType.FOREVER.orDefault(RetentionType.values().first()),
        val retentionDuration: Int? = null,
        val retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS.orDefault(RetentionTimeUnit.values().first()),
    ) : ModelObject() {

        // These members throw IllegalStateException on every call, so callers must not invoke them
        // on a RetentionPolicy.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        // Returns the same string as the @SerialName of the containing class, qualified with the
        // nested class name.
        override fun _type(): String = "WorkflowDefinition.RetentionPolicy"

        // copy() copies only constructor properties, so the transient computed values are carried
        // over by hand; without this a clone would start with empty ones.
        override fun `_clone`(): RetentionPolicy = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Each with* method returns a new instance and leaves this one unchanged, carrying over
        // the computed values just as _clone does.
        public fun `withRetentionType`(retentionType: RetentionType): RetentionPolicy =
            copy(retentionType = retentionType)
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        public fun `withRetentionDuration`(retentionDuration: Int): RetentionPolicy =
            copy(retentionDuration = retentionDuration)
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        public fun `withRetentionTimeUnit`(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy =
            copy(retentionTimeUnit = retentionTimeUnit)
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        // Transient fields are left out of serialization, so a deserialized RetentionPolicy starts
        // with these empty.
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    }

    /**
     * Transition nommée vers une étape, avec une condition optionnelle.
     *
     * @property toStep Étape cible de la transition.
     */
    @Serializable
    @SerialName("Route")
    public data class Route(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val condition: String? = null,
    ) : Transition(), Labeled {

        override fun _type(): String = "WorkflowDefinition.Route"

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    }

}
