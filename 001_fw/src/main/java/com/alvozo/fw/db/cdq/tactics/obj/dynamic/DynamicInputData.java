package com.alvozo.fw.db.cdq.tactics.obj.dynamic;

import com.alvozo.fw.db.util.InjectionChecker;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.DoubleMaker;

import java.util.ArrayList;

/** add 같은 메소드 없이 단순히 입력 MTO를 읽기위한 목적으로만 사용되는 클래스
 * SelectData, WhereData, InsertData, UpdateData, DeleteData 의 베이스 클래스
 *
 */
public class DynamicInputData {
	protected MTO input = null;

	public DynamicInputData(MTO input) {
		if (input == null) {
			this.input = new MTO();
		} else {
			this.input = input;
		}
	}

	public void setInput(MTO input) {
		this.input = input;
	}

	/** input에서 String을 꺼내 ''(홑따옴표)로 둘러싸서 리턴한다.
	 * 키가 없을 때, 시스템 옵션 config의 db.cdq.tactics.defaultInput 가 null 이면 NULL, nullString 이면 ''로 대치하고
	 * 그 외(기본값 error)에는 예외를 발생시킨다.
	 */
	public String get(String key) throws FrameException {
		if (input.containsKey(key)) {
			StringBuffer sb = new StringBuffer();
			String value = InjectionChecker.getCheckedParam(input.get(key));
			sb.append('\'');
			sb.append(value);
			sb.append('\'');
			return sb.toString();
		} else {
			String defaultInput;
			if ((defaultInput = BaseConfig.getInstance().get("db.cdq.tactics.defaultInput", "error")).equalsIgnoreCase("null")) {
				return "NULL";
			} else if (defaultInput.equalsIgnoreCase("nullString")) {
				return "''";
			}
			throw new FrameException("TACTICS 처리 오류: 입력값이 부족합니다 [" + key + "]");
		}

	}

	/** 단순히 String만을 리턴한다. {@link #get(String)} 참고
	 */
	public String fetch(String key) {
		return input.get(key);
	}

	/** Number 로 강제 형변환 해서 리턴한다. {@link #get(String)} 참고
	 * @see DoubleMaker#make(String)
	 */
	public double fetchNumber(String key) {
		return DoubleMaker.make(input.get(key));
	}

	/** ArrayList 즉, ATO 으로 리턴한다. {@link #get(String)} 참고
	 */
	public ArrayList fetchArray(String key) throws FrameException {
		if (input.containsKey(key)) {
			Object value;
			if ((value = input.getObject(key)) instanceof ATO) {
				return ((ATO) value).getArray();
			} else {
				throw new FrameException("TACTICS 처리 오류: 입력값이 ATO 형태여야 합니다. [" + key + "]");
			}
		} else {
			return new ArrayList();
		}
	}

	/** Key에 null 이나 빈 문자열이 들어있을때 참을 리턴.
	 */
	public boolean isEmpty(String key) {
		String target;
		if ((target = input.get(key)) == null || target.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/** Key에 값이 들어있을때 참을 리턴. isEmpty의 반대.
	 */
	public boolean isContain(String key) {
		if (isEmpty(key)) {
			return false;
		} else {
			return true;
		}
	}

	public String fetchToDate(String oracleDateKey, String oracleDateFormat) throws FrameException {
		if (input.containsKey(oracleDateKey)) {
			return new StringBuilder("to_date(").append(get(oracleDateKey)).append(",'").append(oracleDateFormat).append("')").toString();
		} else {
			return null;
		}
	}

	public String fetchToChar(String oracleDateKey, String oracleDateFormat) throws FrameException {
		if (input.containsKey(oracleDateKey)) {
			return new StringBuilder("to_char(").append(get(oracleDateKey)).append(",'").append(oracleDateFormat).append("')").toString();
		} else {
			return null;
		}
	}

	/** 특정 키값의 배열을 쿼리를 만들기 위해 '해','당','화' 와 같은 형태로 출력한다 **/
	public String printArray(String key) throws FrameException {
		Object obj = input.getObject(key);
		StringBuffer buffer = new StringBuffer();
		if (obj instanceof ATO) {
			ATO ato = (ATO) obj;
			for (int i = 0; i < ato.size(); i++) {
				buffer.append("'");
				buffer.append(InjectionChecker.getCheckedParam(ato.get(i)));
				buffer.append("'");
				if (i < (ato.size() - 1))
					buffer.append(",");
			}
			return buffer.toString();
		} else {
			throw new FrameException("TACTICS 처리 오류: printArray 함수는 대상 KEY [" + key + "] 유형이 ATO 타입 객체여야합니다.");
		}
	}

}
