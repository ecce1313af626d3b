/*
 * Builds the data behind the welcome page for the user found in the security context: a resolved
 * locale, the data applications of each data location, the visible and authorized dashboard
 * applications, a license warning and localized labels. getWelcomePageInfo resolves the locale
 * first, since data app labels and every message depend on it. It then gathers apps per data
 * location and per dashboard name, catching and logging failures per item so one broken entry does
 * not abort the whole page. createWelcomePageInfo sorts both lists by label and fills the builder.
 * Every user-specific check reads the caller's UserAuth from SecurityContextHolder, so a security
 * context must be present when the service is called.
 */
package com.drarara.mdm.welcome;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider;
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.license.LicenseRepository;
import com.drarara.mdm.platform.license.LicenseState;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;
import com.drarara.mdm.welcome.i18n.Messages;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultWelcomePageService implements WelcomePageService {

    /**
     * Data apps are ordered by their localized label, so the order can differ between locales;
     * Comparator.comparing throws NullPointerException when it meets a null label.
     */
    private static final Comparator<DataAppInfo> DATA_APP_COMPARATOR = Comparator.comparing(DataAppInfo::getApplicationLabel);

    /**
     * Dashboard apps are ordered by the label filled from the app's title.
     */
    private static final Comparator<DashboardAppInfo> DASHBOARD_APP_COMPARATOR = Comparator.comparing(DashboardAppInfo::label);

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final LicenseRepository licenseRepository;

    private final IRepositoryConfiguredMDAProvider mdaProvider;

    private final DataLocationLogicalModelProvider logicalModelProvider;

    private final UserProfileRepository userProfileRepository;

    private final ModelAuthorizationsProvider modelAuthorizationsProvider;

    private final DashboardAppProvider dashboardAppProvider;

    /**
     * Taken once from the provider at construction; the favicon and header logo URLs are read from
     * it again on every page build.
     */
    private final PreferenceStore preferenceStore;

    private final DataLocationAdminService dataLocationAdminService;

    /**
     * Only stores its collaborators, except that the preference store is pulled from the provider
     * here once rather than on each call.
     */
    public DefaultWelcomePageService(LicenseRepository licenseRepository, IRepositoryConfiguredMDAProvider mdaProvider, DataLocationLogicalModelProvider logicalModelProvider,
            ModelAuthorizationsProvider modelAuthorizationsProvider, UserProfileRepository userProfileRepository, PreferenceStoreProvider provider,
            DataLocationAdminService dataLocationAdminService, DashboardAppProvider dashboardAppProvider) {
        this.licenseRepository = licenseRepository;
        this.mdaProvider = mdaProvider;
        this.logicalModelProvider = logicalModelProvider;
        this.modelAuthorizationsProvider = modelAuthorizationsProvider;
        this.userProfileRepository = userProfileRepository;
        this.dataLocationAdminService = dataLocationAdminService;
        this.dashboardAppProvider = dashboardAppProvider;
        this.preferenceStore = provider.preferences();
    }

    @Override
    public WelcomePageInfo getWelcomePageInfo(final Locale defaultLocale) {
        Locale currentUserLocale = getCurrentUserLocale(defaultLocale);
        Collection<DataAppInfo> dataApplications = new LinkedList<>();
        // Fetched once and used twice: for the per-location loop and, through isEmpty, to choose
        // between the setup-undone message and the ordinary no-application message.
        Collection<DataLocation> dataLocations = fetchDataLocations();
        for (DataLocation dloc : dataLocations) {
            // Any exception for one location is logged as a warning and skipped, so the apps of
            // the other locations still appear.
            try {
                dataApplications.addAll(createDataLocAppInfos(dloc, currentUserLocale));
            } catch (Exception e) {
                logger.warn("Unable to create application infos for dataloc '{}'", dloc, e);
            }
        }
        Collection<DashboardAppInfo> dashboardApplications = new LinkedList<>();
        for (DashboardApp.Name dashboardAppName : dashboardAppProvider.getApplicationNames()) {
            try {
            // A name that is listed but no longer resolves raises NoSuchElementException, which
            // the catch below logs at error level before leaving the app out.
            DashboardApp dashboardApp = dashboardAppProvider.getApplication(dashboardAppName).orElseThrow(() -> new NoSuchElementException("Dashboard application " + dashboardAppName + " not found"));
            // The role check runs first and logs its own debug line, so hidden apps are still
            // checked for roles; an app must pass both tests to be listed.
            if (isApplicationAuthorized(dashboardApp) && dashboardApp.getAppInfo().getVisible()) {
                dashboardApplications.add(createDashboardAppInfo(dashboardApp));
            }
            } catch (Exception e) {
                logger.error("Unable to get application info for app {}", dashboardAppName, e);
            }
        }
        // setupUndone is true only when the user sees no data location at all; locations with no
        // authorized apps still give the ordinary no-application message.
        return createWelcomePageInfo(licenseRepository.getLicenseState(), dataApplications, dashboardApplications, dataLocations.isEmpty(), currentUserLocale);
    }

    /**
     * Builds one entry per visible, authorized application of the location's logical model.
     * Readiness is queried once per location and copied onto every entry, so all apps of one
     * location are available or unavailable together. Unauthorized apps are dropped rather than
     * listed as unavailable.
     */
    private Collection<DataAppInfo> createDataLocAppInfos(DataLocation dloc, Locale locale) {
        DataLocationName dlocName = DataLocationName.valueOf(dloc.getName());
        Collection<DataAppInfo> apps = new LinkedList<>();
        IModel model = logicalModelProvider.getLogicalModel(dlocName);
        boolean appAvailable = dataLocationAdminService.isReady(dlocName);
        for (IApplication app : model.getApplications()) {
            if (isApplicationAuthorized(dlocName, app)) {
                apps.add(DataAppInfo.builder().dataLocName(dlocName.nameString()).applicationName(app.getName())
                        .applicationLabel(model.getLabelProvider().getLabel(app, locale)).applicationImageUrl(app.getAvatarImageUrl())
                        .available(appAvailable)
                        .build());
            }
        }
        return apps;
    }

    /**
     * Three gates in order: a hidden app is rejected before any authorization lookup, then the
     * user's roles must give some grant on the location's model, then, if the app names a required
     * role, the user must hold it or be data admin. A null required role lets any user with model
     * grants through.
     */
    private boolean isApplicationAuthorized(DataLocationName dlocName, IApplication app) {
        if (!app.isVisible()) {
            return false;
        }

        // check grant on model
        if (!modelAuthorizationsProvider.getLogicalModelAuthorizations(dlocName, getCurrentUserAuth().roles()).hasGrantsOnModel()) {
            logger.debug("MDM Application {}/{} not authorized: user has no grant on model", dlocName, app.getName());
            return false;
        }

        // check roles
        String requiredRole = app.getRequiredRoleName();
        if (requiredRole != null && !isUserInRoleOrDataAdmin(requiredRole, dlocName)) {
            logger.debug("MDM Application {}/{} not authorized: user has not the required role ({}), nor is data admin", dlocName, app.getName(), requiredRole);
            return false;
        }
        return true;
    }

    /**
     * The label comes from the dashboard app's title; unlike data apps, these entries carry no
     * availability flag.
     */
    private DashboardAppInfo createDashboardAppInfo(DashboardApp dashboardApp) {
        return DashboardAppInfo.builder().name(dashboardApp.getName().getValue()).label(dashboardApp.getAppInfo().getTitle())
                .imageUrl(dashboardApp.getAppInfo().getAvatar()).build();
    }

    /**
     * The decision is left to the app's own info, given the user's role set; the roles are fetched
     * again only for the debug message.
     */
    private boolean isApplicationAuthorized(DashboardApp dashboardApp) {
        if (dashboardApp.getAppInfo().isAuthorized(getCurrentUserAuth().roles())) {
            return true;
        }
        logger.debug("Dashboard Application {} not authorized for roles {}", dashboardApp.getName(), getCurrentUserAuth().roles());
        return false;
    }

    /**
     * Both collections are copied into new lists before sorting. The manage-license label is set
     * only when a warning text exists, so the two are null together.
     */
    private WelcomePageInfo createWelcomePageInfo(LicenseState licenseState, Collection<DataAppInfo> dataApps, Collection<DashboardAppInfo> dashboardApps, boolean setupUndone, Locale locale) {

        List<DataAppInfo> dataAppList = new ArrayList<>(dataApps);
        dataAppList.sort(DATA_APP_COMPARATOR);

        List<DashboardAppInfo> dashboardAppList = new ArrayList<>(dashboardApps);
        dashboardAppList.sort(DASHBOARD_APP_COMPARATOR);

        String licenseWarningText = computeLicenseWarningText(licenseState, locale);
        return WelcomePageInfo.builder().licenseWarningText(licenseWarningText)
                .manageLicenseLabel(licenseWarningText == null ? null : Messages.getString("WelcomePage_ManageLicenseLink_Text", locale))
                .dataApplications(dataAppList).dashboardApplications(dashboardAppList)
                .pageTitle(Messages.getString("WelcomePage_Title", locale))
                .faviconUrl(preferenceStore.getFaviconUrl()).headerImageUrl(preferenceStore.getWelcomeHeaderLogoUrl())
                .workbenchLabel(Messages.getString("WelcomePage_Workbench_Label", locale))
                .workflowBuilderLabel(Messages.getString("WelcomePage_WorkflowBuilder_Label", locale))
                .dashboardBuilderLabel(Messages.getString("DashboardBuilder_Label", locale))
                .welcomePageLogoutLabel(Messages.getString("WelcomePage_Logout", locale))
                .noApplicationAvailableLabel(Messages.getString(setupUndone ? "WelcomePage_SetupUndone" : "WelcomePage_NoApplicationAvailableMessage", locale))
                .unavailableAppTooltip(Messages.getString("WelcomePage_UnavailableApplicationToolip", locale))
                .discoveryLabel(Messages.getString("Discovery_Label", locale))
                .setupLabel(Messages.getString("WelcomePage_Setup_Label", locale))
                .restApiDocumentationLabel(Messages.getString("WelcomePage_RestApiDocumentation_Label", locale))
                .build();
    }

    /**
     * Returns a warning while the instance is within its activation period, or when a valid key
     * has a known day count of 7 or less: 7 days gives the expiry warning, while 8 days or a null
     * count gives none. Every other state yields null.
     */
    @Nullable
    private String computeLicenseWarningText(LicenseState licenseState, Locale locale) {
        // warning message about license
        if (licenseState instanceof LicenseState.WithinActivationPeriod) {
            return Messages.getString("WelcomePage_LicenseWarning_InstanceNotActivated", locale, ((LicenseState.WithinActivationPeriod) licenseState).getDays());
        } else if (licenseState instanceof LicenseState.ValidLicenseKey && ((LicenseState.ValidLicenseKey) licenseState).getDays() != null
                && ((LicenseState.ValidLicenseKey) licenseState).getDays() <= 7) {
            return Messages.getString("WelcomePage_LicenseWarning_NearingLicenseExpiryDate", locale, ((LicenseState.ValidLicenseKey) licenseState).getDays());
        } else {
            return null;
        }
    }

    /**
     * @return the {@link DataLocation}s visible to the connected user.
     */
    private Collection<DataLocation> fetchDataLocations() {
        // The work unit is opened in the repository realm under the current user's name, and the
        // finally block closes it even when getObjects throws.
        IWorkUnit workUnit = mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID).createWorkUnit(getCurrentUserAuth().userName());
        try {
            return workUnit.getObjects(DataLocation.class, null);
        } finally {
            workUnit.close();
        }
    }

    /**
     * True when the user is data admin on the location's model or holds the role directly. Admin
     * status comes from the same provider used for the grant check, called again with the same
     * roles.
     */
    private boolean isUserInRoleOrDataAdmin(String role, DataLocationName dloc) {
        Set<String> userRoles = getCurrentUserAuth().roles();
        LogicalModelAuthorizations modelAuthorizations = modelAuthorizationsProvider.getLogicalModelAuthorizations(dloc, userRoles);
        if (!modelAuthorizations.isDataAdmin() && !userRoles.contains(role)) {
            return false;
        }
        return true;
    }

    /**
     * Read afresh on each call rather than cached, so every check sees the security context as it
     * is at that moment.
     */
    private UserAuth getCurrentUserAuth() {
        return SecurityContextHolder.getSecurityContext().getUserAuth();
    }

    /**
     * A stored profile wins over the caller's default, and its language tag is parsed with
     * Locale.forLanguageTag, which drops ill-formed parts instead of failing. Without a profile
     * the given default is used, and if that is null the tag in UserProfile.DEFAULT_LANGUAGE_TAG.
     */
    private Locale getCurrentUserLocale(Locale defaultLocale) {
        UserProfile profile = userProfileRepository.selectProfile(getCurrentUserAuth().userName());
        if (profile != null) {
            return Locale.forLanguageTag(profile.getProfileData().getLanguage());
        }
        return defaultLocale != null ? defaultLocale : Locale.forLanguageTag(UserProfile.DEFAULT_LANGUAGE_TAG);
    }
}
