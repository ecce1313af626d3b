/*
 * Each Prop pairs a system property name with a default kept as text. The static getters read the
 * property through SystemProperties, trim it and parse it to the type the caller asks for.
 */
package com.drarara.platform.infra.config;

import com.drarara.commons.util.lang.SystemProperties;

/**
 * The platform's settings read from system properties, each with its default.
 */
public final class SystemProps {

    /**
     * Defaults are text so one value() path serves the boolean, int and long getters. The caller
     * must pick the getter that matches the form of the default.
     */
    public enum Prop {
        CASE_INSENSITIVE_FUNCTION_LOOKUP("com.drarara.mdm.semql.caseInsensitiveFunctionLookup", "false"),
        DATA_UI_IMPORT_TIME_BUDGET_SECONDS("com.drarara.mdm.dataui.import.timeBudgetSeconds", "600"),
        DISABLE_LOGGING_CONFIGURATION("com.drarara.mdm.disableLoggingConfiguration", "false"),
        DM_RELOAD_MODEL_ON_RETRY_INSTALL_JOB("com.drarara.mdm.reloadModelOnRetryInstallJob", "false"),
        /** Rows per query of an export; 0 reads all rows with one query. */
        EXPORT_BATCH_SIZE("com.drarara.mdm.export.batchSize", "5000"),
        EXPORT_XLSX_AUTO_SIZING_WINDOW("com.drarara.mdm.export.xlsx.autoSizingWindow", "100"),
        IMPORT_BATCH_SIZE("com.drarara.mdm.import.batchSize", "100"),
        IMPORT_MAX_SUPPORTED_ERRORS("com.drarara.mdm.import.maxSupportedErrors", "1000"),
        REST_API_HIDE_CERTIFICATION_STEPS_IN_RESPONSES("com.drarara.mdm.restapi.hideCertificationSteps", "false"),
        REST_API_MASS_UPDATE_FETCH_BATCH_SIZE("com.drarara.mdm.restapi.massUpdate.fetchBatchSize", "1000"),
        REST_API_USE_DATA_LOCATION_STATUS_CACHE("com.drarara.mdm.restapi.useDataLocationStatusCache", "true"),
        REST_MODEL_UNSECURED_CACHE_EAGER_LOAD("com.drarara.mdm.restapi.model.unsecuredCacheEagerLoad", "false"),
        REST_PAYLOAD_OBJECT_MAPPER_MAX_STRING_LENGTH("com.drarara.mdm.restapi.payload.maxStringLength", "20000000"),
        SORT_POTENTIAL_MATCHES_ASCENDING_IN_REST_API("com.drarara.mdm.restapi.sortPotentialMatchesAscending", "false"),
        USE_POSTGRESQL_FUNCTIONS_AS_PROCEDURES_IN_STEPPER_TRIGGERS("com.drarara.mdm.stepper.postgresqlFunctionsAsProcedures", "false"),
        USE_SQL_QUERY_BUILDER_CACHE("com.drarara.mdm.useSqlQueryBuilderCache", "true"),
        USE_STRICT_MODE_FOR_LOAD_REST_API("com.drarara.mdm.restapi.load.strictMode", "false"),
        USE_STRICT_MODE_FOR_PERSIST_SERVICE("com.drarara.mdm.persist.strictMode", "false"),
        USE_UNSTREAMED_XLSX_EXPORT("com.drarara.mdm.export.xlsx.unstreamed", "false"),
        USE_UNSTREAMED_XSLX_IMPORT("com.drarara.mdm.import.xlsx.unstreamed", "false");

        private final String propertyName;
        private final String defaultValue;

        Prop(String propertyName, String defaultValue) {
            this.propertyName = propertyName;
            this.defaultValue = defaultValue;
        }

        /**
         * Only the name is public. The default and value() stay hidden from other packages, so
         * outside code reads values through the typed getters.
         */
        public String getPropertyName() {
            return propertyName;
        }

        /**
         * Trimming lets values such as " true" or "600 " parse. Without it, Integer.parseInt would
         * throw on the spaces and Boolean.parseBoolean would give false.
         */
        String value() {
            return SystemProperties.stringProp(propertyName, defaultValue).trim();
        }
    }

    /**
     * No instances: the class only holds the enum and the static getters.
     */
    private SystemProps() {
    }

    /**
     * Boolean.parseBoolean never throws. Any text other than true, in any case, gives false, so a
     * property set to "yes" turns the flag off.
     */
    public static boolean getBooleanValue(Prop pProp) {
        return Boolean.parseBoolean(pProp.value());
    }

    /**
     * Throws NumberFormatException when the trimmed text is not a decimal int, for example
     * "5000.0" or an empty property. Calling it on a boolean Prop such as
     * USE_SQL_QUERY_BUILDER_CACHE throws too.
     */
    public static int getIntValue(Prop pProp) {
        return Integer.parseInt(pProp.value());
    }

    /**
     * Same parsing rule as getIntValue, but with the long range.
     */
    public static long getLongValue(Prop pProp) {
        return Long.parseLong(pProp.value());
    }
}
