/*
 * Calls remote function modules on an SAP system through the JCo library, and converts between the
 * framework's data holders and JCo parameter lists and tables. Every RFC method follows one
 * sequence. It validates the function name, connects the client held by the given SapConnection
 * and looks up the function template in a new JCO.Repository. It then copies MTO import values
 * onto import parameters or structures, fills any import tables from LTO rows, executes, and reads
 * result tables into LTO rows of string values. Last, it gathers export parameters and disconnects
 * unless the client is pooled. The variants differ only in which tables they send and read, and in
 * where the exports land: a plain MTO, the info map of an LTO, or the master of a CommonDTO.
 */
package com.alvozo.fw.net.sap;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCommonDTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.util.StrUtil;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Holder of static methods only; no fields, so each call works solely on the SapConnection passed
 * in.
 */
public class SapConnector {

	/**
	 * Runs a function module that takes only scalar or structure import parameters and returns its
	 * export parameters as an MTO. No table parameters are touched. Example: exports EV_MSG (a
	 * field) and ES_RET (a structure with TYPE and MESSAGE) give {EV_MSG: text, ES_RET: {TYPE:
	 * text, MESSAGE: text}}.
	 */
	public static MTO executeParam(String RFCFuntionName, MTO importParamerters, com.alvozo.fw.net.sap.SapConnection sapConnection) throws FrameException {
		// Checked before any logging or connecting, so an empty name fails without touching SAP.
		// sapConnection itself is not checked and is first dereferenced at connect.
		if (StrUtil.isEmpty(RFCFuntionName))
			throw new FrameException("RFC FunctionName is Empty");

		EngineLog.info("[SAP Connector] Function     : " + RFCFuntionName);
		// Logged by string concatenation, so a null importParamerters is allowed here and prints
		// as null; the import step below skips it.
		EngineLog.debug("[SAP Connector] ImportParams : " + importParamerters);

		JCO.Function sapFunction = null;
		JCO.ParameterList sapInParameters = null;
		JCO.ParameterList sapOutParameters = null;

		MTO resultMto = new MTO();

		try {
			// Connect runs on every invocation. The finally block later disconnects only an
			// unpooled client and leaves a pooled one connected.
			sapConnection.getClient().connect();

			// A fresh repository is built per call, so function metadata is looked up through this
			// client each time rather than held in this class.
			JCO.Repository sapRepository = new JCO.Repository("sapRepository", sapConnection.getClient());
			String key = null;
			// Upper-casing lets callers pass the name in any case: a lowercase name is looked up
			// in its uppercase form.
			RFCFuntionName = RFCFuntionName.toUpperCase();

			IFunctionTemplate template = null;
			// A null template means the repository returned nothing for that name. The
			// FrameException raised here is caught below and wrapped in another FrameException.
			if ((template = sapRepository.getFunctionTemplate(RFCFuntionName)) == null)
				throw new FrameException("template is null, check RFC FunctionName");

			if ((sapFunction = template.getFunction()) == null)
				throw new FrameException(RFCFuntionName + " not found in SAP.");

			// Import values are applied only when some are given and the function returns an
			// import list. If getImportParameterList returns null, the supplied values are dropped
			// without error.
			if (importParamerters != null && importParamerters.size() > 0) {
				if ((sapInParameters = sapFunction.getImportParameterList()) != null) {
					// Walks the MTO's keys with its Nexter; each key is used directly as an import
					// parameter name of the function.
					for (Nexter nx = importParamerters.getNexter(); nx.hasNext();) {
						key = nx.next();
						// SAP metadata, not the type of the MTO value, picks the branch. A key
						// naming a structure parameter needs a nested MTO whose keys are the
						// structure's field names. Example: {IS_HEAD: {F1: x, F2: y}} sets F1 and
						// F2 on IS_HEAD.
						if (sapInParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapInParameters.getStructure(key);
							MTO structureMto = null;
							// A null value for a structure key fails the instanceof test and leads
							// to the FrameException below.
							if ((structureMto = (MTO) importParamerters.getObject(key)) instanceof MTO) {
								for (Nexter nxStructure = structureMto.getNexter(); nxStructure.hasNext();) {
									String keyStructure = nxStructure.next();
									sapStructure.setValue(structureMto.get(keyStructure), keyStructure);
								}
							} else {
								throw new FrameException("ImportParam [" + key + "] must be Structure (MTO)");
							}
						} else {
							// Any other key is written as a single field value under the same
							// name.
							sapInParameters.setValue(importParamerters.get(key), key);
						}
					}

					// The list was edited in place, so this hands the same filled list back to the
					// function before execution.
					sapFunction.setImportParameterList(sapInParameters);
				}
			}

			// Runs only after all inputs are set; values set after this call would not be part of
			// the call.
			sapConnection.getClient().execute(sapFunction);
		} catch (Exception e) {
			// Every failure in the try, including the FrameExceptions thrown above, reaches the
			// caller as a FrameException wrapping the cause.
			throw new FrameException(e);
		} finally {
			// Export parameters are collected even when the call failed
			if (sapFunction != null) {
				// sapFunction is non-null only once the template produced a function, so exports
				// are read only from a function that was actually obtained.
				sapOutParameters = sapFunction.getExportParameterList();
				String key = null;
				if (sapOutParameters != null) {
					// Export fields are walked by index. Structures become nested MTOs stored with
					// putObject; every other field is stored as a string via getString.
					for (int i = 0; i < sapOutParameters.getFieldCount(); i++) {
						key = sapOutParameters.getName(i);
						if (sapOutParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapOutParameters.getStructure(key);
							MTO structureMto = new MTO();

							for (int j = 0; j < sapStructure.getFieldCount(); j++) {
								String keyStructure = sapStructure.getName(j);
								// getString turns each structure field into text, so numeric or
								// date fields arrive as strings too.
								structureMto.put(keyStructure, sapStructure.getString(keyStructure));
							}

							resultMto.putObject(key, structureMto);
						} else {
							resultMto.put(key, sapOutParameters.getString(key));
						}
					}
				}
			}

			// Runs after the exports have been read from the function, so the read is not done on
			// a disconnected unpooled client.
			if (sapConnection.getClient() != null && !sapConnection.getClient().isPooled())
				sapConnection.getClient().disconnect();

		}

		// Reached only when nothing escaped the try; on failure the FrameException propagates once
		// the finally block ends.
		return resultMto;
	}

