/*
 * Turns a model object of type F into one of type T.
 */
package com.drarara.mdm.metamodel

interface IUpgrader<F : ModelObject, T : ModelObject> {
    fun upgrade(modelObject: F): T
}
