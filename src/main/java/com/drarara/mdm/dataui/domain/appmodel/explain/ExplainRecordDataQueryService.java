package com.drarara.mdm.dataui.domain.appmodel.explain;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.RecordID;

/**
 * The query service of informations needed by explain screen.
 */
public interface ExplainRecordDataQueryService {
 
  /**
   * Query information about a explain target.
   * 
   * @param dataLocationName the data location name
   * @param applicationName the application name
   * @param curatedEntity the curated entity of the explain action
   * @param entityID the id of the entity to explain
   * @return the data associated with the explain target.
   */
  ExplainRecordData queryExplainRecordData(DataLocationName dataLocationName,
      ApplicationName applicationName,
      ExplainRecordName curatedEntity,
      RecordID entityID);


  /**
   * Looks up the screen descriptor of an explain action. Unlike queryExplainRecordData it takes no
   * record ID, only the location, the application and the explain record name.
   */
  ExplainRecordDescriptor queryExplainRecordDescriptor(DataLocationName dataLocationName,
      ApplicationName applicationName,
      ExplainRecordName curatedEntity);
}
