package com.drarara.mdm.metamodel.utils

/**
 * Falls back to def only when the receiver is null; a non-null value is returned even if empty.
 */
fun <T> T?.orDefault(def: T): T = this ?: def

// Turns a `when` statement into an expression so the compiler checks it for exhaustiveness
inline fun <T> T.exhaustive(): T = this

// The two-argument form the domain files call: orDefault(value, def)
@JvmName("orDefaultOf")
fun <T> orDefault(value: T?, def: T): T = value ?: def
