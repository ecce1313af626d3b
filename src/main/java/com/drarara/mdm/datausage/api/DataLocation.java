/*
 * Holds one data-location record as a flat set of nullable values that Jackson maps to and from
 * JSON using the capitalised keys in the field annotations. Null fields are left out when writing.
 * Java callers get instances only from the static create method, which runs the private
 * constructor and then the private UUID method, so the UUID is fixed at creation. Every other
 * field can be filled afterwards, either through the chaining methods, which return this, or
 * through the void setters. Equality, hashing and the text form all read the same full set of
 * fields, so changing any field changes all three results.
 */
package com.drarara.mdm.datausage.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * This applies when writing JSON: a field holding null is dropped from the output object rather
 * than written as a JSON null. For example, a record built with create("u1").loadID(new
 * BigDecimal("7")) writes only the DataLocationUUID and LoadID keys, and one created with a null
 * UUID omits DataLocationUUID as well.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)

public class DataLocation {
    /**
     * LoadID, BatchID and OriginalBatchID are held as BigDecimal, so the numbers keep their exact
     * decimal digits and scale. Scale also counts in equals below.
     */
    @JsonProperty("LoadID")
    private BigDecimal loadID;

    /**
     * No public Java path sets this field, because both its fluent method and its setter are
     * private. Jackson can still fill it from the DataLocationUUID key, because the annotated
     * field is a declared property.
     */
    @JsonProperty("DataLocationUUID")
    private String dataLocationUUID;

    @JsonProperty("ClassName")
    private String className;

    @JsonProperty("BatchID")
    private BigDecimal batchID;

    /**
     * Dates are kept as raw strings exactly as received; nothing in this class parses, validates
     * or normalises them. Two texts for the same moment written in different formats therefore
     * compare unequal.
     */
    @JsonProperty("BatchDate")
    private String batchDate;

    @JsonProperty("BatchSubmitter")
    private String batchSubmitter;

    @JsonProperty("CreationDate")
    private String creationDate;

    @JsonProperty("UpdateDate")
    private String updateDate;

    @JsonProperty("Creator")
    private String creator;

    @JsonProperty("Updator")
    private String updator;

    @JsonProperty("ErrorStatus")
    private String errorStatus;

    @JsonProperty("OriginalBatchID")
    private BigDecimal originalBatchID;

    @JsonProperty("DeleteDate")
    private String deleteDate;

    @JsonProperty("DeleteAuthor")
    private String deleteAuthor;

    @JsonProperty("DeleteOperation")
    private String deleteOperation;

    @JsonProperty("DeletePath")
    private String deletePath;

    @JsonProperty("ViewType")
    private String viewType;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Label")
    private String label;

    @JsonProperty("DatasourceName")
    private String datasourceName;

    @JsonProperty("DeployDate")
    private String deployDate;

    @JsonProperty("LocationType")
    private String locationType;

    @JsonProperty("DlocVersion")
    private String dlocVersion;

    @JsonProperty("Status")
    private String status;

    @JsonProperty("ReportUUID")
    private String reportUUID;

    /**
     * DBInfo is an independent string carrying whatever that key holds; it is not built from, or
     * split into, the dotted DBInfo fields that follow.
     */
    @JsonProperty("DBInfo")
    private String dbInfo;

    /**
     * The dotted name is one literal JSON key, not a path. Jackson reads and writes a top-level
     * key spelled DBInfo.ServerIP and does not look inside a nested DBInfo object.
     */
    @JsonProperty("DBInfo.ServerIP")
    private String dbInfoServerIP;

    @JsonProperty("DBInfo.Name")
    private String dbInfoName;

    @JsonProperty("DBInfo.SchemaName")
    private String dbInfoSchemaName;

    @JsonProperty("DBInfo.Type")
    private String dbInfoType;

    @JsonProperty("DBInfo.ProductName")
    private String dbInfoProductName;

    @JsonProperty("DBInfo.ProductVersion")
    private String dbInfoProductVersion;

    @JsonProperty("AuthoringType")
    private String authoringType;

