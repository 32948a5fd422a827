package com.alvozo.fw.db.cdq.tactics.obj.dynamic;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.util.StrUtil;

/**
 * Insert 동적 처리를 위한
 * 
 * @see SelectData
 * @see UpdateData
 * 
 */
public class InsertData extends DynamicInputData {
	private StringBuffer columns = null;
	private StringBuffer values = null;

	public InsertData(MTO input) {
		super(input);
		columns = new StringBuffer();
		values = new StringBuffer();
	}

	/**
	 * 어떤 값도 들어있지 않은 상태의 인스턴스로 만들어준다
	 * 
	 */
	public void clear() {
		columns = new StringBuffer();
		values = new StringBuffer();
	}

	public void addValue(String field, String value) {
		addValue(field, value, false);
	}

	/**
	 * String value를 쿼리의 insert 구문에 쓸 수 있는 형식으로 갖고 있는다<BR>
	 * 숫자가 아니면 값은 ''(홑따옴표) 에 둘러쌓이게 된다.
	 * 
	 * @param field
	 *            필드명
	 * @param value
	 *            필드명에 해당하는 입력값
	 * @param isNumeric
	 *            입력값이 숫자이면 true, 그 외에는 false
	 * 
	 * @see #printValue()
	 */
	public void addValue(String field, String value, boolean isNumeric) {
		if (value == null)
			return;

		if (!isNumeric) {
			columns.append(field).append(",");
			values.append("'").append(StrUtil.escape(value)).append("',");
		} else {
			if (value.length() == 0)
				return;
			columns.append(field).append(",");
			values.append(value).append(",");
		}
	}

	/**
	 * <b> [입력] </b> 키워드 쿼리와 함께 사용<br>
	 * <b>컬럼명</b>과 <b>입력 데이타</b> 형태를 출력합니다.
	 * <ul>
	 * <li>형태 : "(key1, key2, key3, ...) <br/>
	 * VALUES <br/>
	 * (value1, value2, value3, ...)"</li>
	 * <li>ex: "(deptCode, orgCode, pcDate) <br/>
	 * VALUES <br/>
	 * ('A000001','BBB','2007')"</li>
	 * </ul>
	 */
	public String printValue() {
		if (columns.length() == 0)
			throw new RuntimeException("DynamicTactics의 동적 Value를 사용할 때  [입력/수정] 시 최소 1개 이상의 설정값이 확보되어야만 합니다.");
		if (values.length() == 0)
			throw new RuntimeException("DynamicTactics의 동적 Value를 사용할 때  [입력/수정] 시 최소 1개 이상의 설정값이 확보되어야만 합니다.");

		StringBuffer returnString = new StringBuffer();
		returnString.append("(").append(columns.substring(0, columns.length() - 1).toString());
		returnString.append(") VALUES \n(").append(values.substring(0, values.length() - 1).toString()).append(")");
		return returnString.toString();
	}

}
