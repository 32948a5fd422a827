/*
 * Reads the VMS data source configuration and registers each enabled entry as a pooled DataSource
 * in a file-system based JNDI context, recording which JNDI name belongs to which alias. init does
 * nothing unless fw.core.vms.config.datasource is set. Otherwise it loads the configuration first
 * and then binds the entries, and that order matters because initDataSources reads configReader.
 * Connections for the registered names are later obtained through ConnectionManager's sub-DB
 * overloads, with getVmsDsName turning an alias into the JNDI name.
 */
package com.alvozo.fw.db.core.dbcp;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.db.conf.vmsds.binder.DataSourceListType;
import com.alvozo.fw.db.conf.vmsds.binder.DataSourceType;
import com.alvozo.fw.db.conf.vmsds.reader.VmsDataSourceConfigReader;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;

import java.io.File;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * VMS-JNDI에 대한 정보를 설정 VO로 가져와서 JNDI를 생성한다.
 * 
 */
public class DataSourceManager extends ArchManager {

    /**
     * Holds the parsed configuration; set by initVmsDatasourceConfig and read by initDataSources.
     */
    VmsDataSourceConfigReader configReader = null;

    /**
     * Maps the name of each enabled entry to its JNDI name; it stays null until the data sources
     * have been registered.
     */
    MTO vmsDsNames = null;

    private static DataSourceManager instance = null;

    public DataSourceManager() {
        super(DataSourceManager.class);
    }

    public static DataSourceManager getInstance() throws FrameException {
        if (instance == null) {
            instance = new DataSourceManager();
        }

        return instance;
    }
    
    /**
     * 별칭에 해당하는 vms datasource의 이름을 반환한다.
     * @param alias
     * @return
     */
    public String getVmsDsName(String alias) {
        // Only aliases of entries marked as in use were put into the map.
        return this.vmsDsNames.get(alias);
    }

    @Override
    public void disuse() {
        return;
    }

    @Override
    public void init() throws FrameException {
        if (BaseConfig.getInstance().get("fw.core.vms.config.datasource") != null) {
            this.initVmsDatasourceConfig();
            this.initDataSources();
        }
    }

    /**
     * VMS 데이타소스 설정을 읽어들인다.
     * @throws FrameException
     */
    public void initVmsDatasourceConfig() throws FrameException {
        this.configReader = new VmsDataSourceConfigReader();
        this.configReader.initialize(SystemInfo.getConfigPath("fw.core.vms.config.datasource"));
        this.configReader.load();
    }

    /**
     * 사용 설정된 데이타소스를 JNDI에 등록한다.
     * @throws FrameException
     */
    private void initDataSources() throws FrameException {
        this.fatal("VMS DataSource 생성 시작");
        this.vmsDsNames = new MTO();

        InitialContext ic = null;
        try {
            // 파일시스템 기반 Jndi Context 생성
            System.setProperty("java.naming.factory.initial",
                    "com.sun.jndi.fscontext.RefFSContextFactory");
            // The folder holding the bindings comes from fw.core.vms.datasource.jndiDir.
            if (BaseConfig.getInstance().get("fw.core.vms.datasource.jndiDir") != null) {
                // mkdirs creates the directory tree if it is missing, and the path is passed to
                // the provider as a file URI.
                File jndiDir = new File(SystemInfo.getConfigPath("fw.core.vms.datasource.jndiDir"));
                jndiDir.mkdirs();
                System.setProperty("java.naming.provider.url", jndiDir.toURI().toString());
            }
            ic = new InitialContext();
        } catch (NamingException e) {
            throw new FrameException(e);
        }

        DataSourceListType dataSourceListType = this.configReader.getVmsDataSource()
                .getDataSourceList();
        DataSourceType dataSourceType = null;
        List dataSourceList = dataSourceListType.getDataSource();
        // The logged number counts every entry, so if the first two entries are disabled and the
        // third is enabled, the third still logs as #3.
        for (int i = 0; i < dataSourceList.size(); i++) {
            dataSourceType = (DataSourceType) dataSourceList.get(i);
            if (dataSourceType.isUsing()) { // 사용이 가능한 경우에만 생성을 요청한다.
                this.fatal("VMS-DS #" + (i + 1) + "-" + dataSourceType.getName() + " : "
                        + dataSourceType.getJndiName());
                try {
                    // The Reference names Commons DBCP's BasicDataSourceFactory, so a lookup of
                    // this name builds a BasicDataSource from the address entries added below.
                    Reference ds = new Reference("javax.sql.DataSource",
                            "org.apache.commons.dbcp.BasicDataSourceFactory", null);

                    ds.add(new StringRefAddr("driverClassName", dataSourceType.getDriverClass()));
                    ds.add(new StringRefAddr("url", dataSourceType.getUrl()));
                    ds.add(new StringRefAddr("username", dataSourceType.getUser()));
                    ds.add(new StringRefAddr("password", dataSourceType.getPassword()));
                    // BasicDataSourceFactory reads maxActive, maxIdle and maxWait from these
                    // string values by name.
                    ds.add(new StringRefAddr("maxActive", dataSourceType.getMaxConnections()));
                    ds.add(new StringRefAddr("maxIdle", dataSourceType.getMaxIdleConnections()));
                    ds.add(new StringRefAddr("maxWait", dataSourceType.getMaxWaitTime()));

                    // rebind replaces any binding already stored under this JNDI name instead of
                    // failing on the duplicate.
                    ic.rebind(dataSourceType.getJndiName(), ds);
                    // The alias is recorded only after the bind succeeds; a NamingException stops
                    // the loop and leaves the later entries unregistered.
                    this.vmsDsNames.put(dataSourceType.getName(), dataSourceType.getJndiName());
                } catch (NamingException e) {
                    throw new FrameException(e);
                }
            }
        }
        this.fatal("VMS DataSource 생성 완료");
    }

}