    @JsonProperty("CopiedFrom")
    private String copiedFrom;

    /**
     * These four keys are bound verbatim, and each is a separate nullable string. Sharing a key
     * prefix links them in no way: setting one never touches another.
     */
    @JsonProperty("FDN_xDMInstance_XXGEN_SAWE")
    private String fdNXDMInstanceXXGENSAWE;

    @JsonProperty("FDN_xDMInstance_XXGEN_SA")
    private String fdNXDMInstanceXXGENSA;

    @JsonProperty("FDN_xDMInstance")
    private String fdNXDMInstance;

    @JsonProperty("FID_xDMInstance")
    private String fiDXDMInstance;

    /**
     * Fluent setter: it assigns the field and returns this, so calls can be chained after create,
     * e.g. DataLocation.create(id).loadID(new BigDecimal("7")).name("n"). Every public field has
     * this form alongside a void setter with the same effect.
     */
    public DataLocation loadID(BigDecimal loadID) {
        this.loadID = loadID;
        return this;
    }

    /**
     * Get loadID
     *
     * @return loadID
     **/
    public BigDecimal getLoadID() {
        return loadID;
    }

    /**
     * Writes the same field as the fluent method above but returns nothing, giving the usual
     * getter and setter pair. Whichever of the two runs last decides the stored value.
     */
    public void setLoadID(BigDecimal loadID) {
        this.loadID = loadID;
    }

    /**
     * Private so that only create assigns the UUID. Returning this lets create build the object
     * and set its UUID in one expression.
     */
    private DataLocation dataLocationUUID(String dataLocationUUID) {
        this.dataLocationUUID = dataLocationUUID;
        return this;
    }
    /**
     * The no-argument constructor is private, so outside code cannot call new; every field starts
     * null until create or a setter assigns it.
     */
    private DataLocation() {
        super();
    }
    /**
     * Builds an empty record and then sets only its UUID, leaving every other field null. The
     * argument is not checked, so a null UUID is accepted and simply never appears in written
     * JSON.
     */
    public static DataLocation create( String uuid) {
        return new DataLocation().dataLocationUUID( uuid );
    }
    /**
     * Get dataLocationUUID
     *
     * @return dataLocationUUID
     **/
    public String getDataLocationUUID() {
        // Returns whatever create stored, or what Jackson wrote when reading JSON; this can be
        // null.
        return dataLocationUUID;
    }

    /**
     * Private like its fluent counterpart, so no public mutator can change the UUID after create.
     */
    private void setDataLocationUUID(String dataLocationUUID) {
        this.dataLocationUUID = dataLocationUUID;
    }

    public DataLocation className(String className) {
        this.className = className;
        return this;
    }

    /**
     * Get className
     *
     * @return className
     **/
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public DataLocation batchID(BigDecimal batchID) {
        this.batchID = batchID;
        return this;
    }

    /**
     * Get batchID
     *
     * @return batchID
     **/
    public BigDecimal getBatchID() {
        return batchID;
    }

    public void setBatchID(BigDecimal batchID) {
        this.batchID = batchID;
    }

    public DataLocation batchDate(String batchDate) {
        this.batchDate = batchDate;
        return this;
    }

    /**
     * Get batchDate
     *
     * @return batchDate
     **/
    public String getBatchDate() {
        return batchDate;
    }

    public void setBatchDate(String batchDate) {
        this.batchDate = batchDate;
    }

    public DataLocation batchSubmitter(String batchSubmitter) {
        this.batchSubmitter = batchSubmitter;
        return this;
    }

    /**
     * Get batchSubmitter
     *
     * @return batchSubmitter
     **/
    public String getBatchSubmitter() {
        return batchSubmitter;
    }

    public void setBatchSubmitter(String batchSubmitter) {
        this.batchSubmitter = batchSubmitter;
    }

    public DataLocation creationDate(String creationDate) {
        this.creationDate = creationDate;
        return this;
    }

    /**
     * Get creationDate
     *
     * @return creationDate
     **/
    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public DataLocation updateDate(String updateDate) {
        this.updateDate = updateDate;
        return this;
    }