	/**
	 * Sends one LTO as the rows of a named table parameter, together with the import parameters,
	 * then executes. Returns the export parameters as an MTO. targetTable is the SAP table
	 * parameter name and importTable holds its rows, each MTO key being a column name.
	 */
	public static MTO update(String RFCFuntionName, MTO importParamerters, String targetTable, LTO importTable, com.alvozo.fw.net.sap.SapConnection sapConnection)
			throws FrameException {
		if (StrUtil.isEmpty(RFCFuntionName))
			throw new FrameException("RFC FunctionName is Empty");
		// Only the table name is checked. importTable is used without a null check, so a null list
		// fails at size() inside the try and surfaces wrapped in a FrameException.
		if (StrUtil.isEmpty(targetTable))
			throw new FrameException("TargetTableName is Empty");

		EngineLog.info("[SAP Connector] Function     : " + RFCFuntionName);
		EngineLog.debug("[SAP Connector] ImportParams : " + importParamerters);
		// Only the table name is logged here, not the rows being sent.
		EngineLog.debug("[SAP Connector] ImportTable  : " + targetTable);

		JCO.Function sapFunction = null;
		JCO.Table sapTable = null;
		JCO.ParameterList sapInParameters = null;
		JCO.ParameterList sapOutParameters = null;

		MTO resultMto = new MTO();

		try {
			sapConnection.getClient().connect();

			JCO.Repository sapRepository = new JCO.Repository("sapRepository", sapConnection.getClient());
			String key = null;
			RFCFuntionName = RFCFuntionName.toUpperCase();

			IFunctionTemplate template = null;
			if ((template = sapRepository.getFunctionTemplate(RFCFuntionName)) == null)
				throw new FrameException("template is null, check RFC FunctionName");

			if ((sapFunction = template.getFunction()) == null)
				throw new FrameException(RFCFuntionName + " not found in SAP.");

			if (importParamerters != null && importParamerters.size() > 0) {
				if ((sapInParameters = sapFunction.getImportParameterList()) != null) {
					for (Nexter nx = importParamerters.getNexter(); nx.hasNext();) {
						key = nx.next();
						if (sapInParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapInParameters.getStructure(key);
							MTO structureMto = null;
							if ((structureMto = (MTO) importParamerters.getObject(key)) instanceof MTO) {
								for (Nexter nxStructure = structureMto.getNexter(); nxStructure.hasNext();) {
									String keyStructure = nxStructure.next();
									sapStructure.setValue(structureMto.get(keyStructure), keyStructure);
								}
							} else {
								throw new FrameException("ImportParam [" + key + "] must be Structure (MTO)");
							}
						} else {
							sapInParameters.setValue(importParamerters.get(key), key);
						}
					}
					sapFunction.setImportParameterList(sapInParameters);
				}
			}

			// The table is found by name in the function's table parameter list. Clearing it means
			// the function receives only the rows appended below.
			sapTable = sapFunction.getTableParameterList().getTable(targetTable);
			sapTable.clear();
			// Each LTO entry becomes one row: appendRow adds a row that setValue then fills from
			// the MTO's keys. Columns missing from a row MTO are not set here. Example: {A: 1, B:
			// 2} and {A: 3} give two rows, the second with only A written.
			for (int i = 0; i < importTable.size(); i++) {
				sapTable.appendRow();
				MTO row = importTable.get(i);
				for (Nexter nx = row.getNexter(); nx.hasNext();) {
					key = nx.next();
					// The MTO key is used as the column name, so every key must be a column of the
					// target table.
					sapTable.setValue(row.get(key), key);
				}
				sapTable.nextRow();
			}

			// Executed once both the import parameters and all table rows are in place.
			sapConnection.getClient().execute(sapFunction);
		} catch (Exception e) {
			// A table name the function does not provide also fails inside the try, so it too
			// reaches the caller as a FrameException.
			throw new FrameException(e);
		} finally {
			// Export parameters are collected even when the call failed
			if (sapFunction != null) {
				sapOutParameters = sapFunction.getExportParameterList();
				String key = null;
				if (sapOutParameters != null) {
					for (int i = 0; i < sapOutParameters.getFieldCount(); i++) {
						key = sapOutParameters.getName(i);
						if (sapOutParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapOutParameters.getStructure(key);
							MTO structureMto = new MTO();

							for (int j = 0; j < sapStructure.getFieldCount(); j++) {
								String keyStructure = sapStructure.getName(j);
								structureMto.put(keyStructure, sapStructure.getString(keyStructure));
							}

							resultMto.putObject(key, structureMto);
						} else {
							resultMto.put(key, sapOutParameters.getString(key));
						}
					}
				}
			}

			if (sapConnection.getClient() != null && !sapConnection.getClient().isPooled())
				sapConnection.getClient().disconnect();

		}

		// Export parameters only; whatever the function leaves in the table afterwards is not
		// returned.
		return resultMto;
	}

