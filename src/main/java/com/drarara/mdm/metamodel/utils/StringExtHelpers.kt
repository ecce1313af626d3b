package com.drarara.mdm.metamodel.utils

// Separates camel-case words with spaces and capitalizes the first letter
@Suppress("SpellCheckingInspection")
fun String.labelify() : String {
    // Puts a space before every uppercase letter, e.g. "firstName" becomes "first Name". Trim
    // drops the space a leading capital gets.
    val label = this.replace("""([A-Z][A-Za-z0-1]??)""".toRegex(), " $1").trim()
    return label.capitalize()
}

fun String.capitalize(): String {
    return if (this.isNotEmpty()) {
        this[0].let { if (it.isLowerCase()) it.titlecase() else it.toString() } + this.substring(1)
    } else {
        this
    }
}

// The call form the domain files use: labelify(name)
@JvmName("labelifyOf")
fun labelify(value: String): String = value.labelify()
