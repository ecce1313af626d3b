package com.drarara.mdm.runtime.model.logical

/**
 * A model element with a name that is unique in the whole model. The prefixed unique name adds the
 * kind of element in front, and is the key of the element's translations.
 */
interface IUniquelyNamed {

    val uniqueName: String

    val prefixedUniqueName: String
}