	/**
	 * Like update, but fills several table parameters at once. Each LTO in the LTO set of
	 * targetTables is sent as the table whose parameter name equals its key. Returns only the
	 * export parameters.
	 */
	public static MTO updateMulti(String RFCFuntionName, MTO importParamerters, CommonDTO targetTables, com.alvozo.fw.net.sap.SapConnection sapConnection)
			throws FrameException {
		if (StrUtil.isEmpty(RFCFuntionName))
			throw new FrameException("RFC FunctionName is Empty");
		// targetTables must be non-null and hold at least one LTO; an empty set is refused before
		// connecting.
		if (targetTables.getLtoSet().size() < 1)
			throw new FrameException("TargetTables is Empty");

		EngineLog.info("[SAP Connector] Function     : " + RFCFuntionName);
		EngineLog.debug("[SAP Connector] ImportParams : " + importParamerters);
		EngineLog.debug("[SAP Connector] ImportTable  : " + targetTables.getLtoSet());

		JCO.Function sapFunction = null;
		JCO.Table[] sapTable = null;
		JCO.ParameterList sapInParameters = null;
		JCO.ParameterList sapOutParameters = null;

		MTO resultMto = new MTO();

		// This try has no catch. Exceptions from the calls here reach the caller as thrown rather
		// than wrapped in a FrameException, while the finally block still collects exports and
		// disconnects.
		try {
			sapConnection.getClient().connect();

			JCO.Repository sapRepository = new JCO.Repository("sapRepository", sapConnection.getClient());
			String key = null;
			RFCFuntionName = RFCFuntionName.toUpperCase();

			IFunctionTemplate template = null;
			if ((template = sapRepository.getFunctionTemplate(RFCFuntionName)) == null)
				throw new FrameException("template is null, check RFC FunctionName");

			if ((sapFunction = template.getFunction()) == null)
				throw new FrameException(RFCFuntionName + " not found in SAP.");

			if (importParamerters != null && importParamerters.size() > 0) {
				if ((sapInParameters = sapFunction.getImportParameterList()) != null) {
					for (Nexter nx = importParamerters.getNexter(); nx.hasNext();) {
						key = nx.next();
						if (sapInParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapInParameters.getStructure(key);
							MTO structureMto = null;
							if ((structureMto = (MTO) importParamerters.getObject(key)) instanceof MTO) {
								for (Nexter nxStructure = structureMto.getNexter(); nxStructure.hasNext();) {
									String keyStructure = nxStructure.next();
									sapStructure.setValue(structureMto.get(keyStructure), keyStructure);
								}
							} else {
								throw new FrameException("ImportParam [" + key + "] must be Structure (MTO)");
							}
						} else {
							sapInParameters.setValue(importParamerters.get(key), key);
						}
					}
					sapFunction.setImportParameterList(sapInParameters);
				}
			}

			// One slot per LTO in the set. tableIdx follows the set's iteration order, so slot n
			// holds the n-th table visited.
			sapTable = new JCO.Table[targetTables.getLtoSet().size()];
			int tableIdx = 0;

			for (Nexter nxTables = targetTables.getLtoSet().getNexter(); nxTables.hasNext();) {
				String tableName = nxTables.next();
				// Table names come from the set's keys, so each key must also be a table parameter
				// name of the function.
				LTO importTable = targetTables.getLTO(tableName);
				sapTable[tableIdx] = sapFunction.getTableParameterList().getTable(tableName);
				// Cleared so that only this LTO's rows are sent for this table.
				sapTable[tableIdx].clear();

				for (int i = 0; i < importTable.size(); i++) {
					sapTable[tableIdx].appendRow();
					MTO row = importTable.get(i);
					for (Nexter nx = row.getNexter(); nx.hasNext();) {
						key = nx.next();
						// Same per-row filling as update: keys of the row MTO are column names of
						// this table.
						sapTable[tableIdx].setValue(row.get(key), key);
					}
					sapTable[tableIdx].nextRow();
				}

				tableIdx++;
			}

			// One execute for all tables, after every table has been filled.
			sapConnection.getClient().execute(sapFunction);
		} finally {
			// Export parameters are collected even when the call failed
			if (sapFunction != null) {
				sapOutParameters = sapFunction.getExportParameterList();
				String key = null;
				if (sapOutParameters != null) {
					for (int i = 0; i < sapOutParameters.getFieldCount(); i++) {
						key = sapOutParameters.getName(i);
						if (sapOutParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapOutParameters.getStructure(key);
							MTO structureMto = new MTO();

							for (int j = 0; j < sapStructure.getFieldCount(); j++) {
								String keyStructure = sapStructure.getName(j);
								structureMto.put(keyStructure, sapStructure.getString(keyStructure));
							}

							resultMto.putObject(key, structureMto);
						} else {
							resultMto.put(key, sapOutParameters.getString(key));
						}
					}
				}
			}

			if (sapConnection.getClient() != null && !sapConnection.getClient().isPooled())
				sapConnection.getClient().disconnect();

		}

		// Export parameters only, as in update; no table is read back.
		return resultMto;
	}

	/**
	 * Runs a function that returns rows in one table parameter. Each row becomes one MTO in the
	 * returned LTO, with every column stored as a string under its column name. Export parameters
	 * go into the LTO's info map, not into the rows.
	 */
	public static LTO selectList(String RFCFuntionName, MTO importParamerters, String exportTableName, com.alvozo.fw.net.sap.SapConnection sapConnection)
			throws FrameException {
		if (StrUtil.isEmpty(RFCFuntionName))
			throw new FrameException("RFC FunctionName is Empty");
		if (StrUtil.isEmpty(exportTableName))
			throw new FrameException("TargetTableName is Empty");

		EngineLog.info("[SAP Connector] Function     : " + RFCFuntionName);
		EngineLog.debug("[SAP Connector] ImportParams : " + importParamerters);
		// Only the table name is logged; the rows appear only after execution.
		EngineLog.debug("[SAP Connector] exportTableName  : " + exportTableName);

		JCO.Function sapFunction = null;
		JCO.Table sapTable = null;
		JCO.ParameterList sapInParameters = null;
		JCO.ParameterList sapOutParameters = null;

		LTO resultLto = new LTO();

		try {
			sapConnection.getClient().connect();

			JCO.Repository sapRepository = new JCO.Repository("sapRepository", sapConnection.getClient());
			String key = null;
			RFCFuntionName = RFCFuntionName.toUpperCase();

			IFunctionTemplate template = null;
			if ((template = sapRepository.getFunctionTemplate(RFCFuntionName)) == null)
				throw new FrameException("template is null, check RFC FunctionName");

			if ((sapFunction = template.getFunction()) == null)
				throw new FrameException(RFCFuntionName + " not found in SAP.");

			if (importParamerters != null && importParamerters.size() > 0) {
				if ((sapInParameters = sapFunction.getImportParameterList()) != null) {
					for (Nexter nx = importParamerters.getNexter(); nx.hasNext();) {
						key = nx.next();
						if (sapInParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapInParameters.getStructure(key);
							MTO structureMto = null;
							if ((structureMto = (MTO) importParamerters.getObject(key)) instanceof MTO) {
								for (Nexter nxStructure = structureMto.getNexter(); nxStructure.hasNext();) {
									String keyStructure = nxStructure.next();
									sapStructure.setValue(structureMto.get(keyStructure), keyStructure);
								}
							} else {
								throw new FrameException("ImportParam [" + key + "] must be Structure (MTO)");
							}
						} else {
							sapInParameters.setValue(importParamerters.get(key), key);
						}
					}
					sapFunction.setImportParameterList(sapInParameters);
				}
			}

			// Looked up and cleared before execute, so the rows read afterwards are only those the
			// function produced in this call.
			sapTable = sapFunction.getTableParameterList().getTable(exportTableName);
			sapTable.clear();

			sapConnection.getClient().execute(sapFunction);

			// Row and column counts are taken once after execute. setRow moves the table cursor,
			// so getString reads row i. Example: 2 rows of 3 columns give an LTO of 2 MTOs with 3
			// keys each.
			int resultRowTotal = sapTable.getNumRows();
			int resultColTotal = sapTable.getNumColumns();
			// With no rows the loop is skipped and an empty LTO is returned, still carrying the
			// export parameters in its info map.
			if (resultRowTotal > 0) {
				for (int i = 0; i < resultRowTotal; i++) {
					MTO row = new MTO();
					sapTable.setRow(i);
					for (int j = 0; j < resultColTotal; j++) {
						String colName = sapTable.getName(j);
						row.put(colName, sapTable.getString(colName));
					}
					resultLto.add(row);
				}
			}

		} catch (Exception e) {
			throw new FrameException(e);
		} finally {
			// Export parameters are collected even when the call failed
			if (sapFunction != null) {
				// Exports are collected into a separate MTO and attached with setInfoMap, so a
				// caller reads them from the LTO rather than from any row.
				MTO resultParamMto = new MTO();
				sapOutParameters = sapFunction.getExportParameterList();
				String key = null;
				if (sapOutParameters != null) {
					for (int i = 0; i < sapOutParameters.getFieldCount(); i++) {
						key = sapOutParameters.getName(i);
						if (sapOutParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapOutParameters.getStructure(key);
							MTO structureMto = new MTO();

							for (int j = 0; j < sapStructure.getFieldCount(); j++) {
								String keyStructure = sapStructure.getName(j);
								structureMto.put(keyStructure, sapStructure.getString(keyStructure));
							}

							resultParamMto.putObject(key, structureMto);
						} else {
							resultParamMto.put(key, sapOutParameters.getString(key));
						}
					}
				}

				resultLto.setInfoMap(resultParamMto);
			}

			if (sapConnection.getClient() != null && !sapConnection.getClient().isPooled())
				sapConnection.getClient().disconnect();

		}
		return resultLto;
	}

