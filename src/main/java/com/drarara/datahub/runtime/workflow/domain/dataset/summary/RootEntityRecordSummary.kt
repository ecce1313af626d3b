package com.drarara.datahub.runtime.workflow.domain.dataset.summary

/**
 * How many root entity records a workflow's data set holds, with the display cards of the first ones.
 */
data class RootEntityRecordSummary(
    val recordCount: Int,
    val preview: List<RecordSummary>
) {

    /**
     * A record's display card; its image is given by URL or by content.
     */
    data class RecordSummary(
        val primaryText: String?,
        val secondaryText: String?,
        val imageUrl: String? = null,
        val imageContent: ByteArray? = null
    )
}
