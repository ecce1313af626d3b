/*
 * Turns workflow metadata names and validation issues into localized text from a message bundle
 * held in a replaceable LocalizationSupport. For an issue, message builds candidate keys from most
 * to least specific and takes the first one the bundle defines for the locale. resolve then fills
 * {{path}} tokens with values read by reflection along dotted property paths of the issue. The
 * bundle is shared state of the object, so testWithLocalizationSupport must run before the lookups
 * it should affect.
 */
package com.drarara.mdm.appbuilder.backend.i18n

import com.drarara.commons.util.i18n.LocalizationSupport
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.mdm.metamodel.domain.WorkflowMetadata
import java.util.Locale
import java.util.regex.Pattern
import kotlin.reflect.KProperty1
import org.slf4j.LoggerFactory

object MetaModelI18n {

    private val logger = LoggerFactory.getLogger(MetaModelI18n::class.java)

    /**
     * The bundle base name is this package's name plus ".metamodel", loaded through this class's
     * class loader; it is a var so tests can swap it.
     */
    private var localizationSupport: LocalizationSupport = LocalizationSupport("${MetaModelI18n::class.java.`package`.name}.metamodel", MetaModelI18n::class.java.classLoader)

    fun testWithLocalizationSupport(localizationSupport: LocalizationSupport) {
        this.localizationSupport = localizationSupport
    }

    fun WorkflowMetadata.label(locale: Locale): String {
        // The key has a double dot before "label", e.g. name "Approval" gives
        // "WorkflowMetadata.Approval..label".
        return localizationSupport.getMessage("WorkflowMetadata.$name..label", locale)
    }

    fun ValidationIssue.message(locale: Locale): String {
        val messageKeys = mutableListOf<String>()
        // Example: objectType "Order" with fieldName "amount" gives prefix "Order.amount"; a null
        // fieldName gives just "Order".
        val messageKeyPrefix = when (fieldName) {
            null -> objectType // type message
            else -> "$objectType.$fieldName" // member message
        }

        // Both custom constraint kinds produce the same keys, and the failure-specific key is
        // added first so it wins the lookup.
        when (val constraint = constraint) {
            is Constraint.External.Custom -> {
                if (failure != null) {
                    // optional failure specific message
                    messageKeys.add("$messageKeyPrefix..Constraint.Custom.${constraint.constraintName}.$failure")
                }
                // constraint specific message
                messageKeys.add("$messageKeyPrefix..Constraint.Custom.${constraint.constraintName}")
            }
            is Constraint.Internal.Custom -> {
                if (failure != null) {
                    // optional failure specific message
                    messageKeys.add("$messageKeyPrefix..Constraint.Custom.${constraint.constraintName}.$failure")
                }
                // constraint specific message
                messageKeys.add("$messageKeyPrefix..Constraint.Custom.${constraint.constraintName}")
            }
            else -> messageKeys.add("$messageKeyPrefix..Constraint.${constraint::class.java.simpleName}")
        }
        // This last-resort key depends only on the constraint's class simple name, so it is shared
        // by every object type and field.
        messageKeys.add("\$Constraint.${this.constraint::class.java.simpleName}")

        // firstOrNull keeps insertion order, so the most specific key the bundle defines is used.
        val rawMessage = messageKeys
            .firstOrNull {
                localizationSupport.containsMessageID(it, locale)
            }
            ?.let { key -> localizationSupport.getRawMessage(key, locale) }
            ?: ""

        if (rawMessage.isBlank()) {
            logger.error("No validation message defined (searched with keys $messageKeys")
            // When no key has text, the most specific key itself is returned as the message
            // instead of throwing.
            return messageKeys.first()
        }

        return resolve(rawMessage, this)
    }

    /**
     * A token is one or more letter-led word segments joined by dots inside double braces, e.g.
     * "{{constraint.constraintName}}" captures "constraint.constraintName".
     */
    private val TOKEN_PATTERN = Pattern.compile("""\{\{([a-zA-Z]\w*(?:\.[a-zA-Z]\w*)*)}}""")

    private fun resolve(message : String, validationIssue: ValidationIssue): String {
        val builder = StringBuilder()

        val matcher = TOKEN_PATTERN.matcher(message)
        var lastIndex = 0
        while (matcher.find()) {
            builder.append(message, lastIndex, matcher.start())
            val token = matcher.group(1)
            // A token whose value resolves to null stays in the output exactly as written, braces
            // included.
            val value = getPropertyValueOrNull(validationIssue, token) ?: matcher.group()
            builder.append(value)
            lastIndex = matcher.end()
        }

        // Appends the text after the last token, or the whole message when it has no tokens.
        if (lastIndex < message.length) {
            builder.append(message, lastIndex, message.length)
        }

        return builder.toString()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getPropertyValueOrNull(rootObject: Any?, propertyPath: String): Any? {
        var obj: Any? = rootObject
        // Each segment is read from the previous segment's value; once a value is null, every
        // remaining segment also gives null.
        for (prop in propertyPath.split(".")) {
            obj = if (obj != null) {
                // first throws when no member has that name, and the cast fails for a member that
                // is not a property; both are caught, logged and give null.
                try {
                    (obj::class.members.first { it.name == prop } as KProperty1<Any, *>).get(obj)
                } catch (e: Exception) {
                    MetaModelI18n.logger.error("Unable to read property $propertyPath from object ${rootObject?.let { it::class.java }}, failed at $prop", e)
                    null
                }
            } else {
                null
            }
        }
        return obj
    }
}
