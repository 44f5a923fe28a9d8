/*
 * Exercises SettingModel, which stores and reads key/value settings, by default in sys_setting and
 * otherwise in a named table and columns. Each test first deletes its smt_ keys and recreates
 * smt_conf. It then writes through a model or directly with SQL, and checks what getValue returns.
 * This shows when the cache reads the table again and when it keeps what it loaded before. The
 * last test loads many prefixes at once from several threads and expects none of their rows to be
 * lost.
 */
package com.lemon.project_toolkit.data_model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lemon.sql.SQLCommand;

import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// SettingModel's cache is static: each test uses its own keys and reloads where it reads rows it wrote itself
public class SettingModelTest
{
    /**
     * One shared command for setup and for checking rows behind the model's back.
     */
    private final SQLCommand cmd = new SQLCommand();

    @BeforeEach
    public void createTables()
    {
        assertTrue(cmd.execute("delete from sys_setting where key_name like 'smt_%'; drop table if exists smt_conf;"
            + "create table smt_conf(k varchar(50), v varchar(50))"));
    }

    @Test
    public void setValueStoresAndGetValueReads()
    {
        SettingModel model = new SettingModel();
        model.setValue("smt_mail", "a@b.c");
        // The second write replaces the first: only one row remains, and the quote in the value is
        // stored and read back intact.
        model.setValue("smt_mail", "it's");
        assertEquals("it's", model.getValue("smt_mail"));
        assertEquals("it's|1", cmd.queryScalar("select max(key_value) || '|' || count(*) from sys_setting where key_name='smt_mail'"));
        assertEquals("", model.getValue("smt_none"));
        assertEquals("x", model.getValue("smt_none", "x"));
        // An empty stored value counts as missing, so the default comes back.
        model.setValue("smt_empty", "");
        assertEquals("x", model.getValue("smt_empty", "x"));
    }

    @Test
    public void loadSettingRereadsTableOnReloadOrNewPrefix()
    {
        SettingModel model = new SettingModel();
        model.loadSetting(false);
        assertTrue(cmd.execute("insert into sys_setting values('smt_direct', 'v1')"));
        // This model loaded without reload, so it does not see a row inserted directly into the
        // table.
        assertEquals("", model.getValue("smt_direct"));
        // The instance initializer sets a prefix that has not been loaded yet, so this model reads
        // the table and sees the fresh row.
        assertEquals("v1", new SettingModel() {{ setKeyPrefix("SMT"); }}.getValue("smt_direct"));
        model.loadSetting(true);
        assertEquals("v1", model.getValue("smt_direct"));
        // Setting a prefix on another instance leaves this model on the default prefix.
        assertEquals("TOOLKIT_", model.getKeyPrefix());
    }

    @Test
    public void otherTableAndFields()
    {
        // The model works on smt_conf, with key column k and value column v, so its writes go
        // there and none reach sys_setting.
        SettingModel model = new SettingModel("smt_conf", "k", "v");
        model.setValue("smt_k1", "v1");
        assertTrue(cmd.execute("insert into smt_conf values('smt_k2', 'v2')"));
        // The reload picks up the row added by SQL as well as the one the model wrote.
        model.loadSetting(true);
        assertEquals("v1v2", model.getValue("smt_k1") + model.getValue("smt_k2"));
        assertEquals("smt_k1v1", cmd.queryScalar("select k || v from smt_conf where k='smt_k1'"));
        assertEquals("0", cmd.queryScalar("select count(*) from sys_setting where key_name like 'smt_k%'"));
    }

    @Test
    public void concurrentInstancesKeepEveryPrefixAndRow() throws Exception
    {
        String sRows = "";
        for (int i = 0; i < 2000; i++)
            sRows += (i == 0 ? "" : ",") + "('smt_" + i + "','v" + i + "')";
        assertTrue(cmd.execute("insert into smt_conf values" + sRows));
        // 64 models, each with its own prefix from SMC0 to SMC63, all over the same 2000 rows.
        final SettingModel[] aModels = new SettingModel[64];
        for (int i = 0; i < aModels.length; i++)
        {
            final String sPrefix = "SMC" + i;
            aModels[i] = new SettingModel("smt_conf", "k", "v") {{ setKeyPrefix(sPrefix); }};
        }
        // The latch holds every started thread until countDown, so the loads run at about the same
        // time.
        final CountDownLatch start = new CountDownLatch(1);
        Thread[] aThreads = new Thread[16];
        for (int t = 0; t < aThreads.length; t++)
        {
            final int nThread = t;
            aThreads[t] = new Thread(() -> {
                try { start.await(); } catch (InterruptedException e) { return; }
                // Thread t loads models t, t+16, t+32 and t+48, four per thread, without reload.
                for (int i = nThread; i < aModels.length; i += aThreads.length)
                    aModels[i].loadSetting(false);
            });
            aThreads[t].start();
        }
        start.countDown();
        for (Thread thread : aThreads)
            thread.join();
        // a prefix that stayed registered is not loaded again, so a row added now stays unseen
        assertTrue(cmd.execute("insert into smt_conf values('smt_late', 'late')"));
        for (int i = 0; i < aModels.length; i++)
        {
            // Every model must read all 2000 rows and none of the late row.
            assertEquals("", aModels[i].getValue("smt_late"), "prefix " + i);
            for (int j = 0; j < 2000; j++)
                assertEquals("v" + j, aModels[i].getValue("smt_" + j), "prefix " + i);
        }
    }
}
