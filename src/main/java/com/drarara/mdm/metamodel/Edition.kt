package com.drarara.mdm.metamodel

/**
 * Markers on the constructor parameters of the domain classes, telling the model editor how to
 * show each property. They carry no behaviour of their own.
 */
annotation class EditionVisible

annotation class EditionExpression(val untrimmable: Boolean = false, val editor: ExpressionEditor = ExpressionEditor.LINE)

annotation class EditionNested(val min: Int = 0)

annotation class EditionOption(val dynamic: Boolean = false, val depends: Array<String> = [])

annotation class EditionInline

enum class ExpressionEditor { LINE, TEXT }
