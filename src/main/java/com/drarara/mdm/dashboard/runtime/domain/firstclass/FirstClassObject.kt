/*
 * Contract for objects that produce a copy of themselves carrying a given name.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

interface FirstClassObject<out Object, in ObjectName> {
    fun withName(name: ObjectName): Object
}