    /**
     * Get updateDate
     *
     * @return updateDate
     **/
    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public DataLocation creator(String creator) {
        this.creator = creator;
        return this;
    }

    /**
     * Get creator
     *
     * @return creator
     **/
    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public DataLocation updator(String updator) {
        this.updator = updator;
        return this;
    }

    /**
     * Get updator
     *
     * @return updator
     **/
    public String getUpdator() {
        return updator;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public DataLocation errorStatus(String errorStatus) {
        this.errorStatus = errorStatus;
        return this;
    }

    /**
     * Get errorStatus
     *
     * @return errorStatus
     **/
    public String getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(String errorStatus) {
        this.errorStatus = errorStatus;
    }

    /**
     * Stored as given, with nothing relating it to batchID; both can be set, one, or neither.
     */
    public DataLocation originalBatchID(BigDecimal originalBatchID) {
        this.originalBatchID = originalBatchID;
        return this;
    }

    /**
     * Get originalBatchID
     *
     * @return originalBatchID
     **/
    public BigDecimal getOriginalBatchID() {
        return originalBatchID;
    }

    public void setOriginalBatchID(BigDecimal originalBatchID) {
        this.originalBatchID = originalBatchID;
    }

    /**
     * The four delete fields are independent strings. Nothing here requires them to be set
     * together, and apart from equals, hashCode and toString no method reads them.
     */
    public DataLocation deleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
        return this;
    }

    /**
     * Get deleteDate
     *
     * @return deleteDate
     **/
    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public DataLocation deleteAuthor(String deleteAuthor) {
        this.deleteAuthor = deleteAuthor;
        return this;
    }

    /**
     * Get deleteAuthor
     *
     * @return deleteAuthor
     **/
    public String getDeleteAuthor() {
        return deleteAuthor;
    }

    public void setDeleteAuthor(String deleteAuthor) {
        this.deleteAuthor = deleteAuthor;
    }

    public DataLocation deleteOperation(String deleteOperation) {
        this.deleteOperation = deleteOperation;
        return this;
    }

    /**
     * Get deleteOperation
     *
     * @return deleteOperation
     **/
    public String getDeleteOperation() {
        return deleteOperation;
    }

    public void setDeleteOperation(String deleteOperation) {
        this.deleteOperation = deleteOperation;
    }

    public DataLocation deletePath(String deletePath) {
        this.deletePath = deletePath;
        return this;
    }

    /**
     * Get deletePath
     *
     * @return deletePath
     **/
    public String getDeletePath() {
        return deletePath;
    }

    public void setDeletePath(String deletePath) {
        this.deletePath = deletePath;
    }

    public DataLocation viewType(String viewType) {
        this.viewType = viewType;
        return this;
    }

    /**
     * Get viewType
     *
     * @return viewType
     **/
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public DataLocation name(String name) {
        this.name = name;
        return this;
    }

    /**
     * Get name
     *
     * @return name
     **/
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataLocation label(String label) {
        this.label = label;
        return this;
    }

    /**
     * Get label
     *
     * @return label
     **/
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public DataLocation datasourceName(String datasourceName) {
        this.datasourceName = datasourceName;
        return this;
    }

    /**
     * Get datasourceName
     *
     * @return datasourceName
     **/
    public String getDatasourceName() {
        return datasourceName;
    }

    public void setDatasourceName(String datasourceName) {
        this.datasourceName = datasourceName;
    }

    public DataLocation deployDate(String deployDate) {
        this.deployDate = deployDate;
        return this;
    }

    /**
     * Get deployDate
     *
     * @return deployDate
     **/
    public String getDeployDate() {
        return deployDate;
    }

    public void setDeployDate(String deployDate) {
        this.deployDate = deployDate;
    }

    /**
     * Stored verbatim; this class enforces no allowed set of values, for this field or for status.
     */
    public DataLocation locationType(String locationType) {
        this.locationType = locationType;
        return this;
    }

    /**
     * Get locationType
     *
     * @return locationType
     **/
    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public DataLocation dlocVersion(String dlocVersion) {
        this.dlocVersion = dlocVersion;
        return this;
    }

