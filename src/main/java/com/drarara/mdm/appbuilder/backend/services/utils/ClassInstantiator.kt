/*
 * Creates objects by reflection from a class name, through a public no-argument constructor.
 * instantiate tries the subpackage named after the lowercased outermost enclosing class of clazz
 * first, then rootPackage itself.
 */
package com.drarara.mdm.appbuilder.backend.services.utils

/**
 * Utility functions to instanciate classes by name.
 */
object ClassInstantiator {
  inline fun <reified T> instantiate(
    className: String,
    rootPackage: String,
    clazz: Class<out T>,
  ): T {
    // For example, with clazz Foo.Bar and rootPackage "a.b", the search covers "a.b.foo" and then
    // "a.b".
    val typeName = topLevelClassName(clazz).lowercase()
    val packages = listOf("$rootPackage.$typeName", rootPackage)
    for (packageName in packages) {
      try {
        val qualifiedName = "$packageName.$className"
        val clazz = Class.forName(qualifiedName)
        // Only ClassNotFoundException is caught, so a missing constructor or a failing constructor
        // still propagates.
        return clazz.getConstructor().newInstance() as T
      } catch (e: ClassNotFoundException) {
        // Ignore, try next package
      }
    }
    error("Class $className not found (searched in packages ${packages.joinToString()})")
  }

  inline fun <reified T> instanceOf(className: String): T {
    val clazz = Class.forName(className)
    return clazz.getConstructor().newInstance() as T
  }

  fun topLevelClassName(clazz: Class<*>): String {
    var c: Class<*> = clazz
    while (c.enclosingClass != null) {
      c = c.enclosingClass
    }
    return c.simpleName
  }
}
