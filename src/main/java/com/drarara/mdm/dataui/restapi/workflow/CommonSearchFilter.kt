package com.drarara.mdm.dataui.restapi.workflow

import com.drarara.mdm.dataui.infra.json.typesencoding.ser.DateSerializer
import java.math.BigInteger
import java.util.Date
import kotlin.reflect.full.memberProperties

open class CommonSearchFilter(val workflowInstanceId: BigInteger?,
                              val workflowName: String?,
                              val workflowDescription: String?) {

    /**
     * Generates the uri parameter for the search filter
     * @return URL parameters in the form `[property1=value1,property2=value2,...]`
     */
    fun toUriParams(): Map<String, String> {
        // this::class is the runtime class, so properties declared by subclasses are included.
        // Null properties never reach the filter.
        val properties = this::class.memberProperties.filter{it.getter.call(this) != null}

        // The default separator is ", ", so two set properties give a value like
        // [workflowInstanceId=5, workflowName=a].
        val filterParam = properties.joinToString(prefix="[", postfix = "]"){ property ->
            val name = property.name
            val value = property.getter.call(this)
            /*
                 In the event that we have a property that is a collection, serializing/encoding every of its
                 single components in a comma-separated list would violate the parameters format which is `[p1=v1,p2=v2]`.

                 To avoid this issue the name "`p`" is repeated for every `v` of the collection.

                 e.g. let's simplify and describe it as a map instead:
                 {
                    "p": ["v1", "v2", "v3"]
                 }

                 Would become as in the below snippet:
                 p=v1, p=v2, p=v3
             */
            if(value is Collection<*>){
                // This uses the same ", " separator, so every item becomes its own name=value
                // entry.
                value.joinToString {
                    "$name=${it?.serialize()}"
                }
            } else {
                "$name=${value?.serialize()}"
            }
        }

        return mapOf("filter" to filterParam)
    }

    private fun Any.serialize(): String {
        return when(this) {
            is Date -> DateSerializer.encode(this)
            else -> this.toString()
        }
    }

    companion object {

        /**
         * Helper to parse the filter string into a map
         *
         * @param filterValue the filter query parameter
         * @return the filter properties
         */
        fun parseFilterToMap(filterValue: String): Map<String, Set<String>>{
            // Each comma-separated entry needs an '='. Parts after a second '=' are dropped, so
            // values must not contain ',' or '='.
            return filterValue
                    .trim('[', ']')
                    .split(',')
                    .filter { it.isNotBlank() }
                    .map { it.split('=') }
                    .fold(mutableMapOf()) { collection, (property, value) ->
                        /*
                            Collecting every property-values in a map such as
                            {
                                "p1" : [v1, v2],
                                "p2" : [v3]
                            }
                         */
                        collection.apply {
                            // The name is trimmed because the entries are joined with ", ".
                            val key = property.trim()
                            // A repeated name adds to its set, so duplicate values collapse into
                            // one.
                            this[key] = this[key]?.plus(setOf(value)) ?: setOf(value)
                        }
                    }
        }

        /**
         * Factory for instantiating the instance based on a map of filter parameters
         * @param filters the filter properties
         * @return the instance
         */
        fun fromMap(filters: Map<String, Set<String>>): CommonSearchFilter {
            // Only the first value of each set is used, and names not listed here are ignored.
            return CommonSearchFilter(
                workflowInstanceId = filters["workflowInstanceId"]?.firstOrNull()?.let {
                    // A non-numeric id makes BigInteger throw NumberFormatException.
                    BigInteger(it)
                },
                workflowName = filters["workflowName"]?.firstOrNull(),
                workflowDescription = filters["workflowDescription"]?.firstOrNull()
            )
        }
    }
}
