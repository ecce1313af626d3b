package com.drarara.mdm.datahub.infra;

import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Date;

/**
 * Gives the current time as the data location's database sees it.
 */
public interface DataLocationTimestampProvider {

    Date getTimestamp(DataLocationName dataLocationName);
}
