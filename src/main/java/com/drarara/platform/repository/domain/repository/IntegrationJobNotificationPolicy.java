/*
 * Holds the settings of a job notification policy of a data location: its label, its texts, its
 * criteria, its count thresholds and the notification server it sends through. Each getter and
 * setter reads or writes one named property or reference through the object manager. The policy
 * owns its message properties: they are created linked to it and are removed only when they belong
 * to it. getJobNamesJavaPattern turns the simple wildcard pattern of job names into a compiled
 * regular expression, where only '*' and '?' have a special meaning.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * A notification policy of a data location (MTA_JOB_NOTIF_POLICY): when an integration job of the
 * location ends, it sends a message through its notification server. With advanced criteria a
 * Groovy expression decides; otherwise the job name must match the pattern and the job must
 * succeed or fail as asked, or reach one of the count thresholds.
 */
public class IntegrationJobNotificationPolicy extends AbstractRepositoryObject {

	protected IntegrationJobNotificationPolicy(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * The object is registered before its owning data location reference is set through the same
	 * manager.
	 */
	IntegrationJobNotificationPolicy(ObjMgr pObjectMgr, DataLocation pDataLocation) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataLocationOwnsNotificationPolicies", pDataLocation);
	}

	public DataLocation getDataLocation() {
		return mObjectMgr.getReferencedObject("DataLocationOwnsNotificationPolicies", this);
	}

