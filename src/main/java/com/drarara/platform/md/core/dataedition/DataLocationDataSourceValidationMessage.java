package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.util.i18n.FriendlyExceptionMessageArgument;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;

/**
 * Validation messages about the data source of a data location.
 */
public class DataLocationDataSourceValidationMessage extends ValidationMessage<Object>
{
    /**
     * Bundle that holds the localized texts for the message IDs below.
     */
    private static final String RESOURCE_BUNDLE = "com.drarara.platform.md.core.dataedition.res.DataLocationDataSourceValidationMessage";

    /**
     * Message ID looked up in the bundle; it matches the factory method name.
     */
    private static final String cannotConnectToDataSource = "cannotConnectToDataSource";

    /**
     * Private, so instances come only from the static factory methods.
     */
    private DataLocationDataSourceValidationMessage(Object pObject, Severity pSeverity, String pMessageID,
            Object... pMessageArgs)
    {
        super(RESOURCE_BUNDLE, pObject, pSeverity, pMessageID, pMessageArgs);
    }

    /**
     * @param pDataSourceName
     * @param pException
     * @return an error message telling that the data source could not be reached.
     */
    public static DataLocationDataSourceValidationMessage cannotConnectToDataSource(String pDataSourceName, Exception pException)
    {
        // The data source name is the validated object. The exception is wrapped so its message
        // can be shown to users.
        return new DataLocationDataSourceValidationMessage(pDataSourceName, Severity.ERROR, cannotConnectToDataSource,
                new FriendlyExceptionMessageArgument(pException));
    }
}
