/*
 * Holds one row of a data location report as a flat, mutable record that Jackson maps to and from
 * JSON, each field tied to a fixed key by its @JsonProperty name. Code outside the class starts an
 * instance through create, which sets only the base table name and the data location UUID. The
 * other fields are filled afterwards, either through chainable writers that return the same
 * instance or through void setters. The ID, the base table name and the data location UUID have no
 * public writer. Besides the audit and descriptor fields, seven volume groups repeat one shape: a
 * string plus four BigDecimal measures. Null fields are left out of serialized output, while
 * equals, hashCode and toString each walk every field in declaration order, so a new field has to
 * be added to all three by hand.
 */
package com.drarara.mdm.datausage.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Data Location Report Table
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)

public class DataLocationTable {
        @JsonProperty("ID")
        private String ID;

        /**
         * Every count and size field in this class is a BigDecimal, so JSON numbers of any
         * magnitude or precision bind without overflow or rounding. The cost is that equality also
         * compares scale, as equals shows.
         */
        @JsonProperty("LoadID")
        private BigDecimal loadID;

        /**
         * Plain string with no allowed-value check; whatever text the JSON carries under
         * "ClassName" is kept and written back unchanged.
         */
        @JsonProperty("ClassName")
        private String className;

        /**
         * Dates stay as the raw text from the JSON and are never parsed, so no format is enforced.
         * equals compares them character by character, so two spellings of the same instant make
         * two instances unequal.
         */
        @JsonProperty("CreationDate")
        private String creationDate;

        /**
         * Has no link to creationDate in this class; nothing keeps the two in any order.
         */
        @JsonProperty("UpdateDate")
        private String updateDate;

        /**
         * Creator and updator are separate fields; setting one never touches the other.
         */
        @JsonProperty("Creator")
        private String creator;

        @JsonProperty("Updator")
        private String updator;

        /**
         * Typed as BigDecimal, unlike the string operation identifiers below, so callers pass a
         * number rather than text.
         */
        @JsonProperty("OriginalBatchID")
        private BigDecimal originalBatchID;

        @JsonProperty("OperationID")
        private String operationID;

        /**
         * The four Delete* fields are independent: nothing here sets or clears them together, so
         * any subset may be present. With NON_NULL, only the non-null ones appear in serialized
         * output.
         */
        @JsonProperty("DeleteDate")
        private String deleteDate;

        @JsonProperty("DeleteAuthor")
        private String deleteAuthor;

        @JsonProperty("DeleteOperation")
        private String deleteOperation;

        @JsonProperty("DeletePath")
        private String deletePath;

        /**
         * Free text. The values listed in the getter's doc are not enforced, so an unexpected
         * string is stored and serialized as is.
         */
        @JsonProperty("AuthoringType")
        private String authoringType;

        @JsonProperty("ViewType")
        private String viewType;

        /**
         * Set once by create and given no public writer, so for callers outside the class it is
         * fixed from construction. JSON binding can still fill it when it builds an instance from
         * input.
         */
        @JsonProperty("BaseTableName")
        private String baseTableName;

        @JsonProperty("RootEntityName")
        private String rootEntityName;

        @JsonProperty("EntityType")
        private String entityType;

        /**
         * Counts are not checked against one another. Nothing keeps loBAttributesCount at or below
         * this value, and nothing keeps either of them non-negative.
         */
        @JsonProperty("AttributesCount")
        private BigDecimal attributesCount;

        @JsonProperty("LOBAttributesCount")
        private BigDecimal loBAttributesCount;

        /**
         * Held as a string with no check on its format.
         */
        @JsonProperty("ReportUUID")
        private String reportUUID;

        /**
         * First of seven groups of five fields with the same shape (GD, GA, GH, MD, MH, SD, SA).
         * Each group has a string for the volume itself, then row count, table, indexes and LOB
         * measures as BigDecimal.
         */
        @JsonProperty("GDVolume")
        private String gdVolume;

        /**
         * The dot is part of the key text, not a path. Jackson writes "GDVolume" and
         * "GDVolume.RowCount" as sibling keys of the same flat object, and expects them that way
         * when reading.
         */
        @JsonProperty("GDVolume.RowCount")
        private BigDecimal gdVolumeRowCount;

        /**
         * A measure does not depend on its group's string. It can be set while gdVolume is null,
         * and each measure is written or omitted on its own.
         */
        @JsonProperty("GDVolume.TableBytes")
        private BigDecimal gdVolumeTableBytes;

        @JsonProperty("GDVolume.IndexesBytes")
        private BigDecimal gdVolumeIndexesBytes;

        /**
         * Kept apart from TableBytes and IndexesBytes, and nothing here sums the three. A total
         * for the volume has to be computed by the caller: for table, index and LOB values of
         * 8192, 4096 and 0, that gives 12288.
         */
        @JsonProperty("GDVolume.LOBBytes")
        private BigDecimal gdVolumeLOBBytes;

        /**
         * Second group, keyed with the "GAVolume" prefix; its five fields mirror the GD group one
         * for one.
         */
        @JsonProperty("GAVolume")
        private String gaVolume;

        @JsonProperty("GAVolume.RowCount")
        private BigDecimal gaVolumeRowCount;

        @JsonProperty("GAVolume.TableBytes")
        private BigDecimal gaVolumeTableBytes;

        @JsonProperty("GAVolume.IndexesBytes")
        private BigDecimal gaVolumeIndexesBytes;

        @JsonProperty("GAVolume.LOBBytes")
        private BigDecimal gaVolumeLOBBytes;

        /**
         * Third group, "GHVolume" prefix, with the same five-field layout and the same
         * independence between the string and its measures.
         */
        @JsonProperty("GHVolume")
        private String ghVolume;

        @JsonProperty("GHVolume.RowCount")
        private BigDecimal ghVolumeRowCount;

        @JsonProperty("GHVolume.TableBytes")
        private BigDecimal ghVolumeTableBytes;

        @JsonProperty("GHVolume.IndexesBytes")
        private BigDecimal ghVolumeIndexesBytes;

        @JsonProperty("GHVolume.LOBBytes")
        private BigDecimal ghVolumeLOBBytes;

        /**
         * Fourth group, under the "MDVolume" prefix.
         */
        @JsonProperty("MDVolume")
        private String mdVolume;

        @JsonProperty("MDVolume.RowCount")
        private BigDecimal mdVolumeRowCount;

        @JsonProperty("MDVolume.TableBytes")
        private BigDecimal mdVolumeTableBytes;

        @JsonProperty("MDVolume.IndexesBytes")
        private BigDecimal mdVolumeIndexesBytes;

        @JsonProperty("MDVolume.LOBBytes")
        private BigDecimal mdVolumeLOBBytes;

        /**
         * Fifth group, under "MHVolume"; like every group, its keys are flat siblings of the
         * top-level fields.
         */
        @JsonProperty("MHVolume")
        private String mhVolume;

        @JsonProperty("MHVolume.RowCount")
        private BigDecimal mhVolumeRowCount;

        @JsonProperty("MHVolume.TableBytes")
        private BigDecimal mhVolumeTableBytes;

        @JsonProperty("MHVolume.IndexesBytes")
        private BigDecimal mhVolumeIndexesBytes;

        @JsonProperty("MHVolume.LOBBytes")
        private BigDecimal mhVolumeLOBBytes;

        /**
         * Sixth group, with the "SDVolume" prefix.
         */
        @JsonProperty("SDVolume")
        private String sdVolume;

