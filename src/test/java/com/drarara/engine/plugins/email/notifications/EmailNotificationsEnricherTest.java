/*
 * Runs the e-mail notifications plug-in over NT_EVENT rows and checks both what it writes back to
 * each row and what GreenMail receives. The GreenMail extension gives each test an SMTP server on
 * a free port with one user account. The NotificationRepositorySupport database holds the mail
 * server entry that the plug-in reads, and each test stores that entry before the job runs.
 * sendNotifications maps TITLE, CONTENT and RECIPIENTS to the plug-in's subject, content and
 * recipients inputs and writes its status outputs back by ID. The tests cover sending through the
 * default server, a server entry not marked default, and a row without content.
 */
package com.drarara.engine.plugins.email.notifications;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.engine.plugins.NotificationRepositorySupport;
import com.drarara.engine.plugins.PluginJobSupport;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Notification e-mails sent row by row in an engine job, through the default notification server
 * stored in the repository, to an SMTP server on localhost.
 */
class EmailNotificationsEnricherTest {

	private static final String PLUGIN_ID = "com.drarara.engine.plugins.email.notifications";

	@RegisterExtension
	static final GreenMailExtension SMTP = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("notifier", "s3cret"));

	private NotificationRepositorySupport repository;
	private PluginJobSupport db;

	@BeforeEach
	void setUp() throws Exception {
		repository = new NotificationRepositorySupport("plugins_notifications_repo_test");
		db = new PluginJobSupport("plugins_notifications_test");
		db.update("create table NT_EVENT (ID int primary key, TITLE varchar(200), CONTENT varchar(2000),"
				+ " RECIPIENTS varchar(200), STATUS varchar(10), STATUS_MESSAGE varchar(2000))");
		// Row 1's recipient has spaces around it, and the first test expects the received message
		// to carry the trimmed address.
		db.update("insert into NT_EVENT (ID, TITLE, CONTENT, RECIPIENTS) values"
				+ " (1, 'Duplicate suspected', '<b>Person 42</b> looks like person 43', ' steward@example.com '),"
				+ " (2, 'Record rejected', '<i>Product P-9</i> failed validation', 'quality@example.com')");
	}

	@AfterEach
	void tearDown() throws Exception {
		db.close();
		repository.close();
	}

	private IJobLog sendNotifications() throws Exception {
		return db.runRowTransformer(PLUGIN_ID, Map.of(),
				"select ID as \"ID\", TITLE as \"TITLE\", CONTENT as \"CONTENT\", RECIPIENTS as \"RECIPIENTS\" from NT_EVENT order by ID",
				Map.of("TITLE", Set.of("IN_SUBJECT"), "CONTENT", Set.of("IN_CONTENT"), "RECIPIENTS", Set.of("IN_RECIPIENTS")),
				"update NT_EVENT set STATUS = :OUT_STATUS, STATUS_MESSAGE = :OUT_STATUS_MESSAGE where ID = :ID");
	}

	@Test
	void sendsOneNotificationPerRowThroughTheDefaultServer() throws Exception {
		// The boolean marks this entry as the default server, the one the plug-in sends through;
		// the port and the account match the GreenMail server.
		repository.storeEmailServer("notifications", true, SMTP.getSmtp().getPort(), "notifier", "s3cret");

		final IJobLog log = sendNotifications();

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("1|OK|Message sent successfully", "2|OK|Message sent successfully"),
				db.rows("select ID || '|' || STATUS || '|' || STATUS_MESSAGE from NT_EVENT order by ID"));
		final MimeMessage[] received = SMTP.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("Duplicate suspected", received[0].getSubject());
		assertEquals("steward@example.com", received[0].getAllRecipients()[0].toString());
		// The HTML content arrives exactly as written, without escaping.
		assertEquals("<b>Person 42</b> looks like person 43", GreenMailUtil.getBody(received[0]));
		assertEquals("Record rejected", received[1].getSubject());
		assertEquals("quality@example.com", received[1].getAllRecipients()[0].toString());
		assertEquals("<i>Product P-9</i> failed validation", GreenMailUtil.getBody(received[1]));
	}

	@Test
	void withoutADefaultServerThePluginDoesNotStartAndNothingIsSent() throws Exception {
		// The same entry as in the other tests, but not marked default, so the plug-in has no
		// server to send through.
		repository.storeEmailServer("notifications", false, SMTP.getSmtp().getPort(), "notifier", "s3cret");

		final IJobLog log = sendNotifications();

		// The job skips the records of a plug-in that cannot be set up.
		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		// No STATUS is written at all, which tells a plug-in that never started apart from one
		// that reported KO.
		assertEquals(List.of("1|null", "2|null"), db.rows("select ID || '|' || coalesce(STATUS, 'null') from NT_EVENT order by ID"));
		assertEquals(0, SMTP.getReceivedMessages().length);
	}

	@Test
	void aRowWithoutContentIsReportedKoAndTheOthersAreSent() throws Exception {
		repository.storeEmailServer("notifications", true, SMTP.getSmtp().getPort(), "notifier", "s3cret");
		// A third row with a null CONTENT; the other two rows must still go out.
		db.update("insert into NT_EVENT (ID, TITLE, CONTENT, RECIPIENTS) values (3, 'Empty event', null, 'steward@example.com')");

		final IJobLog log = sendNotifications();

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("1|OK", "2|OK", "3|KO"), db.rows("select ID || '|' || STATUS from NT_EVENT order by ID"));
		// Only rows 1 and 2 reach the server, while row 3 gets KO and no message.
		assertEquals(2, SMTP.getReceivedMessages().length);
	}
}
