/*
 * Common view of every timeline event: changed row, date and batch.
 */
package com.drarara.mdm.dataui.domain.timeline;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.datahub.dataaccess.DataRow;

import java.util.Date;

public interface TimelineEvent {
    DataRow getDataRow();

    Date getEventDate();

    BatchId getBatchId();
}