    /**
     * Get dlocVersion
     *
     * @return dlocVersion
     **/
    public String getDlocVersion() {
        return dlocVersion;
    }

    public void setDlocVersion(String dlocVersion) {
        this.dlocVersion = dlocVersion;
    }

    public DataLocation status(String status) {
        this.status = status;
        return this;
    }

    /**
     * Get status
     *
     * @return status
     **/
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataLocation reportUUID(String reportUUID) {
        this.reportUUID = reportUUID;
        return this;
    }

    /**
     * Get reportUUID
     *
     * @return reportUUID
     **/
    public String getReportUUID() {
        return reportUUID;
    }

    public void setReportUUID(String reportUUID) {
        this.reportUUID = reportUUID;
    }

    /**
     * Sets only the plain DBInfo value; the dotted fields keep their own values, so the two forms
     * can differ.
     */
    public DataLocation dbInfo(String dbInfo) {
        this.dbInfo = dbInfo;
        return this;
    }

    /**
     * Get dbInfo
     *
     * @return dbInfo
     **/
    public String getDbInfo() {
        return dbInfo;
    }

    public void setDbInfo(String dbInfo) {
        this.dbInfo = dbInfo;
    }

    /**
     * Writes only the flat DBInfo.ServerIP field and leaves dbInfo unchanged.
     */
    public DataLocation dbInfoServerIP(String dbInfoServerIP) {
        this.dbInfoServerIP = dbInfoServerIP;
        return this;
    }

    /**
     * Get dbInfoServerIP
     *
     * @return dbInfoServerIP
     **/
    public String getDbInfoServerIP() {
        return dbInfoServerIP;
    }

    public void setDbInfoServerIP(String dbInfoServerIP) {
        this.dbInfoServerIP = dbInfoServerIP;
    }

    public DataLocation dbInfoName(String dbInfoName) {
        this.dbInfoName = dbInfoName;
        return this;
    }

    /**
     * Get dbInfoName
     *
     * @return dbInfoName
     **/
    public String getDbInfoName() {
        return dbInfoName;
    }

    public void setDbInfoName(String dbInfoName) {
        this.dbInfoName = dbInfoName;
    }

    public DataLocation dbInfoSchemaName(String dbInfoSchemaName) {
        this.dbInfoSchemaName = dbInfoSchemaName;
        return this;
    }

    /**
     * Get dbInfoSchemaName
     *
     * @return dbInfoSchemaName
     **/
    public String getDbInfoSchemaName() {
        return dbInfoSchemaName;
    }

    public void setDbInfoSchemaName(String dbInfoSchemaName) {
        this.dbInfoSchemaName = dbInfoSchemaName;
    }

    public DataLocation dbInfoType(String dbInfoType) {
        this.dbInfoType = dbInfoType;
        return this;
    }

    /**
     * Get dbInfoType
     *
     * @return dbInfoType
     **/
    public String getDbInfoType() {
        return dbInfoType;
    }

    public void setDbInfoType(String dbInfoType) {
        this.dbInfoType = dbInfoType;
    }

    public DataLocation dbInfoProductName(String dbInfoProductName) {
        this.dbInfoProductName = dbInfoProductName;
        return this;
    }

    /**
     * Get dbInfoProductName
     *
     * @return dbInfoProductName
     **/
    public String getDbInfoProductName() {
        return dbInfoProductName;
    }

    public void setDbInfoProductName(String dbInfoProductName) {
        this.dbInfoProductName = dbInfoProductName;
    }

    public DataLocation dbInfoProductVersion(String dbInfoProductVersion) {
        this.dbInfoProductVersion = dbInfoProductVersion;
        return this;
    }

    /**
     * Get dbInfoProductVersion
     *
     * @return dbInfoProductVersion
     **/
    public String getDbInfoProductVersion() {
        return dbInfoProductVersion;
    }

    public void setDbInfoProductVersion(String dbInfoProductVersion) {
        this.dbInfoProductVersion = dbInfoProductVersion;
    }

