/*
 * Sends one HTML email per data row and reports the outcome in two output columns. setUp must run
 * first: it uses NotificationServerProvider to resolve the repository's default notification
 * server, then keeps both that repository entry and a configured server instance for every later
 * row. transform hands each input row to transformOneRow, which reads the subject, content and
 * recipients, builds a message and records OK or KO with a status text.
 */
package com.drarara.engine.plugins.email.notifications;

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

public class EmailNotificationsEnricher implements IRowTransformer {
	private static final String IN_SUBJECT = "IN_SUBJECT";
	private static final String IN_CONTENT = "IN_CONTENT";
	private static final String IN_RECIPIENTS = "IN_RECIPIENTS";

	private static final String OUT_STATUS = "OUT_STATUS";
	private static final String OUT_STATUS_MESSAGE = "OUT_STATUS_MESSAGE";

	private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
	private static final String PARAM_TO = "PARAM_TO";
	private static final String PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE";

	/**
	 * These are set in setUp and shared by every row, so a row carrying a subject fails on these
	 * null fields if transform runs before setUp.
	 */
	private NotificationMessageFactory notificationMessageFactory;
	private PluginNotificationServer pluginNotificationServer;
	private NotificationServer notificationServer;

	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		final NotificationServerProvider notificationServerProvider  = new NotificationServerProvider(ApplicationContextImpl.instance().getMdaDomainConfiguration());
		notificationMessageFactory = new NotificationMessageFactory(ApplicationContextImpl.instance().getSecretsManagementService());
		pluginNotificationServer = notificationServerProvider.getDefault();
		notificationServer = notificationServerProvider.createNotificationServer(pluginNotificationServer);
	}

	@Override
	public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
		// The output keeps the input's order and size, with exactly one output row per input row,
		// including rows that are skipped or fail.
		ArrayList<IDataRow> outputDataRowList = new ArrayList<IDataRow>();
		for (IDataRow inputRow : dataRowsBatch) {
			outputDataRowList.add(transformOneRow(inputRow));
        }
        return outputDataRowList;
	}
	
	private IDataRow transformOneRow(IDataRow dataRow) {
		final DataRow outputDataRow = new DataRow();
		
		// Both status columns are always present. A row without IN_SUBJECT is not sent and comes
		// back with both columns null, so a null status means skipped rather than failed.
		outputDataRow.setValue(OUT_STATUS, null);
		outputDataRow.setValue(OUT_STATUS_MESSAGE, null);
		if ( dataRow.getValue(IN_SUBJECT) != null) {
			// A subject alone is not enough: if content or recipients are missing, the row gets KO
			// without contacting the server.
			if (dataRow.getValue(IN_CONTENT) == null || dataRow.getValue(IN_RECIPIENTS) == null) {
				outputDataRow.setValue(OUT_STATUS, "KO");
				outputDataRow.setValue(OUT_STATUS_MESSAGE, "Missing " + IN_CONTENT + " or " + IN_RECIPIENTS);
				return outputDataRow;
			}
			// Values of any type are turned into text with toString and trimmed, so surrounding
			// spaces in a cell never reach the message.
			String subjectStr = dataRow.getValue(IN_SUBJECT).toString().trim();
			String bodyStr = dataRow.getValue(IN_CONTENT).toString().trim();
			String recipientsStr = dataRow.getValue(IN_RECIPIENTS).toString().trim();
			
			// Prepare the message
			final Map<String, String> properties = new HashMap<String, String>();
			properties.put(PARAM_SUBJECT, subjectStr);
			properties.put(PARAM_TO, recipientsStr);
			// The content type is fixed to text/html; charset="UTF-8", so plain-text content is
			// also sent as HTML.
			properties.put(PARAM_CONTENT_TYPE, MessageFormat.format("text/html; charset=\"{0}\"", StandardCharsets.UTF_8.name())); 
			// The message uses the same server plugin ID as the server instance created in setUp.
			NotificationMessage message = notificationMessageFactory.createNotificationMessage(pluginNotificationServer.getServerPluginID(), properties, bodyStr, new HashMap<>(), null);
			
			// Send the message
			try {
				notificationServer.send(message);
				outputDataRow.setValue(OUT_STATUS, "OK");
				outputDataRow.setValue(OUT_STATUS_MESSAGE, "Message sent successfully");
			} catch (Exception e) {
				outputDataRow.setValue(OUT_STATUS, "KO");
				outputDataRow.setValue(OUT_STATUS_MESSAGE,e.getMessage());
			}
			
		}
		return outputDataRow;
	}

	@Override
	public void tearDown() {
		// Nothing to tear down.
	}
}
