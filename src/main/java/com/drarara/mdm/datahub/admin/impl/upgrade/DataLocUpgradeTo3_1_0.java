/*
 * Upgrades to 3.1.0 by installing Oracle PL/SQL helpers in the data location: the SEM_SPLIT_TBL
 * collection type of varchar2, the pipelined SEM_F_SPLIT that splits a delimited string, and
 * SEM_SPLIT_NGRAMS that returns a string's n-grams. It then recompiles the type and the functions,
 * SEM_NGRAMS_SIMILARITY included, and finally calls each function once in a transaction, so an
 * object that failed to compile shows up as a failing query. The type is created first because
 * both functions return it.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.version.Version;

import java.sql.Connection;
import java.util.Collections;

public class DataLocUpgradeTo3_1_0  implements NonRestartableDataLocUpgradeScript {
	
	@Override
	public Version getToVersion() {
		return Version.parseVersion("3.1.0");
	}
	
	/**
	 * SEM_F_SPLIT loops on instr: it pipes the trimmed text before each delimiter and keeps the
	 * text after it, and when no delimiter is left it pipes the trimmed rest and exits, so input
	 * without a delimiter gives one row and a trailing delimiter gives a last empty row.
	 */
	@Override
	public void upgrade(NonRestartableDataLocUpgradeContext upgradeContext) throws DataLocationUpgradeException {
		
	  /* create specific table of varchar type */
	  SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "create or replace type SEM_SPLIT_TBL as table of varchar2(32767 BYTE);");	
	  
	  /* create pipelined function to split a string (used especially for SuggestMatches processing) */
	  SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "" +
	    "    create or replace function SEM_F_SPLIT (\n" +
	    "        p_list varchar2,\n" +
	    "        p_del varchar2 := ','\n" +
	    "    ) return SEM_SPLIT_TBL pipelined\n" +
	    "    is\n" +
	    "        l_idx   PLS_INTEGER;\n" +
	    "        l_list  VARCHAR2(32767 BYTE) := p_list;\n" +
	    "        l_value VARCHAR2(32767 BYTE);\n" +
	    "    begin\n" +
	    "        loop\n" +
	    "            l_idx := instr(l_list,p_del);\n" +
	    "            if l_idx > 0 then\n" +
	    "                pipe row(ltrim(rtrim(substr(l_list,1,l_idx-1))));\n" +
	    "                l_list := substr(l_list,l_idx+length(p_del));\n" +
	    "            else\n" +
	    "                pipe row(ltrim(rtrim(l_list)));\n" +
	    "                exit;\n" +
	    "            end if;\n" +
	    "        end loop;\n" +
	    "        return;\n" +
	    "    end SEM_F_SPLIT;\n");
	  
	  /* create fonction computing ngrams */
	  SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "" +
	    "    create or replace function SEM_SPLIT_NGRAMS (\n" +
	    "        p_string varchar2,\n" +
	    "        p_ngram_len PLS_INTEGER := '2'\n" +
	    "    ) return SEM_SPLIT_TBL\n" +
	    "    is\n" +
	    "        l_idx     PLS_INTEGER;\n" +   
	    "        l_length  PLS_INTEGER;\n" +
	    "        l_value   VARCHAR2(32767 BYTE);\n" +
	    "        ngrams    SEM_SPLIT_TBL;\n" +
	    "    begin\n" +
	    "        ngrams :=  SEM_SPLIT_TBL();\n" +
	    "        l_idx := 1;\n" +
	    "        l_length := LENGTH(p_string);\n" +
	    "        while l_idx <= (l_length - p_ngram_len + 1)\n" +
	    "        loop\n" +
	    "          ngrams.extend;\n" +
	    "          ngrams(l_idx) := substr(p_string, l_idx, p_ngram_len);\n" +
	    "          l_idx := l_idx + 1;\n" +
	    "        end loop;\n" +
	    "        return ngrams;\n" +
	    "    end;\n");
	
		// The type is recompiled before the functions, since both functions depend on it.
		SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "alter type SEM_SPLIT_TBL compile");

		SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "alter FUNCTION SEM_F_SPLIT compile");
		
		SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "alter FUNCTION SEM_SPLIT_NGRAMS compile");

		// SEM_NGRAMS_SIMILARITY is only recompiled here, never created, so it has to exist in the
		// location already or this statement fails.
		SQLUtils.executeDDL(upgradeContext.getDataLocationDataSource(), "alter FUNCTION SEM_NGRAMS_SIMILARITY compile");

		/* check functions */ 
		SQLUtils.execute(upgradeContext.getDataLocationDataSource(), new ITransactionCallback<Void>() {

			// The three checks share one connection in a single transaction; query results are
			// discarded and only the absence of an error matters.
			@Override
			public Void doInTransaction(Connection connection) {
				// SEM_F_SPLIT('A,B,C') pipes 'A', 'B' and 'C'.
				SQLUtils.execute(connection, "select SEM_F_SPLIT('A,B,C') from dual", Collections.<String, Object> emptyMap());
				// With the default length 2, SEM_SPLIT_NGRAMS('ABC') loops for indices 1 to 3-2+1
				// and returns 'AB' and 'BC'; a string shorter than the n-gram length gives an
				// empty collection.
				SQLUtils.execute(connection, "select SEM_SPLIT_NGRAMS('ABC') from dual", Collections.<String, Object> emptyMap());
				SQLUtils.execute(connection, "select SEM_NGRAMS_SIMILARITY('ABC', 'BCA') from dual", Collections.<String, Object> emptyMap());

				return null;
			}
		});
				
		return;	
	}
	
}
