/*
 * Shared element and attribute names, so that the names the exporter writes match the names the
 * importer looks up. Changing a value here changes the file format, and existing exports would
 * then fail to import.
 */
package com.drarara.platform.md.core.modeledition.impexp;

abstract class XMLNames {

	static final String BRANCHES = "branches";

	static final String STATUS = "status";

	static final String EDITION = "edition";

	static final String EDITION_ID = "editionId";

	static final String EDITIONS = "editions";

	static final String CREATOR = "creator";

	static final String DESCRIPTION = "description";

	static final String BRANCH_NAME = "branchName";

	static final String CREATION_DATE = "creationDate";

	static final String BRANCH_ID = "branchId";

	static final String MODEL_UUID = "modelUUID";

	static final String BRANCH = "branch";

	static final String META_DATA_EXPORT = "metaDataExport";

	static final String EXPORT_INFO = "exportInfo";

	/**
	 * Element whose character data is the serialized next-gen model.
	 */
	static final String NG_MODEL = "NGModel";

	public static final String ROOT_MODEL = "rootModel";

	public static final String LABEL = "label";

	public static final String NAME = "name";

	public static final String PARENT_EDITION_ID = "parentEditionID";

	public static final String PARENT_BRANCH_ID = "parentBranchID";

	/**
	 * Optional on import; a file without it is treated as platform version 2.1.0.
	 */
	public static final String PLATFORM_VERSION = "platformVersion";

	public static final String REPOSITORY_VERSION = "repositoryVersion";

}
