/*
 * Maps the integer database kind codes 0 to 9 to display names; each constant is the index of its
 * name in DBName, so DBName[MYSQL], that is DBName[5], is "MySQL".
 */
package com.alvozo.fw.db.core.id;

/**
 * 데이타베이스 종류 코드와 코드별 이름.
 */
public class DBKind {

    public static final int UNKNOWN = 0;

    public static final int ORALCE = 1;

    public static final int SYBASE = 2;

    public static final int DB2 = 3;

    public static final int SQLSERVER = 4;

    public static final int MYSQL = 5;

    public static final int TIBERO = 6;

    public static final int CUBRID = 7;

    public static final int ALTIBASE = 8;

    public static final int POSTGRESQL = 9;

    public static final String[] DBName = { "Unknown", "Oracle", "Sybase", "DB2", "SQLServer",
            "MySQL", "Tibero", "CUBRID", "Altibase", "PostgreSQL" };

}