        @JsonProperty("SDVolume.RowCount")
        private BigDecimal sdVolumeRowCount;

        @JsonProperty("SDVolume.TableBytes")
        private BigDecimal sdVolumeTableBytes;

        @JsonProperty("SDVolume.IndexesBytes")
        private BigDecimal sdVolumeIndexesBytes;

        @JsonProperty("SDVolume.LOBBytes")
        private BigDecimal sdVolumeLOBBytes;

        /**
         * Seventh and last group, with the "SAVolume" prefix; the fields after it belong to no
         * group.
         */
        @JsonProperty("SAVolume")
        private String saVolume;

        @JsonProperty("SAVolume.RowCount")
        private BigDecimal saVolumeRowCount;

        @JsonProperty("SAVolume.TableBytes")
        private BigDecimal saVolumeTableBytes;

        @JsonProperty("SAVolume.IndexesBytes")
        private BigDecimal saVolumeIndexesBytes;

        @JsonProperty("SAVolume.LOBBytes")
        private BigDecimal saVolumeLOBBytes;

        /**
         * Text only; nothing checks that it names an existing volume or that it differs from
         * reportUUID.
         */
        @JsonProperty("CopiedFrom")
        private String copiedFrom;

        /**
         * Bound to the "FDN_DataLocation" key. Unlike fiDDataLocation it has public writers, so it
         * may change freely after create.
         */
        @JsonProperty("FDN_DataLocation")
        private String fdNDataLocation;

        /**
         * Filled from create's dlUuid argument. Together with baseTableName, it is one of only two
         * fields create sets, and it has no public writer.
         */
        @JsonProperty("FID_DataLocation")
        private String fiDDataLocation;

        /**
         * Private chainable writer that returns this, in the same style as the public ones. create
         * does not call it, so an instance built by create keeps a null ID.
         */
        private DataLocationTable ID(String ID) {
                this.ID = ID;
                return this;
        }
        /**
         * Private, so code outside the class cannot call new and goes through create instead.
         * Every field starts null here, which with NON_NULL means an empty JSON object until
         * fields are set.
         */
        private DataLocationTable() {}

        /**
         * Factory for a new report row in which only baseTableName and fiDDataLocation get values.
         * For example, create("u-1", "T_ORDER") yields getBaseTableName() = "T_ORDER",
         * getFiDDataLocation() = "u-1" and null from every other getter. It therefore serializes
         * to just the "BaseTableName" and "FID_DataLocation" keys. The UUID comes first in the
         * argument list and the table name second.
         */
        public static DataLocationTable create(String dlUuid,
                                               String baseTableName) {
                // Both private writers return the same instance, so the chain hands it straight
                // back. The order of the two calls does not matter because each writes a different
                // field. Null arguments are stored as given.
                return new DataLocationTable().baseTableName(baseTableName)
                                              .fiDDataLocation(dlUuid);
        }

        /**
         * The unique id
         * @return ID
         */
        public String getID() {
                // Read-only from outside. The value is whatever binding or a private writer
                // stored, and null for an instance built by create.
                return ID;
        }

        /**
         * Private counterpart of ID(String); keeping it private leaves getID as the only public
         * access to the field.
         */
        private void setID(String ID) {
                this.ID = ID;
        }

        /**
         * Chainable form: stores the value on this instance and returns this same instance, not a
         * copy, so create(...).loadID(x).className(y) builds one object. Passing null clears the
         * field and drops its key from serialized output.
         */
        public DataLocationTable loadID(BigDecimal loadID) {
                this.loadID = loadID;
                return this;
        }

        /**
         * A technical mandatory number set by the engine and not visible. It is unique within a table and starts from 1 automatically incrementing for each row added in the corresponding table.
         * @return loadID
         */
        public BigDecimal getLoadID() {
                // BigDecimal and String are immutable, so handing back the stored reference lets
                // no caller alter this object through the returned value.
                return loadID;
        }

        /**
         * Void twin of loadID(BigDecimal); both write the same field, so whichever runs last wins.
         */
        public void setLoadID(BigDecimal loadID) {
                this.loadID = loadID;
        }

        /**
         * As with every chainable writer here, there is no validation. An empty string is stored
         * and, since it is not null, still serialized.
         */
        public DataLocationTable className(String className) {
                this.className = className;
                return this;
        }

        /**
         * This internal attribute enables to identify instances types when polymorphism is supported in the data model, and that all attributes are stored in a single model table. When selecting an object, it may be useful to filter on an object subtype displaying it's specific attributes.
         * @return className
         */
        public String getClassName() {
                return className;
        }

        public void setClassName(String className) {
                this.className = className;
        }

        /**
         * Accepts any text; no format is checked, and the string is later emitted exactly as
         * given.
         */
        public DataLocationTable creationDate(String creationDate) {
                this.creationDate = creationDate;
                return this;
        }

        /**
         * This date attribute is the date when the object is created. It's value is set by the MRM Engine upon creation based on the system date and time.
         * @return creationDate
         */
        public String getCreationDate() {
                return creationDate;
        }

        public void setCreationDate(String creationDate) {
                this.creationDate = creationDate;
        }

        /**
         * Independent of creationDate; nothing checks that the update date comes after creation.
         */
        public DataLocationTable updateDate(String updateDate) {
                this.updateDate = updateDate;
                return this;
        }

        /**
         * This date attribute is the date when the object is last modified. It's value is set by the MRM Engine upon modification based on the system date and time.
         * @return updateDate
         */
        public String getUpdateDate() {
                return updateDate;
        }

