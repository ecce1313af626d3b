/*
 * Wraps a string-keyed mutable map as a record of values: get returns null for absent keys, set
 * overwrites, and mapValues builds a new record over a fresh map.
 */
package com.drarara.mdm.metamodel.utils

class Record<V>(private val map: MutableMap<String, V> = mutableMapOf()) {
    fun get(key: String): V? {
        return map.get(key)
    }

    fun set(key: String, value:V){
        map.put(key, value)
    }

    fun keys(): Array<String> {
        return map.keys.toTypedArray()
    }

    fun forEach(action: (Map.Entry<String, V>) -> Unit) {
        for (element in map) action(element)
    }

    fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    fun isNotEmpty(): Boolean = map.isNotEmpty()

    /**
     * Returns the backing map itself, not a copy, so later set calls show through it.
     */
    fun map(): Map<String, V> {
        return map
    }

    fun <T> mapValues(mapper: (V) -> T): Record<T> {
        return Record(map.mapValues { mapper(it.value) }.toMutableMap())
    }

    override fun toString(): String {
        return map.toString()
    }

    companion object {
        fun <T> emptyRecord(): Record<T> = Record<T>()
    }
}
