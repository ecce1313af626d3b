/*
 * Produces bind variable names that are unique within one instance. Each requested name is
 * rewritten to letters plus '_' or '$', then suffixed with a counter until it is not in the set of
 * names already handed out or registered through addAlreadyUsed.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.mdm.datahub.services.query.datamgr.IBindNameProvider;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultBindNameProvider implements IBindNameProvider {

	private static final String BIND = "BIND";
	/**
	 * Every name returned by getBindingName is added here, so a name is never handed out twice by
	 * the same instance.
	 */
	private Set<String> alreadyUsed = new HashSet<>();

	public DefaultBindNameProvider() {}
	
	public void addAlreadyUsed(Set<String> alreadyUsed) {
		this.alreadyUsed.addAll(alreadyUsed);
	}
	
	public void addAlreadyUsed(List<BindValue> bindValues) {
	    for(BindValue bindValue : bindValues) {
	        alreadyUsed.add(bindValue.name());
	    }
	}


	@Override
	public String getBindingName(String wishedName) {


		// A null wish is treated as empty, which yields an empty valid name and so falls back to
		// BIND.
		if (wishedName == null) {
			wishedName = "";
		}
		
		String validName = toValidName(wishedName);
		
		if(!StringUtils.hasText(validName)) {
			validName = BIND;
		}

		String currentValidName = validName;
		int suffixIndex = 0;
		// The counter is appended to the base name, not to the last candidate: with "BIND" and
		// "BIND0" used, the tries are BIND, BIND0, BIND1, and BIND1 is returned.
		while(alreadyUsed.contains(currentValidName)) {
			currentValidName = validName + suffixIndex;
			suffixIndex++;
		}
		
		alreadyUsed.add(currentValidName);
	    
		return currentValidName;
	}


	private String toValidName(String wishedName) {
		Assert.assertArgumentNotNull( wishedName );
		StringBuilder validName = new StringBuilder();
		StringBuilder invalidChar = new StringBuilder();

		for (int i = 0 ; i < wishedName.length() ; ++ i){
			char c = wishedName.charAt(i);
			// Letters are kept; '_' and '$' are kept except as the first character; anything else
			// becomes 'N'. For example "1st_id" gives "Nst_id" and "_x" gives "Nx".
			if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')){
				validName.append(c);
			}
			else if (i != 0 && (c == '_' || c == '$')) {
				validName.append(c);
			} else {
				validName.append('N');
				invalidChar.append(c);
			}
		}

		return validName.toString();
	}






}
