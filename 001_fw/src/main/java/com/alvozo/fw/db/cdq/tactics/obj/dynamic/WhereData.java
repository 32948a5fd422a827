package com.alvozo.fw.db.cdq.tactics.obj.dynamic;

import com.alvozo.fw.db.util.InjectionChecker;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.util.ArrayList;

/** Where 구문의 동적 처리를 위한 클래스
 *
 * @see InsertData
 * @see UpdateData
 * @see SelectData
 */
public class WhereData extends DynamicInputData {
	public static final int NONE = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int BOTH = 3;
	protected StringBuffer where = null;

	// 열린 괄호의 위치와 괄호 구문의 길이를 기억하기 위한 변수
	private ATO bracketPoints = new ATO();
	private ATO bracketDeleteSizes = new ATO();

	/**
	 * Where 구문을 위한 생성자이다.
	 */
	public WhereData(MTO input) {
		super(input);
		where = new StringBuffer();
	}

	/**
	 * 필드나 조건 등이 들어있지 않은 상태의 인스턴스로 만들어준다.
	 * 
	 */
	public void clear() {
		where = new StringBuffer();
		bracketPoints = new ATO();
		bracketDeleteSizes = new ATO();
	}

	/**
	 * WHERE 절의 사전 처리된 문자열을 그대로 추가할 때 사용하는 메소드
	 * 
	 * AND, OR 같은 조건은 붙여주지 않으므로 문자열에 직접 포함해야 한다
	 * 
	 * @param whereStr 추가하고자 하는 WHERE 구문
	 */
	public void addWhere(String whereStr) {
		if (StrUtil.strToNull(whereStr) == null) {
			return;
		}
		if (where.length() == 0) {
			where.append("\nWHERE ").append(whereStr).append(" ");
		} else {
			where.append(whereStr).append(" ");
		}
	}

	/**
	 * field = 'value' 조건을 AND 로 추가한다
	 * 
	 * @param field 별칭이 붙을수 잇는 컬럼명
	 * @param value 비교 대상
	 */
	public void addWhere(String field, String value) throws FrameException {
		addWhere(field, value, "=", "AND", false);
	}

	/**
	 * @param field 별칭이 붙을수 잇는 컬럼명
	 * @param value 비교 대상
	 * @param exprMethod 비교 메소드. 기본값은 '=' 이며 '<' , '>' 등도 지정할 수 있다
	 */
	public void addWhere(String field, String value, String exprMethod) throws FrameException {
		addWhere(field, value, exprMethod, "AND", false);
	}

	/**
	 * @see #addWhere(String, String, String)
	 */
	public void addWhere(String field, String value, boolean isNumeric) throws FrameException {
		addWhere(field, value, "=", "AND", isNumeric);
	}

	/**
	 * @param field 별칭이 붙을수 잇는 컬럼명
	 * @param value 비교 대상
	 * @param exprMethod 비교 메소드. 기본값은 '=' 이며 '<' , '>' 등도 지정할 수 있다
	 * @param andOrOption AND 인지 OR 인지
	 */
	public void addWhere(String field, String value, String exprMethod, String andOrOption) throws FrameException {
		addWhere(field, value, exprMethod, andOrOption, false);
	}

	public void addWhere(String field, String value, String exprMethod, String andOrOption, boolean isNumeric) throws FrameException {
		if (StrUtil.strToNull(value) == null) {
			return;
		}
		if (where.length() == 0) {
			where.append("\nWHERE ");
		} else {
			if (!isNothingAddedSinceBracket()) {
				where.append(andOrOption).append(" ");
			}
		}
		where.append(field).append(" ");
		where.append(exprMethod).append(" ");
		if (!isNumeric) {
			where.append("'").append(InjectionChecker.getCheckedParam(value)).append("' ");
		} else {
			where.append(InjectionChecker.getCheckedParam(value)).append(" ");
		}
	}

	/**
	 * @see #addWhereBracketEnd()
	 */
	public void addWhereBracketStart() {
		addWhereBracketStart("AND");
	}

