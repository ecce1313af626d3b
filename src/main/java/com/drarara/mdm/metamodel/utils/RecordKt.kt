/*
 * Builds records from maps or pair lists over a fresh mutable copy; duplicate keys keep the last
 * pair.
 */
@file:JvmName("RecordKt")

package com.drarara.mdm.metamodel.utils

fun <V> Map<String, V>.toRecord(): Record<V> {
    return Record(this.toMutableMap())
}

fun <V> Iterable<Pair<String, V>>.toRecord(): Record<V> {
    return this.toMap().toRecord()
}
