package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class  WorkflowDefinition (
	val description: String = "",
	val label: String = "",
	val appliesOn: ModelObjectRef? = null,
	val tasks: List<ModelObject> = emptyList(),
	val transitions: List<ModelObject> = emptyList(),
	val generalProperties: GeneralProperties? = null,
	val retentionPolicy: RetentionPolicy? = null
) : VersionedModelObject(), Labeled {

	@Transient
	private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
	@Transient
	private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

		@Serializable
	@SerialName("DataAuthoringChildEntityDefinition")
	data class DataAuthoringChildEntityDefinition (
		val roleName: String = "",
		val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
	) : ModelObject() {
		@Transient
		private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
		@Transient
		private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
	    // Rebuilt from childEntities whenever an instance is made, including by copy(). If
	    // roleNames repeat, associateBy keeps the last item.
	    @Transient
		private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

		override fun _constraints(): Nothing {
			error("Not implemented")
		}

		override fun _externalConstraints(): Nothing {
			error("Not implemented")
		}

		override fun _fieldsMetadata(): Nothing {
			error("Not implemented")
		}

		override fun _externalComputedValues(): Nothing {
			error("Not implemented")
		}

		override fun _transientId(): Nothing {
			error("Not implemented")
		}

		override fun _uiComponent(location: String): Nothing {
			error("Not implemented")
		}

		override fun _type(): String {
			return "WorkflowDefinition.DataAuthoringChildEntityDefinition"
		}

				// copy() only carries constructor properties, so the transient computed-value
				// fields are set again by hand. Every with* method below repeats this, or the copy
				// would start with empty sets.
				override fun _clone(): DataAuthoringChildEntityDefinition {
			val result = copy()
			result._externalComputedValues = this._externalComputedValues
			result._internalComputedValues = this._internalComputedValues
			return result
		}
		
		/**
		 * Returns a **copy** of this object with the 'roleName' field set.
		 * @param roleName the value
		 * @return the updated copy
		 */
		fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition {
			// The roleName is trimmed here, but withNewChildEntitiesItem stores and compares
			// roleName as given.
			val result = copy(roleName = roleName.trim())
			result._externalComputedValues = this._externalComputedValues
			result._internalComputedValues = this._internalComputedValues
			return result
		}
		
		/**
		 * Returns a **copy** of this object with the 'childEntities' field set.
		 * @param childEntities the value
		 * @return the updated copy
		 */
		fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
			val result = copy(childEntities = childEntities)
			result._externalComputedValues = this._externalComputedValues
			result._internalComputedValues = this._internalComputedValues
			return result
		}
		
		fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
			val result = copy(childEntities = childEntities.toList())
			result._externalComputedValues = this._externalComputedValues
			result._internalComputedValues = this._internalComputedValues
			return result
		}
		
		fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
			return childEntities.toTypedArray()
		}
		
		/**
		 * Returns a **copy** of this object with the 'childEntities' item of the same key replaced.
		 * @param childEntitiesItem the value
		 * @return the updated copy
		 */
		fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition {
			// Replaces every item whose roleName matches. If none match, the list is unchanged and
			// the item is not appended.
			val result = copy(childEntities = this.childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })
			result._externalComputedValues = this._externalComputedValues
			result._internalComputedValues = this._internalComputedValues
			return result
		}
		
		/**
		 * Returns a **copy** of this object with a new 'childEntities' item of the given type appended.
		 * Fails if an item with the same 'roleName' already exists or the type is unknown.
		 */
		fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
			// The duplicate check runs before the type check, so a taken roleName fails even for
			// an unknown type.
			if (this.childEntities.find { it.roleName == roleName } != null) {
				throw IllegalStateException("Object with key 'roleName' already exists in this collection")
			}
			when {
				// Must match the string returned by _type().
				type == "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
					val newItem = DataAuthoringChildEntityDefinition(roleName = roleName)
					// The new item is appended at the end, so existing order is kept.
					val result = copy(childEntities = this.childEntities + newItem)
					result._externalComputedValues = this._externalComputedValues
					result._internalComputedValues = this._internalComputedValues
					return result
				}
				else -> throw IllegalStateException("$type: unexpected type for childEntities")
			}
		}
		
		/**
		 * Returns a **copy** of this object with the 'childEntities' field items removed.
		 * @param roleName the key of the item to remove
		 * @return the updated copy
		 */
		fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition {
			// Removes every item with this roleName. An unknown key yields a copy with the same
			// items.
			val result = copy(childEntities = this.childEntities.filter { it.roleName != roleName })
			result._externalComputedValues = this._externalComputedValues
			result._internalComputedValues = this._internalComputedValues
			return result
		}
		
		/**
		 * Returns the item contained in this object's 'childEntities' field with key 'roleName'.
		 * @param roleName the item key to retrieve
		 * @return the matching item, or null if it was not found
		 */
		fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
			// Returns null when absent. If roleNames repeat, it returns the last match, while
			// withChildEntitiesItem replaces them all.
			return this.childEntitiesByKey.get(roleName)
		}
	}
}
