/*
 * Signals that an element is missing from the application doc model. Companion factories build a
 * message naming the missing item, its kind and the known values of that kind.
 */
package com.drarara.mdm.dataui.domain.doc

import com.drarara.mdm.core.domain.EntityName

/**
 * This exception will be thrown when an element is not found in the application doc model.
 */
class NotFoundInApplicationDocModel : RuntimeException {

    constructor(message: String) : super(message)

    companion object {
        // For example, name X, type lov and known {A, B} give "X: no such lov in model, known
        // values are A, B". An empty known set leaves the list blank.
        private fun <T> forObjectType(type: String, name: T, known: Set<T>) = NotFoundInApplicationDocModel(
            "$name: no such $type in model, known values are ${known.joinToString(", ")}"
        )

        fun forEntity(name: EntityName, known: Set<EntityName>) = forObjectType("entity", name, known)

        fun forReference(name: String, known: Set<String>) = forObjectType("reference", name, known)

        fun forLov(name: String, known: Set<String>) = forObjectType("lov", name, known)

        fun forDiagram(name: String, known: Set<String>) = forObjectType("diagram", name, known)

        fun forPublisher(name: String, known: Set<String>) = forObjectType("publisher", name, known)

    }
}