	/**
	 * WHERE 절에 괄호를 연다
	 * 예를 들어 WHERE ROLE = 'ADMIN' AND (PID LIKE '...' OR ...) 이런 종류의 구문
	 * 
	 * 괄호를 연 직후 처음 추가되는 조건에는 AND, OR 조건이 붙지 않는다
	 * 
	 * @param andOrOption 괄호 앞에 붙게될 and or 조건
	 */
	public void addWhereBracketStart(String andOrOption) {
		StringBuffer bracketAdded = new StringBuffer();
		if (where.length() == 0) {
			bracketAdded.append("\nWHERE ");
			bracketAdded.append("(").append(" ");
		} else {
			if (!isNothingAddedSinceBracket()) {
				bracketAdded.append(andOrOption).append("(").append(" ");
			} else {
				bracketAdded.append("(").append(" ");
			}
		}
		where.append(bracketAdded.toString());
		bracketPoints.add(StringMaker.make(where.length()));
		bracketDeleteSizes.add(StringMaker.make(bracketAdded.length()));
	}

	/**
	 * <b>반드시! {@link #addWhereBracketStart()} 와 함께 사용해야 한다</b>
	 * 괄호를 연 뒤로 추가된 조건이 없으면 열었던 괄호 구문을 지운다
	 * 
	 * @see #addWhereBracketStart()
	 */
	public void addWhereBracketEnd() {
		if (bracketPoints.size() == 0)
			return;
		int lastBracketPoint;
		if ((lastBracketPoint = IntMaker.make(bracketPoints.get(bracketPoints.size() - 1))) == where.length()) {
			int deleteSize = IntMaker.make(bracketDeleteSizes.get(bracketDeleteSizes.size() - 1));
			int delStart;
			if ((delStart = lastBracketPoint - deleteSize - 1) < 0) {
				// the bracket opened the WHERE clause: all of it goes, so the next condition opens it anew
				where.setLength(0);
			} else {
				where.delete(delStart, lastBracketPoint - 1);
			}
		} else {
			where.append(")").append(" ");
		}
		bracketPoints.remove(bracketPoints.size() - 1);
		bracketDeleteSizes.remove(bracketDeleteSizes.size() - 1);
	}

