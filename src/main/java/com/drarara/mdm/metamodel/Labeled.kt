package com.drarara.mdm.metamodel

/** Uniform access to the label of labeled objects */
interface Labeled {
    /**
     * Null when the object carries no label.
     */
    val label: String?
}
