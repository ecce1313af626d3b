package com.drarara.mdm.dataui.domain.doc.model

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.doc.NotFoundInApplicationDocModel
import com.drarara.mdm.runtime.model.logical.ILov
import com.drarara.mdm.runtime.model.logical.IPublisher
import com.drarara.mdm.runtime.model.logical.IReference

/**
 * Documentation model of an application, that describes its domain model and also contains additional information like i18n labels.
 * It's an aggregation of multiple small domain models that contains their own i18n labels : DModelDiagram, DEntity, IReference, IPublisher, ...
 * The whole is thus internationalized. The application labels are defined by the [applicationTitle] and [modelLabel] properties.
 *
 * @property modelVersion The model version
 * @property documentation i18n documentation of the application model
 * @property diagrams The list of diagrams defined for the application model
 * @property entities The list of entities defined for the application model
 * @property lovs The list of LOV defined for the application model
 * @property references The list of references defined for the application model
 * @property applicationTitle i18n app title that'll appear in the UI
 * @property modelLabel i18n application model title that'll appear in the UI
 * @property publishers The list of publishers defined for the application model
 *
 * @see DModelDiagram
 * @see DEntity
 * @see IPublisher
 * @see ILov
 * @see IReference
 */
data class ApplicationDocModel private constructor(
    var applicationTitle: MessageKey,
    var modelLabel: MessageKey,
    val modelVersion: String,
    val documentation: MessageKey,
    val diagrams: List<DModelDiagram>,
    val entities: List<DEntity>,
    val references: List<IReference>,
    val lovs: List<ILov>,
    val publishers: List<IPublisher>
) {
    /**
     * Lookup maps are built once per instance, so copy() and toEmptyModel() rebuild them from the
     * new lists. With associateBy, when two entities share a name only the last one in the list
     * can be found by entity().
     */
    private val entitiesByName: Map<EntityName, DEntity> = entities.associateBy { EntityName.valueOf(it.name) }
    /**
     * Duplicate reference names keep the last reference in the list.
     */
    private val referencesByName: Map<String, IReference> = references.associateBy { it.name }
    /**
     * Duplicate LOV names keep the last LOV in the list.
     */
    private val lovsByName: Map<String, ILov> = lovs.associateBy { it.name }
    /**
     * Duplicate diagram names keep the last diagram in the list.
     */
    private val diagramsByName: Map<String, DModelDiagram> = diagrams.associateBy { it.name }
    /**
     * Publishers are keyed by code, not name, so publisher() takes a code. Duplicate codes keep
     * the last publisher.
     */
    private val publishersByCode: Map<String, IPublisher> = publishers.associateBy { it.code } //TODO : refactor so we don't use codes as ids

    /**
     * Get the model entity given its name
     */
    fun entity(name: EntityName): DEntity =
            this.entitiesByName[name] ?: throw NotFoundInApplicationDocModel.forEntity(name, this.entitiesByName.keys)


    /**
     * Get the model reference given its name
     */
    fun reference(name: String): IReference =
            this.referencesByName[name] ?: throw NotFoundInApplicationDocModel.forReference(name, this.referencesByName.keys)

    /**
     * Get the model lov given its name
     */
    fun lov(name: String): ILov =
            this.lovsByName[name] ?: throw NotFoundInApplicationDocModel.forLov(name, this.lovsByName.keys)

    /**
     * Get the model diagram given its name
     */
    fun diagram(name: String): DModelDiagram =
            this.diagramsByName[name] ?: throw NotFoundInApplicationDocModel.forDiagram(name, this.diagramsByName.keys)

    /**
     * Get the publisher given its code
     */
    fun publisher(code: String): IPublisher =
            this.publishersByCode[code] ?: throw NotFoundInApplicationDocModel.forPublisher(code, this.publishersByCode.keys)


    /**
     * Create a pseudo-empty [ApplicationDocModel] model that only contains the [applicationTitle], [modelLabel], [modelVersion] and [documentation]
     *
     * @return The created [ApplicationDocModel] model
     */
    fun toEmptyModel(): ApplicationDocModel =
            copy(
                    diagrams = emptyList(),
                    entities = emptyList(),
                    references = emptyList(),
                    lovs = emptyList(),
                    publishers = emptyList()
            )

    /**
     * Mutable builder for the private constructor. Every field starts null and must be set before
     * build(), either through the fluent setters or the constructor arguments.
     */
    data class Builder(
            var applicationTitle: MessageKey? = null,
            var modelLabel: MessageKey? = null,
            var modelVersion: String? = null, //TODO : calculate it at each model change
            var documentation: MessageKey? = null, //TODO : MUST be defined or not ?
            var diagrams: List<DModelDiagram>? = null,
            var entities: List<DEntity>? = null,
            var references: List<IReference>? = null,
            var lovs: List<ILov>? = null,
            var publishers: List<IPublisher>? = null
    ) {

        fun applicationTitle(applicationTitle: MessageKey) = apply { this.applicationTitle = applicationTitle }
        fun modelLabel(modelLabel: MessageKey) = apply { this.modelLabel = modelLabel }
        fun modelVersion(modelVersion: String) = apply { this.modelVersion = modelVersion }
        fun documentation(documentation: MessageKey) = apply { this.documentation = documentation }
        // The list setters store a copy, so later changes to the caller's list do not reach the
        // built model. Lists passed through the Builder constructor are kept as given.
        fun diagrams(diagrams: List<DModelDiagram>) = apply { this.diagrams = diagrams.toList() }
        fun entities(entities: List<DEntity>) = apply { this.entities = entities.toList() }
        fun references(references: List<IReference>) = apply { this.references = references.toList() }
        fun lovs(lovs: List<ILov>) = apply { this.lovs = lovs.toList() }
        fun publishers(publishers: List<IPublisher>) = apply { this.publishers = publishers.toList() }
        // Throws NullPointerException if any of the nine fields is still null. Empty collections
        // must be passed as empty lists, not left unset.
        fun build() = ApplicationDocModel(
                this.applicationTitle!!,
                this.modelLabel!!,
                this.modelVersion!!,
                this.documentation!!,
                this.diagrams!!,
                this.entities!!,
                this.references!!,
                this.lovs!!,
                this.publishers!!
        )

    }
}
