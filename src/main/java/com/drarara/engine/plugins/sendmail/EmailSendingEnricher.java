/*
 * Sends one HTML email per input row through the repository's default notification server and
 * returns one status row per input row, in the same order. setUp looks up the default server
 * record, then builds a message factory and a configured server from it, so it must run before
 * transform. transform passes each row to transformOneRow, which reads SUBJECT, HTMLBODY and
 * MAILTO and writes only STATUS and STATUSMSG. Rows with no SUBJECT are returned with both columns
 * null and send nothing.
 */
package com.drarara.engine.plugins.sendmail;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.notifications.message.NotificationMessage;
import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailSendingEnricher implements IRowTransformer {

	/** Notification factory */
	private NotificationMessageFactory notificationMessageFactory;
	/** Notification server */
	private PluginNotificationServer pluginNotificationServer;

	private NotificationServer notificationServer;
	/** Subject parameter */
	private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
	/** To parameter */
	private static final String PARAM_TO = "PARAM_TO";
	/** Content Type parameter */
	private static final String PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE";

	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		NotificationServerProvider notificationServerProvider = new NotificationServerProvider(
				ApplicationContextImpl.instance().getMdaDomainConfiguration());

		notificationMessageFactory = new NotificationMessageFactory(
				ApplicationContextImpl.instance().getSecretsManagementService());
		// getDefault opens and closes its own repository work unit and wraps any failure in a
		// RuntimeException, so a lookup failure makes setUp throw.
		pluginNotificationServer = notificationServerProvider.getDefault();
		// The server is built from the same record whose plugin ID is later stamped on every
		// message.
		notificationServer = notificationServerProvider.createNotificationServer(pluginNotificationServer);
	}

	@Override
	public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
		// A new list is built, so the caller's batch is left unchanged.
		final ArrayList<IDataRow> outputDataRowList = new ArrayList<IDataRow>();
		for (IDataRow inputRow : dataRowsBatch) {

			outputDataRowList.add(transformOneRow(inputRow));
		}

		return outputDataRowList;
	}

	@Override
	public void tearDown() {
		// Nothing to do
	}

	private IDataRow transformOneRow(IDataRow dataRow) {
		DataRow outputDataRow = new DataRow();
		// Both columns are set up front so every output row has them, even when no mail is
		// attempted.
		outputDataRow.setValue("STATUS", null);
		outputDataRow.setValue("STATUSMSG", null);

		if (dataRow.getValue("SUBJECT") != null) {
			// A row with SUBJECT but no body or recipients is marked KO without contacting the
			// server.
			if (dataRow.getValue("HTMLBODY") == null || dataRow.getValue("MAILTO") == null) {
				outputDataRow.setValue("STATUS", "KO");
				outputDataRow.setValue("STATUSMSG", "Missing HTMLBODY or MAILTO value");
				return outputDataRow;
			}
			String subjectStr = dataRow.getValue("SUBJECT").toString().trim();
			String bodyStr = dataRow.getValue("HTMLBODY").toString().trim();;
			// MAILTO is passed as one trimmed string, so " a@x, b@y " becomes "a@x, b@y" in
			// PARAM_TO.
			String recipientsStr = dataRow.getValue("MAILTO").toString().trim();
			
			Map<String, String> properties = new HashMap<String, String>();
			properties.put(PARAM_SUBJECT, subjectStr);
			properties.put(PARAM_TO, recipientsStr);
			// Evaluates to text/html; charset="UTF-8".
			properties.put(PARAM_CONTENT_TYPE,
					MessageFormat.format("text/html; charset=\"{0}\"", StandardCharsets.UTF_8.name()));

			Map<String, Object> substitutions = new HashMap<String, Object>();

			// Create message
			NotificationMessage message = notificationMessageFactory.createNotificationMessage(
					pluginNotificationServer.getServerPluginID(), properties, bodyStr, substitutions, null);

			// Send
			try {
				notificationServer.send(message);
				outputDataRow.setValue("STATUS", "OK");
				outputDataRow.setValue("STATUSMSG", "Message sent successfully");
			} catch (Exception e) {
				// Any send failure becomes a KO row carrying the exception message, which may be
				// null, and the batch moves on to the next row.
				outputDataRow.setValue("STATUS", "KO");
				outputDataRow.setValue("STATUSMSG", e.getMessage());
			}

		}

		return outputDataRow;
	}

}
