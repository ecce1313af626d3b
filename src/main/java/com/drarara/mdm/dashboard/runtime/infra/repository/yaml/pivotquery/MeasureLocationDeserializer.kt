/*
 * Reads a MeasuresLocation from either of two shapes. One is a scalar naming one of four fixed
 * positions. The other is an object whose locationType and insertionPoint fields are built into a
 * new instance. The whole value is first buffered as a tree, so its shape can be checked before a
 * path is chosen.
 */
package com.drarara.mdm.dashboard.runtime.infra.repository.yaml.pivotquery

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.node.ValueNode
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.MeasuresLocation

/**
 * Custom deserializer for [MeasuresLocation]
 *
 * This deserializer unmarshall [MeasuresLocation] element between two possibles serialization format.
 * * flat
 * * structured
 *
 * This is due to legacy flat format of JSON serialization.
 */
class MeasureLocationDeserializer : JsonDeserializer<MeasuresLocation>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): MeasuresLocation {
        // Reading the tree consumes the value from the parser, so every later lookup works on tn,
        // not on p.
        val tn = p.readValueAsTree<TreeNode>()
        if (tn.isValueNode) {
            // For example, the scalar LAST_ROW maps to MeasuresLocation.LAST_ROW. Any other text,
            // including a different letter case or a number such as 3 read as "3", raises a parse
            // error.
            return when (val text = (tn as ValueNode).asText()) {
                "FIRST_ROW" -> MeasuresLocation.FIRST_ROW
                "LAST_ROW" -> MeasuresLocation.LAST_ROW
                "FIRST_COLUMN" -> MeasuresLocation.FIRST_COLUMN
                "LAST_COLUMN" -> MeasuresLocation.LAST_COLUMN
                else -> throw JsonParseException(p, "$text is not a valid text representation of MeasuresLocation")
            }
        } else {
            // Each field node is parsed again through the parser's codec, so the enum and the
            // integer go through the mapper's normal deserializers.
            val locationType = tn
                .get("locationType")
                .traverse(p.codec)
                .readValueAs(MeasuresLocation.LocationType::class.java)

            val insertionPoint = tn
                .get("insertionPoint")
                .traverse(p.codec)
                .readValueAs(Int::class.java)

            return MeasuresLocation(locationType, insertionPoint)
        }
    }
}
