/*
 * Assigns documentation metadata (expertise level, group, parent and repairable flag) to an
 * entity's view attributes and navigations. forViewAttribute first rewrites the attribute name,
 * replacing the entity's primary-key name with a <PK> token, and looks the result up in a fixed
 * table. On a miss it classifies by runtime attribute type, and foreign attributes are matched
 * again through <FK> name patterns. Table entries whose parent is a <PK> or <FK> token get the
 * concrete PK or foreign attribute name instead. Anything still unmatched is returned as hidden,
 * logged as an error and passed to the optional unhandled-attribute handler, while navigations get
 * fixed metadata or a raw-name lookup in the same table.
 */
package com.drarara.mdm.dataui.domain.doc.model.impl

import com.drarara.mdm.dataui.domain.doc.model.AttrDocMetadata
import com.drarara.mdm.dataui.domain.doc.model.AttrDocMetadata.ExpertiseLevel
import com.drarara.mdm.runtime.model.common.IAttribute
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAttribute
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.IPKAttribute
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * When the handler is null, unclassified attributes and navigations are only logged. Every field
 * below is built once at construction and is only read afterwards; variants are produced with copy
 * rather than by changing a shared instance.
 */
internal class AttrDocMetadataFactory(
        private val unhandledAttributeHandler: DefaultApplicationDocModelProvider.UnhandledAttributeHandler?
) {
    private val logger: Logger = LoggerFactory.getLogger(AttrDocMetadataFactory::class.java)

    /* this metadata enables to strongly control the attribute documentation for each attribute based on its technical name and type
    * visibility and grouping is fully managed here, outside of the model
    */
    private val hiddenAttribute = AttrDocMetadata(
            expertiseLevel = ExpertiseLevel.HIDDEN,
            group = AttrDocMetadata.Group.OTHERS,
            parent = null,
            repairable = false)

    /**
     * Returned unchanged for atomic and complex attributes whose name is not a table key. It is
     * also the base that complex atomic attributes copy, with the parent set to their complex
     * attribute's name and repairable turned off.
     */
    private val userAttributeMetadata = AttrDocMetadata(
            expertiseLevel = ExpertiseLevel.NORMAL,
            group = AttrDocMetadata.Group.USER_ATTRIBUTES,
            parent = null,
            repairable = true)

    /**
     * Reached only by IPKAttribute attributes that fall through to type classification, meaning
     * their name neither equals the entity's PK name nor normalises to a table key. Parent and
     * repairable are left to AttrDocMetadata's defaults.
     */
    private val nestedPkAttributeMetadata = AttrDocMetadata(
            expertiseLevel = ExpertiseLevel.ADVANCED,
            group = AttrDocMetadata.Group.USER_ATTRIBUTES)

    /**
     * Handed out as-is by forManyToOneReferenceNavigation. It differs from the one-to-many
     * instance only in its group.
     */
    private val manyToOneReferenceAttributeMedadata = AttrDocMetadata(
            expertiseLevel = ExpertiseLevel.NORMAL,
            group = AttrDocMetadata.Group.USER_ATTRIBUTES,
            parent = null,
            repairable = true)

    /**
     * Handed out as-is by forOneToManyReferenceNavigation. The USER_MANY_ATTRIBUTES group is the
     * only difference from the many-to-one instance.
     */
    private val oneToManyReferenceAttributeMedadata = AttrDocMetadata(
            expertiseLevel = ExpertiseLevel.NORMAL,
            group = AttrDocMetadata.Group.USER_MANY_ATTRIBUTES,
            parent = null,
            repairable = true)

    /**
     * Keys are either literal attribute names or names normalised to contain the <PK> or <FK>
     * token, and lookup is exact, case-sensitive string equality. forViewAttribute consults this
     * table before the attribute type, so a listed name wins over type classification. For
     * example, an atomic attribute named CreationDate lands in AUDITING at NORMAL level, not
     * USER_ATTRIBUTES. The four _<FK> keys are only looked up after getNameWithFKPattern has
     * mapped a foreign attribute's derived name. Entries that omit parent or repairable rely on
     * AttrDocMetadata's defaults.
     */
    private val metadataMap: Map<String, AttrDocMetadata> = mapOf(
            PK to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.USER_ATTRIBUTES,
                    parent = null,
                    repairable = true),

            "PublisherID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.USER_ATTRIBUTES,
                    parent = PK),

            "SourceID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.USER_ATTRIBUTES,
                    parent = PK),

            "Gold_<PK>" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.USER_ATTRIBUTES,
                    parent = PK),

            "FID_<FK>" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.USER_ATTRIBUTES,
                    parent = FK),

            "FDN_<FK>" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.USER_ATTRIBUTES,
                    parent = FK),

            "PublisherID_<FK>" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.USER_ATTRIBUTES,
                    parent = FK),

            "SourceID_<FK>" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.USER_ATTRIBUTES,
                    parent = FK),

            "AuthoringType" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "BatchDate" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "BatchID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "BatchSubmitter" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "ConstraintName" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "ConstraintType" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "ClassName" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "CopiedFrom" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "CreationDate" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.AUDITING),

            "Creator" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.AUDITING),

            "DeleteAuthor" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.AUDITING),

            "DeleteDate" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.AUDITING),

            "DeleteOperation" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.AUDITING),

            "DeletePath" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.AUDITING),

            "DeleteType" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.AUDITING),

            "ErrorStatus" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.AUDITING),

            "FromBatchID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "LoadID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "ToBatchID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "UpdateDate" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.AUDITING),

            "Updator" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.NORMAL,
                    group = AttrDocMetadata.Group.AUDITING),

            "ViewType" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "OriginalBatchID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "LoadStatus" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.AUDITING),

            "ConfirmedGold_<PK>" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "OriginalGold_<PK>" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "OriginalConfirmedGold_<PK>" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "OldGold_<PK>" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "ConfidenceScore" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "ConfidenceScoreType" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "ConfirmationStatus" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "DupsCheckoutCause" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "DupsOperationID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "ExclusionGroupID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "HasSuggestedMerge" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "IsConfirmed" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "MastersCount" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "MatchGroupID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "OldMatchGroupID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "OriginalConfidenceScore" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "OriginalConfidenceScoreType" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "OriginalConfirmationStatus" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "OriginalExclusionGroupID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "OriginalMastersCount" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "SuggestedMergeConfidenceScore" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "SuggestedMergeConfidenceScoreType" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "SuggestedMergeID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "SuggestedMergeMastersCount" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "GoldenType" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "HasOverride" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.DUPLICATE_MANAGEMENT),

            "CurrentGoldenRecord" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.LINEAGE_ATTRIBUTES),

            "CurrentMasterRecord" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.LINEAGE_ATTRIBUTES),

            "GoldenRecord" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.LINEAGE_ATTRIBUTES),

            "MasterRecord" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.LINEAGE_ATTRIBUTES),

            "RecordWithError" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.LINEAGE_ATTRIBUTES),

            "SourceAuthoringRecord" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.LINEAGE_ATTRIBUTES),

            "SourceRecord" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.LINEAGE_ATTRIBUTES),

            "Record1" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.LINEAGE_ATTRIBUTES),

            "Record2" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.LINEAGE_ATTRIBUTES),

            "Errors" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.LINEAGE_MANY_ATTRIBUTES),

            "GoldenHistoryRecords" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.LINEAGE_MANY_ATTRIBUTES),

            "IntegrationMasterRecords" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.LINEAGE_MANY_ATTRIBUTES),

            "MasterHistoryRecords" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.LINEAGE_MANY_ATTRIBUTES),

            "MasterRecords" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.ADVANCED,
                    group = AttrDocMetadata.Group.LINEAGE_MANY_ATTRIBUTES),

            "SourceAuthoringRecords" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.LINEAGE_MANY_ATTRIBUTES),

            "SourceRecords" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.EXPERT,
                    group = AttrDocMetadata.Group.LINEAGE_MANY_ATTRIBUTES),

            "BranchID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.OTHERS),

            "FromEdition" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.OTHERS),

            "ToEdition" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.OTHERS),

            "OperationID" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.OTHERS),

            "RecordLocation" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.OTHERS),

            "PublisherID2" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.OTHERS),

            "SourceID2" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.OTHERS),

            "MatchRule" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.OTHERS),

            "MatchScore" to AttrDocMetadata(
                    expertiseLevel = ExpertiseLevel.HIDDEN,
                    group = AttrDocMetadata.Group.OTHERS)
    )

    /**
     * A three-step fallback chain where each ?: runs only if the previous step produced null.
     * First comes a table lookup on the PK-normalised name with parent expansion, then type
     * classification, then hidden. With PK name CustomerId, Gold_CustomerId becomes key Gold_<PK>,
     * and its parent <PK> expands to CustomerId. An atomic attribute Email matches no key and gets
     * userAttributeMetadata. The also block returns hiddenAttribute itself, so every unclassified
     * attribute receives the same instance.
     */
    fun forViewAttribute(viewAttribute: IViewAttribute<out IAttribute>): AttrDocMetadata =
            metadataMap[viewAttribute.getNameWithPKPattern()]?.withParentExpanded(viewAttribute)
                    ?: classifyViewAttribute(viewAttribute)
                    ?: hiddenAttribute.also {
                        // Logged at error level with entity and attribute name, so unclassified
                        // attributes show up in the logs even when no handler was supplied.
                        logger.error("Unable to classify attribute ${viewAttribute.view.entityName}.${viewAttribute.name} => it won't be visible in the documentation")
                        // The handler runs after logging and only when one was given. Whatever it
                        // does, the hidden metadata is still returned unless it throws.
                        unhandledAttributeHandler?.doWithUnhandledViewAttribute(viewAttribute)
                    }

    /**
     * Takes no argument, so every many-to-one reference navigation gets the same shared instance
     * regardless of its name or target.
     */
    fun forManyToOneReferenceNavigation() = manyToOneReferenceAttributeMedadata

    /**
     * Likewise independent of the navigation, so every one-to-many reference navigation shares one
     * instance.
     */
    fun forOneToManyReferenceNavigation() = oneToManyReferenceAttributeMedadata

    /**
     * Looks up the navigation's raw name with no PK normalisation and no parent expansion. Only
     * literal keys such as GoldenRecord or MasterRecords can match, pattern keys like Gold_<PK>
     * never do, and a matched entry is returned exactly as stored.
     */
    fun forLineageNavigation(navigation: IViewNavigation) = metadataMap[navigation.name]
            ?: hiddenAttribute
                    .also {
                        // Same error-level logging as for attributes, naming the entity and the
                        // navigation so the gap is traceable.
                        logger.error("Unable to classify navigation ${navigation.view.entityName}.${navigation.name} => it won't be visible in the documentation")
                        // The handler receives the navigation itself, through its
                        // navigation-specific callback rather than the attribute one.
                        unhandledAttributeHandler?.doWithUnhandledViewNavigation(navigation)
                    }

    /**
     * PK and FK are placeholder tokens used inside table keys and as parent values.
     * withParentExpanded compares the parent to them by equality, so only a parent that is exactly
     * the token gets expanded.
     */
    companion object {
        private const val PK = "<PK>"
        private const val FK = "<FK>"
    }

    /**
     * Obtains the attribute name with the PK pattern (such as Gold_<PK> for an attribute named Gold_ followed by the PK attribute name):
     * - resolve <PK> for the PK attribute
     * - resolve <prefix>_<PK> for attributes suffixed with _ and the PK attribute name
     * - other attributes returned unmodified
     */
    private fun IViewAttribute<out IAttribute>.getNameWithPKPattern(): String {
        // Built from the entity's current PK name on every call. With PK name CustomerId it is
        // _CustomerId, 11 characters.
        val pkSuffix = "_" + view.entity.pkAttribute.name
        return when {
            // Tested before the suffix branch, so the PK attribute itself maps to the bare <PK>
            // key and not to a prefixed pattern.
            name == view.entity.pkAttribute.name -> PK
            // Strips the suffix and re-appends _<PK>. Gold_CustomerId (15 chars) minus _CustomerId
            // (11) leaves Gold, giving Gold_<PK>; OriginalConfirmedGold_CustomerId likewise
            // becomes OriginalConfirmedGold_<PK>. A name equal to the suffix alone yields _<PK>,
            // which is no table key.
            name.endsWith(pkSuffix) -> name.substring(0, name.length - pkSuffix.length) + "_" + PK
            else -> name
        }
    }

    /**
     * Maps the attributes derived from a foreign attribute to their <FK> pattern,
     * other names resolve to the foreign attribute name.
     */
    private fun IViewAttribute<out IAttribute>.getNameWithFKPattern(): String {
        // The cast throws ClassCastException if the attribute is not foreign. It is only called
        // from the IForeignAttribute branch of classifyViewAttribute, where that holds. The view
        // attribute's name is compared with the four names AttributeNames derives from this
        // foreign attribute, and the first equal branch wins.
        val foreign: IForeignAttribute = attribute as IForeignAttribute
        return when (name) {
            // Display-name match, mapped to the FDN_<FK> key, whose table parent <FK> later
            // expands to the foreign attribute's name.
            AttributeNames.referencedForeignDisplayName(foreign) -> "FDN_$FK"
            AttributeNames.referencedIdName(foreign) -> "FID_$FK"
            AttributeNames.referencedPublisherdIdName(foreign) -> "PublisherID_$FK"
            AttributeNames.referencedSourceIdName(foreign) -> "SourceID_$FK"
            else -> foreign.name
        }
    }

    /**
     * Branches are tested top to bottom and the first matching type wins, so IPKAttribute is
     * checked before the other types. The foreign branch returns null when the mapped name is not
     * a table key. That happens for a name outside the four derived ones, since it then looks up
     * the foreign attribute's own name. A null result, like the else branch, sends
     * forViewAttribute to the hidden fallback.
     */
    private fun classifyViewAttribute(viewAttribute: IViewAttribute<out IAttribute>) = when (val attribute = viewAttribute.attribute) {
        is IPKAttribute -> nestedPkAttributeMetadata
        is IAtomicAttribute -> userAttributeMetadata
        is IComplexAttribute -> userAttributeMetadata
        is IComplexAtomicAttribute -> userAttributeMetadata.copy(parent = attribute.complexAttribute.name, repairable = false)
        is IForeignAttribute -> metadataMap[viewAttribute.getNameWithFKPattern()]?.withParentExpanded(viewAttribute)
        else -> null
    }

    /**
     * parent pattern is updated to its value:
     * - resolve <PK> as the name of PK attribute
     * - resolve <FK> as the name of the IForeignAttribute
     * - other parents returned unmodified
     */
    private fun AttrDocMetadata.withParentExpanded(viewAttribute: IViewAttribute<out IAttribute>) = when (parent) {
        // The table's <PK> parent becomes the entity's PK attribute name. For Gold_<PK> with PK
        // CustomerId the copy has parent CustomerId, and level, group and repairable are carried
        // over unchanged.
        PK -> copy(parent = viewAttribute.view.entity.pkAttribute.name)
        // The table's <FK> parent becomes the name of the view attribute's underlying attribute,
        // which is the foreign attribute when reached from the foreign branch. For example,
        // FID_<FK> for a foreign attribute Country gets parent Country. Any other parent, null
        // included, returns the receiver unchanged.
        FK -> copy(parent = viewAttribute.attribute.name)
        else -> this
    }
}