    public DataLocation authoringType(String authoringType) {
        this.authoringType = authoringType;
        return this;
    }

    /**
     * Get authoringType
     *
     * @return authoringType
     **/
    public String getAuthoringType() {
        return authoringType;
    }

    public void setAuthoringType(String authoringType) {
        this.authoringType = authoringType;
    }

    public DataLocation copiedFrom(String copiedFrom) {
        this.copiedFrom = copiedFrom;
        return this;
    }

    /**
     * Get copiedFrom
     *
     * @return copiedFrom
     **/
    public String getCopiedFrom() {
        return copiedFrom;
    }

    public void setCopiedFrom(String copiedFrom) {
        this.copiedFrom = copiedFrom;
    }

    /**
     * Sets only the field bound to FDN_xDMInstance_XXGEN_SAWE. The shorter-keyed fields below are
     * separate and are not affected.
     */
    public DataLocation fdNXDMInstanceXXGENSAWE(String fdNXDMInstanceXXGENSAWE) {
        this.fdNXDMInstanceXXGENSAWE = fdNXDMInstanceXXGENSAWE;
        return this;
    }

    /**
     * Get fdNXDMInstanceXXGENSAWE
     *
     * @return fdNXDMInstanceXXGENSAWE
     **/
    public String getFdNXDMInstanceXXGENSAWE() {
        return fdNXDMInstanceXXGENSAWE;
    }

    public void setFdNXDMInstanceXXGENSAWE(String fdNXDMInstanceXXGENSAWE) {
        this.fdNXDMInstanceXXGENSAWE = fdNXDMInstanceXXGENSAWE;
    }

    public DataLocation fdNXDMInstanceXXGENSA(String fdNXDMInstanceXXGENSA) {
        this.fdNXDMInstanceXXGENSA = fdNXDMInstanceXXGENSA;
        return this;
    }

    /**
     * Get fdNXDMInstanceXXGENSA
     *
     * @return fdNXDMInstanceXXGENSA
     **/
    public String getFdNXDMInstanceXXGENSA() {
        return fdNXDMInstanceXXGENSA;
    }

    public void setFdNXDMInstanceXXGENSA(String fdNXDMInstanceXXGENSA) {
        this.fdNXDMInstanceXXGENSA = fdNXDMInstanceXXGENSA;
    }

    public DataLocation fdNXDMInstance(String fdNXDMInstance) {
        this.fdNXDMInstance = fdNXDMInstance;
        return this;
    }

    /**
     * Get fdNXDMInstance
     *
     * @return fdNXDMInstance
     **/
    public String getFdNXDMInstance() {
        return fdNXDMInstance;
    }

    public void setFdNXDMInstance(String fdNXDMInstance) {
        this.fdNXDMInstance = fdNXDMInstance;
    }

    public DataLocation fiDXDMInstance(String fiDXDMInstance) {
        this.fiDXDMInstance = fiDXDMInstance;
        return this;
    }

    /**
     * Get fiDXDMInstance
     *
     * @return fiDXDMInstance
     **/
    public String getFiDXDMInstance() {
        return fiDXDMInstance;
    }

    public void setFiDXDMInstance(String fiDXDMInstance) {
        this.fiDXDMInstance = fiDXDMInstance;
    }


