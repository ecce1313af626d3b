/*
 * Holds the ordered list of repository schema versions and derives from it the version this build
 * expects, which is the last entry. It also computes the version that follows a given one and
 * gathers the XML upgrade scripts between two versions. The list is built once, lazily, under the
 * class lock, and is checked to be strictly increasing; getVersionExpectedByWar and
 * listUpgradeScripts both read it. Each listed version needs a matching resource named by
 * scriptName, loaded whenever an upgrade range covers that version.
 */
package com.drarara.platform.setup;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.schemasetup.UpgradeScript;
import com.drarara.mdm.schemasetup.XmlUpgradeScriptLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RepoVersions {

    /**
     * All repository versions, with the first the lowest.
     */
    private static List<Version> sAllVersion;
    
    /**
     * return all repository versions, in increasing order.
     */
    public synchronized static List<Version> getAllVersions() {
        // The list is built on the first call only. The method is synchronized so two callers
        // can't both build it, and later calls return the same list instance.
        if (sAllVersion == null) {
            List<Version> versions = new ArrayList<>(20);
            
            // Entries must be added in increasing order because the loop below rejects the list
            // otherwise; the last entry becomes the expected version.
            versions.add(Version.parseVersion("1.2.0"));
            versions.add(Version.parseVersion("1.3.0"));
            versions.add(Version.parseVersion("2.0.0"));
            versions.add(Version.parseVersion("2.0.1"));
            versions.add(Version.parseVersion("2.0.2"));
            versions.add(Version.parseVersion("2.0.3"));
            versions.add(Version.parseVersion("2.0.4"));
            versions.add(Version.parseVersion("2.1.0"));
            versions.add(Version.parseVersion("2.1.1"));
            versions.add(Version.parseVersion("2.1.2"));
            versions.add(Version.parseVersion("2.1.3"));
            versions.add(Version.parseVersion("2.1.4"));
            versions.add(Version.parseVersion("2.2.0"));
            versions.add(Version.parseVersion("2.2.1"));
            versions.add(Version.parseVersion("2.2.2"));
            versions.add(Version.parseVersion("2.2.3"));
            versions.add(Version.parseVersion("2.2.4"));
            versions.add(Version.parseVersion("2.2.5"));
            versions.add(Version.parseVersion("2.2.6"));
            // & then version 3.0
            versions.add(Version.parseVersion("3.0.0"));
            versions.add(Version.parseVersion("3.0.1"));
            versions.add(Version.parseVersion("3.0.2"));
            versions.add(Version.parseVersion("3.0.3"));
            versions.add(Version.parseVersion("3.0.4"));
            versions.add(Version.parseVersion("3.0.5"));
            versions.add(Version.parseVersion("3.0.6"));
            versions.add(Version.parseVersion("3.0.7"));
            versions.add(Version.parseVersion("3.0.8"));
            versions.add(Version.parseVersion("3.0.9"));
            versions.add(Version.parseVersion("3.0.10"));
            versions.add(Version.parseVersion("3.0.11"));
            versions.add(Version.parseVersion("3.0.12"));
            versions.add(Version.parseVersion("3.0.13"));
            versions.add(Version.parseVersion("3.0.14"));
            versions.add(Version.parseVersion("3.0.15"));
            versions.add(Version.parseVersion("3.0.16"));
            versions.add(Version.parseVersion("3.0.17"));
            versions.add(Version.parseVersion("3.0.18"));
            versions.add(Version.parseVersion("3.0.19"));
            // & then version 3.1
            versions.add(Version.parseVersion("3.1.0"));
            versions.add(Version.parseVersion("3.1.1"));
            versions.add(Version.parseVersion("3.1.2"));
            versions.add(Version.parseVersion("3.1.3"));
            versions.add(Version.parseVersion("3.1.4"));
            versions.add(Version.parseVersion("3.1.5"));
            versions.add(Version.parseVersion("3.1.6"));
            versions.add(Version.parseVersion("3.1.7"));
            versions.add(Version.parseVersion("3.1.8"));
            versions.add(Version.parseVersion("3.1.9"));
            versions.add(Version.parseVersion("3.1.10"));
            versions.add(Version.parseVersion("3.1.11"));
            versions.add(Version.parseVersion("3.1.12"));
            versions.add(Version.parseVersion("3.1.13"));
            versions.add(Version.parseVersion("3.1.14"));
            versions.add(Version.parseVersion("3.1.15"));
            versions.add(Version.parseVersion("3.1.16"));
            versions.add(Version.parseVersion("3.1.17"));
            versions.add(Version.parseVersion("3.1.18"));

            // test increasing version
            for (int i = 1; i < versions.size(); i++) {
                // Using >= 0 also catches duplicates: adding 3.1.18 twice fails with 'Invalid
                // repoVersions list: 3.1.18 >= 3.1.18'.
                if (versions.get(i-1).compareTo(versions.get(i)) >= 0) {
                    throw new RuntimeException("Invalid repoVersions list: " + versions.get(i-1).toString() + " >= " + versions.get(i).toString());
                }
            }
            
            // Assigned only after the check passes, so a rejected list is not cached and is
            // rebuilt and rejected again on each call.
            sAllVersion = versions;
        }
        
        return sAllVersion;
    }

    /**
     * return the biggest repository version expected by this War.
     */
    public static synchronized Version getVersionExpectedByWar() {
        // With the list above this is 3.1.18.
        return getAllVersions().get(getAllVersions().size()-1);
    }
    
    /**
     * Treats the expected version as the current one.
     */
    public static Version nextVersion(Version pProductVersion){
        return nextVersion(getVersionExpectedByWar(), pProductVersion);
    }
    
    static Version nextVersion(Version pCurrentVersion, Version pProductVersion){
        // Only major and minor are compared, with micro set to 0 on both sides.
        Version repoVersion4Compare = new Version(pCurrentVersion.getMajor(), pCurrentVersion.getMinor(), 0);
        Version productVersion4Compare = new Version(pProductVersion.getMajor(), pProductVersion.getMinor(), 0);
        // A repository major.minor ahead of the product's is rejected, e.g. 3.1 against product
        // 3.0.4.
        if (repoVersion4Compare.compareTo(productVersion4Compare) > 0) {
            throw new RuntimeException("Repository major.minor should not be ahead of product major.minor");
        }
        // With the same major.minor the micro part is incremented: 3.1.18 with product 3.1.7 gives
        // 3.1.19. Otherwise the result is the product's major.minor with micro 0, e.g. 3.2.0 for
        // product 3.2.5.
        if (repoVersion4Compare.equals(productVersion4Compare)) {
            // Can increment micro
            return pCurrentVersion.increment(Version.Element.MICRO);
        }
        // major, minor changes: go to productversion/0/0
        return new Version(pProductVersion.getMajor(), pProductVersion.getMinor(), 0);
    }
    
    /**
     * list all upgrade scripts that need to be applied to go from pStartVersion to pTargetVersion
     *
     */
    public static List<UpgradeScript> listUpgradeScripts(Version pStartVersion, Version pTargetVersion, boolean pIncludeStartVersion){
        
        // Equal versions pass this check; with pIncludeStartVersion false they yield an empty
        // list.
        if (pStartVersion.compareTo(pTargetVersion) > 0) {
            throw new RuntimeException("StartVersion should be less than or equals to TargetVersion. " + pStartVersion + ">" + pTargetVersion); 
        }
        
        List<UpgradeScript> list = new ArrayList<>();
        try {
            XmlUpgradeScriptLoader loader = new XmlUpgradeScriptLoader();
            for (Version version : getAllVersions()) {
                // && binds tighter than ||, so a version qualifies when start < version <= target,
                // or when it equals start and pIncludeStartVersion is set. For example, start
                // 3.1.16, target 3.1.18 and flag false give the scripts for 3.1.17 and 3.1.18, in
                // list order.
                if (version.compareTo(pTargetVersion)<=0
                        && (pStartVersion.compareTo(version)<0 || pStartVersion.equals(version) && pIncludeStartVersion)) {
                    // The name is relative, so Class.getResourceAsStream looks it up under this
                    // class's package, e.g. xml/upgrade_to_3.1.17.xml.
                    String scriptName = "xml/"+ scriptName(version);
                    InputStream scriptURL = RepoVersions.class.getResourceAsStream(scriptName);
                    // Every version in the chosen range must have its script; one missing file
                    // aborts the whole listing.
                    if (scriptURL == null) {
                        throw new RuntimeException("Cannot find script " + scriptName);
                    }
                    
                    try {
                        list.add(loader.load(scriptURL, version));
                    }
                    finally {
                        // The stream is closed whether loading succeeds or throws.
                        IOUtil.closeQuietly(scriptURL);
                    }
                }
            }
        }
        catch (IOException e) {
            // Unmarshalling failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
        return list;
    }
    
    public static String scriptName(Version pToVersion) {
        // The name is built from the version's toString, so it matches the resource looked up in
        // listUpgradeScripts.
        return "upgrade_to_" + pToVersion.toString() + ".xml";
    }
}