	// 마지막으로 괄호를 연 뒤로 아무 조건도 추가되지 않았으면 참
	private boolean isNothingAddedSinceBracket() {
		if (bracketPoints.size() == 0)
			return false;
		int lastBracketPoint;
		if ((lastBracketPoint = IntMaker.make(bracketPoints.get(bracketPoints.size() - 1))) == where.length()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Where 조건에서 Like절을 처리한다.
	 *
	 * @see #addWhereLike(String, String, int, String)
	 */
	public void addWhereLike(String field, String value, int allLike) throws FrameException {
		addWhereLike(field, value, allLike, "AND");
	}

	/**
	 * @param allLike
	 *  WhereData.LEFT : like '%비교값'<br>
	 *  
	 *  WhereData.RIGHT : like '비교값%'<br>
	 *  
	 *  WhereData.BOTH : like '%비교값%'<br>
	 *  
	 *  WhereData.NONE : like '비교값'<br> (default)
	 *  
	 * @param andOrOption
	 *            기존 WHERE 구문에 추가될때의 조건.
	 *            AND, OR 같은 논리 조건.
	 */
	public void addWhereLike(String field, String value, int allLike, String andOrOption) throws FrameException {
		if (StrUtil.strToNull(value) == null) {
			return;
		}
		if (where.length() == 0) {
			where.append("\nWHERE ");
		} else {
			if (!isNothingAddedSinceBracket()) {
				where.append(andOrOption).append(" ");
			}
		}
		where.append(field).append(" LIKE ");
		if (allLike == WhereData.LEFT) {
			where.append("'%" + InjectionChecker.getCheckedParam(value) + "' ");
		} else if (allLike == WhereData.RIGHT) {
			where.append("'" + InjectionChecker.getCheckedParam(value) + "%' ");
		} else if (allLike == WhereData.BOTH) {
			where.append("'%" + InjectionChecker.getCheckedParam(value) + "%' ");
		} else {
			where.append("'" + InjectionChecker.getCheckedParam(value) + "' ");
		}
	}

	/**
	 * @see #addWhereBetween(String, String, String, String)
	 */
	public void addWhereBetween(String field, String value1, String value2) throws FrameException {
		addWhereBetween(field, value1, value2, "AND", false);
	}

	/**
	 * @see #addWhereBetween(String, String, String, String)
	 */
	public void addWhereBetween(String field, String value1, String value2, boolean isNumeric) throws FrameException {
		addWhereBetween(field, value1, value2, "AND", isNumeric);
	}

	/**
	 * @see #addWhereBetween(String, String, String, String)
	 */
	public void addWhereBetween(String field, String value1, String value2, String andOrOption) throws FrameException {
		addWhereBetween(field, value1, value2, andOrOption, false);
	}

	/**
	 * Where Between 구문을 추가한다
	 * 
	 * @param field 컬럼명
	 * @param value1 비교범위 값1
	 * @param value2 비교범위 값2
	 * @param andOrOption 첫번째 다른 Where 조건과 연결하는 조건을 AND 또는 OR 설정한다
	 * @param isNumeric 비교범위 값이 숫자형식일 경우 true. 그렇지 않으면 false. /값에 ''(홑따옴표)가 붙게된다/ 
	 */
	public void addWhereBetween(String field, String value1, String value2, String andOrOption, boolean isNumeric) throws FrameException {
		if (StrUtil.strToNull(value1) == null || StrUtil.strToNull(value2) == null) {
			return;
		}
		if (where.length() == 0) {
			where.append("\nWHERE ");
		} else {
			if (!isNothingAddedSinceBracket()) {
				where.append(andOrOption).append(" ");
			}
		}
		where.append(field).append(" BETWEEN ");
		if (isNumeric) {
			where.append(" ").append(InjectionChecker.getCheckedParam(value1)).append(" AND ").append(InjectionChecker.getCheckedParam(value2)).append(" ");
		} else {
			where.append(" '").append(InjectionChecker.getCheckedParam(value1)).append("' AND '").append(InjectionChecker.getCheckedParam(value2))
					.append("' ");
		}
	}

	/**
	 * @see #addWhereIN(String, ArrayList, String)
	 */
	public void addWhereIN(String field, ArrayList alist) throws FrameException {
		addWhereIN(field, alist, "AND", false);
	}

	/**
	 * @see #addWhereIN(String, ArrayList, String)
	 */
	public void addWhereIN(String field, ArrayList alist, boolean isNumeric) throws FrameException {
		addWhereIN(field, alist, "AND", isNumeric);
	}

	/**
	 * @see #addWhereIN(String, ArrayList, String)
	 */
	public void addWhereIN(String field, ArrayList alist, String andOrOption) throws FrameException {
		addWhereIN(field, alist, andOrOption, false);
	}

	/**
	 * Where IN 구문을 추가하는 메소드
	 * 
	 * @param field 테이블 명을 붙일 수 있다
	 * @param alist 리스트 값
	 * @param andOrOption 첫번째 다른 Where 조건과 연결하는 조건을 AND 또는 OR 설정한다
	 * @param isNumeric 리스트의 값이 숫자일 경우 true. 그렇지 않으면 false
	 */
	public void addWhereIN(String field, ArrayList alist, String andOrOption, boolean isNumeric) throws FrameException {
		if (alist == null || alist.size() == 0)
			return;

		String[] list = (String[]) alist.toArray(new String[alist.size()]);
		if (where.length() == 0) {
			where.append("\nWHERE ");
		} else {
			if (!isNothingAddedSinceBracket()) {
				where.append(andOrOption).append(" ");
			}
		}

		where.append(field).append(" IN ");
		StringBuffer inner = new StringBuffer();
		inner.append("(");

		String value = null;
		for (int i = 0; i < list.length - 1; i++) {
			value = list[i];
			appendValue(inner, value, isNumeric);
			inner.append(",");
		}
		appendValue(inner, list[list.length - 1], isNumeric);
		inner.append(") ");
		where.append(inner.toString());
	}

	/**
	 * @see #addWhereNotIN(String, ArrayList, String, boolean)
	 */
	public void addWhereNotIN(String field, ArrayList alist) throws FrameException {
		addWhereNotIN(field, alist, "AND", false);
	}

	/**
	 * @see #addWhereNotIN(String, ArrayList, String, boolean)
	 */
	public void addWhereNotIN(String field, ArrayList alist, boolean isNumeric) throws FrameException {
		addWhereNotIN(field, alist, "AND", isNumeric);
	}

	/**
	 * @see #addWhereNotIN(String, ArrayList, String, boolean)
	 */
	public void addWhereNotIN(String field, ArrayList alist, String andOrOption) throws FrameException {
		addWhereNotIN(field, alist, andOrOption, false);
	}

	/**
	 * Where NOT IN 구문을 추가하는 메소드
	 * 
	 * @param field 테이블 명을 붙일 수 있다
	 * @param alist 리스트 값
	 * @param andOrOption 첫번째 다른 Where 조건과 연결하는 조건을 AND 또는 OR 설정한다
	 * @param isNumeric 리스트의 값이 숫자일 경우 true. 그렇지 않으면 false
	 */
	public void addWhereNotIN(String field, ArrayList alist, String andOrOption, boolean isNumeric) throws FrameException {
		if (alist == null || alist.size() == 0)
			return;

		String[] list = (String[]) alist.toArray(new String[alist.size()]);
		if (where.length() == 0) {
			where.append("\nWHERE ");
		} else {
			if (!isNothingAddedSinceBracket()) {
				where.append(andOrOption).append(" ");
			}
		}

		where.append(field).append(" NOT IN ");
		StringBuffer inner = new StringBuffer();
		inner.append("(");

		String value = null;
		for (int i = 0; i < list.length - 1; i++) {
			value = list[i];
			appendValue(inner, value, isNumeric);
			inner.append(",");
		}
		appendValue(inner, list[list.length - 1], isNumeric);
		inner.append(") ");
		where.append(inner.toString());
	}

	private static void appendValue(StringBuffer inner, String value, boolean isNumeric) throws FrameException {
		if (!isNumeric) {
			if (value == null) {
				inner.append("null");
				return;
			}
			inner.append("'").append(InjectionChecker.getCheckedParam(value)).append("'");
		} else {
			if (value == null) {
				inner.append("0");
				return;
			}
			inner.append(InjectionChecker.getCheckedParam(value));
		}
	}

	/**
	 * <b> [입력] </b> / [삭제]  키워드 쿼리와 함께 사용<br>
	 * <b>필드명</b>과 <b>입력 데이타</b> 형태를 출력합니다.
	 * <ul>
	 * <li>형태 : "WHERE <br/>
	 * KEY = 'VALUE AND<br/>
	 * KEY = 'VALUE'..."</li>
	 * <li>ex: "WHERE field1 = AAA AND<br/>
	 * 			field2 = BBB AND<br/>
	 * 			field3 = CCC..."</li>
	 * </ul>
	 */
	public String printWhere() {
		if (where.length() == 0)
			return "";
		return where.toString();
	}

	/**
	 * <b> [입력] </b> / [삭제]  키워드 쿼리와 함께 사용<br>
	 * <b>필드명</b>과 <b>입력 데이타</b> 형태를 변형된 키워드를 사용해서 출력합니다.
	 * <ul>
	 * <li>형태 : "HAVING <br/>
	 * KEY = 'VALUE AND<br/>
	 * KEY = 'VALUE'..."</li>
	 * <li>ex: "HAVING field1 = AAA AND<br/>
	 * 			field2 = BBB AND<br/>
	 * 			field3 = CCC..."</li>
	 * </ul>
	 */
	public String printWhereClause(String clause) {
		String wherePart = "";
		if (where.length() > 0) {
			wherePart = where.toString();
			int keywordPos = wherePart.indexOf("WHERE");
			wherePart = wherePart.substring(0, keywordPos) + clause + wherePart.substring(keywordPos + "WHERE".length());
		}
		return wherePart;
	}

	/**
	 * 컬럼명이 A.SIL 형태인 경우 테이블명을 잘라낸 SIL을 키로 input에서 값을 꺼내 조건을 추가하는 기능.
	 * 
	 * @param targeCol
	 */
	public void makeWhere(String targeCol) throws FrameException {
		if (targeCol == null)
			return;
		String dataString = targeCol.substring(targeCol.lastIndexOf('.') + 1);
		if (input.containsKey(dataString)) {
			addWhere(targeCol, input.get(dataString));
		}
	}

	/**
	 * 자동으로 사용된 INPUT에서 String을 꺼낸다. 또한 '연산자'도 같이 붙인다. 사용법은 makeWhere 참고
	 * @param targeCol
	 * @param exprMethod
	 */
	public void makeWhere(String targeCol, String exprMethod) throws FrameException {
		if (targeCol == null)
			return;
		String dataString = targeCol.substring(targeCol.lastIndexOf('.') + 1);
		if (input.containsKey(dataString)) {
			addWhere(targeCol, input.get(dataString), exprMethod);
		}
	}

	/**
	 * 자동으로 사용된 INPUT에서 값을 꺼낸다. isNumeric 이 true이면 홑따옴표 없이 붙인다. 사용법은 makeWhere 참고
	 * @param targeCol
	 * @param isNumeric
	 */
	public void makeWhere(String targeCol, boolean isNumeric) throws FrameException {
		if (targeCol == null)
			return;
		String dataString = targeCol.substring(targeCol.lastIndexOf('.') + 1);
		if (input.containsKey(dataString)) {
			addWhere(targeCol, input.get(dataString), "=", "AND", isNumeric);
		}
	}

	/**
	 * 자동으로 사용된 INPUT에서 String을 꺼낸다. 또한 '연산자'와 첨가될 'AND', 'OR' 도 같이 붙인다. 사용법은 makeWhere 참고
	 * @param targeCol
	 * @param exprMethod
	 * @param andOrOption
	 */
	public void makeWhere(String targeCol, String exprMethod, String andOrOption) throws FrameException {
		if (targeCol == null)
			return;
		String dataString = targeCol.substring(targeCol.lastIndexOf('.') + 1);
		if (input.containsKey(dataString)) {
			addWhere(targeCol, input.get(dataString), exprMethod, andOrOption);
		}
	}

	/**
	 * 자동으로 사용된 INPUT에서 값을 꺼낸다. 또한 '연산자'와 첨가될 'AND', 'OR' 도 같이 붙인다. 사용법은 makeWhere 참고
	 */
	public void makeWhere(String targeCol, String exprMethod, String andOrOption, boolean isNumeric) throws FrameException {
		if (targeCol == null)
			return;
		String dataString = targeCol.substring(targeCol.lastIndexOf('.') + 1);
		if (input.containsKey(dataString)) {
			addWhere(targeCol, input.get(dataString), exprMethod, andOrOption, isNumeric);
		}
	}

	/**
	 * 자동으로 들어온 인풋에서 String을 뽑아내서 WhereLike절을 만든다. 사용법은 makeWhere 참고
	 * @param targeCol
	 * @param allLike
	 */
	public void makeWhereLike(String targeCol, int allLike) throws FrameException {
		if (targeCol == null)
			return;
		String dataString = targeCol.substring(targeCol.lastIndexOf('.') + 1);
		if (input.containsKey(dataString)) {
			addWhereLike(targeCol, input.get(dataString), allLike);
		}
	}

	/**
	 * 자동으로 들어온 인풋에서 String을 뽑아내서 WhereLike절을 만든다. 그리고 첨가될 'AND', 'OR' 도 같이 붙인다. 사용법은 makeWhere 참고
	 * @param targeCol
	 * @param allLike
	 * @param andOrOption
	 */
	public void makeWhereLike(String targeCol, int allLike, String andOrOption) throws FrameException {
		if (targeCol == null)
			return;
		String dataString = targeCol.substring(targeCol.lastIndexOf('.') + 1);
		if (input.containsKey(dataString)) {
			addWhereLike(targeCol, input.get(dataString), allLike, andOrOption);
		}
	}
}
