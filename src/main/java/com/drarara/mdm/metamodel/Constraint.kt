/*
 * Defines a closed hierarchy of validation constraint descriptors: Internal ones that carry their
 * own parameters (patterns, bounds, candidates, predicates) and External ones identified by a name
 * and a map of argument suppliers. Every constraint derives its name and key from the simple name
 * of its runtime class, and the two Custom variants override the key to add their own constraint
 * name. Nested Data classes hold the details of a violation, such as offending keys, a value, a
 * length or a size.
 */
package com.drarara.mdm.metamodel

sealed class Constraint() {

    /**
     * Both values come from the runtime class, so an instance of Min has name and key "Min". The
     * throw is reached only for classes without a simple name, such as anonymous ones.
     */
    open val name = this::class.simpleName ?: throw NullPointerException()
    open val key = this::class.simpleName ?: throw NullPointerException()

    sealed class Internal() : Constraint() {
        object Required : Internal()

        class DuplicateKey : Internal() {
            class Data(val duplicateKeys: Array<String>)
        }

        class KeyPattern(val pattern: String = PATTERN) : Internal()  {
            companion object {
                /**
                 * The pattern requires a leading letter and at most 127 further word characters,
                 * so it accepts keys 1 to 128 characters long.
                 */
                private const val PATTERN = "^[A-Za-z]\\w{0,127}$"
            }
            val regex = Regex(pattern)

            class Data(val invalidKeys: Array<String>)
        }

        object Reference : Internal()

        class EnumCandidates(_candidates: Collection<Any>) : Internal() {
            /**
             * Only the joined text is kept, not the collection itself. For example, listOf("A", 1)
             * is stored as "A, 1".
             */
            val candidates = _candidates.joinToString(", ")

            data class Data(val value: Any)
        }

        data class Pattern(val pattern: String) : Internal() {
            /**
             * The regex is compiled at construction, so an invalid pattern throws when the
             * constraint is created.
             */
            val regex = Regex(pattern)
        }

        data class Min(val value: Double) : Internal() {
            data class Data(val value: Double)
        }

        data class Max(val value: Double) : Internal() {
            data class Data(val value: Double)
        }

        data class MinLength(val value: Int) : Internal() {
            data class Data(val value: String, val length: Int)
        }

        data class MaxLength(val value: Int) : Internal() {
            data class Data(val value: String, val length: Int)
        }

        data class MinItems(val value: Int) : Internal() {
            data class Data(val size: Int)
        }

        data class MaxItems(val value: Int) : Internal() {
            data class Data(val size: Int)
        }

        // Because name is "Custom", a constraintName of "Unique" gives the key "Custom.Unique".
        // The secondary constructor takes the first non-null value from each group of
        // alternatives, and the predicate falls back to "". If constraintName and name are both
        // null, or all three evaluators are null, the !! throws NullPointerException.
        data class Custom(val constraintName: String, val predicate: String, val predicateEvaluator: (modelObject: ModelObject, path: Path) -> Any) : Internal() {
            // Key is qualified by the constraint name.
            override val key = "${name}.$constraintName"

            // the forms the domain files call: name = constraintName, codeSnippet/expression =
            // predicate, validator/expressionFn = predicateEvaluator
            constructor(constraintName: String? = null, predicate: String? = null,
                        predicateEvaluator: ((modelObject: ModelObject, path: Path) -> Any)? = null, name: String? = null,
                        codeSnippet: String? = null, expression: String? = null,
                        validator: ((modelObject: ModelObject, path: Path) -> Any)? = null,
                        expressionFn: ((modelObject: ModelObject, path: Path) -> Any)? = null)
                    : this(constraintName ?: name!!, predicate ?: codeSnippet ?: expression ?: "",
                    predicateEvaluator ?: validator ?: expressionFn!!)
        }
    }

    sealed class External() : Constraint() {
        /**
         * This defaults to the class's simple name, and only Custom overrides it.
         */
        open val constraintName = this::class.simpleName ?: throw NullPointerException()

        /**
         * The arguments are suppliers, so their values are computed only when invoked. In the
         * secondary constructor, args falls back to params, then parameters, then an empty map,
         * and it throws if constraintName and name are both null.
         */
        data class Custom(override val constraintName: String, val args: Map<String, () -> Any> = mapOf()) : External() {
            // Key is qualified by the constraint name.
            override val key = "${name}.$constraintName"

            // the forms the domain files call: name = constraintName, params/parameters = args
            constructor(constraintName: String? = null, args: Map<String, () -> Any>? = null, name: String? = null,
                        params: Map<String, () -> Any>? = null, parameters: Map<String, () -> Any>? = null)
                    : this(constraintName ?: name!!, args ?: params ?: parameters ?: mapOf())
        }
    }
}