	/**
	 * Sends rows in one table parameter and reads that same table back after execution. The
	 * returned LTO holds the table as the function left it, which may differ from the rows sent.
	 */
	public static LTO selectList(String RFCFuntionName, MTO importParamerters, String importTableName, LTO importTable, com.alvozo.fw.net.sap.SapConnection sapConnection)
			throws FrameException {
		if (StrUtil.isEmpty(RFCFuntionName))
			throw new FrameException("RFC FunctionName is Empty");
		// importTableName must be non-empty; importTable is used without a null check, so a null
		// list fails at size() inside the try.
		if (StrUtil.isEmpty(importTableName))
			throw new FrameException("TargetTableName is Empty");

		EngineLog.info("[SAP Connector] Function     : " + RFCFuntionName);
		EngineLog.debug("[SAP Connector] ImportParams : " + importParamerters);
		EngineLog.debug("[SAP Connector] ImportTable  : " + importTableName + "," + importTable);

		JCO.Function sapFunction = null;
		JCO.Table sapTable = null;
		JCO.ParameterList sapInParameters = null;
		JCO.ParameterList sapOutParameters = null;

		LTO resultLto = new LTO();

		try {
			sapConnection.getClient().connect();

			JCO.Repository sapRepository = new JCO.Repository("sapRepository", sapConnection.getClient());
			String key = null;
			RFCFuntionName = RFCFuntionName.toUpperCase();

			IFunctionTemplate template = null;
			if ((template = sapRepository.getFunctionTemplate(RFCFuntionName)) == null)
				throw new FrameException("template is null, check RFC FunctionName");

			if ((sapFunction = template.getFunction()) == null)
				throw new FrameException(RFCFuntionName + " not found in SAP.");

			if (importParamerters != null && importParamerters.size() > 0) {
				if ((sapInParameters = sapFunction.getImportParameterList()) != null) {
					for (Nexter nx = importParamerters.getNexter(); nx.hasNext();) {
						key = nx.next();
						if (sapInParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapInParameters.getStructure(key);
							MTO structureMto = null;
							if ((structureMto = (MTO) importParamerters.getObject(key)) instanceof MTO) {
								for (Nexter nxStructure = structureMto.getNexter(); nxStructure.hasNext();) {
									String keyStructure = nxStructure.next();
									sapStructure.setValue(structureMto.get(keyStructure), keyStructure);
								}
							} else {
								throw new FrameException("ImportParam [" + key + "] must be Structure (MTO)");
							}
						} else {
							sapInParameters.setValue(importParamerters.get(key), key);
						}
					}
					sapFunction.setImportParameterList(sapInParameters);
				}
			}

			// This one table is both input and output: cleared, filled from importTable, and then
			// read after execute.
			sapTable = sapFunction.getTableParameterList().getTable(importTableName);
			sapTable.clear();
			for (int i = 0; i < importTable.size(); i++) {
				sapTable.appendRow();
				MTO row = importTable.get(i);
				for (Nexter nx = row.getNexter(); nx.hasNext();) {
					key = nx.next();
					sapTable.setValue(row.get(key), key);
				}
				sapTable.nextRow();
			}

			sapConnection.getClient().execute(sapFunction);

			// The counts are taken after execute from the same JCO.Table object that was filled,
			// so they reflect the table's state after the call, not the number of rows sent.
			int resultRowTotal = sapTable.getNumRows();
			int resultColTotal = sapTable.getNumColumns();
			if (resultRowTotal > 0) {
				for (int i = 0; i < resultRowTotal; i++) {
					MTO row = new MTO();
					sapTable.setRow(i);
					for (int j = 0; j < resultColTotal; j++) {
						String colName = sapTable.getName(j);
						row.put(colName, sapTable.getString(colName));
					}
					resultLto.add(row);
				}
			}

		} catch (Exception e) {
			throw new FrameException(e);
		} finally {
			// Export parameters are collected even when the call failed
			if (sapFunction != null) {
				MTO resultParamMto = new MTO();
				sapOutParameters = sapFunction.getExportParameterList();
				// The finally block repeats the export collection; the result goes to the LTO's
				// info map as in the other selectList forms.
				String key = null;
				if (sapOutParameters != null) {
					for (int i = 0; i < sapOutParameters.getFieldCount(); i++) {
						key = sapOutParameters.getName(i);
						if (sapOutParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapOutParameters.getStructure(key);
							MTO structureMto = new MTO();

							for (int j = 0; j < sapStructure.getFieldCount(); j++) {
								String keyStructure = sapStructure.getName(j);
								structureMto.put(keyStructure, sapStructure.getString(keyStructure));
							}

							resultParamMto.putObject(key, structureMto);
						} else {
							resultParamMto.put(key, sapOutParameters.getString(key));
						}
					}
				}

				resultLto.setInfoMap(resultParamMto);
			}

			if (sapConnection.getClient() != null && !sapConnection.getClient().isPooled())
				sapConnection.getClient().disconnect();

		}

		return resultLto;
	}

