/*
 * Contract for reporting, per requested row of one data location, the concurrent changes affecting
 * it, with currentLoadId naming the caller's own load.
 */
package com.drarara.mdm.concurrent.change;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;

import java.util.Collection;
import java.util.Map;

public interface ConcurrentRecordChangeQueryService {

    public Map<EntityRowID, ConcurrentRecordChange> getConcurrentRecordChanges(DataLocationName dataLocationName, Collection<EntityRowID> dataRowIds, LoadId currentLoadId);
}