	public String getLabel() {
		return (String) mObjectMgr.getPropVal(this, "Label");
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getCriteriaExpression() {
		return (String) mObjectMgr.getPropVal(this, "CriteriaExpression");
	}

	public void setCriteriaExpression(String pCriteriaExpression) {
		mObjectMgr.setPropVal(this, "CriteriaExpression", pCriteriaExpression);
	}

	public String getJobNamesPattern() {
		return (String) mObjectMgr.getPropVal(this, "JobNamesPattern");
	}

	public void setJobNamesPattern(String pJobNamesPattern) {
		mObjectMgr.setPropVal(this, "JobNamesPattern", pJobNamesPattern);
	}

	public String getBody() {
		return (String) mObjectMgr.getPropVal(this, "Body");
	}

	public void setBody(String pBody) {
		mObjectMgr.setPropVal(this, "Body", pBody);
	}

	public boolean isAdvancedCriteria() {
		// Comparing with Boolean.TRUE makes an unset (null) flag read as false instead of throwing
		// on unboxing; the other two flags below are read the same way.
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "AdvancedCriteria"));
	}

	public void setAdvancedCriteria(boolean pAdvancedCriteria) {
		mObjectMgr.setPropVal(this, "AdvancedCriteria", pAdvancedCriteria);
	}

	public boolean isNotifySuccess() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "NotifySuccess"));
	}

	public void setNotifySuccess(boolean pNotifySuccess) {
		mObjectMgr.setPropVal(this, "NotifySuccess", pNotifySuccess);
	}

	public boolean isNotifyFailure() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "NotifyFailure"));
	}

	public void setNotifyFailure(boolean pNotifyFailure) {
		mObjectMgr.setPropVal(this, "NotifyFailure", pNotifyFailure);
	}

	public Long getNotifyRowCountThreshold() {
		// The thresholds are Long, not long, so an unset threshold stays null; no default is
		// applied.
		return (Long) mObjectMgr.getPropVal(this, "NotifyRowCountThreshold");
	}

	public void setNotifyRowCountThreshold(Long pNotifyRowCountThreshold) {
		mObjectMgr.setPropVal(this, "NotifyRowCountThreshold", pNotifyRowCountThreshold);
	}

	public Long getNotifyErrorCountThreshold() {
		return (Long) mObjectMgr.getPropVal(this, "NotifyErrorCountThreshold");
	}

	public void setNotifyErrorCountThreshold(Long pNotifyErrorCountThreshold) {
		mObjectMgr.setPropVal(this, "NotifyErrorCountThreshold", pNotifyErrorCountThreshold);
	}

	public Long getNotifyInsertCountThreshold() {
		return (Long) mObjectMgr.getPropVal(this, "NotifyInsertCountThreshold");
	}

	public void setNotifyInsertCountThreshold(Long pNotifyInsertCountThreshold) {
		mObjectMgr.setPropVal(this, "NotifyInsertCountThreshold", pNotifyInsertCountThreshold);
	}

	public Long getNotifyUpdateCountThreshold() {
		return (Long) mObjectMgr.getPropVal(this, "NotifyUpdateCountThreshold");
	}

	public void setNotifyUpdateCountThreshold(Long pNotifyUpdateCountThreshold) {
		mObjectMgr.setPropVal(this, "NotifyUpdateCountThreshold", pNotifyUpdateCountThreshold);
	}

	public Long getNotifyDeleteCountThreshold() {
		return (Long) mObjectMgr.getPropVal(this, "NotifyDeleteCountThreshold");
	}

	public void setNotifyDeleteCountThreshold(Long pNotifyDeleteCountThreshold) {
		mObjectMgr.setPropVal(this, "NotifyDeleteCountThreshold", pNotifyDeleteCountThreshold);
	}

	public Long getNotifyMergeCountThreshold() {
		return (Long) mObjectMgr.getPropVal(this, "NotifyMergeCountThreshold");
	}

	public void setNotifyMergeCountThreshold(Long pNotifyMergeCountThreshold) {
		mObjectMgr.setPropVal(this, "NotifyMergeCountThreshold", pNotifyMergeCountThreshold);
	}

	/**
	 * @return the job name pattern as a regular expression: '*' stands for any characters, '?' for
	 *         one, the rest is literal; no pattern matches every name.
	 */
	public Pattern getJobNamesJavaPattern() {
		final String pattern = getJobNamesPattern();
		// A null or empty pattern compiles to ".*", which accepts any name, including the empty
		// one.
		if (pattern == null || pattern.isEmpty()) {
			return Pattern.compile(".*");
		}
		// regex collects the finished expression; literal collects the plain characters since the
		// last wildcard.
		final StringBuilder regex = new StringBuilder();
		final StringBuilder literal = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*' || c == '?') {
				// Before each wildcard, the pending plain characters are flushed through
				// Pattern.quote, so characters such as '.' or '(' match only themselves.
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				// For example, INTEG_*_? gives \QINTEG_\E.*\Q_\E. : the first literal, then ".*",
				// then the quoted "_", then ".".
				regex.append(c == '*' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		// The plain characters after the last wildcard are flushed here, so *.log ends as
		// .*\Q.log\E.
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		// The expression carries no ^ or $ anchors, so whether it must cover the whole name
		// depends on whether the caller uses matches or find.
		return Pattern.compile(regex.toString());
	}

	public AbstractNotificationServer getNotificationServer() {
		return mObjectMgr.getReferencedObject("IntegrationJobNotificationPolicyReferencesNotificationServer", this);
	}

	public void setNotificationServer(AbstractNotificationServer pServer) {
		mObjectMgr.setReference(this, "IntegrationJobNotificationPolicyReferencesNotificationServer", pServer);
	}

	/** @return the notification servers that the policy may send through. */
	@SuppressWarnings("unchecked")
	public Collection<AbstractNotificationServer> getNotificationServerCandidates() {
		// The choice of servers is left to the manager's candidate lookup for this reference; the
		// policy does not filter it.
		return mObjectMgr.getCandidateObjects("IntegrationJobNotificationPolicyReferencesNotificationServer", this);
	}

	@SuppressWarnings("unchecked")
	public Collection<NotificationMessageProperty> getNotificationMessageProperties() {
		return mObjectMgr.getReferencingObjects("IntegrationJobNotificationPolicyOwnsProperties", this);
	}

	public NotificationMessageProperty addNotificationMessageProperty() {
		// The new property is linked to this policy by its constructor; no name or value is set on
		// it yet.
		return new NotificationMessageProperty(mObjectMgr, this);
	}

	public void removeNotificationMessageProperty(NotificationMessageProperty pProperty) {
		// A null property, or one owned by another policy, is ignored without error; only this
		// policy's own properties are removed.
		if (pProperty != null && pProperty.getIntegrationJobNotificationPolicy() == this) {
			mObjectMgr.removeObject(pProperty);
		}
	}

	@Override
	public IDomainSubject getOwner() {
		// The owner is the data location that the owning reference set in the constructor points
		// to.
		return getDataLocation();
	}
}