	/**
	 * Runs a function and reads several table parameters named by exportTableNames. Returns a
	 * CommonDTO in which each table with rows is stored as an LTO under its name, and the export
	 * parameters become the master MTO.
	 */
	public static CommonDTO selectMultiList(String RFCFuntionName, MTO importParamerters, ATO exportTableNames, com.alvozo.fw.net.sap.SapConnection sapConnection)
			throws FrameException {
		if (StrUtil.isEmpty(RFCFuntionName))
			throw new FrameException("RFC FunctionName is Empty");
		// exportTableNames must be non-null and name at least one table; otherwise the call is
		// refused before connecting.
		if (exportTableNames.size() < 1)
			throw new FrameException("TargetTableNames is Empty");

		EngineLog.info("[SAP Connector] Function     : " + RFCFuntionName);
		EngineLog.debug("[SAP Connector] ImportParams : " + importParamerters);
		EngineLog.debug("[SAP Connector] exportTableNames  : " + exportTableNames);

		JCO.Function sapFunction = null;
		JCO.Table[] sapTable = null;
		JCO.ParameterList sapInParameters = null;
		JCO.ParameterList sapOutParameters = null;

		CommonDTO resultDto = new ImplCommonDTO();
		LTO resultLto = null;

		try {
			sapConnection.getClient().connect();

			JCO.Repository sapRepository = new JCO.Repository("sapRepository", sapConnection.getClient());
			String key = null;
			RFCFuntionName = RFCFuntionName.toUpperCase();

			IFunctionTemplate template = null;
			if ((template = sapRepository.getFunctionTemplate(RFCFuntionName)) == null)
				throw new FrameException("template is null, check RFC FunctionName");

			if ((sapFunction = template.getFunction()) == null)
				throw new FrameException(RFCFuntionName + " not found in SAP.");

			if (importParamerters != null && importParamerters.size() > 0) {
				if ((sapInParameters = sapFunction.getImportParameterList()) != null) {
					for (Nexter nx = importParamerters.getNexter(); nx.hasNext();) {
						key = nx.next();
						if (sapInParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapInParameters.getStructure(key);
							MTO structureMto = null;
							if ((structureMto = (MTO) importParamerters.getObject(key)) instanceof MTO) {
								for (Nexter nxStructure = structureMto.getNexter(); nxStructure.hasNext();) {
									String keyStructure = nxStructure.next();
									sapStructure.setValue(structureMto.get(keyStructure), keyStructure);
								}
							} else {
								throw new FrameException("ImportParam [" + key + "] must be Structure (MTO)");
							}
						} else {
							sapInParameters.setValue(importParamerters.get(key), key);
						}
					}
					sapFunction.setImportParameterList(sapInParameters);
				}
			}

			// Every requested table is cleared before execute, so the rows read later come only
			// from this call.
			sapTable = new JCO.Table[exportTableNames.size()];

			for (int i = 0; i < exportTableNames.size(); i++) {
				String tableName = exportTableNames.get(i);
				sapTable[i] = sapFunction.getTableParameterList().getTable(tableName);
				sapTable[i].clear();
			}

			sapConnection.getClient().execute(sapFunction);

			// A second pass over the same names after execute, in the same order as the clearing
			// pass.
			for (int t = 0; t < exportTableNames.size(); t++) {
				String tableName = exportTableNames.get(t);
				// Each table is fetched again by name after execute, replacing the entry placed in
				// this slot before the call.
				sapTable[t] = sapFunction.getTableParameterList().getTable(tableName);

				int resultRowTotal = sapTable[t].getNumRows();
				int resultColTotal = sapTable[t].getNumColumns();
				// Tables that come back empty are not put into the DTO, so callers get a missing
				// LTO rather than an empty one. Example: names [T1, T2] where only T1 has rows
				// give a DTO holding just T1.
				if (resultRowTotal > 0) {
					// A new LTO per table; the shared variable only points at the current one, so
					// tables already stored keep their own lists.
					resultLto = new LTO();
					for (int i = 0; i < resultRowTotal; i++) {
						MTO row = new MTO();
						sapTable[t].setRow(i);
						for (int j = 0; j < resultColTotal; j++) {
							String colName = sapTable[t].getName(j);
							row.put(colName, sapTable[t].getString(colName));
						}
						resultLto.add(row);
					}
					resultDto.putLTO(tableName, resultLto);
				}
			}

		} catch (Exception e) {
			throw new FrameException(e);
		} finally {
			// Export parameters are collected even when the call failed
			if (sapFunction != null) {
				MTO resultParamMto = new MTO();
				sapOutParameters = sapFunction.getExportParameterList();
				String key = null;
				if (sapOutParameters != null) {
					for (int i = 0; i < sapOutParameters.getFieldCount(); i++) {
						key = sapOutParameters.getName(i);
						if (sapOutParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapOutParameters.getStructure(key);
							MTO structureMto = new MTO();

							for (int j = 0; j < sapStructure.getFieldCount(); j++) {
								String keyStructure = sapStructure.getName(j);
								structureMto.put(keyStructure, sapStructure.getString(keyStructure));
							}

							resultParamMto.putObject(key, structureMto);
						} else {
							resultParamMto.put(key, sapOutParameters.getString(key));
						}
					}
				}

				// Exports become the DTO's master MTO, kept apart from the per-table LTOs.
				resultDto.setMaster(resultParamMto);
			}

			if (sapConnection.getClient() != null && !sapConnection.getClient().isPooled())
				sapConnection.getClient().disconnect();

		}

		return resultDto;
	}

