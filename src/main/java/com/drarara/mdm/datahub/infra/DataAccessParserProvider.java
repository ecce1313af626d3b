package com.drarara.mdm.datahub.infra;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;

/**
 * Gives the SemQL parser on the views of the model deployed in a data location.
 */
public interface DataAccessParserProvider {

    IDataAccessParser getDataAccessParser(DataLocationName dataLocationName);
}
