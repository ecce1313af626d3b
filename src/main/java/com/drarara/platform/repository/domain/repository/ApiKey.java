package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * An API key of the platform (MTA_API_KEY): its prefix, which names it and starts its token, the
 * hash of its secret and how the hash is encoded, the user and roles it signs in as, the client
 * addresses it is accepted from and the date it expires.
 */
public class ApiKey extends AbstractRepositoryObject {

	protected ApiKey(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public ApiKey(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	public String getKeyPrefix() {
		return (String) mObjectMgr.getPropVal(this, "KeyPrefix");
	}

	/** Sets the prefix, which is the key's name as well. */
	public void setKeyPrefix(String pKeyPrefix) {
		mObjectMgr.setPropVal(this, "KeyPrefix", pKeyPrefix);
		setName(pKeyPrefix);
	}

	public String getKeyHash() {
		return (String) mObjectMgr.getPropVal(this, "KeyHash");
	}

	public void setKeyHash(String pKeyHash) {
		mObjectMgr.setPropVal(this, "KeyHash", pKeyHash);
	}

	public String getEncodingType() {
		return (String) mObjectMgr.getPropVal(this, "EncodingType");
	}

	public void setEncodingType(String pEncodingType) {
		mObjectMgr.setPropVal(this, "EncodingType", pEncodingType);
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

	public String getUserName() {
		return (String) mObjectMgr.getPropVal(this, "UserName");
	}

	public void setUserName(String pUserName) {
		mObjectMgr.setPropVal(this, "UserName", pUserName);
	}

	/** @return the roles, stored comma-separated; empty without role. */
	public Set<String> getRoles() {
		final String roles = (String) mObjectMgr.getPropVal(this, "Roles");
		final Set<String> result = new TreeSet<>();
		if (roles != null) {
			Arrays.stream(roles.split(",")).map(String::trim).filter(r -> !r.isEmpty()).forEach(result::add);
		}
		return result;
	}

	public void setRoles(Set<String> pRoles) {
		mObjectMgr.setPropVal(this, "Roles", pRoles == null || pRoles.isEmpty() ? null : String.join(",", new TreeSet<>(pRoles)));
	}

	public String getAllowedOriginIps() {
		return (String) mObjectMgr.getPropVal(this, "AllowedOriginIps");
	}

	public void setAllowedOriginIps(String pAllowedOriginIps) {
		mObjectMgr.setPropVal(this, "AllowedOriginIps", pAllowedOriginIps);
	}

	public Date getExpirationDate() {
		return (Date) mObjectMgr.getPropVal(this, "ExpirationDate");
	}

	public void setExpirationDate(Date pExpirationDate) {
		mObjectMgr.setPropVal(this, "ExpirationDate", pExpirationDate);
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
