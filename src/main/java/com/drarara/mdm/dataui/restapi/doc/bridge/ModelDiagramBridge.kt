/*
 * Converts a documentation-side model diagram into three REST API views: metadata, a structure of
 * entities and reference links, and a layout config with scaled positions, colors and
 * visible-attribute counts. Each public method hands off to a private extension that walks the
 * diagram's entity shapes and reference links and keys the results by entity or reference name.
 * Attribute conversion branches on the runtime attribute interface, picks an icon string from the
 * companion constants and builds labels through the injected MessageKeyFactory. Both fields are
 * read-only and no call changes them, so the three public methods can be called in any order.
 */
package com.drarara.mdm.dataui.restapi.doc.bridge

import com.drarara.mdm.core.domain.EntityType
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.doc.model.DAttribute
import com.drarara.mdm.dataui.domain.doc.model.DModelDiagram
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.doc.Api
import com.drarara.mdm.runtime.model.common.IAttribute
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAttribute
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.IModelDiagram
import com.drarara.mdm.runtime.model.logical.IPKAttribute
import com.drarara.mdm.runtime.model.logical.IReference
import com.drarara.mdm.runtime.model.logical.IReferenceLink
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Mapper whose only dependency, messageKeyFactory, produces every label it emits, including the
 * placeholder label for unsupported attributes.
 */
