package com.drarara.mdm.datahub.admin;

import com.google.auto.value.AutoValue;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.repository.domain.repository.DataLocationType;

import javax.annotation.Nullable;

/**
 * Simple POJO to create a data location configuration.
 * 
 */
@AutoValue
public abstract class DataLocationConfig {

	/**
	 * @return the data location type
	 */
    public abstract DataLocationType getDataLocationType();
    
    /**
	 * @return the data source name. Must be resolvable.
	 */
    public abstract String getDataSourceName();
    
    /**
     * @return the optional data location description
     */
    @Nullable
    public abstract String getDataLocationDescription();
    
    /**
     * @return the data location label
     */
    public abstract String getDataLocationLabel();
    
    /**
     * Type, data source name and label are required before build(); the description may be
     * omitted.
     */
    public static Builder builder() {
        return new AutoValue_DataLocationConfig.Builder();
    }

    
    @AutoValue.Builder
    public static abstract class Builder {
    	public abstract Builder dataLocationType(DataLocationType dataLocationType);
    	public abstract Builder dataSourceName(String dataSourceName);
    	/**
    	 * Stores the platform name's string form. A null argument fails with NullPointerException
    	 * on getStringName, before the String setter's own null check.
    	 */
    	public Builder dataSourceName(PlatformDataSourceName dataSourceName) {
    		return dataSourceName(dataSourceName.getStringName());
    	}
    	public abstract Builder dataLocationDescription(String dataLocationDescription);
    	public abstract Builder dataLocationLabel(String dataLocationLabel);
    	
    	public abstract DataLocationConfig build();
    }
}
