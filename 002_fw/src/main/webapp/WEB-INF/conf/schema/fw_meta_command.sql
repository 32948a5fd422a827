-- Command meta table (fw.meta.db.table, default FW_META_COMMAND) for fw.meta.type=db and the
-- MetaTransformer console (-e Excel -> table, -i table -> Excel). Columns as read and written by
-- meta.cmd.fullspec.CommandGenerator and meta.cmd.base.CommandGenerator. MariaDB and PostgreSQL.
CREATE TABLE IF NOT EXISTS FW_META_COMMAND (
  COMMAND        VARCHAR(50)  NOT NULL PRIMARY KEY,
  UC_NAME        VARCHAR(200),
  UC_ID          VARCHAR(50),
  EV_NAME        VARCHAR(200),
  EV_ID          VARCHAR(50),
  COMPONENT      VARCHAR(300),
  REUSE          VARCHAR(50),
  DESIGNER       VARCHAR(100),
  DEVELOPER      VARCHAR(100),
  LAST_DT        VARCHAR(50),
  REMARK         VARCHAR(500),
  BIZ_TYPE       VARCHAR(50),
  BIZ_RESOURCE   VARCHAR(100),
  IP_TYPE        VARCHAR(50),
  OP_TYPE        VARCHAR(50),
  OP_URL         VARCHAR(500),
  OPERATION_YN   VARCHAR(10),
  SESSION_CHK_YN VARCHAR(10)
);
