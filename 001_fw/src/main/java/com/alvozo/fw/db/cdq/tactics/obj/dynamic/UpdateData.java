package com.alvozo.fw.db.cdq.tactics.obj.dynamic;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.util.StrUtil;

/**
 * Update 동적 처리를 위한
 * 
 * @see SelectData
 * @see InsertData
 * 
 */
public class UpdateData extends WhereData {

	private StringBuffer setClause = null;

	public UpdateData(MTO input) {
		super(input);
		setClause = new StringBuffer();
	}

	/*
	 * @see com.alvozo.fw.db.cdq.tactics.obj.dynamic.WhereData#clear()
	 */
	@Override
	public void clear() {
		setClause = new StringBuffer();
		super.clear();
	}

	public void addSet(String field, String value) {
		addSet(field, value, false);
	}

	/**
	 * String value를 쿼리의 update SET 구문에 쓸 수 있는 형식으로 갖고 있는다<BR>
	 * 숫자가 아니면 값은 ''(홑따옴표) 에 둘러쌓이게 되고, 숫자이면서 빈 값이면 추가되지 않는다.
	 * 
	 * @param field
	 *            필드명
	 * @param value
	 *            필드명에 해당하는 입력값
	 * @param isNumeric
	 *            입력값이 숫자이면 true, 그 외에는 false
	 * 
	 * @see #printSet()
	 */
	public void addSet(String field, String value, boolean isNumeric) {
		if (value == null)
			return;

		if (!isNumeric) {
			setClause.append(' ').append(field).append(" = '");
			setClause.append(StrUtil.escape(value)).append("',");
		} else {
			if (value.equals("")) {
				return;
			}
			setClause.append(' ').append(field).append(" = ");
			setClause.append(value).append(",");
		}
	}

	/**
	 * <b> [수정] </b> 키워드 쿼리와 함께 사용<br>
	 * <b>컬럼명</b>과 <b>입력 데이타</b> 형태를 출력합니다.
	 * <ul>
	 * <li>형태 : "SET <br/>
	 * key1 = value1, key2 = value2, ..."</li>
	 * <li>ex: "SET <br/>
	 * deptCode = 'A000001', orgCode = 'BBB', pcDate = '2007'"</li>
	 * </ul>
	 */
	public String printSet() {
		if (setClause.length() == 0) {
			throw new RuntimeException("DynamicTactics의 동적 Value를 사용할 때  [입력/수정] 시 최소 1개 이상의 설정값이 확보되어야만 합니다.");
		}
		return new StringBuilder("SET\n").append(setClause.substring(0, setClause.length() - 1).toString()).toString();
	}

	public String printPartialSet() {
		if (setClause.length() == 0) {
			return "";
		} else {
			return new StringBuilder(",").append(setClause.substring(0, setClause.length() - 1).toString()).toString();
		}
	}

	@Override
	public String printWhere() {
		if (where.length() == 0)
			throw new RuntimeException("DynamicTactics의 동적 Where를 사용할 때 [수정/삭제] 시 최소 1개 이상의 조건이 확보되어야만 합니다.");
		return where.toString();
	}

}