        public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
        }

        public DataLocationTable creator(String creator) {
                this.creator = creator;
                return this;
        }

        /**
         * This author attribute is the context under which the object is created. It's value is set by the MRM Engine upon creation based on the execution context (user name, HTTP service account, computer running the web service, module being used etc..).
         * @return creator
         */
        public String getCreator() {
                return creator;
        }

        public void setCreator(String creator) {
                this.creator = creator;
        }

        public DataLocationTable updator(String updator) {
                this.updator = updator;
                return this;
        }

        /**
         * This author attribute is the context under which the object is last modified. It's value is set by the MRM Engine upon modification based on the execution context (user name, HTTP service account, computer running the web service, module being used etc..).
         * @return updator
         */
        public String getUpdator() {
                return updator;
        }

        public void setUpdator(String updator) {
                this.updator = updator;
        }

        /**
         * Replaces any earlier batch id on this instance; no earlier value is kept.
         */
        public DataLocationTable originalBatchID(BigDecimal originalBatchID) {
                this.originalBatchID = originalBatchID;
                return this;
        }

        /**
         * This internal attribute enables to identify objects from a given batch of record loaded from a file. This is useful if you need to replay some specific batch or run some cleansing rules against some previously loaded record sources.
         * @return originalBatchID
         */
        public BigDecimal getOriginalBatchID() {
                return originalBatchID;
        }

        public void setOriginalBatchID(BigDecimal originalBatchID) {
                this.originalBatchID = originalBatchID;
        }

        public DataLocationTable operationID(String operationID) {
                this.operationID = operationID;
                return this;
        }

        /**
         * This internal attribute contains the UUID of the last operation that modified the object. This UUID corresponds to the ID attribute of a MSG_OPERATION table in a Manager schema and enables to track operations and to log and cross messages using the same UUID.
         * @return operationID
         */
        public String getOperationID() {
                return operationID;
        }

        public void setOperationID(String operationID) {
                this.operationID = operationID;
        }

        /**
         * Setting a delete date leaves deleteAuthor, deleteOperation and deletePath untouched;
         * each of those is set by its own call.
         */
        public DataLocationTable deleteDate(String deleteDate) {
                this.deleteDate = deleteDate;
                return this;
        }

        /**
         * This date attribute is the date when the object is physically deleted from the hub. It's value is set by the MRM Engine upon hard deletion based on the system date and time.
         * @return deleteDate
         */
        public String getDeleteDate() {
                return deleteDate;
        }

        public void setDeleteDate(String deleteDate) {
                this.deleteDate = deleteDate;
        }

        public DataLocationTable deleteAuthor(String deleteAuthor) {
                this.deleteAuthor = deleteAuthor;
                return this;
        }

        /**
         * This author attribute is the context under which the object is physically deleted from the hub. It's value is set by the MRM Engine upon hard deletion based on the execution context (user name, HTTP service account, computer running the web service, module being used etc..).
         * @return deleteAuthor
         */
        public String getDeleteAuthor() {
                return deleteAuthor;
        }

        public void setDeleteAuthor(String deleteAuthor) {
                this.deleteAuthor = deleteAuthor;
        }

        public DataLocationTable deleteOperation(String deleteOperation) {
                this.deleteOperation = deleteOperation;
                return this;
        }

        /**
         * This internal attribute contains the UUID of the last operation that physically deleted the object from the hub. This UUID corresponds to the ID attribute of a MSG_OPERATION table in a Manager schema and enables to track operations and to log and cross messages using the same UUID.
         * @return deleteOperation
         */
        public String getDeleteOperation() {
                return deleteOperation;
        }

        public void setDeleteOperation(String deleteOperation) {
                this.deleteOperation = deleteOperation;
        }

        public DataLocationTable deletePath(String deletePath) {
                this.deletePath = deletePath;
                return this;
        }

        /**
         * This internal attribute contains the path of the operation that physically deleted the object from the hub.
         * @return deletePath
         */
        public String getDeletePath() {
                return deletePath;
        }

        public void setDeletePath(String deletePath) {
                this.deletePath = deletePath;
        }

        public DataLocationTable authoringType(String authoringType) {
                this.authoringType = authoringType;
                return this;
        }

        /**
         * Type Of Authoring. It defines  how entity should be authored. Available values are Read-Writable or Read Only
         * @return authoringType
         */
        public String getAuthoringType() {
                return authoringType;
        }

        public void setAuthoringType(String authoringType) {
                this.authoringType = authoringType;
        }

        public DataLocationTable viewType(String viewType) {
                this.viewType = viewType;
                return this;
        }

        /**
         * View type defines if entity view handles a single class or spreads across several classes (single or multiple).
         * @return viewType
         */
        public String getViewType() {
                return viewType;
        }

        public void setViewType(String viewType) {
                this.viewType = viewType;
        }

        /**
         * Private, so the table name is chosen only through create. It returns this so create can
         * chain it with fiDDataLocation in one expression.
         */
        private DataLocationTable baseTableName(String baseTableName) {
                this.baseTableName = baseTableName;
                return this;
        }

        /**
         * Table Name
         * @return baseTableName
         */
        public String getBaseTableName() {
                // On an instance from create, this is exactly create's second argument.
                return baseTableName;
        }

        /**
         * Private setter, so no caller outside the class can rename the table after construction.
         */
        private void setBaseTableName(String baseTableName) {
                this.baseTableName = baseTableName;
        }

        public DataLocationTable rootEntityName(String rootEntityName) {
                this.rootEntityName = rootEntityName;
                return this;
        }

        /**
         * Root Entity Name that is the entity with property Root=yes.
         * @return rootEntityName
         */
        public String getRootEntityName() {
                return rootEntityName;
        }

        public void setRootEntityName(String rootEntityName) {
                this.rootEntityName = rootEntityName;
        }

        public DataLocationTable entityType(String entityType) {
                this.entityType = entityType;
                return this;
        }

        /**
         * Type Of Entity. It categorizes entities into Simple and Complex.
         * @return entityType
         */
        public String getEntityType() {
                return entityType;
        }

        public void setEntityType(String entityType) {
                this.entityType = entityType;
        }

        /**
         * Takes any BigDecimal, including negative or fractional values; no range check is made.
         */
        public DataLocationTable attributesCount(BigDecimal attributesCount) {
                this.attributesCount = attributesCount;
                return this;
        }

        /**
         * number of attributes of the table
         * @return attributesCount
         */
        public BigDecimal getAttributesCount() {
                return attributesCount;
        }

        public void setAttributesCount(BigDecimal attributesCount) {
                this.attributesCount = attributesCount;
        }

        public DataLocationTable loBAttributesCount(BigDecimal loBAttributesCount) {
                this.loBAttributesCount = loBAttributesCount;
                return this;
        }

        /**
         * number of large objects attributes
         * @return loBAttributesCount
         */
        public BigDecimal getLoBAttributesCount() {
                return loBAttributesCount;
        }

        public void setLoBAttributesCount(BigDecimal loBAttributesCount) {
                this.loBAttributesCount = loBAttributesCount;
        }

        /**
         * Stores the identifier text only; it is not compared with copiedFrom or any other field.
         */
        public DataLocationTable reportUUID(String reportUUID) {
                this.reportUUID = reportUUID;
                return this;
        }

        /**
         * Volume ID
         * @return reportUUID
         */
        public String getReportUUID() {
                return reportUUID;
        }

        public void setReportUUID(String reportUUID) {
                this.reportUUID = reportUUID;
        }

        /**
         * Writes only the group's string. The four measures next to it are set by separate calls
         * and are neither cleared nor changed here.
         */
        public DataLocationTable gdVolume(String gdVolume) {
                this.gdVolume = gdVolume;
                return this;
        }

        /**
         * Golden Data Volume
         * @return gdVolume
         */
        public String getGdVolume() {
                return gdVolume;
        }

        public void setGdVolume(String gdVolume) {
                this.gdVolume = gdVolume;
        }

        /**
         * Fill a group by chaining its writers, for example
         * gdVolumeRowCount(BigDecimal.valueOf(10)).gdVolumeTableBytes(BigDecimal.valueOf(8192)).
         * The group's indexes and LOB fields stay null, so their keys are left out of the JSON.
         */
        public DataLocationTable gdVolumeRowCount(BigDecimal gdVolumeRowCount) {
                this.gdVolumeRowCount = gdVolumeRowCount;
                return this;
        }

        /**
         * number of records
         * @return gdVolumeRowCount
         */
        public BigDecimal getGdVolumeRowCount() {
                return gdVolumeRowCount;
        }

        public void setGdVolumeRowCount(BigDecimal gdVolumeRowCount) {
                this.gdVolumeRowCount = gdVolumeRowCount;
        }

        /**
         * BigDecimal.valueOf(8192) and new BigDecimal("8192.0") are different values to equals
         * because their scales differ (0 and 1). Callers that compare instances need to build
         * sizes the same way.
         */
        public DataLocationTable gdVolumeTableBytes(BigDecimal gdVolumeTableBytes) {
                this.gdVolumeTableBytes = gdVolumeTableBytes;
                return this;
        }

        /**
         * Table size in visible data pages
         * @return gdVolumeTableBytes
         */
        public BigDecimal getGdVolumeTableBytes() {
                return gdVolumeTableBytes;
        }

        public void setGdVolumeTableBytes(BigDecimal gdVolumeTableBytes) {
                this.gdVolumeTableBytes = gdVolumeTableBytes;
        }

        public DataLocationTable gdVolumeIndexesBytes(BigDecimal gdVolumeIndexesBytes) {
                this.gdVolumeIndexesBytes = gdVolumeIndexesBytes;
                return this;
        }

        /**
         * Indexes size in visible data pages
         * @return gdVolumeIndexesBytes
         */
        public BigDecimal getGdVolumeIndexesBytes() {
                return gdVolumeIndexesBytes;
        }

        public void setGdVolumeIndexesBytes(BigDecimal gdVolumeIndexesBytes) {
                this.gdVolumeIndexesBytes = gdVolumeIndexesBytes;
        }

        public DataLocationTable gdVolumeLOBBytes(BigDecimal gdVolumeLOBBytes) {
                this.gdVolumeLOBBytes = gdVolumeLOBBytes;
                return this;
        }

        /**
         * Large table size in visible data pages
         * @return gdVolumeLOBBytes
         */
        public BigDecimal getGdVolumeLOBBytes() {
                return gdVolumeLOBBytes;
        }

        public void setGdVolumeLOBBytes(BigDecimal gdVolumeLOBBytes) {
                this.gdVolumeLOBBytes = gdVolumeLOBBytes;
        }

        /**
         * Same pattern as gdVolume, for the GA group; each group's writers touch only that group's
         * fields.
         */
        public DataLocationTable gaVolume(String gaVolume) {
                this.gaVolume = gaVolume;
                return this;
        }

        /**
         * Golden Audit Volume
         * @return gaVolume
         */
        public String getGaVolume() {
                return gaVolume;
        }

        public void setGaVolume(String gaVolume) {
                this.gaVolume = gaVolume;
        }

        public DataLocationTable gaVolumeRowCount(BigDecimal gaVolumeRowCount) {
                this.gaVolumeRowCount = gaVolumeRowCount;
                return this;
        }

        /**
         * number of records
         * @return gaVolumeRowCount
         */
        public BigDecimal getGaVolumeRowCount() {
                return gaVolumeRowCount;
        }

        public void setGaVolumeRowCount(BigDecimal gaVolumeRowCount) {
                this.gaVolumeRowCount = gaVolumeRowCount;
        }

        public DataLocationTable gaVolumeTableBytes(BigDecimal gaVolumeTableBytes) {
                this.gaVolumeTableBytes = gaVolumeTableBytes;
                return this;
        }

        /**
         * Table size in visible data pages
         * @return gaVolumeTableBytes
         */
        public BigDecimal getGaVolumeTableBytes() {
                return gaVolumeTableBytes;
        }

        public void setGaVolumeTableBytes(BigDecimal gaVolumeTableBytes) {
                this.gaVolumeTableBytes = gaVolumeTableBytes;
        }

        public DataLocationTable gaVolumeIndexesBytes(BigDecimal gaVolumeIndexesBytes) {
                this.gaVolumeIndexesBytes = gaVolumeIndexesBytes;
                return this;
        }

        /**
         * Indexes size in visible data pages
         * @return gaVolumeIndexesBytes
         */
        public BigDecimal getGaVolumeIndexesBytes() {
                return gaVolumeIndexesBytes;
        }

        public void setGaVolumeIndexesBytes(BigDecimal gaVolumeIndexesBytes) {
                this.gaVolumeIndexesBytes = gaVolumeIndexesBytes;
        }

        public DataLocationTable gaVolumeLOBBytes(BigDecimal gaVolumeLOBBytes) {
                this.gaVolumeLOBBytes = gaVolumeLOBBytes;
                return this;
        }

        /**
         * Large table size in visible data pages
         * @return gaVolumeLOBBytes
         */
        public BigDecimal getGaVolumeLOBBytes() {
                return gaVolumeLOBBytes;
        }

        public void setGaVolumeLOBBytes(BigDecimal gaVolumeLOBBytes) {
                this.gaVolumeLOBBytes = gaVolumeLOBBytes;
        }

        /**
         * String of the GH group; the GH measures follow with the same chainable and void writers
         * as the GD group.
         */
        public DataLocationTable ghVolume(String ghVolume) {
                this.ghVolume = ghVolume;
                return this;
        }

        /**
         * Golden History Volume
         * @return ghVolume
         */
        public String getGhVolume() {
                return ghVolume;
        }

        public void setGhVolume(String ghVolume) {
                this.ghVolume = ghVolume;
        }

        public DataLocationTable ghVolumeRowCount(BigDecimal ghVolumeRowCount) {
                this.ghVolumeRowCount = ghVolumeRowCount;
                return this;
        }

        /**
         * number of records
         * @return ghVolumeRowCount
         */
        public BigDecimal getGhVolumeRowCount() {
                return ghVolumeRowCount;
        }

        public void setGhVolumeRowCount(BigDecimal ghVolumeRowCount) {
                this.ghVolumeRowCount = ghVolumeRowCount;
        }

        public DataLocationTable ghVolumeTableBytes(BigDecimal ghVolumeTableBytes) {
                this.ghVolumeTableBytes = ghVolumeTableBytes;
                return this;
        }

        /**
         * Table size in visible data pages
         * @return ghVolumeTableBytes
         */
        public BigDecimal getGhVolumeTableBytes() {
                return ghVolumeTableBytes;
        }

        public void setGhVolumeTableBytes(BigDecimal ghVolumeTableBytes) {
                this.ghVolumeTableBytes = ghVolumeTableBytes;
        }

        public DataLocationTable ghVolumeIndexesBytes(BigDecimal ghVolumeIndexesBytes) {
                this.ghVolumeIndexesBytes = ghVolumeIndexesBytes;
                return this;
        }

        /**
         * Indexes size in visible data pages
         * @return ghVolumeIndexesBytes
         */
        public BigDecimal getGhVolumeIndexesBytes() {
                return ghVolumeIndexesBytes;
        }

        public void setGhVolumeIndexesBytes(BigDecimal ghVolumeIndexesBytes) {
                this.ghVolumeIndexesBytes = ghVolumeIndexesBytes;
        }

        public DataLocationTable ghVolumeLOBBytes(BigDecimal ghVolumeLOBBytes) {
                this.ghVolumeLOBBytes = ghVolumeLOBBytes;
                return this;
        }

        /**
         * Large table size in visible data pages
         * @return ghVolumeLOBBytes
         */
        public BigDecimal getGhVolumeLOBBytes() {
                return ghVolumeLOBBytes;
        }

        public void setGhVolumeLOBBytes(BigDecimal ghVolumeLOBBytes) {
                this.ghVolumeLOBBytes = ghVolumeLOBBytes;
        }

        /**
         * String of the MD group; it is set separately from the MH group, which has writers of its
         * own.
         */
        public DataLocationTable mdVolume(String mdVolume) {
                this.mdVolume = mdVolume;
                return this;
        }

        /**
         * Master Data Volume
         * @return mdVolume
         */
        public String getMdVolume() {
                return mdVolume;
        }

        public void setMdVolume(String mdVolume) {
                this.mdVolume = mdVolume;
        }

        public DataLocationTable mdVolumeRowCount(BigDecimal mdVolumeRowCount) {
                this.mdVolumeRowCount = mdVolumeRowCount;
                return this;
        }

        /**
         * number of records
         * @return mdVolumeRowCount
         */
        public BigDecimal getMdVolumeRowCount() {
                return mdVolumeRowCount;
        }

        public void setMdVolumeRowCount(BigDecimal mdVolumeRowCount) {
                this.mdVolumeRowCount = mdVolumeRowCount;
        }

        public DataLocationTable mdVolumeTableBytes(BigDecimal mdVolumeTableBytes) {
                this.mdVolumeTableBytes = mdVolumeTableBytes;
                return this;
        }

        /**
         * Table size in visible data pages
         * @return mdVolumeTableBytes
         */
        public BigDecimal getMdVolumeTableBytes() {
                return mdVolumeTableBytes;
        }

        public void setMdVolumeTableBytes(BigDecimal mdVolumeTableBytes) {
                this.mdVolumeTableBytes = mdVolumeTableBytes;
        }

        public DataLocationTable mdVolumeIndexesBytes(BigDecimal mdVolumeIndexesBytes) {
                this.mdVolumeIndexesBytes = mdVolumeIndexesBytes;
                return this;
        }

        /**
         * Indexes size in visible data pages
         * @return mdVolumeIndexesBytes
         */
        public BigDecimal getMdVolumeIndexesBytes() {
                return mdVolumeIndexesBytes;
        }

        public void setMdVolumeIndexesBytes(BigDecimal mdVolumeIndexesBytes) {
                this.mdVolumeIndexesBytes = mdVolumeIndexesBytes;
        }

        public DataLocationTable mdVolumeLOBBytes(BigDecimal mdVolumeLOBBytes) {
                this.mdVolumeLOBBytes = mdVolumeLOBBytes;
                return this;
        }

        /**
         * Large table size in visible data pages
         * @return mdVolumeLOBBytes
         */
        public BigDecimal getMdVolumeLOBBytes() {
                return mdVolumeLOBBytes;
        }

        public void setMdVolumeLOBBytes(BigDecimal mdVolumeLOBBytes) {
                this.mdVolumeLOBBytes = mdVolumeLOBBytes;
        }

        /**
         * String of the MH group; setting it leaves the MD fields unchanged.
         */
        public DataLocationTable mhVolume(String mhVolume) {
                this.mhVolume = mhVolume;
                return this;
        }

        /**
         * Master Data History Volume
         * @return mhVolume
         */
        public String getMhVolume() {
                return mhVolume;
        }

        public void setMhVolume(String mhVolume) {
                this.mhVolume = mhVolume;
        }

        public DataLocationTable mhVolumeRowCount(BigDecimal mhVolumeRowCount) {
                this.mhVolumeRowCount = mhVolumeRowCount;
                return this;
        }

        /**
         * number of records
         * @return mhVolumeRowCount
         */
        public BigDecimal getMhVolumeRowCount() {
                return mhVolumeRowCount;
        }

        public void setMhVolumeRowCount(BigDecimal mhVolumeRowCount) {
                this.mhVolumeRowCount = mhVolumeRowCount;
        }

        public DataLocationTable mhVolumeTableBytes(BigDecimal mhVolumeTableBytes) {
                this.mhVolumeTableBytes = mhVolumeTableBytes;
                return this;
        }

        /**
         * Table size in visible data pages
         * @return mhVolumeTableBytes
         */
        public BigDecimal getMhVolumeTableBytes() {
                return mhVolumeTableBytes;
        }

        public void setMhVolumeTableBytes(BigDecimal mhVolumeTableBytes) {
                this.mhVolumeTableBytes = mhVolumeTableBytes;
        }

        public DataLocationTable mhVolumeIndexesBytes(BigDecimal mhVolumeIndexesBytes) {
                this.mhVolumeIndexesBytes = mhVolumeIndexesBytes;
                return this;
        }

        /**
         * Indexes size in visible data pages
         * @return mhVolumeIndexesBytes
         */
        public BigDecimal getMhVolumeIndexesBytes() {
                return mhVolumeIndexesBytes;
        }

        public void setMhVolumeIndexesBytes(BigDecimal mhVolumeIndexesBytes) {
                this.mhVolumeIndexesBytes = mhVolumeIndexesBytes;
        }

        public DataLocationTable mhVolumeLOBBytes(BigDecimal mhVolumeLOBBytes) {
                this.mhVolumeLOBBytes = mhVolumeLOBBytes;
                return this;
        }

        /**
         * Large table size in visible data pages
         * @return mhVolumeLOBBytes
         */
        public BigDecimal getMhVolumeLOBBytes() {
                return mhVolumeLOBBytes;
        }

        public void setMhVolumeLOBBytes(BigDecimal mhVolumeLOBBytes) {
                this.mhVolumeLOBBytes = mhVolumeLOBBytes;
        }

        /**
         * String of the SD group, written to the "SDVolume" key.
         */
        public DataLocationTable sdVolume(String sdVolume) {
                this.sdVolume = sdVolume;
                return this;
        }

        /**
         * Staging Data Volume
         * @return sdVolume
         */
        public String getSdVolume() {
                return sdVolume;
        }

        public void setSdVolume(String sdVolume) {
                this.sdVolume = sdVolume;
        }

        public DataLocationTable sdVolumeRowCount(BigDecimal sdVolumeRowCount) {
                this.sdVolumeRowCount = sdVolumeRowCount;
                return this;
        }

        /**
         * number of records
         * @return sdVolumeRowCount
         */
        public BigDecimal getSdVolumeRowCount() {
                return sdVolumeRowCount;
        }

        public void setSdVolumeRowCount(BigDecimal sdVolumeRowCount) {
                this.sdVolumeRowCount = sdVolumeRowCount;
        }

        public DataLocationTable sdVolumeTableBytes(BigDecimal sdVolumeTableBytes) {
                this.sdVolumeTableBytes = sdVolumeTableBytes;
                return this;
        }

        /**
         * Table size in visible data pages
         * @return sdVolumeTableBytes
         */
        public BigDecimal getSdVolumeTableBytes() {
                return sdVolumeTableBytes;
        }

        public void setSdVolumeTableBytes(BigDecimal sdVolumeTableBytes) {
                this.sdVolumeTableBytes = sdVolumeTableBytes;
        }

        public DataLocationTable sdVolumeIndexesBytes(BigDecimal sdVolumeIndexesBytes) {
                this.sdVolumeIndexesBytes = sdVolumeIndexesBytes;
                return this;
        }

        /**
         * Indexes size in visible data pages
         * @return sdVolumeIndexesBytes
         */
        public BigDecimal getSdVolumeIndexesBytes() {
                return sdVolumeIndexesBytes;
        }

        public void setSdVolumeIndexesBytes(BigDecimal sdVolumeIndexesBytes) {
                this.sdVolumeIndexesBytes = sdVolumeIndexesBytes;
        }

        public DataLocationTable sdVolumeLOBBytes(BigDecimal sdVolumeLOBBytes) {
                this.sdVolumeLOBBytes = sdVolumeLOBBytes;
                return this;
        }

        /**
         * Large table size in visible data pages
         * @return sdVolumeLOBBytes
         */
        public BigDecimal getSdVolumeLOBBytes() {
                return sdVolumeLOBBytes;
        }

        public void setSdVolumeLOBBytes(BigDecimal sdVolumeLOBBytes) {
                this.sdVolumeLOBBytes = sdVolumeLOBBytes;
        }

        /**
         * String of the SA group, written to the "SAVolume" key; its four measures follow.
         */
        public DataLocationTable saVolume(String saVolume) {
                this.saVolume = saVolume;
                return this;
        }

        /**
         * Operations Volume
         * @return saVolume
         */
        public String getSaVolume() {
                return saVolume;
        }

        public void setSaVolume(String saVolume) {
                this.saVolume = saVolume;
        }

        public DataLocationTable saVolumeRowCount(BigDecimal saVolumeRowCount) {
                this.saVolumeRowCount = saVolumeRowCount;
                return this;
        }

        /**
         * number of records
         * @return saVolumeRowCount
         */
        public BigDecimal getSaVolumeRowCount() {
                return saVolumeRowCount;
        }

        public void setSaVolumeRowCount(BigDecimal saVolumeRowCount) {
                this.saVolumeRowCount = saVolumeRowCount;
        }

        public DataLocationTable saVolumeTableBytes(BigDecimal saVolumeTableBytes) {
                this.saVolumeTableBytes = saVolumeTableBytes;
                return this;
        }

        /**
         * Table size in visible data pages
         * @return saVolumeTableBytes
         */
        public BigDecimal getSaVolumeTableBytes() {
                return saVolumeTableBytes;
        }

        public void setSaVolumeTableBytes(BigDecimal saVolumeTableBytes) {
                this.saVolumeTableBytes = saVolumeTableBytes;
        }

        public DataLocationTable saVolumeIndexesBytes(BigDecimal saVolumeIndexesBytes) {
                this.saVolumeIndexesBytes = saVolumeIndexesBytes;
                return this;
        }

        /**
         * Indexes size in visible data pages
         * @return saVolumeIndexesBytes
         */
        public BigDecimal getSaVolumeIndexesBytes() {
                return saVolumeIndexesBytes;
        }

        public void setSaVolumeIndexesBytes(BigDecimal saVolumeIndexesBytes) {
                this.saVolumeIndexesBytes = saVolumeIndexesBytes;
        }

        public DataLocationTable saVolumeLOBBytes(BigDecimal saVolumeLOBBytes) {
                this.saVolumeLOBBytes = saVolumeLOBBytes;
                return this;
        }

        /**
         * Large table size in visible data pages
         * @return saVolumeLOBBytes
         */
        public BigDecimal getSaVolumeLOBBytes() {
                return saVolumeLOBBytes;
        }

        public void setSaVolumeLOBBytes(BigDecimal saVolumeLOBBytes) {
                this.saVolumeLOBBytes = saVolumeLOBBytes;
        }

        /**
         * Returns this like the other chainable writers; the value is stored without being checked
         * against reportUUID.
         */
        public DataLocationTable copiedFrom(String copiedFrom) {
                this.copiedFrom = copiedFrom;
                return this;
        }

        /**
         * UUID of volume from which current volume was copied from
         * @return copiedFrom
         */
        public String getCopiedFrom() {
                return copiedFrom;
        }

        public void setCopiedFrom(String copiedFrom) {
                this.copiedFrom = copiedFrom;
        }

        /**
         * Public chainable writer, unlike the private one for fiDDataLocation below, so this field
         * can be changed at any time.
         */
        public DataLocationTable fdNDataLocation(String fdNDataLocation) {
                this.fdNDataLocation = fdNDataLocation;
                return this;
        }

        /**
         * Data Location
         * @return fdNDataLocation
         */
        public String getFdNDataLocation() {
                return fdNDataLocation;
        }

        public void setFdNDataLocation(String fdNDataLocation) {
                this.fdNDataLocation = fdNDataLocation;
        }

        /**
         * Private, so the data location UUID comes only from create's dlUuid argument. Returning
         * this lets create finish its chain with this call.
         */
        private DataLocationTable fiDDataLocation(String fiDDataLocation) {
                this.fiDDataLocation = fiDDataLocation;
                return this;
        }

        /**
         * The UUID of the data location.
         * @return fiDDataLocation
         */
        public String getFiDDataLocation() {
                // For an instance from create, this equals create's first argument.
                return fiDDataLocation;
        }

        /**
         * Private like the chainable writer above; no public path changes the UUID after
         * construction.
         */
        private void setFiDDataLocation(String fiDDataLocation) {
                this.fiDDataLocation = fiDDataLocation;
        }


        /**
         * Objects.equals treats two nulls as equal and a null against a value as different. So two
         * instances built by create with the same arguments are equal until one of them gets
         * another field set.
         */
        @Override
        public boolean equals(Object o) {
                // The same reference returns at once, skipping the long field walk.
                if (this == o) {
                        return true;
                }
                // Uses getClass instead of instanceof, so an object of any other runtime class, a
                // subclass included, is never equal; this keeps equals symmetric. A null argument
                // is rejected here too.
                if (o == null || getClass() != o.getClass()) {
                        return false;
                }
                // The local variable shares the class's simple name. In the condition below, a
                // name such as DataLocationTable.ID refers to this variable's field, since a
                // variable obscures a type with the same name.
                DataLocationTable DataLocationTable = (DataLocationTable)o;
                // The && chain walks every field in declaration order and stops at the first one
                // that differs. BigDecimal fields use BigDecimal.equals, which also compares
                // scale: new BigDecimal("1.0") and new BigDecimal("1.00") are the same number yet
                // make two instances unequal. Strings compare exactly, case and whitespace
                // included.
                if (Objects.equals(this.ID,
                                   DataLocationTable.ID) &&
                    Objects.equals(this.loadID,
                                   DataLocationTable.loadID) &&
                    Objects.equals(this.className,
                                   DataLocationTable.className) &&
                    Objects.equals(this.creationDate,
                                   DataLocationTable.creationDate) &&
                    Objects.equals(this.updateDate,
                                   DataLocationTable.updateDate) &&
                    Objects.equals(this.creator,
                                   DataLocationTable.creator) &&
                    Objects.equals(this.updator,
                                   DataLocationTable.updator) &&
                    Objects.equals(this.originalBatchID,
                                   DataLocationTable.originalBatchID) &&
                    Objects.equals(this.operationID,
                                   DataLocationTable.operationID) &&
                    Objects.equals(this.deleteDate,
                                   DataLocationTable.deleteDate) &&
                    Objects.equals(this.deleteAuthor,
                                   DataLocationTable.deleteAuthor) &&
                    Objects.equals(this.deleteOperation,
                                   DataLocationTable.deleteOperation) &&
                    Objects.equals(this.deletePath,
                                   DataLocationTable.deletePath) &&
                    Objects.equals(this.authoringType,
                                   DataLocationTable.authoringType) &&
                    Objects.equals(this.viewType,
                                   DataLocationTable.viewType) &&
                    Objects.equals(this.baseTableName,
                                   DataLocationTable.baseTableName) &&
                    Objects.equals(this.rootEntityName,
                                   DataLocationTable.rootEntityName) &&
                    Objects.equals(this.entityType,
                                   DataLocationTable.entityType) &&
                    Objects.equals(this.attributesCount,
                                   DataLocationTable.attributesCount) &&
                    Objects.equals(this.loBAttributesCount,
                                   DataLocationTable.loBAttributesCount) &&
                    Objects.equals(this.reportUUID,
                                   DataLocationTable.reportUUID) &&
                    Objects.equals(this.gdVolume,
                                   DataLocationTable.gdVolume) &&
                    Objects.equals(this.gdVolumeRowCount,
                                   DataLocationTable.gdVolumeRowCount) &&
                    Objects.equals(this.gdVolumeTableBytes,
                                   DataLocationTable.gdVolumeTableBytes) &&
                    Objects.equals(this.gdVolumeIndexesBytes,
                                   DataLocationTable.gdVolumeIndexesBytes) &&
                    Objects.equals(this.gdVolumeLOBBytes,
                                   DataLocationTable.gdVolumeLOBBytes) &&
                    Objects.equals(this.gaVolume,
                                   DataLocationTable.gaVolume) &&
                    Objects.equals(this.gaVolumeRowCount,
                                   DataLocationTable.gaVolumeRowCount) &&
                    Objects.equals(this.gaVolumeTableBytes,
                                   DataLocationTable.gaVolumeTableBytes) &&
                    Objects.equals(this.gaVolumeIndexesBytes,
                                   DataLocationTable.gaVolumeIndexesBytes) &&
                    Objects.equals(this.gaVolumeLOBBytes,
                                   DataLocationTable.gaVolumeLOBBytes) &&
                    Objects.equals(this.ghVolume,
                                   DataLocationTable.ghVolume) &&
                    Objects.equals(this.ghVolumeRowCount,
                                   DataLocationTable.ghVolumeRowCount) &&
                    Objects.equals(this.ghVolumeTableBytes,
                                   DataLocationTable.ghVolumeTableBytes) &&
                    Objects.equals(this.ghVolumeIndexesBytes,
                                   DataLocationTable.ghVolumeIndexesBytes) &&
                    Objects.equals(this.ghVolumeLOBBytes,
                                   DataLocationTable.ghVolumeLOBBytes) &&
                    Objects.equals(this.mdVolume,
                                   DataLocationTable.mdVolume) &&
                    Objects.equals(this.mdVolumeRowCount,
                                   DataLocationTable.mdVolumeRowCount) &&
                    Objects.equals(this.mdVolumeTableBytes,
                                   DataLocationTable.mdVolumeTableBytes) &&
                    Objects.equals(this.mdVolumeIndexesBytes,
                                   DataLocationTable.mdVolumeIndexesBytes) &&
                    Objects.equals(this.mdVolumeLOBBytes,
                                   DataLocationTable.mdVolumeLOBBytes) &&
                    Objects.equals(this.mhVolume,
                                   DataLocationTable.mhVolume) &&
                    Objects.equals(this.mhVolumeRowCount,
                                   DataLocationTable.mhVolumeRowCount) &&
                    Objects.equals(this.mhVolumeTableBytes,
                                   DataLocationTable.mhVolumeTableBytes) &&
                    Objects.equals(this.mhVolumeIndexesBytes,
                                   DataLocationTable.mhVolumeIndexesBytes) &&
                    Objects.equals(this.mhVolumeLOBBytes,
                                   DataLocationTable.mhVolumeLOBBytes) &&
                    Objects.equals(this.sdVolume,
                                   DataLocationTable.sdVolume) &&
                    Objects.equals(this.sdVolumeRowCount,
                                   DataLocationTable.sdVolumeRowCount) &&
                    Objects.equals(this.sdVolumeTableBytes,
                                   DataLocationTable.sdVolumeTableBytes) &&
                    Objects.equals(this.sdVolumeIndexesBytes,
                                   DataLocationTable.sdVolumeIndexesBytes) &&
                    Objects.equals(this.sdVolumeLOBBytes,
                                   DataLocationTable.sdVolumeLOBBytes) &&
                    Objects.equals(this.saVolume,
                                   DataLocationTable.saVolume) &&
                    Objects.equals(this.saVolumeRowCount,
                                   DataLocationTable.saVolumeRowCount) &&
                    Objects.equals(this.saVolumeTableBytes,
                                   DataLocationTable.saVolumeTableBytes) &&
                    Objects.equals(this.saVolumeIndexesBytes,
                                   DataLocationTable.saVolumeIndexesBytes) &&
                    Objects.equals(this.saVolumeLOBBytes,
                                   DataLocationTable.saVolumeLOBBytes) &&
                    Objects.equals(this.copiedFrom,
                                   DataLocationTable.copiedFrom) &&
                    Objects.equals(this.fdNDataLocation,
                                   DataLocationTable.fdNDataLocation) &&
                    Objects.equals(this.fiDDataLocation,
                                   DataLocationTable.fiDDataLocation)) {
                        return true;
                }
                // Reached as soon as any one field differs.
                return false;
        }

        /**
         * Hashes the same fields that equals compares, in the same order, so equal instances
         * always hash alike. A field added to any one of equals, hashCode and toString has to be
         * added to the other two by hand.
         */
        @Override
        public int hashCode() {
                // Objects.hash starts from 1 and folds the values as 31 * result + element hash,
                // with null counting as 0. BigDecimal's hash also depends on scale, which matches
                // equals. Every field is mutable, so an instance must not be changed while it
                // serves as a key in a hash-based collection, or lookups will miss it.
                return Objects.hash(
                                this.ID,
                                this.loadID,
                                this.className,
                                this.creationDate,
                                this.updateDate,
                                this.creator,
                                this.updator,
                                this.originalBatchID,
                                this.operationID,
                                this.deleteDate,
                                this.deleteAuthor,
                                this.deleteOperation,
                                this.deletePath,
                                this.authoringType,
                                this.viewType,
                                this.baseTableName,
                                this.rootEntityName,
                                this.entityType,
                                this.attributesCount,
                                this.loBAttributesCount,
                                this.reportUUID,
                                this.gdVolume,
                                this.gdVolumeRowCount,
                                this.gdVolumeTableBytes,
                                this.gdVolumeIndexesBytes,
                                this.gdVolumeLOBBytes,
                                this.gaVolume,
                                this.gaVolumeRowCount,
                                this.gaVolumeTableBytes,
                                this.gaVolumeIndexesBytes,
                                this.gaVolumeLOBBytes,
                                this.ghVolume,
                                this.ghVolumeRowCount,
                                this.ghVolumeTableBytes,
                                this.ghVolumeIndexesBytes,
                                this.ghVolumeLOBBytes,
                                this.mdVolume,
                                this.mdVolumeRowCount,
                                this.mdVolumeTableBytes,
                                this.mdVolumeIndexesBytes,
                                this.mdVolumeLOBBytes,
                                this.mhVolume,
                                this.mhVolumeRowCount,
                                this.mhVolumeTableBytes,
                                this.mhVolumeIndexesBytes,
                                this.mhVolumeLOBBytes,
                                this.sdVolume,
                                this.sdVolumeRowCount,
                                this.sdVolumeTableBytes,
                                this.sdVolumeIndexesBytes,
                                this.sdVolumeLOBBytes,
                                this.saVolume,
                                this.saVolumeRowCount,
                                this.saVolumeTableBytes,
                                this.saVolumeIndexesBytes,
                                this.saVolumeLOBBytes,
                                this.copiedFrom,
                                this.fdNDataLocation,
                                this.fiDDataLocation);
        }

        /**
         * Multi-line dump labelled with Java field names, not JSON keys: the row count of the GD
         * group prints as "gdVolumeRowCount", not "GDVolume.RowCount". Unlike serialization, null
         * fields are listed, each printed as null.
         */
        @Override
        public String toString() {
                StringBuilder sb = new StringBuilder();
                // Header line naming the class; the field lines follow, then a closing brace.
                sb.append("class DataLocationTable {\n");
                
                // Each line is four spaces, the label, the value from toIndentedString and a
                // newline. The same pattern repeats for every field, in declaration order.
                sb.append("    ID: ").append(toIndentedString(this.ID)).append("\n");
                sb.append("    loadID: ").append(toIndentedString(this.loadID)).append("\n");
                sb.append("    className: ").append(toIndentedString(this.className)).append("\n");
                sb.append("    creationDate: ").append(toIndentedString(this.creationDate)).append("\n");
                sb.append("    updateDate: ").append(toIndentedString(this.updateDate)).append("\n");
                sb.append("    creator: ").append(toIndentedString(this.creator)).append("\n");
                sb.append("    updator: ").append(toIndentedString(this.updator)).append("\n");
                sb.append("    originalBatchID: ").append(toIndentedString(this.originalBatchID)).append("\n");
                sb.append("    operationID: ").append(toIndentedString(this.operationID)).append("\n");
                sb.append("    deleteDate: ").append(toIndentedString(this.deleteDate)).append("\n");
                sb.append("    deleteAuthor: ").append(toIndentedString(this.deleteAuthor)).append("\n");
                sb.append("    deleteOperation: ").append(toIndentedString(this.deleteOperation)).append("\n");
                sb.append("    deletePath: ").append(toIndentedString(this.deletePath)).append("\n");
                sb.append("    authoringType: ").append(toIndentedString(this.authoringType)).append("\n");
                sb.append("    viewType: ").append(toIndentedString(this.viewType)).append("\n");
                sb.append("    baseTableName: ").append(toIndentedString(this.baseTableName)).append("\n");
                sb.append("    rootEntityName: ").append(toIndentedString(this.rootEntityName)).append("\n");
                sb.append("    entityType: ").append(toIndentedString(this.entityType)).append("\n");
                sb.append("    attributesCount: ").append(toIndentedString(this.attributesCount)).append("\n");
                sb.append("    loBAttributesCount: ").append(toIndentedString(this.loBAttributesCount)).append("\n");
                sb.append("    reportUUID: ").append(toIndentedString(this.reportUUID)).append("\n");
                // Each volume group prints as five consecutive lines: the string first, then its
                // four measures.
                sb.append("    gdVolume: ").append(toIndentedString(this.gdVolume)).append("\n");
                sb.append("    gdVolumeRowCount: ").append(toIndentedString(this.gdVolumeRowCount)).append("\n");
                sb.append("    gdVolumeTableBytes: ").append(toIndentedString(this.gdVolumeTableBytes)).append("\n");
                sb.append("    gdVolumeIndexesBytes: ").append(toIndentedString(this.gdVolumeIndexesBytes)).append("\n");
                sb.append("    gdVolumeLOBBytes: ").append(toIndentedString(this.gdVolumeLOBBytes)).append("\n");
                sb.append("    gaVolume: ").append(toIndentedString(this.gaVolume)).append("\n");
                sb.append("    gaVolumeRowCount: ").append(toIndentedString(this.gaVolumeRowCount)).append("\n");
                sb.append("    gaVolumeTableBytes: ").append(toIndentedString(this.gaVolumeTableBytes)).append("\n");
                sb.append("    gaVolumeIndexesBytes: ").append(toIndentedString(this.gaVolumeIndexesBytes)).append("\n");
                sb.append("    gaVolumeLOBBytes: ").append(toIndentedString(this.gaVolumeLOBBytes)).append("\n");
                sb.append("    ghVolume: ").append(toIndentedString(this.ghVolume)).append("\n");
                sb.append("    ghVolumeRowCount: ").append(toIndentedString(this.ghVolumeRowCount)).append("\n");
                sb.append("    ghVolumeTableBytes: ").append(toIndentedString(this.ghVolumeTableBytes)).append("\n");
                sb.append("    ghVolumeIndexesBytes: ").append(toIndentedString(this.ghVolumeIndexesBytes)).append("\n");
                sb.append("    ghVolumeLOBBytes: ").append(toIndentedString(this.ghVolumeLOBBytes)).append("\n");
                sb.append("    mdVolume: ").append(toIndentedString(this.mdVolume)).append("\n");
                sb.append("    mdVolumeRowCount: ").append(toIndentedString(this.mdVolumeRowCount)).append("\n");
                sb.append("    mdVolumeTableBytes: ").append(toIndentedString(this.mdVolumeTableBytes)).append("\n");
                sb.append("    mdVolumeIndexesBytes: ").append(toIndentedString(this.mdVolumeIndexesBytes)).append("\n");
                sb.append("    mdVolumeLOBBytes: ").append(toIndentedString(this.mdVolumeLOBBytes)).append("\n");
                sb.append("    mhVolume: ").append(toIndentedString(this.mhVolume)).append("\n");
                sb.append("    mhVolumeRowCount: ").append(toIndentedString(this.mhVolumeRowCount)).append("\n");
                sb.append("    mhVolumeTableBytes: ").append(toIndentedString(this.mhVolumeTableBytes)).append("\n");
                sb.append("    mhVolumeIndexesBytes: ").append(toIndentedString(this.mhVolumeIndexesBytes)).append("\n");
                sb.append("    mhVolumeLOBBytes: ").append(toIndentedString(this.mhVolumeLOBBytes)).append("\n");
                sb.append("    sdVolume: ").append(toIndentedString(this.sdVolume)).append("\n");
                sb.append("    sdVolumeRowCount: ").append(toIndentedString(this.sdVolumeRowCount)).append("\n");
                sb.append("    sdVolumeTableBytes: ").append(toIndentedString(this.sdVolumeTableBytes)).append("\n");
                sb.append("    sdVolumeIndexesBytes: ").append(toIndentedString(this.sdVolumeIndexesBytes)).append("\n");
                sb.append("    sdVolumeLOBBytes: ").append(toIndentedString(this.sdVolumeLOBBytes)).append("\n");
                sb.append("    saVolume: ").append(toIndentedString(this.saVolume)).append("\n");
                sb.append("    saVolumeRowCount: ").append(toIndentedString(this.saVolumeRowCount)).append("\n");
                sb.append("    saVolumeTableBytes: ").append(toIndentedString(this.saVolumeTableBytes)).append("\n");
                sb.append("    saVolumeIndexesBytes: ").append(toIndentedString(this.saVolumeIndexesBytes)).append("\n");
                sb.append("    saVolumeLOBBytes: ").append(toIndentedString(this.saVolumeLOBBytes)).append("\n");
                sb.append("    copiedFrom: ").append(toIndentedString(this.copiedFrom)).append("\n");
                sb.append("    fdNDataLocation: ").append(toIndentedString(this.fdNDataLocation)).append("\n");
                sb.append("    fiDDataLocation: ").append(toIndentedString(this.fiDDataLocation)).append("\n");
                // Closing brace with no newline after it, so the result ends in }.
                sb.append("}");
                return sb.toString();
        }

        /**
         * Convert the given object to string with each line indented by 4 spaces
         * (except the first line).
         */
        private String toIndentedString(Object o) {
                // Checked first, so a missing field prints as the text null instead of failing on
                // o.toString().
                if (o == null) {
                        return "null";
                }
                // Only \n is matched, so every embedded line break gains four spaces of indent: a
                // creator value "svc\nhost" prints as "    creator: svc" and then "    host". A \r
                // before the \n is kept. BigDecimal values use their own toString, so new
                // BigDecimal("1E+3") prints as 1E+3.
                return o.toString().replace("\n",
                                            "\n    ");
        }
}
