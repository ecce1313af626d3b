package com.drarara.mdm.metamodel

data class ModelObjectMetadata(
        val obj: ModelObject,
        var parent: ModelObject? = null,
        var path: String,
        val fields: Map<String, Field>
) {

    data class UIComponent(val name: String, val args: Map<String, () -> Any?>) {
        fun argNames(): Array<String> {
            // The keys come out in the map's own iteration order.
            return args.keys.toTypedArray()
        }

        fun arg(name: String): Any? {
            // The supplier runs again on every call. An unknown name and a supplier returning null
            // both give null.
            return args[name]?.invoke()
        }
    }

    sealed class Field() {

        abstract val name: String
        abstract val constraints: Set<Constraint.Internal>
        abstract val externalConstraints: Set<Constraint.External>
        protected abstract val uiOptionsMap: Map<String, UIOptions>

        fun uiOptions(location: String): UIOptions {
            // A location with no entry gets fresh defaults: no component, enabled, visible,
            // position 0.
            return uiOptionsMap.getOrElse(location, { UIOptions() })
        }

        fun required(): Boolean {
            // Only the internal constraints are checked; externalConstraints never make a field
            // required.
            return constraints.contains(Constraint.Internal.Required)
        }

        fun type(): String {
            // Every subclass is a named nested class, so simpleName is never null here. It yields
            // names such as "LiteralValue" or "ObjectCollection".
            return this::class.simpleName!!
        }


        data class UIOptions(
                val component: UIComponent? = null,
                val enabled: Boolean = true,
                val visible: Boolean = true,
                val position: Int = 0)

        data class LiteralValue(
                override val name: String,
                val value: Any?,
                val literalType: LiteralType,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field()

        data class EnumValue(
                override val name: String,
                val value: Any?,
                val enumName: String,
                private val candidatesProvider: () -> Set<Any>,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field() {

            fun candidateArray(): Array<Any> {
                // The provider is called on every call, so the candidates reflect its current
                // result.
                return candidatesProvider().toTypedArray()
            }
        }

        data class ObjectValue<T : ModelObject>(
                override val name: String,
                val value: T,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field()

        data class ObjectCollection<T : ModelObject>(
                override val name: String,
                val key: String?,
                val keyCandidates: (() -> Array<KeyLabel>?)? = null,
                val itemTypes: List<String>,
                val items: List<T>,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field() {

            fun requireKey(): String {
                // Callers that cannot work without a key get an IllegalArgumentException when key
                // is null.
                return (key ?: throw IllegalArgumentException("A key is required in this context"))
            }

            fun itemsArray(): Array<T> {
                // T is not reified, so the list is copied through Collection<*> and the resulting
                // array is cast back to Array<T>.
                return (items as Collection<*>).toTypedArray() as Array<T>
            }

            fun itemTypesArray(): Array<String> {
                return itemTypes.toTypedArray()
            }

            // null when no provider is set; an empty array when the provider yields null
            fun keyCandidatesArray(): Array<KeyLabel>? {
                return keyCandidates?.let{ c -> c()?: arrayOf() }
            }
        }

        data class Reference<T>(
                override val name: String,
                val ref: ModelObjectRef<T>?,
                val selector: String,
                override val constraints: Set<Constraint.Internal> = emptySet(),
                override val externalConstraints: Set<Constraint.External> = emptySet(),
                override val uiOptionsMap: Map<String, UIOptions> = emptyMap()
        ) : Field()

    }

}