	/**
	 * Sends one import table and reads a different export table. Returns the export rows as an LTO
	 * with the export parameters in its info map.
	 */
	public static LTO selectList(String RFCFuntionName, MTO importParamerters, String importTableName, LTO importTable, String exportTableName,
			com.alvozo.fw.net.sap.SapConnection sapConnection) throws FrameException {
		if (StrUtil.isEmpty(RFCFuntionName))
			throw new FrameException("RFC FunctionName is Empty");
		// Only importTableName is checked. exportTableName is not validated here and is first used
		// at getTable below.
		if (StrUtil.isEmpty(importTableName))
			throw new FrameException("TargetTableName is Empty");

		EngineLog.info("[SAP Connector] Function     : " + RFCFuntionName);
		EngineLog.debug("[SAP Connector] ImportParams : " + importParamerters);
		EngineLog.debug("[SAP Connector] ImportTable  : " + importTableName + "," + importTable);
		EngineLog.debug("[SAP Connector] exportTableName  : " + exportTableName);

		JCO.Function sapFunction = null;
		JCO.Table sapImportTable = null;
		JCO.Table sapExportTable = null;
		JCO.ParameterList sapInParameters = null;
		JCO.ParameterList sapOutParameters = null;

		LTO resultLto = new LTO();

		try {
			sapConnection.getClient().connect();

			JCO.Repository sapRepository = new JCO.Repository("sapRepository", sapConnection.getClient());
			String key = null;
			RFCFuntionName = RFCFuntionName.toUpperCase();

			IFunctionTemplate template = null;
			if ((template = sapRepository.getFunctionTemplate(RFCFuntionName)) == null)
				throw new FrameException("template is null, check RFC FunctionName");

			if ((sapFunction = template.getFunction()) == null)
				throw new FrameException(RFCFuntionName + " not found in SAP.");

			if (importParamerters != null && importParamerters.size() > 0) {
				if ((sapInParameters = sapFunction.getImportParameterList()) != null) {
					for (Nexter nx = importParamerters.getNexter(); nx.hasNext();) {
						key = nx.next();
						if (sapInParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapInParameters.getStructure(key);
							MTO structureMto = null;
							if ((structureMto = (MTO) importParamerters.getObject(key)) instanceof MTO) {
								for (Nexter nxStructure = structureMto.getNexter(); nxStructure.hasNext();) {
									String keyStructure = nxStructure.next();
									sapStructure.setValue(structureMto.get(keyStructure), keyStructure);
								}
							} else {
								throw new FrameException("ImportParam [" + key + "] must be Structure (MTO)");
							}
						} else {
							sapInParameters.setValue(importParamerters.get(key), key);
						}
					}
					sapFunction.setImportParameterList(sapInParameters);
				}
			}

			// The import table is cleared and then filled row by row from importTable, keys of
			// each MTO being column names.
			sapImportTable = sapFunction.getTableParameterList().getTable(importTableName);
			sapImportTable.clear();
			for (int i = 0; i < importTable.size(); i++) {
				sapImportTable.appendRow();
				MTO row = importTable.get(i);
				for (Nexter nx = row.getNexter(); nx.hasNext();) {
					key = nx.next();
					sapImportTable.setValue(row.get(key), key);
				}
				sapImportTable.nextRow();
			}

			// The export table is cleared separately, so the rows read after execute are those the
			// function returned.
			sapExportTable = sapFunction.getTableParameterList().getTable(exportTableName);
			sapExportTable.clear();

			sapConnection.getClient().execute(sapFunction);

			// Only the export table is read back; the import table's contents after the call are
			// not returned.
			int resultRowTotal = sapExportTable.getNumRows();
			int resultColTotal = sapExportTable.getNumColumns();
			if (resultRowTotal > 0) {
				for (int i = 0; i < resultRowTotal; i++) {
					MTO row = new MTO();
					sapExportTable.setRow(i);
					for (int j = 0; j < resultColTotal; j++) {
						String colName = sapExportTable.getName(j);
						row.put(colName, sapExportTable.getString(colName));
					}
					resultLto.add(row);
				}
			}

		} catch (Exception e) {
			throw new FrameException(e);
		} finally {
			// Export parameters are collected even when the call failed
			if (sapFunction != null) {
				MTO resultParamMto = new MTO();
				sapOutParameters = sapFunction.getExportParameterList();
				String key = null;
				if (sapOutParameters != null) {
					for (int i = 0; i < sapOutParameters.getFieldCount(); i++) {
						key = sapOutParameters.getName(i);
						if (sapOutParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapOutParameters.getStructure(key);
							MTO structureMto = new MTO();

							for (int j = 0; j < sapStructure.getFieldCount(); j++) {
								String keyStructure = sapStructure.getName(j);
								structureMto.put(keyStructure, sapStructure.getString(keyStructure));
							}

							resultParamMto.putObject(key, structureMto);
						} else {
							resultParamMto.put(key, sapOutParameters.getString(key));
						}
					}
				}

				resultLto.setInfoMap(resultParamMto);
			}

			if (sapConnection.getClient() != null && !sapConnection.getClient().isPooled())
				sapConnection.getClient().disconnect();

		}

		return resultLto;
	}

