package com.alvozo.fw.web.fmb.tm;

import com.alvozo.fw.arch.fmb.mbean.ArchFMB;

/**
 * 웹 트랜직션 관리를 담당하는 Frame Management Bean 인터페이스
 */
public interface TransactionManagementMBean extends ArchFMB {
}