class ModelDiagramBridge(
    private val messageKeyFactory: MessageKeyFactory
) {

    /**
     * Used only to report attribute types that toApiModelDiagramAttribute cannot map.
     */
    private val logger: Logger = LoggerFactory.getLogger(this::class.java)

    companion object {

        // Applied to both x and y, so the layout grows uniformly and keeps its proportions.
        private const val ASPECT_RATIO = 1.6

        // Scales diagram coordinates by the aspect ratio
        private fun Api.Point.scaleCoordinate(): Api.Point {
            // toInt truncates toward zero, so (10, 7) becomes (16, 11), because 7 * 1.6 = 11.2.
            return Api.Point(
                x = (this.x * ASPECT_RATIO).toInt(),
                y = (this.y * ASPECT_RATIO).toInt()
            )
        }

        // Used when the diagram has no iconUrl of its own.
        const val DEFAULT_DIAGRAM_ICON_URL = "images://mdi/vector-square.svg"

        // Colors are kept as bare comma-separated triples and wrapped by rgb() only after a
        // default has been chosen, so a missing shape color falls back to this value before
        // wrapping.
        const val DEFAULT_BORDER_COLOR = "56,93,138"
        // Wraps the string unchecked, so "56,93,138" becomes "rgb(56,93,138)".
        private fun String.rgb(): String {
            return "rgb(${this})"
        }
        // Fallback for entity shapes that have no fontTitleColor.
        const val DEFAULT_TITLE_COLOR = "255,255,255"

        // The MD_ constants are handed out unchanged as icon values for entities, attributes and
        // many-attributes.
        const val MD_RAY_START_END =
            "M4,9C5.31,9 6.42,9.83 6.83,11H17.17C17.58,9.83 18.69,9 20,9A3,3 0 0,1 23,12A3,3 0 0,1 20,15C18.69,15 17.58,14.17 17.17,13H6.83C6.42,14.17 5.31,15 4,15A3,3 0 0,1 1,12A3,3 0 0,1 4,9Z"
        const val MD_SOURCE_MERGE =
            "M7,3A3,3 0 0,1 10,6C10,7.29 9.19,8.39 8.04,8.81C8.58,13.81 13.08,14.77 15.19,14.96C15.61,13.81 16.71,13 18,13A3,3 0 0,1 21,16A3,3 0 0,1 18,19C16.69,19 15.57,18.16 15.16,17C10.91,16.8 9.44,15.19 8,13.39V15.17C9.17,15.58 10,16.69 10,18A3,3 0 0,1 7,21A3,3 0 0,1 4,18C4,16.69 4.83,15.58 6,15.17V8.83C4.83,8.42 4,7.31 4,6A3,3 0 0,1 7,3M7,5A1,1 0 0,0 6,6A1,1 0 0,0 7,7A1,1 0 0,0 8,6A1,1 0 0,0 7,5M7,17A1,1 0 0,0 6,18A1,1 0 0,0 7,19A1,1 0 0,0 8,18A1,1 0 0,0 7,17M18,15A1,1 0 0,0 17,16A1,1 0 0,0 18,17A1,1 0 0,0 19,16A1,1 0 0,0 18,15Z"
        const val MD_KEY =
            "M7,14A2,2 0 0,1 5,12A2,2 0 0,1 7,10A2,2 0 0,1 9,12A2,2 0 0,1 7,14M12.65,10C11.83,7.67 9.61,6 7,6A6,6 0 0,0 1,12A6,6 0 0,0 7,18C9.61,18 11.83,16.33 12.65,14H17V18H21V14H23V10H12.65Z"
        const val MD_FILE_TREE =
            "M3,3H9V7H3V3M15,10H21V14H15V10M15,17H21V21H15V17M13,13H7V18H13V20H7L5,20V9H7V11H13V13Z"
        const val MD_LINK_BOX_OUTLINE =
            "M19,3H5A2,2 0 0,0 3,5V19A2,2 0 0,0 5,21H19A2,2 0 0,0 21,19V5A2,2 0 0,0 19,3M19,19H5V5H19V19M11,16H10C8.39,16 6,14.94 6,12C6,9.07 8.39,8 10,8H11V10H10C9.54,10 8,10.17 8,12C8,13.9 9.67,14 10,14H11V16M14,16H13V14H14C14.46,14 16,13.83 16,12C16,10.1 14.33,10 14,10H13V8H14C15.61,8 18,9.07 18,12C18,14.94 15.61,16 14,16M15,13H9V11H15V13Z"

        const val MD_KEY_LINK =
            "M6.5 3C4 3 2 5 2 7.5S4 12 6.5 12C8.46 12 10.13 10.75 10.74 9H15V12H18V9H22V6H10.74C10.13 4.25 8.46 3 6.5 3M6.5 6C7.33 6 8 6.67 8 7.5S7.33 9 6.5 9 5 8.33 5 7.5 5.67 6 6.5 6M10 14C8.39 14 6 15.07 6 18C6 20.94 8.39 22 10 22H11V20H10C9.67 20 8 19.9 8 18C8 16.17 9.54 16 10 16H11V14M13 14V16H14C14.33 16 16 16.1 16 18C16 19.83 14.46 20 14 20H13V22H14C15.61 22 18 20.94 18 18C18 15.07 15.61 14 14 14M9 17V19H15V17Z"

        const val MD_HELP =
            "M10,19H13V22H10V19M12,2C17.35,2.22 19.68,7.62 16.5,11.67C15.67,12.67 14.33,13.33 13.67,14.17C13,15 13,16 13,17H10C10,15.33 10,13.92 10.67,12.92C11.33,11.92 12.67,11.33 13.5,10.67C15.92,8.43 15.32,5.26 12,5A3,3 0 0,0 9,8H6A6,6 0 0,1 12,2Z"

        const val MD_NUMERIC =
            "M4,17V9H2V7H6V17H4M22,15C22,16.11 21.1,17 20,17H16V15H20V13H18V11H20V9H16V7H20A2,2 0 0,1 22,9V10.5A1.5,1.5 0 0,1 20.5,12A1.5,1.5 0 0,1 22,13.5V15M14,15V17H8V13C8,11.89 8.9,11 10,11H12V9H8V7H12A2,2 0 0,1 14,9V11C14,12.11 13.1,13 12,13H10V15H14Z"
        const val MD_ALPHABETICAL =
            "M6,11A2,2 0 0,1 8,13V17H4A2,2 0 0,1 2,15V13A2,2 0 0,1 4,11H6M4,13V15H6V13H4M20,13V15H22V17H20A2,2 0 0,1 18,15V13A2,2 0 0,1 20,11H22V13H20M12,7V11H14A2,2 0 0,1 16,13V15A2,2 0 0,1 14,17H12A2,2 0 0,1 10,15V7H12M12,15H14V13H12V15Z"
        const val MD_CALENDAR =
            "M19,19H5V8H19M16,1V3H8V1H6V3H5C3.89,3 3,3.89 3,5V19A2,2 0 0,0 5,21H19A2,2 0 0,0 21,19V5C21,3.89 20.1,3 19,3H18V1M17,12H12V17H17V12Z"

        const val MD_CALENDAR_CLOCK =
            "M15,13H16.5V15.82L18.94,17.23L18.19,18.53L15,16.69V13M19,8H5V19H9.67C9.24,18.09 9,17.07 9,16A7,7 0 0,1 16,9C17.07,9 18.09,9.24 19,9.67V8M5,21C3.89,21 3,20.1 3,19V5C3,3.89 3.89,3 5,3H6V1H8V3H16V1H18V3H19A2,2 0 0,1 21,5V11.1C22.24,12.36 23,14.09 23,16A7,7 0 0,1 16,23C14.09,23 12.36,22.24 11.1,21H5M16,11.15A4.85,4.85 0 0,0 11.15,16C11.15,18.68 13.32,20.85 16,20.85A4.85,4.85 0 0,0 20.85,16C20.85,13.32 18.68,11.15 16,11.15Z"
        const val MD_CHECKBOX_MARKED_OUTLINE =
            "M19,19H5V5H15V3H5C3.89,3 3,3.89 3,5V19A2,2 0 0,0 5,21H19A2,2 0 0,0 21,19V11H19M7.91,10.08L6.5,11.5L11,16L21,6L19.59,4.58L11,13.17L7.91,10.08Z"
        const val MD_PAPERCLIP =
            "M16.5,6V17.5A4,4 0 0,1 12.5,21.5A4,4 0 0,1 8.5,17.5V5A2.5,2.5 0 0,1 11,2.5A2.5,2.5 0 0,1 13.5,5V15.5A1,1 0 0,1 12.5,16.5A1,1 0 0,1 11.5,15.5V6H10V15.5A2.5,2.5 0 0,0 12.5,18A2.5,2.5 0 0,0 15,15.5V5A4,4 0 0,0 11,1A4,4 0 0,0 7,5V17.5A5.5,5.5 0 0,0 12.5,23A5.5,5.5 0 0,0 18,17.5V6H16.5Z"
        const val MD_BARCODE =
            "M2,6H4V18H2V6M5,6H6V18H5V6M7,6H10V18H7V6M11,6H12V18H11V6M14,6H16V18H14V6M17,6H20V18H17V6M21,6H22V18H21V6Z"

        const val MD_CLIPBOARD_LIST_OUTLINE =
            "M19 3H14.82C14.4 1.84 13.3 1 12 1S9.6 1.84 9.18 3H5C3.9 3 3 3.9 3 5V19C3 20.1 3.9 21 5 21H19C20.1 21 21 20.1 21 19V5C21 3.9 20.1 3 19 3M12 3C12.55 3 13 3.45 13 4S12.55 5 12 5 11 4.55 11 4 11.45 3 12 3M7 7H17V5H19V19H5V5H7V7M12 17V15H17V17H12M12 11V9H17V11H12M8 12V9H7V8H9V12H8M9.25 14C9.66 14 10 14.34 10 14.75C10 14.95 9.92 15.14 9.79 15.27L8.12 17H10V18H7V17.08L9 15H7V14H9.25"
    }

    /**
     * Metadata needs only the IModelDiagram view of the diagram, while the other two conversions
     * read DModelDiagram's entity shapes and reference links.
     */
    fun apiModelDiagramMetaData(diagram: DModelDiagram): Api.ModelDiagramMetaData {
        return diagram.toApiModelDiagramMetaData()
    }

    fun apiModelDiagram(diagram: DModelDiagram): Api.ModelDiagram {
        return diagram.toApiModelDiagram()
    }

    fun apiModelDiagramConfig(diagram: DModelDiagram): Api.ModelDiagramConfig {
        return diagram.toApiModelDiagramConfig()
    }

    private fun IModelDiagram.toApiModelDiagramMetaData(): Api.ModelDiagramMetaData {
        // groupBy keeps null as a key of its own. If shapes without a color are the largest group,
        // ?.key yields null and the default applies, and with no shapes at all the default applies
        // as well. On a tie the first group wins, because groupBy keeps encounter order and
        // maxByOrNull returns the first maximum. For example, colors A, B, B give B.
        return Api.ModelDiagramMetaData(
            name = name,
            label = this.label(),
            iconUrl = this.iconUrl ?: DEFAULT_DIAGRAM_ICON_URL,
            // The most frequent border color among the entity shapes
            iconColor = (this.entityShapes
                .groupBy { it.boderColor }
                .maxByOrNull { it.value.size }
                ?.key
                ?: DEFAULT_BORDER_COLOR).rgb()
        )
    }

    private fun DModelDiagram.toApiModelDiagram(): Api.ModelDiagram {
        return Api.ModelDiagram(
            name = name,
            label = this.label(),
            entities = this.entityShapes
                .associate {
                    // associate keeps the last value for a repeated key, so two shapes of the same
                    // entity leave only the later one.
                    it.entity.name to it.toApiModelDiagramEntity()
                },
            referenceLinks = this.referenceLinks
                .associate {
                    // Links are keyed by reference name; a repeated reference keeps only its last
                    // link.
                    it.reference.name to it.toApiModelDiagramReferenceLink()
                }
        )
    }

    private fun DModelDiagram.toApiModelDiagramConfig(): Api.ModelDiagramConfig {
        // Display mode and the global attribute count are fixed whatever the diagram holds; only
        // the per-entity counts come from the shapes.
        return Api.ModelDiagramConfig(
            displayMode = Api.ModelDiagramConfig.DiagramDisplayMode.LABELS,
            numberOfVisibleAttributes = Api.ModelDiagramConfig.ALL_ATTRIBUTES,
            entities = this.entityShapes
                .associate {
                    it.entity.name to it.toApiModelDiagramConfigEntity()
                },
            referenceLinks = this.referenceLinks
                .associate {
                    it.reference.name to it.toApiModelDiagramConfigReferenceLink()
                }
        )
    }

    /**
     * Position and colors are handled independently: each color falls back to its own default when
     * null, and the location is always scaled.
     */
    private fun DModelDiagram.DEntityShape.toApiModelDiagramConfigEntity(): Api.ModelDiagramConfig.Entity {
        return Api.ModelDiagramConfig.Entity(
            location = Api.Point(this.x, this.y).scaleCoordinate(),
            borderColor = (this.boderColor ?: DEFAULT_BORDER_COLOR).rgb(),
            titleColor = (this.fontTitleColor ?: DEFAULT_TITLE_COLOR).rgb(),
            // Number of visible attributes derived from the shape height
            numberOfVisibleAttributes = when (this.height) {
                // Only exact heights of 16 and 198 map to specific numbers; any other height, even
                // one off, gets 9998.
                16 -> 0
                198 -> 10
                else -> Api.ModelDiagramConfig.ALL_ONE_ATTRIBUTES
            }
        )
    }

    /**
     * Single-valued attributes and one-to-many navigations are split into two maps. Both use only
     * attributes whose docMetadata marks them visibleInDiagram.
     */
    private fun DModelDiagram.DEntityShape.toApiModelDiagramEntity(): Api.ModelDiagram.Entity {
        return Api.ModelDiagram.Entity(
            label = this.entity.label(),
            icon = this.entity.entityType.icon(),
            attributes = this.entity.dAttributes
                .filter { a -> a.docMetadata.visibleInDiagram }
                .map {
                    // Only view attributes and many-to-one navigations become diagram attributes.
                    // Any other kind yields null and is removed by filterNotNull; one-to-many
                    // navigations are gathered into manyAttributes instead. toMap keeps the last
                    // entry for a repeated name.
                    when (it) {
                        is DAttribute.DViewAttribute -> Pair(
                            it.name(),
                            it.attribute().toApiModelDiagramAttribute()
                        )

                        is DAttribute.DManyToOneReferenceNavigation -> Pair(
                            it.name(),
                            it.attribute().toApiModelDiagramAttribute()
                        )

                        else -> null
                    }
                }
                .filterNotNull()
                .toMap(),
            manyAttributes = this.entity.dAttributes
                .filter { a -> a.docMetadata.visibleInDiagram }
                .filterIsInstance<DAttribute.DOneToManyReferenceNavigation>()
                .map { it.navigation().reference }
                .associate {
                    // Keyed by the reference's fromRoleName, so two navigations whose references
                    // share a role name collapse into one entry.
                    it.fromRoleName to it.toApiModelDiagramManyAttribute()
                }
        )
    }

    /**
     * The structural link carries only the two endpoint entity names, taken from its shapes; bend
     * points go into the config view.
     */
    private fun IReferenceLink.toApiModelDiagramReferenceLink(): Api.ModelDiagram.ReferenceLink {
        return Api.ModelDiagram.ReferenceLink(
            fromEntity = this.fromEntityShape.entity.name,
            toEntity = this.toEntityShape.entity.name
        )
    }

    private fun IReferenceLink.toApiModelDiagramConfigReferenceLink(): Api.ModelDiagramConfig.ReferenceLink {
        return Api.ModelDiagramConfig.ReferenceLink(
            bendPoints = this.bendPoints.map { Api.Point(it[0], it[1]).scaleCoordinate() }
        )
    }

    private fun IAttribute.toApiModelDiagramAttribute(): Api.ModelDiagram.Attribute {
        // The primary-key branch comes first, so a key attribute that also matches a later branch
        // still gets the key icon and mandatory = true.
        return when (this) {
            is IPKAttribute -> {
                Api.ModelDiagram.Attribute.AtomicAttribute(
                    label = this.label(),
                    icon = MD_KEY,
                    mandatory = true
                )
            }

            is IAtomicAttribute -> {
                // An attribute with a list of values gets the list icon whatever its physical
                // type; otherwise the icon follows the type, so a DATE without a list gets
                // MD_CALENDAR.
                Api.ModelDiagram.Attribute.AtomicAttribute(
                    label = this.label(),
                    icon = if (this.lov == null) this.physicalType.icon() else MD_CLIPBOARD_LIST_OUTLINE,
                    mandatory = this.isMandatory
                )
            }

            is IComplexAttribute -> {
                // Nested attributes are keyed by their own name and built with the same
                // list-or-type icon rule as a top-level atomic attribute, but with no key check.
                Api.ModelDiagram.Attribute.ComplexAttribute(
                    label = this.label(),
                    icon = MD_FILE_TREE,
                    nestedAttributes = this.complexAtomicAttributes
                        .associate {
                            it.name to Api.ModelDiagram.Attribute.AtomicAttribute(
                                label = (it as IUniquelyNamed).label(),
                                icon = if (it.lov == null) it.physicalType.icon() else MD_CLIPBOARD_LIST_OUTLINE,
                                mandatory = it.isMandatory
                            )
                        }
                )
            }

            is IForeignAttribute -> {
                // Mandatory follows the foreign reference, not a flag on the attribute itself.
                Api.ModelDiagram.Attribute.AtomicAttribute(
                    label = this.label(),
                    icon = MD_KEY_LINK,
                    mandatory = this.reference.isMandatory
                )
            }

            else -> {
                // The entry is still returned, so one unknown attribute does not stop the diagram
                // from being built. Its label comes from createFakeMessageKey with the attribute
                // name, and it shows the help icon.
                logger.error(this::class.simpleName + ": unsupported attribute type")
                Api.ModelDiagram.Attribute.AtomicAttribute(
                    label = messageKeyFactory.createFakeMessageKey(this.name),
                    icon = MD_HELP,
                    mandatory = false
                )
            }
        }
    }

    private fun IReference.toApiModelDiagramManyAttribute(): Api.ModelDiagram.ManyAttribute {
        // Every one-to-many navigation gets the same icon. Only the label varies, taken from the
        // plural label of the reference's from-role.
        return Api.ModelDiagram.ManyAttribute(
            label = fromRolePluralLabel(),
            icon = MD_LINK_BOX_OUTLINE
        )
    }

    private fun EntityType.icon(): String {
        // The when has no else branch, so a new EntityType constant will not compile until it is
        // mapped here. Both matched kinds share one icon.
        return when (this) {
            EntityType.BASIC -> MD_RAY_START_END
            EntityType.ID_MATCHED -> MD_SOURCE_MERGE
            EntityType.FUZZY_MATCHED -> MD_SOURCE_MERGE
        }
    }

    private fun PhysicalDataType.icon(): String {
        // This when is exhaustive with no else branch as well. VARCHAR and CLOB share the
        // alphabetical icon, and UUID maps to the barcode icon.
        return when (this) {
            PhysicalDataType.UUID -> MD_BARCODE
            PhysicalDataType.BLOB -> MD_PAPERCLIP
            PhysicalDataType.BOOLEAN -> MD_CHECKBOX_MARKED_OUTLINE
            PhysicalDataType.TIMESTAMP -> MD_CALENDAR_CLOCK
            PhysicalDataType.DATE -> MD_CALENDAR
            PhysicalDataType.VARCHAR -> MD_ALPHABETICAL
            PhysicalDataType.CLOB -> MD_ALPHABETICAL
            PhysicalDataType.NUMBER -> MD_NUMERIC
        }
    }

    private fun IUniquelyNamed.label(): MessageKey {
        // Every entity, attribute and diagram label passes through this one factory call.
        return messageKeyFactory.createLabelMessageKey(this)
    }

    private fun IReference.fromRolePluralLabel(): MessageKey {
        return messageKeyFactory.createReferenceFromRolePluralLabelMessageKey(this)
    }
}
