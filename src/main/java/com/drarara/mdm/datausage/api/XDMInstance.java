/*
 * Holds one record of descriptive data as a mutable object that Jackson maps to and from a flat
 * JSON object, with one annotated field per key. An instance starts from create, which sets the
 * UUID. It is then filled either by chained fluent calls that return the same object or by void
 * setters. Both paths write the same fields, so they can be mixed in any order. Null fields drop
 * out of serialized output, while equals, hashCode and toString each walk all 41 fields. Nothing
 * is validated or converted: dates, versions and identifiers stay exactly as the strings or
 * numbers given.
 */
package com.drarara.mdm.datausage.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Applies to every field: a property whose value is null is left out of serialized JSON entirely
 * rather than written as a key with null. A freshly created instance with only its UUID set
 * therefore serializes to a single InstanceUUID key. On reading, a missing key simply leaves its
 * field null, so a missing key and an explicit null cannot be told apart afterwards.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class XDMInstance {

    /**
     * The string in the annotation, not the Java field name, is the JSON key. Renaming the field
     * leaves the wire format alone, but editing the string changes which key is written and which
     * incoming key is matched.
     */
    @JsonProperty("InstanceUUID")
    private String instanceUUID;
    /**
     * Numeric keys are held as BigDecimal, so a JSON number keeps its exact decimal digits and
     * scale. For example, 12.50 stays 12.50 with scale 2 instead of passing through a double; that
     * scale matters later in equals and hashCode.
     */
    @JsonProperty("LoadID")
    private BigDecimal loadID;
    @JsonProperty("ClassName")
    private String className;
    /**
     * Date-like values are plain strings. Whatever text arrives is stored and echoed back
     * verbatim, with no parsing or format check. Any comparison or ordering of these dates is left
     * to callers, and string order matches time order only if every producer uses the same
     * fixed-width format.
     */
    @JsonProperty("CreationDate")
    private String creationDate;
    @JsonProperty("UpdateDate")
    private String updateDate;
    @JsonProperty("Creator")
    private String creator;
    @JsonProperty("Updator")
    private String updator;
    /**
     * Second BigDecimal field; like LoadID, it accepts any number, including negative or
     * fractional values, because no range check is made anywhere in the class.
     */
    @JsonProperty("OriginalBatchID")
    private BigDecimal originalBatchID;
    @JsonProperty("OperationID")
    private String operationID;
    @JsonProperty("DeleteDate")
    private String deleteDate;
    @JsonProperty("DeleteAuthor")
    private String deleteAuthor;
    @JsonProperty("DeleteOperation")
    private String deleteOperation;
    @JsonProperty("DeletePath")
    private String deletePath;
    @JsonProperty("AuthoringType")
    private String authoringType;
    @JsonProperty("ViewType")
    private String viewType;
    @JsonProperty("Name")
    private String name;
    /**
     * The license key is an ordinary string field. It is written to JSON whenever it is non-null
     * and is printed in full by toString like every other field.
     */
    @JsonProperty("LicenseKey")
    private String licenseKey;
    @JsonProperty("Status")
    private String status;
    @JsonProperty("ReportUUID")
    private String reportUUID;
    @JsonProperty("ReportTimestamp")
    private String reportTimestamp;
    /**
     * "AppServerInfo" and the keys below it that contain a dot are separate sibling keys of one
     * flat JSON object. Jackson takes the dot literally as part of the property name and does not
     * nest anything. So "AppServerInfo.BaseURL" is matched only by a top-level key spelled exactly
     * that way, not by a BaseURL inside an AppServerInfo object.
     */
    @JsonProperty("AppServerInfo")
    private String appServerInfo;
    @JsonProperty("AppServerInfo.BaseURL")
    private String appServerInfoBaseURL;
    @JsonProperty("AppServerInfo.Version")
    private String appServerInfoVersion;
    @JsonProperty("AppServerInfo.IPCountry")
    private String appServerInfoIPCountry;
    @JsonProperty("AppServerInfo.ServerInfo")
    private String appServerInfoServerInfo;
    /**
     * Same flat layout as the AppServerInfo group: the parent key and each dotted key are
     * independent strings. Setting RepositoryInfo never fills, clears or checks
     * RepositoryInfo.Name or the others.
     */
    @JsonProperty("RepositoryInfo")
    private String repositoryInfo;
    @JsonProperty("RepositoryInfo.Name")
    private String repositoryInfoName;
    @JsonProperty("RepositoryInfo.Version")
    private String repositoryInfoVersion;
    @JsonProperty("RepositoryInfo.CreatedOn")
    private String repositoryInfoCreatedOn;
    @JsonProperty("RepositoryInfo.LastUpgradedOn")
    private String repositoryInfoLastUpgradedOn;
    @JsonProperty("RepositoryInfo.RepoType")
    private String repositoryInfoRepoType;
    /**
     * Again flat: RepoDBInfo and its six dotted keys are seven unrelated fields, each serialized
     * on its own and each omitted on its own when null.
     */
    @JsonProperty("RepoDBInfo")
    private String repoDBInfo;
    @JsonProperty("RepoDBInfo.ServerIP")
    private String repoDBInfoServerIP;
    @JsonProperty("RepoDBInfo.Name")
    private String repoDBInfoName;
    @JsonProperty("RepoDBInfo.SchemaName")
    private String repoDBInfoSchemaName;
    @JsonProperty("RepoDBInfo.Type")
    private String repoDBInfoType;
    @JsonProperty("RepoDBInfo.ProductName")
    private String repoDBInfoProductName;
    @JsonProperty("RepoDBInfo.ProductVersion")
    private String repoDBInfoProductVersion;
    @JsonProperty("CopiedFrom")
    private String copiedFrom;
    /**
     * The Java names of the last two fields are spelled differently from their keys. The
     * annotation keeps the wire keys "FDN_License" and "FID_License" fixed, while the accessors
     * follow the Java spelling.
     */
    @JsonProperty("FDN_License")
    private String fdNLicense;
    /**
     * Third of the three BigDecimal fields, with the same scale-sensitive equality described at
     * equals.
     */
    @JsonProperty("FID_License")
    private BigDecimal fiDLicense;

    /**
     * Private fluent writer for the UUID, called only from create. Outside code can change the
     * UUID afterwards only through setInstanceUUID.
     */
    private XDMInstance instanceUUID(String instanceUUID) {
        this.instanceUUID = instanceUUID;
        return this;
    }

    /**
     * Private, so code outside the class must go through create. With default settings Jackson can
     * still call a private no-argument constructor when reading JSON and then fill the fields from
     * the keys.
     */
    private XDMInstance() {
    }

    /**
     * Sole public way to construct an instance. It returns a new object whose UUID is the argument
     * and whose other 40 fields are null, ready for chaining, e.g. create("u1").loadID(new
     * BigDecimal("3")).name("n") yields one object with three fields set. A null argument is
     * accepted; the UUID key is then omitted from JSON like any other null.
     */
    public static XDMInstance create(String instanceUUID) {
        return new XDMInstance().instanceUUID(instanceUUID);
    }


    public String getInstanceUUID() {
        return instanceUUID;
    }


    /**
     * Unlike the private fluent form, this public setter lets any caller replace the UUID after
     * creation. Doing so changes the results of equals and hashCode.
     */
    public void setInstanceUUID(String instanceUUID) {
        this.instanceUUID = instanceUUID;
    }

    /**
     * Each public fluent method from here on assigns one field and returns this, not a copy, so a
     * whole chain mutates a single shared object. Passing null clears the field, which also drops
     * its key from serialized JSON.
     */
    public XDMInstance loadID(BigDecimal loadID) {
        this.loadID = loadID;
        return this;
    }

    public BigDecimal getLoadID() {
        return loadID;
    }

    /**
     * Setters are void twins of the fluent methods and write the same field. obj.setLoadID(x) and
     * obj.loadID(x) have the same effect; only the return value differs.
     */
    public void setLoadID(BigDecimal loadID) {
        this.loadID = loadID;
    }

    public XDMInstance className(String className) {
        this.className = className;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public XDMInstance creationDate(String creationDate) {
        this.creationDate = creationDate;
        return this;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public XDMInstance updateDate(String updateDate) {
        this.updateDate = updateDate;
        return this;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public XDMInstance creator(String creator) {
        this.creator = creator;
        return this;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public XDMInstance updator(String updator) {
        this.updator = updator;
        return this;
    }

    public String getUpdator() {
        return updator;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public XDMInstance originalBatchID(BigDecimal originalBatchID) {
        this.originalBatchID = originalBatchID;
        return this;
    }

    public BigDecimal getOriginalBatchID() {
        return originalBatchID;
    }

    public void setOriginalBatchID(BigDecimal originalBatchID) {
        this.originalBatchID = originalBatchID;
    }

    public XDMInstance operationID(String operationID) {
        this.operationID = operationID;
        return this;
    }

    public String getOperationID() {
        return operationID;
    }

    public void setOperationID(String operationID) {
        this.operationID = operationID;
    }

    /**
     * The four Delete fields are stored independently. Setting a delete date does not set the
     * author, operation or path, and it does not change status; callers must keep them consistent
     * themselves.
     */
    public XDMInstance deleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
        return this;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public XDMInstance deleteAuthor(String deleteAuthor) {
        this.deleteAuthor = deleteAuthor;
        return this;
    }

    public String getDeleteAuthor() {
        return deleteAuthor;
    }

    public void setDeleteAuthor(String deleteAuthor) {
        this.deleteAuthor = deleteAuthor;
    }

    public XDMInstance deleteOperation(String deleteOperation) {
        this.deleteOperation = deleteOperation;
        return this;
    }

    public String getDeleteOperation() {
        return deleteOperation;
    }

    public void setDeleteOperation(String deleteOperation) {
        this.deleteOperation = deleteOperation;
    }

    public XDMInstance deletePath(String deletePath) {
        this.deletePath = deletePath;
        return this;
    }

    public String getDeletePath() {
        return deletePath;
    }

    public void setDeletePath(String deletePath) {
        this.deletePath = deletePath;
    }

    public XDMInstance authoringType(String authoringType) {
        this.authoringType = authoringType;
        return this;
    }

    public String getAuthoringType() {
        return authoringType;
    }

    public void setAuthoringType(String authoringType) {
        this.authoringType = authoringType;
    }

    public XDMInstance viewType(String viewType) {
        this.viewType = viewType;
        return this;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public XDMInstance name(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public XDMInstance licenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
        return this;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public XDMInstance status(String status) {
        this.status = status;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public XDMInstance reportUUID(String reportUUID) {
        this.reportUUID = reportUUID;
        return this;
    }

    public String getReportUUID() {
        return reportUUID;
    }

    public void setReportUUID(String reportUUID) {
        this.reportUUID = reportUUID;
    }

    public XDMInstance reportTimestamp(String reportTimestamp) {
        this.reportTimestamp = reportTimestamp;
        return this;
    }

    public String getReportTimestamp() {
        return reportTimestamp;
    }

    public void setReportTimestamp(String reportTimestamp) {
        this.reportTimestamp = reportTimestamp;
    }

    /**
     * Setting appServerInfo does not fill or clear any of the dotted AppServerInfo fields, and
     * setting a dotted one does not touch this one.
     */
    public XDMInstance appServerInfo(String appServerInfo) {
        this.appServerInfo = appServerInfo;
        return this;
    }

    public String getAppServerInfo() {
        return appServerInfo;
    }

    public void setAppServerInfo(String appServerInfo) {
        this.appServerInfo = appServerInfo;
    }

    public XDMInstance appServerInfoBaseURL(String appServerInfoBaseURL) {
        this.appServerInfoBaseURL = appServerInfoBaseURL;
        return this;
    }

    public String getAppServerInfoBaseURL() {
        return appServerInfoBaseURL;
    }

    public void setAppServerInfoBaseURL(String appServerInfoBaseURL) {
        this.appServerInfoBaseURL = appServerInfoBaseURL;
    }

    public XDMInstance appServerInfoVersion(String appServerInfoVersion) {
        this.appServerInfoVersion = appServerInfoVersion;
        return this;
    }

    public String getAppServerInfoVersion() {
        return appServerInfoVersion;
    }

    public void setAppServerInfoVersion(String appServerInfoVersion) {
        this.appServerInfoVersion = appServerInfoVersion;
    }

    public XDMInstance appServerInfoIPCountry(String appServerInfoIPCountry) {
        this.appServerInfoIPCountry = appServerInfoIPCountry;
        return this;
    }

    public String getAppServerInfoIPCountry() {
        return appServerInfoIPCountry;
    }

    public void setAppServerInfoIPCountry(String appServerInfoIPCountry) {
        this.appServerInfoIPCountry = appServerInfoIPCountry;
    }

    public XDMInstance appServerInfoServerInfo(String appServerInfoServerInfo) {
        this.appServerInfoServerInfo = appServerInfoServerInfo;
        return this;
    }

    public String getAppServerInfoServerInfo() {
        return appServerInfoServerInfo;
    }

    public void setAppServerInfoServerInfo(String appServerInfoServerInfo) {
        this.appServerInfoServerInfo = appServerInfoServerInfo;
    }

    public XDMInstance repositoryInfo(String repositoryInfo) {
        this.repositoryInfo = repositoryInfo;
        return this;
    }

    public String getRepositoryInfo() {
        return repositoryInfo;
    }

    public void setRepositoryInfo(String repositoryInfo) {
        this.repositoryInfo = repositoryInfo;
    }

    public XDMInstance repositoryInfoName(String repositoryInfoName) {
        this.repositoryInfoName = repositoryInfoName;
        return this;
    }

    public String getRepositoryInfoName() {
        return repositoryInfoName;
    }

    public void setRepositoryInfoName(String repositoryInfoName) {
        this.repositoryInfoName = repositoryInfoName;
    }

    public XDMInstance repositoryInfoVersion(String repositoryInfoVersion) {
        this.repositoryInfoVersion = repositoryInfoVersion;
        return this;
    }

    public String getRepositoryInfoVersion() {
        return repositoryInfoVersion;
    }

    public void setRepositoryInfoVersion(String repositoryInfoVersion) {
        this.repositoryInfoVersion = repositoryInfoVersion;
    }

    public XDMInstance repositoryInfoCreatedOn(String repositoryInfoCreatedOn) {
        this.repositoryInfoCreatedOn = repositoryInfoCreatedOn;
        return this;
    }

    public String getRepositoryInfoCreatedOn() {
        return repositoryInfoCreatedOn;
    }

    public void setRepositoryInfoCreatedOn(String repositoryInfoCreatedOn) {
        this.repositoryInfoCreatedOn = repositoryInfoCreatedOn;
    }

    public XDMInstance repositoryInfoLastUpgradedOn(String repositoryInfoLastUpgradedOn) {
        this.repositoryInfoLastUpgradedOn = repositoryInfoLastUpgradedOn;
        return this;
    }

    public String getRepositoryInfoLastUpgradedOn() {
        return repositoryInfoLastUpgradedOn;
    }

    public void setRepositoryInfoLastUpgradedOn(String repositoryInfoLastUpgradedOn) {
        this.repositoryInfoLastUpgradedOn = repositoryInfoLastUpgradedOn;
    }

    public XDMInstance repositoryInfoRepoType(String repositoryInfoRepoType) {
        this.repositoryInfoRepoType = repositoryInfoRepoType;
        return this;
    }

    public String getRepositoryInfoRepoType() {
        return repositoryInfoRepoType;
    }

    public void setRepositoryInfoRepoType(String repositoryInfoRepoType) {
        this.repositoryInfoRepoType = repositoryInfoRepoType;
    }

    public XDMInstance repoDBInfo(String repoDBInfo) {
        this.repoDBInfo = repoDBInfo;
        return this;
    }

    public String getRepoDBInfo() {
        return repoDBInfo;
    }

    public void setRepoDBInfo(String repoDBInfo) {
        this.repoDBInfo = repoDBInfo;
    }

    public XDMInstance repoDBInfoServerIP(String repoDBInfoServerIP) {
        this.repoDBInfoServerIP = repoDBInfoServerIP;
        return this;
    }

    public String getRepoDBInfoServerIP() {
        return repoDBInfoServerIP;
    }

    public void setRepoDBInfoServerIP(String repoDBInfoServerIP) {
        this.repoDBInfoServerIP = repoDBInfoServerIP;
    }

    public XDMInstance repoDBInfoName(String repoDBInfoName) {
        this.repoDBInfoName = repoDBInfoName;
        return this;
    }

    public String getRepoDBInfoName() {
        return repoDBInfoName;
    }

    public void setRepoDBInfoName(String repoDBInfoName) {
        this.repoDBInfoName = repoDBInfoName;
    }

    public XDMInstance repoDBInfoSchemaName(String repoDBInfoSchemaName) {
        this.repoDBInfoSchemaName = repoDBInfoSchemaName;
        return this;
    }

    public String getRepoDBInfoSchemaName() {
        return repoDBInfoSchemaName;
    }

    public void setRepoDBInfoSchemaName(String repoDBInfoSchemaName) {
        this.repoDBInfoSchemaName = repoDBInfoSchemaName;
    }

    public XDMInstance repoDBInfoType(String repoDBInfoType) {
        this.repoDBInfoType = repoDBInfoType;
        return this;
    }

    public String getRepoDBInfoType() {
        return repoDBInfoType;
    }

    public void setRepoDBInfoType(String repoDBInfoType) {
        this.repoDBInfoType = repoDBInfoType;
    }

    public XDMInstance repoDBInfoProductName(String repoDBInfoProductName) {
        this.repoDBInfoProductName = repoDBInfoProductName;
        return this;
    }

    public String getRepoDBInfoProductName() {
        return repoDBInfoProductName;
    }

    public void setRepoDBInfoProductName(String repoDBInfoProductName) {
        this.repoDBInfoProductName = repoDBInfoProductName;
    }

    public XDMInstance repoDBInfoProductVersion(String repoDBInfoProductVersion) {
        this.repoDBInfoProductVersion = repoDBInfoProductVersion;
        return this;
    }

    public String getRepoDBInfoProductVersion() {
        return repoDBInfoProductVersion;
    }

    public void setRepoDBInfoProductVersion(String repoDBInfoProductVersion) {
        this.repoDBInfoProductVersion = repoDBInfoProductVersion;
    }

    public XDMInstance copiedFrom(String copiedFrom) {
        this.copiedFrom = copiedFrom;
        return this;
    }

    public String getCopiedFrom() {
        return copiedFrom;
    }

    public void setCopiedFrom(String copiedFrom) {
        this.copiedFrom = copiedFrom;
    }

    /**
     * Writes the field sent under the "FDN_License" key and returns this for chaining.
     */
    public XDMInstance fdNLicense(String fdNLicense) {
        this.fdNLicense = fdNLicense;
        return this;
    }

    public String getFdNLicense() {
        return fdNLicense;
    }

    public void setFdNLicense(String fdNLicense) {
        this.fdNLicense = fdNLicense;
    }

    /**
     * Writes the field sent under the "FID_License" key. Any BigDecimal is accepted, including
     * zero, negative or fractional values.
     */
    public XDMInstance fiDLicense(BigDecimal fiDLicense) {
        this.fiDLicense = fiDLicense;
        return this;
    }

    public BigDecimal getFiDLicense() {
        return fiDLicense;
    }

    public void setFiDLicense(BigDecimal fiDLicense) {
        this.fiDLicense = fiDLicense;
    }


    /**
     * Value equality over all 41 fields. Two instances are equal only if every pair of
     * corresponding fields is equal, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut: comparing an object with itself returns true without walking the
        // fields.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain XDMInstance. Because the class is not final, this keeps the relation symmetric in
        // both directions.
        if (o == null || getClass() != o.getClass()) return false;
        // The cast cannot fail, because the previous line has already required both objects to
        // have the same class.
        XDMInstance XDMInstance1 = (XDMInstance) o;
        // Objects.equals treats two nulls as equal and otherwise delegates to the field's own
        // equals. For the three BigDecimal fields that means BigDecimal.equals, which also
        // compares scale. So loadID 1.0 on one side and 1.00 on the other makes the instances
        // unequal, even though the numbers are the same. The && chain stops at the first field
        // that differs.
        return Objects.equals(instanceUUID, XDMInstance1.instanceUUID) &&
                Objects.equals(loadID, XDMInstance1.loadID) &&
                Objects.equals(className, XDMInstance1.className) &&
                Objects.equals(creationDate, XDMInstance1.creationDate) &&
                Objects.equals(updateDate, XDMInstance1.updateDate) &&
                Objects.equals(creator, XDMInstance1.creator) &&
                Objects.equals(updator, XDMInstance1.updator) &&
                Objects.equals(originalBatchID, XDMInstance1.originalBatchID) &&
                Objects.equals(operationID, XDMInstance1.operationID) &&
                Objects.equals(deleteDate, XDMInstance1.deleteDate) &&
                Objects.equals(deleteAuthor, XDMInstance1.deleteAuthor) &&
                Objects.equals(deleteOperation, XDMInstance1.deleteOperation) &&
                Objects.equals(deletePath, XDMInstance1.deletePath) &&
                Objects.equals(authoringType, XDMInstance1.authoringType) &&
                Objects.equals(viewType, XDMInstance1.viewType) &&
                Objects.equals(name, XDMInstance1.name) &&
                Objects.equals(licenseKey, XDMInstance1.licenseKey) &&
                Objects.equals(status, XDMInstance1.status) &&
                Objects.equals(reportUUID, XDMInstance1.reportUUID) &&
                Objects.equals(reportTimestamp, XDMInstance1.reportTimestamp) &&
                Objects.equals(appServerInfo, XDMInstance1.appServerInfo) &&
                Objects.equals(appServerInfoBaseURL, XDMInstance1.appServerInfoBaseURL) &&
                Objects.equals(appServerInfoVersion, XDMInstance1.appServerInfoVersion) &&
                Objects.equals(appServerInfoIPCountry, XDMInstance1.appServerInfoIPCountry) &&
                Objects.equals(appServerInfoServerInfo, XDMInstance1.appServerInfoServerInfo) &&
                Objects.equals(repositoryInfo, XDMInstance1.repositoryInfo) &&
                Objects.equals(repositoryInfoName, XDMInstance1.repositoryInfoName) &&
                Objects.equals(repositoryInfoVersion, XDMInstance1.repositoryInfoVersion) &&
                Objects.equals(repositoryInfoCreatedOn, XDMInstance1.repositoryInfoCreatedOn) &&
                Objects.equals(repositoryInfoLastUpgradedOn, XDMInstance1.repositoryInfoLastUpgradedOn) &&
                Objects.equals(repositoryInfoRepoType, XDMInstance1.repositoryInfoRepoType) &&
                Objects.equals(repoDBInfo, XDMInstance1.repoDBInfo) &&
                Objects.equals(repoDBInfoServerIP, XDMInstance1.repoDBInfoServerIP) &&
                Objects.equals(repoDBInfoName, XDMInstance1.repoDBInfoName) &&
                Objects.equals(repoDBInfoSchemaName, XDMInstance1.repoDBInfoSchemaName) &&
                Objects.equals(repoDBInfoType, XDMInstance1.repoDBInfoType) &&
                Objects.equals(repoDBInfoProductName, XDMInstance1.repoDBInfoProductName) &&
                Objects.equals(repoDBInfoProductVersion, XDMInstance1.repoDBInfoProductVersion) &&
                Objects.equals(copiedFrom, XDMInstance1.copiedFrom) &&
                Objects.equals(fdNLicense, XDMInstance1.fdNLicense) &&
                Objects.equals(fiDLicense, XDMInstance1.fiDLicense);
    }

    /**
     * Must stay in step with equals: the same 41 fields feed the hash, so equal objects get equal
     * hashes. Every field is mutable, so changing any of them while the object is in a HashSet or
     * is a HashMap key leaves it filed under a stale hash, where lookups will miss it.
     */
    @Override
    public int hashCode() {
        // Objects.hash places the fields in an array and folds them as 31 * result + element hash,
        // with each null contributing 0. BigDecimal's hash also depends on scale, which keeps it
        // consistent with the equals rule above.
        return Objects.hash(instanceUUID, loadID, className, creationDate, updateDate, creator, updator, originalBatchID, operationID, deleteDate, deleteAuthor, deleteOperation, deletePath, authoringType, viewType, name, licenseKey, status, reportUUID, reportTimestamp, appServerInfo, appServerInfoBaseURL, appServerInfoVersion, appServerInfoIPCountry, appServerInfoServerInfo, repositoryInfo, repositoryInfoName, repositoryInfoVersion, repositoryInfoCreatedOn, repositoryInfoLastUpgradedOn, repositoryInfoRepoType, repoDBInfo, repoDBInfoServerIP, repoDBInfoName, repoDBInfoSchemaName, repoDBInfoType, repoDBInfoProductName, repoDBInfoProductVersion, copiedFrom, fdNLicense, fiDLicense);
    }

    /**
     * Builds multi-line debug text that lists every field under its Java name, not its JSON key,
     * one per line. Null values print as the word null, so unset fields still appear here even
     * though JSON omits them.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class XDMInstance {\n");
        // Every value goes through toIndentedString, so a value with embedded line breaks stays
        // indented under its label instead of starting lines at the left margin.
        sb.append("    instanceUUID: ").append(toIndentedString(instanceUUID)).append("\n");
        sb.append("    loadID: ").append(toIndentedString(loadID)).append("\n");
        sb.append("    className: ").append(toIndentedString(className)).append("\n");
        sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
        sb.append("    updateDate: ").append(toIndentedString(updateDate)).append("\n");
        sb.append("    creator: ").append(toIndentedString(creator)).append("\n");
        sb.append("    updator: ").append(toIndentedString(updator)).append("\n");
        sb.append("    originalBatchID: ").append(toIndentedString(originalBatchID)).append("\n");
        sb.append("    operationID: ").append(toIndentedString(operationID)).append("\n");
        sb.append("    deleteDate: ").append(toIndentedString(deleteDate)).append("\n");
        sb.append("    deleteAuthor: ").append(toIndentedString(deleteAuthor)).append("\n");
        sb.append("    deleteOperation: ").append(toIndentedString(deleteOperation)).append("\n");
        sb.append("    deletePath: ").append(toIndentedString(deletePath)).append("\n");
        sb.append("    authoringType: ").append(toIndentedString(authoringType)).append("\n");
        sb.append("    viewType: ").append(toIndentedString(viewType)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    licenseKey: ").append(toIndentedString(licenseKey)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    reportUUID: ").append(toIndentedString(reportUUID)).append("\n");
        sb.append("    reportTimestamp: ").append(toIndentedString(reportTimestamp)).append("\n");
        sb.append("    appServerInfo: ").append(toIndentedString(appServerInfo)).append("\n");
        sb.append("    appServerInfoBaseURL: ").append(toIndentedString(appServerInfoBaseURL)).append("\n");
        sb.append("    appServerInfoVersion: ").append(toIndentedString(appServerInfoVersion)).append("\n");
        sb.append("    appServerInfoIPCountry: ").append(toIndentedString(appServerInfoIPCountry)).append("\n");
        sb.append("    appServerInfoServerInfo: ").append(toIndentedString(appServerInfoServerInfo)).append("\n");
        sb.append("    repositoryInfo: ").append(toIndentedString(repositoryInfo)).append("\n");
        sb.append("    repositoryInfoName: ").append(toIndentedString(repositoryInfoName)).append("\n");
        sb.append("    repositoryInfoVersion: ").append(toIndentedString(repositoryInfoVersion)).append("\n");
        sb.append("    repositoryInfoCreatedOn: ").append(toIndentedString(repositoryInfoCreatedOn)).append("\n");
        sb.append("    repositoryInfoLastUpgradedOn: ").append(toIndentedString(repositoryInfoLastUpgradedOn)).append("\n");
        sb.append("    repositoryInfoRepoType: ").append(toIndentedString(repositoryInfoRepoType)).append("\n");
        sb.append("    repoDBInfo: ").append(toIndentedString(repoDBInfo)).append("\n");
        sb.append("    repoDBInfoServerIP: ").append(toIndentedString(repoDBInfoServerIP)).append("\n");
        sb.append("    repoDBInfoName: ").append(toIndentedString(repoDBInfoName)).append("\n");
        sb.append("    repoDBInfoSchemaName: ").append(toIndentedString(repoDBInfoSchemaName)).append("\n");
        sb.append("    repoDBInfoType: ").append(toIndentedString(repoDBInfoType)).append("\n");
        sb.append("    repoDBInfoProductName: ").append(toIndentedString(repoDBInfoProductName)).append("\n");
        sb.append("    repoDBInfoProductVersion: ").append(toIndentedString(repoDBInfoProductVersion)).append("\n");
        sb.append("    copiedFrom: ").append(toIndentedString(copiedFrom)).append("\n");
        sb.append("    fdNLicense: ").append(toIndentedString(fdNLicense)).append("\n");
        sb.append("    fiDLicense: ").append(toIndentedString(fiDLicense)).append("\n");
        // The closing brace is appended without a trailing newline, so the result ends exactly at
        // the brace.
        sb.append("}");
        return sb.toString();
    }

    /**
     * Renders one value for toString. Null becomes "null". Anything else uses its own toString,
     * with four spaces inserted after each newline, so the value "a\nb" prints as "a" followed by
     * a line "    b".
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // For BigDecimal fields this is BigDecimal.toString, which may use exponent notation. A
        // value built from "1E+3" prints as 1E+3, not 1000.
        return o.toString().replace("\n", "\n    ");
    }

}