	/**
	 * Sends every LTO in targetTables as the table parameter of the same name, executes, then
	 * reads each of those same tables back into the result DTO. Each name serves for both input
	 * and output. Export parameters become the result's master MTO.
	 */
	public static CommonDTO selectMultiList(String RFCFuntionName, MTO importParamerters, CommonDTO targetTables, com.alvozo.fw.net.sap.SapConnection sapConnection)
			throws FrameException {
		if (StrUtil.isEmpty(RFCFuntionName))
			throw new FrameException("RFC FunctionName is Empty");
		// targetTables must be non-null with at least one LTO; its key set drives both the filling
		// loop and the read-back loop.
		if (targetTables.getLtoSet().size() < 1)
			throw new FrameException("TargetTables is Empty");

		EngineLog.info("[SAP Connector] Function     : " + RFCFuntionName);
		EngineLog.debug("[SAP Connector] ImportParams : " + importParamerters);
		EngineLog.debug("[SAP Connector] ImportTable  : " + targetTables.getLtoSet());

		JCO.Function sapFunction = null;
		JCO.Table[] sapTable = null;
		JCO.ParameterList sapInParameters = null;
		JCO.ParameterList sapOutParameters = null;

		CommonDTO resultDto = new ImplCommonDTO();
		LTO resultLto = null;

		try {
			sapConnection.getClient().connect();

			JCO.Repository sapRepository = new JCO.Repository("sapRepository", sapConnection.getClient());
			RFCFuntionName = RFCFuntionName.toUpperCase();

			IFunctionTemplate template = null;
			if ((template = sapRepository.getFunctionTemplate(RFCFuntionName)) == null)
				throw new FrameException("template is null, check RFC FunctionName");

			if ((sapFunction = template.getFunction()) == null)
				throw new FrameException(RFCFuntionName + " not found in SAP.");

			if (importParamerters != null && importParamerters.size() > 0) {
				if ((sapInParameters = sapFunction.getImportParameterList()) != null) {
					for (Nexter nx = importParamerters.getNexter(); nx.hasNext();) {
						// The key is declared per iteration here; behaviour is the same as the
						// other import loops.
						String key = nx.next();
						if (sapInParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapInParameters.getStructure(key);
							MTO structureMto = null;
							if ((structureMto = (MTO) importParamerters.getObject(key)) instanceof MTO) {
								for (Nexter nxStructure = structureMto.getNexter(); nxStructure.hasNext();) {
									String keyStructure = nxStructure.next();
									sapStructure.setValue(structureMto.get(keyStructure), keyStructure);
								}
							} else {
								throw new FrameException("ImportParam [" + key + "] must be Structure (MTO)");
							}
						} else {
							sapInParameters.setValue(importParamerters.get(key), key);
						}
					}
					sapFunction.setImportParameterList(sapInParameters);
				}
			}

			// One slot per input table, in the set's iteration order.
			sapTable = new JCO.Table[targetTables.getLtoSet().size()];
			int tableIdx = 0;

			for (Nexter nxTables = targetTables.getLtoSet().getNexter(); nxTables.hasNext();) {
				String tableName = nxTables.next();
				LTO importTable = targetTables.getLTO(tableName);
				sapTable[tableIdx] = sapFunction.getTableParameterList().getTable(tableName);
				sapTable[tableIdx].clear();

				for (int i = 0; i < importTable.size(); i++) {
					sapTable[tableIdx].appendRow();
					MTO row = importTable.get(i);
					for (Nexter nx = row.getNexter(); nx.hasNext();) {
						String key = nx.next();
						sapTable[tableIdx].setValue(row.get(key), key);
					}
					sapTable[tableIdx].nextRow();
				}

				tableIdx++;
			}

			sapConnection.getClient().execute(sapFunction);

			// The read-back loop walks the same key set again and reuses slot 0 to hold each table
			// in turn; the other slots filled above are not read after execute.
			for (Nexter nxTables = targetTables.getLtoSet().getNexter(); nxTables.hasNext();) {
				String tableName = nxTables.next();
				sapTable[0] = sapFunction.getTableParameterList().getTable(tableName);

				int resultRowTotal = sapTable[0].getNumRows();
				int resultColTotal = sapTable[0].getNumColumns();
				// A table left with no rows after the call is omitted from the result DTO.
				if (resultRowTotal > 0) {
					resultLto = new LTO();
					for (int i = 0; i < resultRowTotal; i++) {
						MTO row = new MTO();
						sapTable[0].setRow(i);
						for (int j = 0; j < resultColTotal; j++) {
							String colName = sapTable[0].getName(j);
							// Each column value is read as a string under its column name, as in
							// every other read-back loop.
							row.put(colName, sapTable[0].getString(colName));
						}
						resultLto.add(row);
					}
					resultDto.putLTO(tableName, resultLto);
				}
			}

		} catch (Exception e) {
			throw new FrameException(e);
		} finally {
			// Export parameters are collected even when the call failed
			if (sapFunction != null) {
				MTO resultParamMto = new MTO();
				sapOutParameters = sapFunction.getExportParameterList();
				String key = null;
				if (sapOutParameters != null) {
					for (int i = 0; i < sapOutParameters.getFieldCount(); i++) {
						key = sapOutParameters.getName(i);
						if (sapOutParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapOutParameters.getStructure(key);
							MTO structureMto = new MTO();

							for (int j = 0; j < sapStructure.getFieldCount(); j++) {
								String keyStructure = sapStructure.getName(j);
								structureMto.put(keyStructure, sapStructure.getString(keyStructure));
							}

							resultParamMto.putObject(key, structureMto);
						} else {
							resultParamMto.put(key, sapOutParameters.getString(key));
						}
					}
				}

				resultDto.setMaster(resultParamMto);
			}

			if (sapConnection.getClient() != null && !sapConnection.getClient().isPooled())
				sapConnection.getClient().disconnect();

		}

		return resultDto;
	}

