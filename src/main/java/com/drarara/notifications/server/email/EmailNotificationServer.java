/*
 * Delivers notification messages as SMTP e-mail through Jakarta Mail. setUp must run before send,
 * because it builds the mail Session and stores the user, password and sender that send reads.
 * send builds a MimeMessage from the message properties and body, adds one part per attachment
 * when there are any, and reports a MessagingException as an IllegalStateException.
 */
package com.drarara.notifications.server.email;

import com.drarara.notifications.message.NotificationMessage;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerPropertiesMetadata;
import com.drarara.notifications.server.NotificationServerSetupInfo;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

/**
 * Sends notification messages as e-mail over SMTP. Server properties: PARAM_HOST, PARAM_PORT
 * (default 25), PARAM_USER and PARAM_PASSWORD (authentication, when a user is set), PARAM_FROM, and
 * any Jakarta Mail session property (mail.*) as is. Message properties: PARAM_SUBJECT, PARAM_TO (a
 * comma-separated list of addresses) and PARAM_CONTENT_TYPE (default text/plain, UTF-8).
 */
public class EmailNotificationServer implements NotificationServer {

	/** The SMTP mail plug-in's id, the one that the admin API allows as the default notification server. */
	public static final String PLUGIN_ID = "com.drarara.notification.plugin.convergence.mail.smtp";

	public static final String PARAM_HOST = "PARAM_HOST";
	public static final String PARAM_PORT = "PARAM_PORT";
	public static final String PARAM_USER = "PARAM_USER";
	public static final String PARAM_PASSWORD = "PARAM_PASSWORD";
	public static final String PARAM_FROM = "PARAM_FROM";

	private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
	private static final String PARAM_TO = "PARAM_TO";
	private static final String PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE";

	/**
	 * PARAM_PASSWORD is marked as a password so that NotificationServerSetupInfoFactory resolves
	 * its stored secret to clear text before setUp sees it.
	 */
	public static final NotificationServerPropertiesMetadata PROPERTIES_METADATA = new NotificationServerPropertiesMetadata(
			Set.of(PARAM_PASSWORD));

	private Session session;
	private String user;
	private String password;
	private String from;

	@Override
	public void setUp(NotificationServerSetupInfo setupInfo) {
		final Properties sessionProperties = new Properties();
		// The mail.* properties are copied first, so the host, port and auth values set below
		// override any of the same keys.
		setupInfo.getProperties().forEach((name, value) -> {
			if (name.startsWith("mail.")) {
				sessionProperties.setProperty(name, value);
			}
		});
		// PARAM_HOST has to be set, because Properties rejects a null value.
		sessionProperties.setProperty("mail.smtp.host", setupInfo.getProperty(PARAM_HOST));
		final String port = setupInfo.getProperty(PARAM_PORT);
		sessionProperties.setProperty("mail.smtp.port", port == null ? "25" : port);
		user = setupInfo.getProperty(PARAM_USER);
		password = setupInfo.getProperty(PARAM_PASSWORD);
		// Authentication is switched on exactly when a user is configured. For example,
		// PARAM_USER=alice gives mail.smtp.auth "true", and no user gives "false".
		sessionProperties.setProperty("mail.smtp.auth", String.valueOf(user != null));
		from = setupInfo.getProperty(PARAM_FROM);
		session = Session.getInstance(sessionProperties);
	}

	@Override
	public void send(NotificationMessage message) {
		try {
			final MimeMessage mail = new MimeMessage(session);
			if (from != null) {
				mail.setFrom(new InternetAddress(from));
			}
			mail.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(message.getProperty(PARAM_TO)));
			mail.setSubject(message.getProperty(PARAM_SUBJECT), StandardCharsets.UTF_8.name());
			mail.setSentDate(new Date());
			final String contentType = message.getProperty(PARAM_CONTENT_TYPE) == null
					? "text/plain; charset=UTF-8"
					: message.getProperty(PARAM_CONTENT_TYPE);
			final String body = message.getBody() == null ? "" : message.getBody();
			// Without attachments the body is the whole content. With attachments the body becomes
			// the first part, followed by one part per DataSource, each named by getName.
			if (message.getAttachments().isEmpty()) {
				mail.setContent(body, contentType);
			} else {
				final MimeMultipart multipart = new MimeMultipart();
				final MimeBodyPart text = new MimeBodyPart();
				text.setContent(body, contentType);
				multipart.addBodyPart(text);
				for (DataSource attachment : message.getAttachments()) {
					final MimeBodyPart part = new MimeBodyPart();
					part.setDataHandler(new DataHandler(attachment));
					part.setFileName(attachment.getName());
					multipart.addBodyPart(part);
				}
				mail.setContent(multipart);
			}
			// The stored credentials are passed only when a user was set. Otherwise the plain send
			// is used, which matches the auth flag chosen in setUp.
			if (user != null) {
				Transport.send(mail, user, password);
			} else {
				Transport.send(mail);
			}
		} catch (MessagingException e) {
			// Callers see a RuntimeException whose message includes the mail library's reason, as
			// the NotificationServer contract asks.
			throw new IllegalStateException("The e-mail could not be sent: " + e.getMessage(), e);
		}
	}
}
