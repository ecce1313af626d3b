/*
 * Reads properties of domain objects by reflectively calling their public zero-argument "get" plus
 * capitalized name method, caching each Method per runtime class and property name. Every public
 * extension goes through the private get operator, which invokes the cached getter, fails on a
 * null value and casts to the requested type. valueAtPath chains these reads along a Path, each
 * fragment's result becoming the receiver of the next.
 */
package com.drarara.mdm.appbuilder.backend.adapter.mda

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.mdm.appbuilder.backend.utils.capitalize
import com.drarara.mdm.metamodel.Path
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * Utility object allowing getting properties of MDA objects using their getter method instead of field accessing.
 */
object MdaObjectExplorer {
    /**
     * Default key property, also used to match Collection path fragments against their key.
     */
    private const val KEY_NAME = "name"

    // Getter methods cached by receiver class and property name
    private val getters = ConcurrentHashMap<GetterKey, Method>()

    fun IDomainSubject.keyValue(keyName: String = KEY_NAME): String = get(keyName)

    fun IDomainSubject.child(propertyName: String): IDomainSubject = get(propertyName)

    /**
     * The cast in get only checks the raw Collection type because of erasure, so each element is
     * checked here and a non-subject element raises an error.
     */
    fun IDomainSubject.children(collectionName: String): Collection<IDomainSubject> =
        get<Collection<IDomainSubject>>(collectionName).map { it as? IDomainSubject ?: error("${this::class.qualifiedName}.$collectionName contains unexpected types (${it::class})") }

    fun IDomainSubject.valueAtPath(path: Path): Any? {

        // A Collection fragment returns the first element whose "name" value equals the fragment
        // key, or null if none does; an IndexedCollection fragment expects an array getter, and an
        // index out of range throws.
        fun valueForFragment(objectValue: Any, fragment: Path.Fragment): Any? = when (fragment) {
            is Path.Fragment.SingleValue -> objectValue.get<Any>(fragment.name)
            is Path.Fragment.Collection -> objectValue.get<Collection<IDomainSubject>>(fragment.name).firstOrNull { it.keyValue() == fragment.key }
            is Path.Fragment.IndexedCollection -> objectValue.get<Array<IDomainSubject>>(fragment.name)[fragment.index]
        }

        var current: Any = this
        // A null fragment result makes valueAtPath return null at once; an empty path returns the
        // receiver itself.
        path.fragments.forEach { fragment ->
            current = valueForFragment(current, fragment) ?: return null
        }
        return current
    }

    private inline operator fun <reified T : Any> Any.get(propertyName: String): T {
        // A null getter result throws instead of returning null, so null paths come only from an
        // unmatched Collection key.
        val value = getter(this, propertyName).invoke(this) ?: error("value at $propertyName is null")
        return try {
            value as T
        } catch (e: ClassCastException) {
            error("${value::class.qualifiedName}: unexpected type for $propertyName (expecting ${T::class.qualifiedName}")
        }
    }

    private fun getter(target: Any, propertyName: String) =
        getters.computeIfAbsent(GetterKey(target::class.java, propertyName)) { (targetType, propertyName) ->
            val getterName = "get${propertyName.capitalize()}"
            // For example, property "name" looks for a public, possibly inherited, method
            // getName() taking no arguments.
            val method = targetType.methods.find { it.name == getterName && it.parameterCount == 0 }
            method
                ?: throw IllegalArgumentException("${targetType.name}.$propertyName: unknown property")
        }

    private data class GetterKey(val type: Class<*>, val propertyName: String)

}