	/**
	 * Combines both directions with separate names. Every LTO in importTables is sent as the table
	 * of the same name, and after execution the tables named in exportTablesNames are read into
	 * the result DTO. A name present in both lists is read back with its contents after the call.
	 */
	public static CommonDTO selectMultiList(String RFCFuntionName, MTO importParamerters, CommonDTO importTables, ATO exportTablesNames,
			com.alvozo.fw.net.sap.SapConnection sapConnection) throws FrameException {
		if (StrUtil.isEmpty(RFCFuntionName))
			throw new FrameException("RFC FunctionName is Empty");
		// Only importTables is checked for emptiness. exportTablesNames must be non-null but may
		// be empty, in which case the DTO carries only the master export parameters.
		if (importTables.getLtoSet().size() < 1)
			throw new FrameException("TargetTables is Empty");

		EngineLog.info("[SAP Connector] Function     : " + RFCFuntionName);
		EngineLog.debug("[SAP Connector] ImportParams : " + importParamerters);
		EngineLog.debug("[SAP Connector] ImportTable  : " + importTables.getLtoSet());
		EngineLog.debug("[SAP Connector] ExportTableNames  : " + exportTablesNames);

		JCO.Function sapFunction = null;
		JCO.Table[] sapImportTable = null;
		JCO.Table[] sapExportTable = null;
		JCO.ParameterList sapInParameters = null;
		JCO.ParameterList sapOutParameters = null;

		CommonDTO resultDto = new ImplCommonDTO();
		LTO resultLto = null;

		try {
			sapConnection.getClient().connect();

			JCO.Repository sapRepository = new JCO.Repository("sapRepository", sapConnection.getClient());
			RFCFuntionName = RFCFuntionName.toUpperCase();

			IFunctionTemplate template = null;
			if ((template = sapRepository.getFunctionTemplate(RFCFuntionName)) == null)
				throw new FrameException("template is null, check RFC FunctionName");

			if ((sapFunction = template.getFunction()) == null)
				throw new FrameException(RFCFuntionName + " not found in SAP.");

			if (importParamerters != null && importParamerters.size() > 0) {
				if ((sapInParameters = sapFunction.getImportParameterList()) != null) {
					for (Nexter nx = importParamerters.getNexter(); nx.hasNext();) {
						String key = nx.next();
						if (sapInParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapInParameters.getStructure(key);
							MTO structureMto = null;
							if ((structureMto = (MTO) importParamerters.getObject(key)) instanceof MTO) {
								for (Nexter nxStructure = structureMto.getNexter(); nxStructure.hasNext();) {
									String keyStructure = nxStructure.next();
									sapStructure.setValue(structureMto.get(keyStructure), keyStructure);
								}
							} else {
								throw new FrameException("ImportParam [" + key + "] must be Structure (MTO)");
							}
						} else {
							sapInParameters.setValue(importParamerters.get(key), key);
						}
					}
					sapFunction.setImportParameterList(sapInParameters);
				}
			}

			// Slots follow the iteration order of the import set.
			sapImportTable = new JCO.Table[importTables.getLtoSet().size()];
			int tableIdx = 0;

			for (Nexter nxTables = importTables.getLtoSet().getNexter(); nxTables.hasNext();) {
				String tableName = nxTables.next();
				LTO importTable = importTables.getLTO(tableName);

				sapImportTable[tableIdx] = sapFunction.getTableParameterList().getTable(tableName);
				// Cleared before filling, so only rows from importTables are sent for this table.
				sapImportTable[tableIdx].clear();

				for (int i = 0; i < importTable.size(); i++) {
					sapImportTable[tableIdx].appendRow();
					MTO row = importTable.get(i);
					for (Nexter nx = row.getNexter(); nx.hasNext();) {
						String key = nx.next();
						sapImportTable[tableIdx].setValue(row.get(key), key);
					}
					sapImportTable[tableIdx].nextRow();
				}

				tableIdx++;
			}

			sapConnection.getClient().execute(sapFunction);

			// Export tables are only fetched after execute; none of them is cleared before the
			// call.
			sapExportTable = new JCO.Table[exportTablesNames.size()];
			for (Nexter nxTables = exportTablesNames.getNexter(); nxTables.hasNext();) {
				String tableName = nxTables.next();
				// Slot 0 holds the current export table; the ATO is walked through its Nexter and
				// each table is fetched by name.
				sapExportTable[0] = sapFunction.getTableParameterList().getTable(tableName);
				int resultRowTotal = sapExportTable[0].getNumRows();
				int resultColTotal = sapExportTable[0].getNumColumns();
				// Empty result tables are left out of the DTO, matching the other multi-table
				// reads.
				if (resultRowTotal > 0) {
					resultLto = new LTO();
					for (int i = 0; i < resultRowTotal; i++) {
						MTO row = new MTO();
						sapExportTable[0].setRow(i);
						for (int j = 0; j < resultColTotal; j++) {
							String colName = sapExportTable[0].getName(j);
							row.put(colName, sapExportTable[0].getString(colName));
						}
						resultLto.add(row);
					}
					resultDto.putLTO(tableName, resultLto);
				}
			}

		} catch (Exception e) {
			throw new FrameException(e);
		} finally {
			// Export parameters are collected even when the call failed
			if (sapFunction != null) {
				MTO resultParamMto = new MTO();
				sapOutParameters = sapFunction.getExportParameterList();
				String key = null;
				if (sapOutParameters != null) {
					for (int i = 0; i < sapOutParameters.getFieldCount(); i++) {
						key = sapOutParameters.getName(i);
						if (sapOutParameters.isStructure(key)) {
							JCO.Structure sapStructure = sapOutParameters.getStructure(key);
							MTO structureMto = new MTO();

							for (int j = 0; j < sapStructure.getFieldCount(); j++) {
								String keyStructure = sapStructure.getName(j);
								structureMto.put(keyStructure, sapStructure.getString(keyStructure));
							}

							resultParamMto.putObject(key, structureMto);
						} else {
							resultParamMto.put(key, sapOutParameters.getString(key));
						}
					}
				}

				// The master MTO carries the export parameters, set even when no table had rows.
				resultDto.setMaster(resultParamMto);
			}

			if (sapConnection.getClient() != null && !sapConnection.getClient().isPooled())
				sapConnection.getClient().disconnect();

		}

		return resultDto;
	}

	/**
	 * Loads sap.properties from WEB-INF/conf/prop under the path returned by
	 * SystemInfo.getHomePath. A missing or unreadable file raises a FrameException wrapping the
	 * I/O exception.
	 */
	public static Properties getSapProperties() throws FrameException {
		Properties properties = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(SystemInfo.getHomePath() + "/WEB-INF/conf/prop/sap.properties");
			properties.load(fis);
		} catch (FileNotFoundException e) {
			throw new FrameException(e);
		} catch (IOException e) {
			throw new FrameException(e);
		} finally {
			// The stream is closed in finally. A failed close also throws a FrameException, which
			// would take the place of any exception already leaving the try.
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					throw new FrameException(e);
				}
		}
		// Returned only after a successful load and close.
		return properties;

	}

	/**
	 * Same as the no-argument form but with the file name given by the caller. The name is
	 * appended as given: sap_dev.properties resolves to the home path plus
	 * /WEB-INF/conf/prop/sap_dev.properties.
	 */
	public static Properties getSapProperties(String propFileName) throws FrameException {
		Properties properties = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(SystemInfo.getHomePath() + "/WEB-INF/conf/prop/" + propFileName);
			properties.load(fis);
		} catch (FileNotFoundException e) {
			throw new FrameException(e);
		} catch (IOException e) {
			throw new FrameException(e);
		} finally {
			// fis stays null when the file could not be opened, so the close is skipped and only
			// the open failure propagates.
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					throw new FrameException(e);
				}
		}
		return properties;

	}
}
