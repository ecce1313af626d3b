/*
 * Produces the source text of a Groovy script that refines the match groups of one batch for an
 * entity. The entity's key column, key type, optional sequence name and physical name, along with
 * the matcher's merge policy, auto-confirm policy and grouping flags, are written into the script
 * as literals. When it runs, the script takes its data source from a `connections` binding and the
 * batch id from `engine.get("V_BATCHID")`. It then calls
 * `IntegrationBatchRawGroupsRefiner.refineGroups` and reports the refiner's counts through `jdbc`,
 * so those three names must be bound wherever the script runs.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine

import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.SemQLMatcher

fun buildRefineNonSingletonTaskGroovyCode(
	entity: IEntity,
	matcher: SemQLMatcher
): String {

	val pkAttribute = entity.pkAttribute
	// A sequence name is wrapped in double quotes so the script receives a string, for example
	// SEQ_X becomes "SEQ_X" including the quotes. Without a sequence, the bare word null is
	// written, which makes `idSequenceName` null in Groovy.
	val sequenceNameLiteralValue =
		if (pkAttribute.idGenerationDescriptor.isSequence) "\"" + pkAttribute.idGenerationDescriptor.sequenceName() + "\"" else "null"

	// `trimIndent` strips the common leading whitespace from the script. In the script, the
	// transitive score limit is 0 when the matcher does not use transitive match scores, and the
	// row count reported is the sum of updated and read MI records.
	return """
        def dataSource = connections.getDefaultDataSource();
        def idColumnName = "${pkAttribute.physicalName}";
        def idColumnType = com.drarara.mdm.runtime.model.common.LogicalDataType.valueOf("${pkAttribute.logicalType}");
        def idSequenceName = ${sequenceNameLiteralValue};
        def entityPhysicalName = "${entity.physicalName}";
        def averagedTransitiveMatchScoreUseLimit = ${matcher.isUseTransitiveMatchScore} ? com.drarara.mdm.datahub.grouping.GroupingConfiguration.defaultAveragedTransitiveMatchScoreUseLimit() : 0;
        def groupingAndMergingConfig = new com.drarara.mdm.datahub.grouping.GroupingConfiguration(
                new com.drarara.mdm.runtime.model.logical.MergePolicy(
                    ${matcher.mergePolicy.mergeThresholdNewGroup},
                    ${matcher.mergePolicy.mergeThresholdMergingUnconfirmed},
                    ${matcher.mergePolicy.mergeThresholdMergingConfirmed},
                    ${matcher.mergePolicy.mergeThresholdMergingConfirmedWithUnconfirmed},
                    ${matcher.mergePolicy.mergeThresholdMergingUnconfirmedWithNewMasters},
                    ${matcher.mergePolicy.mergeThresholdMergingConfirmedWithNewMasters},
                    ${matcher.mergePolicy.mergeThresholdRemergingPreviouslySplit}
                ),
                new com.drarara.mdm.runtime.model.logical.AutoConfirmPolicy(
                    ${matcher.autoConfirmPolicy.autoConfirmThreshold},
                    ${matcher.autoConfirmPolicy.isAutoConfirmSingletons}
                ),
                ${matcher.isUseMultiIterationGrouping},
               averagedTransitiveMatchScoreUseLimit
        );
        
        def refiner = new com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine.IntegrationBatchRawGroupsRefiner(
                dataSource,
                idColumnName,
                idColumnType,
                idSequenceName,
                entityPhysicalName,
                groupingAndMergingConfig
        );
        
        def batchId = com.drarara.mdm.core.domain.BatchId.valueOf(engine.get("V_BATCHID")); 
        def stats = refiner.refineGroups(batchId);

        //statistics
        jdbc.reportUpdateCount = stats.updatedMiRecordsCount
        jdbc.reportSelectCount = stats.readMiRecordsCount
        jdbc.reportRowCount = stats.updatedMiRecordsCount + stats.readMiRecordsCount
        """.trimIndent()
}
