package com.drarara.mdm.runtime.apiversion;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.util.version.Version;
import com.drarara.platform.setup.RepoVersions;

import org.junit.jupiter.api.Test;

class RuntimeAPIVersionTest {

	/**
	 * The model exporter writes this version as the file's platform version and the importer
	 * compares files without a repository version with it up to the minor number, so it has to be
	 * found outside an OSGi container and to agree with the repository version of the build.
	 */
	@Test
	void versionIsFoundAndMatchesTheRepositoryVersionUpToMinor() {
		Version version = RuntimeAPIVersion.getVersion();
		assertTrue(version.equalsUpToMinor(RepoVersions.getVersionExpectedByWar()),
				version + " vs repository " + RepoVersions.getVersionExpectedByWar());
	}
}
