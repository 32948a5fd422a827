package com.alvozo.fw.meta.cmd;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.log.StaticLog;

/**
 * CommandMeta 관리를 하는 프레임워크 논리적 구조를 따르는 생성자     
 */
public class ArchCommandGenerator extends StaticLog
{

    /**
     * DB 로딩방식에서의 메타테이블명
     */
	protected static String metaTableName = BaseConfig.getInstance().get("fw.meta.db.table","FW_META_COMMAND");
	
}
