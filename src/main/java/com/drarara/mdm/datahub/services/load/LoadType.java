package com.drarara.mdm.datahub.services.load;

/**
 * The kind of a load. Each kind is stored in the repository as a load of one class, whose simple
 * name is kept in the CLASSNAME column of the load table.
 */
public enum LoadType {
    CONTINUOUS_LOAD("ContinuousLoad"),
    EXTERNAL_LOAD("IntegrationLoad"),
    LEGACY_WORKFLOW("WorkflowInstance"),
    DIRECT_AUTHORING("MainStepperInstance"),
    DIRECT_DELETE("DirectDeleteLoad"),
    DIRECT_DUPS_CONFIRM("DirectDupsConfirmLoad"),
    DIRECT_DUPS_MANAGEMENT("DirectDupsManagementLoad"),
    WORKFLOW_SUBMIT("WorkflowSubmitLoad");

    private final String mdaClassName;

    LoadType(final String mdaClassName) {
        this.mdaClassName = mdaClassName;
    }

    /**
     * @param mdaClassName simple name of the repository class of the load (CLASSNAME column)
     * @throws IllegalArgumentException for a class name that is no load class
     */
    public static LoadType fromMdaClassName(final String mdaClassName) {
        for (final LoadType loadType : values()) {
            if (loadType.mdaClassName.equals(mdaClassName)) {
                return loadType;
            }
        }
        throw new IllegalArgumentException("Unknown load class name: " + mdaClassName);
    }
}
