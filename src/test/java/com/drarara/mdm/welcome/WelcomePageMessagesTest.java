/*
 * Checks lookups in the welcome message bundle, including argument formatting and key presence,
 * and WelcomePageInfo.hasAvailableDataApplications.
 */
package com.drarara.mdm.welcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.welcome.i18n.Messages;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The welcome page texts come from the bundle com.drarara.mdm.welcome.i18n.messages, and the page
 * value built from them says whether any data application can be opened.
 */
class WelcomePageMessagesTest {

	@Test
	void licenseWarningsCarryTheDayCount() {
		// The integer argument is formatted into the message, so 7 yields "expires in 7 day(s)".
		assertEquals("Your license key expires in 7 day(s).",
				Messages.getString("WelcomePage_LicenseWarning_NearingLicenseExpiryDate", Locale.ENGLISH, 7));
		// The French text carries its count as well.
		assertTrue(Messages.getString("WelcomePage_LicenseWarning_InstanceNotActivated", Locale.FRENCH, 12).contains("12"));
		// containsKey lets a caller test a key before looking it up. The key is used exactly as
		// spelled.
		assertTrue(Messages.containsKey("WelcomePage_UnavailableApplicationToolip", Locale.ENGLISH));
	}

	@Test
	void hasAvailableDataApplicationsOnlyWhenOneLocationIsReady() {
		final DataAppInfo notReady = DataAppInfo.builder().dataLocName("CustomerHub").applicationName("Stewardship")
				.applicationLabel("Stewardship").applicationImageUrl("/img/a.png").available(false).build();
		// One builder serves three builds, and only dataApplications changes between them, so each
		// result differs only in that list.
		final WelcomePageInfo.Builder page = WelcomePageInfo.builder().pageTitle("t").faviconUrl("f").headerImageUrl("h")
				.workbenchLabel("w").workflowBuilderLabel("wf").dashboardBuilderLabel("d").welcomePageLogoutLabel("l")
				.noApplicationAvailableLabel("n").unavailableAppTooltip("u").discoveryLabel("dl").setupLabel("s")
				.restApiDocumentationLabel("r").dashboardApplications(List.of());
		// With no applications, or only unavailable ones, the result is false. A single available
		// entry among others makes it true.
		assertFalse(page.dataApplications(List.of()).build().hasAvailableDataApplications());
		assertFalse(page.dataApplications(List.of(notReady)).build().hasAvailableDataApplications());
		final DataAppInfo ready = DataAppInfo.builder().dataLocName("ProductHub").applicationName("Browse")
				.applicationLabel("Browse").applicationImageUrl("/img/b.png").available(true).build();
		assertTrue(page.dataApplications(List.of(notReady, ready)).build().hasAvailableDataApplications());
	}
}
