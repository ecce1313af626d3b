package com.drarara.mdm.metamodel

/**
 * Model object properties with dependencies on other values in the model
 *
 *
 * ComputedValue must be computed at least once at model loading time
 */
sealed class ComputedValue {
    /**
     * ComputedValue whose source is internal to the model
     *
     * @param expression an expression of the ComputedValue, from which the parameters used for its computation can be derived.
     *   They are used as a mean to track the need for re-computation of the ComputedValue when the model is updated
     */
    data class Internal(val expression: (ModelObject) -> Any?) : ComputedValue() {
        // the forms the domain files call, each naming the expression differently
        constructor(property: String? = null, expression: ((ModelObject) -> Any?)? = null, block: ((ModelObject) -> Any?)? = null,
                    compute: ((ModelObject) -> Any?)? = null, condition: ((ModelObject) -> Any?)? = null,
                    value: ((ModelObject) -> Any?)? = null, expressionFn: ((ModelObject) -> Any?)? = null,
                    dependencies: ((ModelObject) -> Any?)? = null)
                : this(expression ?: block ?: compute ?: condition ?: value ?: expressionFn ?: dependencies!!)

        /**
         * Read by ModelObject._initializeInternalComputedValues, which updates only values whose
         * flag is still false.
         */
        var updatedAtLeastOnce = false
            private set
        private var lastEvaluatedExpression: Any? = null


        /**
         * The expression is evaluated on every call and compared by equals with the result stored
         * by the last update.
         */
        override fun isOutdated(obj: ModelObject) = expression(obj) != lastEvaluatedExpression

        fun update(modelObject: ModelObject) {
            lastEvaluatedExpression = expression(modelObject)
            updatedAtLeastOnce = true
        }
    }

    /**
     * ComputedValue whose source is external to the model
     *
     * @param supplierName name of the supplier
     * @param params an expression of the params used for the computation of the ComputedValue
     * @param initialValue the value for initializing the computed value at model loading time
     */
    data class External(
            val supplierName: String,
            val params: (ModelObject) -> List<Any?>,
            val initialValue: Any?
    ) : ComputedValue() {
        // the forms the domain files call: providerName/typeName = supplierName,
        // argumentProvider/calculate = params
        constructor(supplierName: String? = null, params: ((ModelObject) -> List<Any?>)? = null,
                    initialValue: Any? = null, providerName: String? = null, typeName: String? = null,
                    argumentProvider: ((ModelObject) -> List<Any?>)? = null, calculate: ((ModelObject) -> List<Any?>)? = null,
                    inputProperties: Array<Any>? = null)
                : this(supplierName ?: providerName ?: typeName!!, params ?: argumentProvider ?: calculate!!, initialValue)

        private var value: Any? = initialValue
        private var lastEvaluatedParams: Any? = null

        /**
         * The cast is unchecked, so a wrong T fails only where the result is used.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> get() = value as T
        /**
         * Before the first update the stored source is null, so a freshly evaluated params list
         * always reports outdated.
         */
        override fun isOutdated(obj: ModelObject) = params(obj) != lastEvaluatedParams
        fun update(value: Any?, source: Any?) {
            this.value = value
            lastEvaluatedParams = source
        }
    }

    abstract fun isOutdated(obj: ModelObject): Boolean
}
