/*
 * Turns a task failure into report state. Each overload logs a warning, sets the task report to
 * WARNING or ERROR, and writes a message to the task report and, when one is given, to the parent
 * report. The first overload takes a runtime task and a throwable and builds a full stack-trace
 * message. The second takes only a definition and a plain message.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IAtomicTaskDefinition;
import com.drarara.platform.engine.domain.ITaskDefinition;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EngineUtil {

	private static final Logger sLogger = LoggerFactory.getLogger(EngineUtil.class);

	public static void processFailure(final IExecutionReport pReport, final Throwable pException, final IRuntimeTask<?> pTask, final String pMessage, final IExecutionContext context, final IExecutionReport pParentExecutionReport) {
		// SLF4J fills the two placeholders with the name and UUID, and logs the trailing exception
		// in the array as the throwable.
		sLogger.warn(
				pMessage + " while executing task {} {}",
				new Object[] {
						pTask.getTaskDefinition().getName(),
						pTask.getTaskDefinition().getTaskDefUUID(),
						pException});
		// The status drops to WARNING only when the definition is atomic, its isErrorOK is true
		// and no job cancel is pending. A group definition, or any failure during a cancel, is an
		// ERROR.
		if(pTask.getTaskDefinition() instanceof IAtomicTaskDefinition && ((IAtomicTaskDefinition) pTask.getTaskDefinition()).isErrorOK() && !context.isCancelJobRequested()){
			pReport.setStatus(ExecutionLogStatus.WARNING);
		} else{
			pReport.setStatus(ExecutionLogStatus.ERROR);
			// Only the ERROR path signals the context and overwrites the parent's status.
			context.errorOccured();
			if(pParentExecutionReport != null){
				pParentExecutionReport.setStatus(ExecutionLogStatus.ERROR);
			}
		}
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter writer = new PrintWriter(stringWriter);
		// The message holds the friendly text in the default locale, a separator, the caller's
		// message, then the stack trace.
		writer.println(ExceptionUtil.getFriendlyMessage(pException, Locale.getDefault()));
		writer.println("---StackTrace---");
		writer.println(pMessage);
		pException.printStackTrace(writer);
		writer.flush();
		pReport.setMessage(stringWriter.toString());
		if(pParentExecutionReport != null){
			pParentExecutionReport.setMessage(stringWriter.toString());
		}
	}

	public static void processFailure(final IExecutionReport pReport, final ITaskDefinition pTaskDef, final String pMessage, final IExecutionContext pContext, final IExecutionReport pParentExecutionReport) {
		sLogger.warn(
				pMessage + " while executing task {} {}",
				pTaskDef.getName(), pTaskDef.getTaskDefUUID());
		// This overload has no cancel check, so isErrorOK alone gives WARNING.
		if(pTaskDef instanceof IAtomicTaskDefinition && ((IAtomicTaskDefinition) pTaskDef).isErrorOK()){
			pReport.setStatus(ExecutionLogStatus.WARNING);
		} else{
			pReport.setStatus(ExecutionLogStatus.ERROR);
			pContext.errorOccured();
			if(pParentExecutionReport != null){
				pParentExecutionReport.setStatus(ExecutionLogStatus.ERROR);
			}
		}
		pReport.setMessage(pMessage);
		if(pParentExecutionReport != null){
			pParentExecutionReport.setMessage(pMessage);
		}
	}

}
