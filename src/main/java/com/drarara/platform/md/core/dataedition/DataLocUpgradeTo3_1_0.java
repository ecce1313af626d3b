/*
 * Installs a collection type and two string functions in the data location database for splitting
 * delimited lists and building n-grams. It then recompiles them together with
 * SEM_NGRAMS_SIMILARITY and calls each function once. The type SEM_SPLIT_TBL is created first
 * because both SEM_F_SPLIT and SEM_SPLIT_NGRAMS return it. Every statement is a create or replace.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

/**
 * SEM_F_SPLIT is a pipelined function that emits the trimmed text before each delimiter and then
 * the trimmed remainder: for 'A, B ,C' it finds ',' at 2 and pipes 'A', then ' B ,C' yields 'B',
 * then 'C' has no delimiter and is piped before exit. A delimiter longer than one character is
 * skipped by its full length.
 */
public class DataLocUpgradeTo3_1_0 implements DataLocUpgradeScript {

    /* @formatter:off */
    private static final String SEM_F_SPLIT =
                    "create or replace function SEM_F_SPLIT (\n"
                    + "    p_list varchar2,\n"
                    + "    p_del varchar2 := ','\n"
                    + ") return SEM_SPLIT_TBL pipelined\n"
                    + "is\n"
                    + "    l_idx   PLS_INTEGER;\n"
                    + "    l_list  VARCHAR2(32767 BYTE) := p_list;\n"
                    + "    l_value VARCHAR2(32767 BYTE);\n"
                    + "begin\n"
                    + "    loop\n"
                    + "        l_idx := instr(l_list,p_del);\n"
                    + "        if l_idx > 0 then\n"
                    + "            pipe row(ltrim(rtrim(substr(l_list,1,l_idx-1))));\n"
                    + "            l_list := substr(l_list,l_idx+length(p_del));\n"
                    + "        else\n"
                    + "            pipe row(ltrim(rtrim(l_list)));\n"
                    + "            exit;\n"
                    + "        end if;\n"
                    + "    end loop;\n"
                    + "    return;\n"
                    + "end SEM_F_SPLIT;";

    /**
     * Returns every substring of length p_ngram_len, sliding by one character: 'ABC' with the
     * default length 2 loops while l_idx <= 3 - 2 + 1 = 2 and yields 'AB' and 'BC'. A string
     * shorter than the n-gram length yields an empty collection.
     */
    private static final String SEM_SPLIT_NGRAMS =
                    "create or replace function SEM_SPLIT_NGRAMS (\n"
                    + "    p_string varchar2,\n"
                    + "    p_ngram_len PLS_INTEGER := '2'\n"
                    + ") return SEM_SPLIT_TBL\n"
                    + "is\n"
                    + "    l_idx     PLS_INTEGER;\n"
                    + "    l_length  PLS_INTEGER;\n"
                    + "    l_value   VARCHAR2(32767 BYTE);\n"
                    + "    ngrams    SEM_SPLIT_TBL;\n"
                    + "begin\n"
                    + "    ngrams :=  SEM_SPLIT_TBL();\n"
                    + "    l_idx := 1;\n"
                    + "    l_length := LENGTH(p_string);\n"
                    /* loop over all ngrams of a string */
                    + "    while l_idx <= (l_length - p_ngram_len + 1)\n"
                    /* generate each ngrams */
                    + "    loop\n"
                    + "      ngrams.extend;\n"
                    + "      ngrams(l_idx) := substr(p_string, l_idx, p_ngram_len);\n"
                    + "      l_idx := l_idx + 1;\n"
                    + "    end loop;\n"
                    + "    return ngrams;\n"
                    + "end;";

    /**
     * Nested table of strings up to 32767 bytes, the element type both functions return.
     */
    private static final String SEM_SPLIT_TBL =
                    "create or replace type SEM_SPLIT_TBL as table of varchar2(32767 BYTE);";
    /* @formatter:on */

    public DataLocUpgradeTo3_1_0() {
        super();
    }

    @Override
    public Version getToVersion() {
        return Version.parseVersion("3.1.0");
    }

    @Override
    public void upgrade(final IDrararaPlatformUser upgradePerformer, final List<IRuntimeModelsProvider> installedModels, IDBSchema dataLocationSchema, DataSource dataLocationDataSource, DataSource repositoryDatasource,
            ISemProgressMonitor progressMonitor, DataLocation dataLocation) throws DataLocationUpgradeException {


        // Four units: one after each of the three create statements and one after the recompile
        // and test calls.
        progressMonitor.beginJob(DataLocationUpgradeService.upgradeJobName(progressMonitor.getLocale(), getToVersion()), 4);

        // type SEM_SPLIT_TBL
        SQLUtils.executeDDL(dataLocationDataSource, SEM_SPLIT_TBL);

        progressMonitor.worked(1);

        // function SEM_F_SPLIT
        SQLUtils.executeDDL(dataLocationDataSource, SEM_F_SPLIT);

        progressMonitor.worked(1);

        // function SEM_SPLIT_NGRAMS
        SQLUtils.executeDDL(dataLocationDataSource, SEM_SPLIT_NGRAMS);

        progressMonitor.worked(1);

        // re-compile objects
        SQLUtils.executeDDL(dataLocationDataSource, "alter type SEM_SPLIT_TBL compile");
        // The recompile pass also covers SEM_NGRAMS_SIMILARITY, which is recompiled and called
        // alongside the two functions this step creates.
        SQLUtils.executeDDL(dataLocationDataSource, "alter FUNCTION SEM_F_SPLIT compile");
        SQLUtils.executeDDL(dataLocationDataSource, "alter FUNCTION SEM_SPLIT_NGRAMS compile");
        SQLUtils.executeDDL(dataLocationDataSource, "alter FUNCTION SEM_NGRAMS_SIMILARITY compile");

        // The three queries run in one transaction on sample input, and their results are not
        // read, so they only invoke each function once after recompilation.
        SQLUtils.execute(dataLocationDataSource, new ITransactionCallback<Void>() {

            @Override
            public Void doInTransaction(final Connection connection) {
                SQLUtils.execute(connection, "select SEM_F_SPLIT('A,B,C') from dual", Collections.emptyMap());
                SQLUtils.execute(connection, "select SEM_SPLIT_NGRAMS('ABC') from dual", Collections.emptyMap());
                SQLUtils.execute(connection, "select SEM_NGRAMS_SIMILARITY('ABC', 'BCA') from dual", Collections.emptyMap());
                return null;
            }
        });

        progressMonitor.worked(1);

        progressMonitor.done();
    }

}
