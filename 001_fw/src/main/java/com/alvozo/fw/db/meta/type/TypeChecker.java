/*
 * Maps JDBC type codes to one-letter classes: numeric codes become "N", DATE becomes "D", and
 * every other code, BLOB and LONGVARBINARY included, becomes "S".
 */
package com.alvozo.fw.db.meta.type;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.util.maker.IntMaker;

import java.sql.Types;

/**
 * DB테이블상의 데이타타입을 검사
 */
public class TypeChecker {

	/**
	 * DB테이블상의 타입정보를 표준문자열리스트로 반환
	 * 
	 * @param intAto
	 *            DB스키마상의 타입리스트(Integer)
	 * @return 표준문자열리스트
	 */
	public static ATO convert(ATO intAto) {
		ATO result = new ATO();

		String typeStr = null;
		// The output keeps the input's order and length, so INTEGER, DATE, VARCHAR gives N, D, S.
		for (int i = 0; i < intAto.size(); i++) {
			switch (IntMaker.make(intAto.get(i))) {
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.TINYINT:
			case Types.DECIMAL:
			case Types.NUMERIC:
				typeStr = "N";
				break;

			case Types.DATE:
				typeStr = "D";
				break;

			case Types.BLOB:
			case Types.LONGVARBINARY:
			default:
				typeStr = "S";
				break;
			}
			result.add(typeStr);
		}
		return result;
	}
}
