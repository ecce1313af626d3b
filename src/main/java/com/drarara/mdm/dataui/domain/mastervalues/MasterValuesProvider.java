package com.drarara.mdm.dataui.domain.mastervalues;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import java.util.Collection;
import java.util.Date;

/**
 * Every overload returns one MasterValue per master record attached to goldenId. The overloads
 * differ only in which views are read and up to which point. Both value sources must be of the
 * same class.
 */
public interface MasterValuesProvider {
    /**
     * Returns the list of values provided by all sources, from MH4B as of the given date
     */
		Collection<MasterValue> getMasterValues(DataLocationName dlocName, EntityName entityName, RecordID goldenId,
																						ValueSource goldenValueSource, ValueSource masterValueSource, Date asOfDate);
        
    /**
     * Returns the list of values provided by all sources, from MD
     */
		Collection<MasterValue> getMasterValues(DataLocationName dlocName, EntityName entityName, RecordID goldenId,
																						ValueSource goldenValueSource, ValueSource masterValueSource);
    
    /**
     * Returns the list of values provided by all sources up to the given load, from UM when fuzzy matched, MD otherwise
     */
		Collection<MasterValue> getMasterValues(DataLocationName dlocName, EntityName entityName, RecordID goldenId,
																						ValueSource goldenValueSource, ValueSource masterValueSource, LoadId upToLoadId);
    
}