    /**
     * Two records are equal only when every field matches. Each comparison uses Objects.equals,
     * which treats two nulls as equal and a null and a non-null value as unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // DataLocation, even with identical fields. This keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DataLocation dataLocationSA = (DataLocation) o;
        // BigDecimal equality also checks scale: a loadID of 1.0 against one of 1.00 makes the
        // records unequal, though the numbers are the same. String fields compare
        // case-sensitively, so "Status" and "status" also differ.
        return Objects.equals(this.loadID, dataLocationSA.loadID) &&
                Objects.equals(this.dataLocationUUID, dataLocationSA.dataLocationUUID) &&
                Objects.equals(this.className, dataLocationSA.className) &&
                Objects.equals(this.batchID, dataLocationSA.batchID) &&
                Objects.equals(this.batchDate, dataLocationSA.batchDate) &&
                Objects.equals(this.batchSubmitter, dataLocationSA.batchSubmitter) &&
                Objects.equals(this.creationDate, dataLocationSA.creationDate) &&
                Objects.equals(this.updateDate, dataLocationSA.updateDate) &&
                Objects.equals(this.creator, dataLocationSA.creator) &&
                Objects.equals(this.updator, dataLocationSA.updator) &&
                Objects.equals(this.errorStatus, dataLocationSA.errorStatus) &&
                Objects.equals(this.originalBatchID, dataLocationSA.originalBatchID) &&
                Objects.equals(this.deleteDate, dataLocationSA.deleteDate) &&
                Objects.equals(this.deleteAuthor, dataLocationSA.deleteAuthor) &&
                Objects.equals(this.deleteOperation, dataLocationSA.deleteOperation) &&
                Objects.equals(this.deletePath, dataLocationSA.deletePath) &&
                Objects.equals(this.viewType, dataLocationSA.viewType) &&
                Objects.equals(this.name, dataLocationSA.name) &&
                Objects.equals(this.label, dataLocationSA.label) &&
                Objects.equals(this.datasourceName, dataLocationSA.datasourceName) &&
                Objects.equals(this.deployDate, dataLocationSA.deployDate) &&
                Objects.equals(this.locationType, dataLocationSA.locationType) &&
                Objects.equals(this.dlocVersion, dataLocationSA.dlocVersion) &&
                Objects.equals(this.status, dataLocationSA.status) &&
                Objects.equals(this.reportUUID, dataLocationSA.reportUUID) &&
                Objects.equals(this.dbInfo, dataLocationSA.dbInfo) &&
                Objects.equals(this.dbInfoServerIP, dataLocationSA.dbInfoServerIP) &&
                Objects.equals(this.dbInfoName, dataLocationSA.dbInfoName) &&
                Objects.equals(this.dbInfoSchemaName, dataLocationSA.dbInfoSchemaName) &&
                Objects.equals(this.dbInfoType, dataLocationSA.dbInfoType) &&
                Objects.equals(this.dbInfoProductName, dataLocationSA.dbInfoProductName) &&
                Objects.equals(this.dbInfoProductVersion, dataLocationSA.dbInfoProductVersion) &&
                Objects.equals(this.authoringType, dataLocationSA.authoringType) &&
                Objects.equals(this.copiedFrom, dataLocationSA.copiedFrom) &&
                Objects.equals(this.fdNXDMInstanceXXGENSAWE, dataLocationSA.fdNXDMInstanceXXGENSAWE) &&
                Objects.equals(this.fdNXDMInstanceXXGENSA, dataLocationSA.fdNXDMInstanceXXGENSA) &&
                Objects.equals(this.fdNXDMInstance, dataLocationSA.fdNXDMInstance) &&
                Objects.equals(this.fiDXDMInstance, dataLocationSA.fiDXDMInstance);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in declaration order, so equal records
        // always hash alike. Because every field can be changed, a record changed while it is a
        // key in a hash map or set stays under its old hash and lookups stop finding it.
        return Objects.hash(loadID, dataLocationUUID, className, batchID, batchDate, batchSubmitter, creationDate, updateDate, creator, updator, errorStatus, originalBatchID, deleteDate, deleteAuthor, deleteOperation, deletePath, viewType, name, label, datasourceName, deployDate, locationType, dlocVersion, status, reportUUID, dbInfo, dbInfoServerIP, dbInfoName, dbInfoSchemaName, dbInfoType, dbInfoProductName, dbInfoProductVersion, authoringType, copiedFrom, fdNXDMInstanceXXGENSAWE, fdNXDMInstanceXXGENSA, fdNXDMInstance, fiDXDMInstance);
    }

    @Override
    public String toString() {
        // Builds a multi-line text with the header, then one line per field in declaration order
        // with the name indented four spaces, then a closing brace. Null fields show as the word
        // null instead of being skipped, unlike the JSON output.
        StringBuilder sb = new StringBuilder();
        sb.append("class DataLocationSA {\n");

        // Each value goes through toIndentedString, so a value with line breaks stays nested under
        // its field. For example, a name of "a\nb" prints as "    name: a" followed by "    b".
        sb.append("    loadID: ").append(toIndentedString(loadID)).append("\n");
        sb.append("    dataLocationUUID: ").append(toIndentedString(dataLocationUUID)).append("\n");
        sb.append("    className: ").append(toIndentedString(className)).append("\n");
        sb.append("    batchID: ").append(toIndentedString(batchID)).append("\n");
        sb.append("    batchDate: ").append(toIndentedString(batchDate)).append("\n");
        sb.append("    batchSubmitter: ").append(toIndentedString(batchSubmitter)).append("\n");
        sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
        sb.append("    updateDate: ").append(toIndentedString(updateDate)).append("\n");
        sb.append("    creator: ").append(toIndentedString(creator)).append("\n");
        sb.append("    updator: ").append(toIndentedString(updator)).append("\n");
        sb.append("    errorStatus: ").append(toIndentedString(errorStatus)).append("\n");
        sb.append("    originalBatchID: ").append(toIndentedString(originalBatchID)).append("\n");
        sb.append("    deleteDate: ").append(toIndentedString(deleteDate)).append("\n");
        sb.append("    deleteAuthor: ").append(toIndentedString(deleteAuthor)).append("\n");
        sb.append("    deleteOperation: ").append(toIndentedString(deleteOperation)).append("\n");
        sb.append("    deletePath: ").append(toIndentedString(deletePath)).append("\n");
        sb.append("    viewType: ").append(toIndentedString(viewType)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    label: ").append(toIndentedString(label)).append("\n");
        sb.append("    datasourceName: ").append(toIndentedString(datasourceName)).append("\n");
        sb.append("    deployDate: ").append(toIndentedString(deployDate)).append("\n");
        sb.append("    locationType: ").append(toIndentedString(locationType)).append("\n");
        sb.append("    dlocVersion: ").append(toIndentedString(dlocVersion)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    reportUUID: ").append(toIndentedString(reportUUID)).append("\n");
        sb.append("    dbInfo: ").append(toIndentedString(dbInfo)).append("\n");
        sb.append("    dbInfoServerIP: ").append(toIndentedString(dbInfoServerIP)).append("\n");
        sb.append("    dbInfoName: ").append(toIndentedString(dbInfoName)).append("\n");
        sb.append("    dbInfoSchemaName: ").append(toIndentedString(dbInfoSchemaName)).append("\n");
        sb.append("    dbInfoType: ").append(toIndentedString(dbInfoType)).append("\n");
        sb.append("    dbInfoProductName: ").append(toIndentedString(dbInfoProductName)).append("\n");
        sb.append("    dbInfoProductVersion: ").append(toIndentedString(dbInfoProductVersion)).append("\n");
        sb.append("    authoringType: ").append(toIndentedString(authoringType)).append("\n");
        sb.append("    copiedFrom: ").append(toIndentedString(copiedFrom)).append("\n");
        sb.append("    fdNXDMInstanceXXGENSAWE: ").append(toIndentedString(fdNXDMInstanceXXGENSAWE)).append("\n");
        sb.append("    fdNXDMInstanceXXGENSA: ").append(toIndentedString(fdNXDMInstanceXXGENSA)).append("\n");
        sb.append("    fdNXDMInstance: ").append(toIndentedString(fdNXDMInstance)).append("\n");
        sb.append("    fiDXDMInstance: ").append(toIndentedString(fiDXDMInstance)).append("\n");
        // The closing brace is appended with no trailing newline, so the text ends right after it.
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // This check is needed because calling toString on null would throw. A null value prints
        // as the text null, the same as the JSON omission case leaves it unset.
        if (o == null) {
            return "null";
        }
        // Only line feeds are replaced, each followed by four spaces; a carriage return before a
        // line feed is kept. Values without line feeds pass through unchanged, e.g. a BigDecimal
        // of 42 prints as 42.
        return o.toString().replace("\n", "\n    ");
    }

}
