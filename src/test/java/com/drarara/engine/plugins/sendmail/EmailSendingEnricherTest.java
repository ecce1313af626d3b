/*
 * Runs the mail sending plug-in over SM_ALERT rows and checks the STATUS and STATUSMSG written
 * back to each row against the messages GreenMail receives. Each test stores its mail server
 * entries in the NotificationRepositorySupport database, inserts its rows and then calls sendAll.
 * sendAll feeds SUBJECT, HTMLBODY and MAILTO to plug-in inputs of the same names and writes the
 * STATUS and STATUSMSG outputs back by ID. The tests cover a default server among several entries,
 * an address that cannot be parsed and a row without a recipient; a failing row is reported on its
 * own while the job still ends DONE.
 */
package com.drarara.engine.plugins.sendmail;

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
 * E-mails sent row by row in an engine job, through the default notification server stored in the
 * repository, to an SMTP server on localhost.
 */
class EmailSendingEnricherTest {

	private static final String PLUGIN_ID = "com.drarara.engine.plugins.sendmail";

	@RegisterExtension
	static final GreenMailExtension SMTP = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("notifier", "s3cret"));

	private NotificationRepositorySupport repository;
	private PluginJobSupport db;

	@BeforeEach
	void setUp() throws Exception {
		repository = new NotificationRepositorySupport("plugins_sendmail_repo_test");
		db = new PluginJobSupport("plugins_sendmail_test");
		db.update("create table SM_ALERT (ID int primary key, SUBJECT varchar(200), HTMLBODY varchar(2000),"
				+ " MAILTO varchar(200), STATUS varchar(10), STATUSMSG varchar(2000))");
	}

	@AfterEach
	void tearDown() throws Exception {
		db.close();
		repository.close();
	}

	private IJobLog sendAll() throws Exception {
		return db.runRowTransformer(PLUGIN_ID, Map.of(),
				"select ID as \"ID\", SUBJECT as \"SUBJECT\", HTMLBODY as \"HTMLBODY\", MAILTO as \"MAILTO\" from SM_ALERT order by ID",
				Map.of("SUBJECT", Set.of("SUBJECT"), "HTMLBODY", Set.of("HTMLBODY"), "MAILTO", Set.of("MAILTO")),
				"update SM_ALERT set STATUS = :STATUS, STATUSMSG = :STATUSMSG where ID = :ID");
	}

	@Test
	void sendsOneMailPerRowThroughTheDefaultServer() throws Exception {
		// A non-default entry on port 1; the messages that arrive at GreenMail show the plug-in
		// picked the default entry stored below.
		repository.storeEmailServer("backup", false, 1, "nobody", "none");
		repository.storeEmailServer("mdm", true, SMTP.getSmtp().getPort(), "notifier", "s3cret");
		// Row 1's subject ends with a space, row 2 lists two recipients separated by a comma, and
		// row 3 has no subject.
		db.update("insert into SM_ALERT (ID, SUBJECT, HTMLBODY, MAILTO) values"
				+ " (1, 'Customer 17 merged ', '<p>Golden record 17 now holds 3 masters</p>', 'steward@example.com'),"
				+ " (2, 'Supplier ACME updated', '<p>ACME moved to Lyon</p>', 'buyer@example.com, audit@example.com'),"
				+ " (3, null, '<p>no subject</p>', 'steward@example.com')");

		final IJobLog log = sendAll();

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		// Row 3, which has no subject, gets no status at all rather than KO.
		assertEquals(List.of("1|OK|Message sent successfully", "2|OK|Message sent successfully", "3|null|null"),
				db.rows("select ID || '|' || coalesce(STATUS, 'null') || '|' || coalesce(STATUSMSG, 'null') from SM_ALERT order by ID"));
		final MimeMessage[] received = SMTP.getReceivedMessages();
		// Three messages come from two sent rows, because GreenMail keeps a copy of row 2's
		// message for each of its two recipients.
		assertEquals(3, received.length);
		// The trailing space of the stored subject is trimmed.
		assertEquals("Customer 17 merged", received[0].getSubject());
		assertEquals("steward@example.com", received[0].getAllRecipients()[0].toString());
		// The sender carries the name of the default entry, mdm, not that of the backup entry.
		assertEquals("mdm@example.com", received[0].getFrom()[0].toString());
		assertEquals("<p>Golden record 17 now holds 3 masters</p>", GreenMailUtil.getBody(received[0]));
		// The body goes out as HTML in UTF-8.
		assertEquals("text/html; charset=\"UTF-8\"", received[0].getContentType());
		// Indexes 1 and 2 are the two copies of row 2's message.
		for (int i = 1; i < 3; i++) {
			assertEquals("Supplier ACME updated", received[i].getSubject());
			assertEquals("<p>ACME moved to Lyon</p>", GreenMailUtil.getBody(received[i]));
		}
	}

	@Test
	void aRowThatCannotBeSentIsReportedKoAndTheOthersAreSent() throws Exception {
		repository.storeEmailServer("mdm", true, SMTP.getSmtp().getPort(), "notifier", "s3cret");
		// The first address cannot be parsed, so that row fails while the second still goes
		// through.
		db.update("insert into SM_ALERT (ID, SUBJECT, HTMLBODY, MAILTO) values"
				+ " (1, 'Bad address', '<p>x</p>', 'not an <address'),"
				+ " (2, 'Good address', '<p>y</p>', 'steward@example.com')");

		final IJobLog log = sendAll();

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("1|KO", "2|OK"), db.rows("select ID || '|' || STATUS from SM_ALERT order by ID"));
		// The first 28 characters are the fixed opening of the failure message; whatever follows
		// is not checked.
		assertEquals(List.of("The e-mail could not be sent"), db.rows("select substr(STATUSMSG, 1, 28) from SM_ALERT where ID = 1"));
		assertEquals(1, SMTP.getReceivedMessages().length);
		assertEquals("Good address", SMTP.getReceivedMessages()[0].getSubject());
	}

	@Test
	void aRowWithoutRecipientIsReportedKoAndTheOthersAreSent() throws Exception {
		repository.storeEmailServer("mdm", true, SMTP.getSmtp().getPort(), "notifier", "s3cret");
		// A null MAILTO is reported KO, while row 2 is still sent.
		db.update("insert into SM_ALERT (ID, SUBJECT, HTMLBODY, MAILTO) values"
				+ " (1, 'No recipient', '<p>x</p>', null),"
				+ " (2, 'Good address', '<p>y</p>', 'steward@example.com')");

		final IJobLog log = sendAll();

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("1|KO", "2|OK"), db.rows("select ID || '|' || STATUS from SM_ALERT order by ID"));
		assertEquals(1, SMTP.getReceivedMessages().length);
	}
}
