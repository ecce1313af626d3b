/*
 * Tests the e-mail notification server against a GreenMail SMTP server on a dynamic port, with one
 * configured user. Each test builds properties in which the password is encrypted under a secret
 * context. It then asks the registry for a new server instance and sets it up through the setup
 * info factory, which must resolve that password. The cases are a delivery with substitutions to
 * two recipients, a password stored under another context, a wrong password that fails only at
 * send time, and an unknown plugin id.
 */
package com.drarara.notifications.server.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.notifications.secret.NotificationServerSecretContextFactory;
import com.drarara.notifications.server.NoSuchNotificationServerException;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.notifications.server.NotificationServerSetupInfoFactory;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.PlaintextSecret;
import com.drarara.platform.secrets.SecretContext;
import com.drarara.platform.secrets.SecretsManagementService;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The e-mail notification server set up from stored properties (password stored as a secret),
 * sending to an SMTP server on localhost.
 */
class EmailNotificationServerTest {

	/**
	 * The port is chosen when the server starts, so storedProperties reads it back; the configured
	 * user and password are the credentials the stored properties must resolve to.
	 */
	@RegisterExtension
	static final GreenMailExtension SMTP = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("notifier", "s3cret"));

	/**
	 * One service encrypts the stored passwords and is also passed to the setup and message
	 * factories, so those decrypt with the same master key.
	 */
	private final SecretsManagementService secrets = new DefaultSecretsManagementService("test master key");

	/**
	 * The password is stored as the string form of the encrypted secret under the given context;
	 * setup resolves it only for the context this plugin uses, as the second test shows.
	 */
	private Map<String, String> storedProperties(SecretContext passwordContext) {
		final Map<String, String> properties = new HashMap<>();
		properties.put(EmailNotificationServer.PARAM_HOST, "localhost");
		properties.put(EmailNotificationServer.PARAM_PORT, String.valueOf(SMTP.getSmtp().getPort()));
		properties.put(EmailNotificationServer.PARAM_USER, "notifier");
		properties.put(EmailNotificationServer.PARAM_PASSWORD,
				secrets.encryptSecretData(passwordContext, PlaintextSecret.fromString("s3cret")).toString());
		properties.put(EmailNotificationServer.PARAM_FROM, "mdm@example.com");
		return properties;
	}

	/**
	 * Each call takes a fresh instance from the registry by plugin id, so tests share no server
	 * state.
	 */
	private NotificationServer setUpServer(Map<String, String> properties) {
		final NotificationServer server = NotificationServerRegistry
				.getNewNotificationServerInstance(EmailNotificationServer.PLUGIN_ID);
		server.setUp(new NotificationServerSetupInfoFactory(secrets).createSetupInfo(EmailNotificationServer.PLUGIN_ID,
				properties));
		return server;
	}

	@Test
	void sendsTheMessageWithSubstitutionsAuthenticatedWithTheResolvedPassword() throws Exception {
		// The context comes from the factory for this plugin id, which is the one setup resolves
		// the password against.
		final NotificationServer server = setUpServer(
				storedProperties(NotificationServerSecretContextFactory.getSecretContext(EmailNotificationServer.PLUGIN_ID)));
		// Two comma-separated recipients give two received messages, and ${id} is filled from the
		// values map in both the subject and the body.
		final Map<String, String> properties = Map.of("PARAM_SUBJECT", "Customer ${id} merged", "PARAM_TO",
				"steward@example.com, auditor@example.com", "PARAM_CONTENT_TYPE", "text/html; charset=\"UTF-8\"");

		server.send(new NotificationMessageFactory(secrets).createNotificationMessage(EmailNotificationServer.PLUGIN_ID,
				properties, "<p>Golden record ${id} was updated</p>", Map.of("id", 42), null));

		final MimeMessage[] received = SMTP.getReceivedMessages();
		// GreenMail keeps one message per recipient, so the two addresses give a count of 2.
		assertEquals(2, received.length);
		assertEquals("Customer 42 merged", received[0].getSubject());
		assertEquals("mdm@example.com", received[0].getFrom()[0].toString());
		assertTrue(received[0].getContentType().startsWith("text/html"));
		assertEquals("<p>Golden record 42 was updated</p>", GreenMailUtil.getBody(received[0]));
	}

	@Test
	void aPasswordStoredInAnotherContextDoesNotResolve() {
		// A context named for a platform data source rather than this plugin, so setup fails with
		// IllegalArgumentException while resolving the password, before anything is sent.
		final Map<String, String> properties = storedProperties(new SecretContext("platform-data-source:OTHER"));

		assertThrows(IllegalArgumentException.class, () -> setUpServer(properties));
	}

	@Test
	void aFailedDeliveryThrowsWithTheReason() {
		final Map<String, String> properties = storedProperties(
				NotificationServerSecretContextFactory.getSecretContext(EmailNotificationServer.PLUGIN_ID));
		// The wrong password is still encrypted correctly for this plugin's context, so setup
		// succeeds and the failure comes at send time, when the SMTP login is rejected.
		properties.put(EmailNotificationServer.PARAM_PASSWORD, secrets.encryptSecretData(
				NotificationServerSecretContextFactory.getSecretContext(EmailNotificationServer.PLUGIN_ID),
				PlaintextSecret.fromString("wrong")).toString());
		final NotificationServer server = setUpServer(properties);

		final IllegalStateException e = assertThrows(IllegalStateException.class, () -> server.send(
				new NotificationMessageFactory(secrets).createNotificationMessage(EmailNotificationServer.PLUGIN_ID,
						Map.of("PARAM_SUBJECT", "s", "PARAM_TO", "steward@example.com"), "body", Map.of(), null)));
		assertTrue(e.getMessage().startsWith("The e-mail could not be sent"));
		// The failed send delivered nothing.
		assertEquals(0, SMTP.getReceivedMessages().length);
	}

	@Test
	void anUnknownServerPluginIsRejected() {
		// An unknown plugin id throws at lookup instead of returning an instance.
		assertThrows(NoSuchNotificationServerException.class,
				() -> NotificationServerRegistry.getNewNotificationServerInstance("com.acme.pager"));
	}
}
