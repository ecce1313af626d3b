package com.drarara.mdm.datahub.services.load;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

import javax.annotation.Nullable;

/**
 * Creates the running loads in which records are deleted directly (outside any workflow).
 */
public interface DirectDeleteLoadRepository {

    LoadId createDirectDeleteLoad(DataLocationName dlocName, String deleteAuthor);

    /**
     * @param appName the application from which the records are deleted, if any
     */
    LoadId createDirectDeleteLoad(DataLocationName dlocName, String deleteAuthor, @Nullable ApplicationName appName);
}
