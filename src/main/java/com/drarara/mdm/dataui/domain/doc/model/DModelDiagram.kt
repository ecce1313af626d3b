package com.drarara.mdm.dataui.domain.doc.model

import com.drarara.mdm.runtime.model.logical.IEntityShape
import com.drarara.mdm.runtime.model.logical.IModelDiagram
import com.drarara.mdm.runtime.model.logical.IReferenceLink

/**
 * Model diagram for doc: the design diagram whose entity shapes hold the documented entities.
 * Shapes of entities absent from the documentation, and the reference links between them, are left out.
 */
class DModelDiagram(private val diagram: IModelDiagram, entities: List<DEntity>) : IModelDiagram by diagram {

    private val shapes = entities.associateBy { it.name }.let { byName ->
        diagram.entityShapes.mapNotNull { shape -> byName[shape.entity.name]?.let { DEntityShape(shape, it) } }
    }

    override fun getEntityShapes(): List<DEntityShape> = shapes

    override fun getReferenceLinks(): List<IReferenceLink> = shapes.map { it.entity.name }.let { names ->
        diagram.referenceLinks.filter { names.contains(it.fromEntityShape.entity.name) && names.contains(it.toEntityShape.entity.name) }
    }

    fun filterEntities(predicate: (DEntity) -> Boolean) = DModelDiagram(diagram, shapes.map { it.entity }.filter(predicate))

    fun mapEntities(mapper: (DEntity) -> DEntity) = DModelDiagram(diagram, shapes.map { mapper(it.entity) })

    class DEntityShape(shape: IEntityShape, private val dEntity: DEntity) : IEntityShape by shape {
        override fun getEntity(): DEntity = dEntity
    }
}
