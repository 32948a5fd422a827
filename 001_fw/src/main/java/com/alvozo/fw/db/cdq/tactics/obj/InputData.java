/*
 * Holds the input values for one query and turns references to them into SQL text. get returns "?"
 * for a key that is present and appends that key to preData, so preData lists the keys in the same
 * order as the placeholders it produced. An absent key becomes NULL or '' or throws, depending on
 * configuration. printArray writes a list inline as quoted literals, each passed through
 * InjectionChecker.
 */
package com.alvozo.fw.db.cdq.tactics.obj;

import com.alvozo.fw.db.util.InjectionChecker;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.DoubleMaker;

/**
 * <pre>
 *         DB Query(CDQ, Tactics) 수행에 시 쿼리에 사용될 파라미터 값을 담는 객체
 * </pre>
 * 
 */
public class InputData
{

	protected MTO input = null;
	/**
	 * The order of entries follows the order of get calls, which is the order of the '?' marks in
	 * the generated SQL.
	 */
	protected ATO preData = null;
	
	public InputData(MTO input){
		// A null input is replaced with an empty MTO here, but setInput performs no such check.
		if (input == null) this.input = new MTO();
		else this.input = input;
		this.preData = new ATO();
	}

	public void setInput(MTO input)
	{
		this.input = input;
	}

	public String get(String key) throws FrameException {
		
			// Only the key's presence is checked, so a key whose value is empty still becomes "?".
			if ( input.containsKey(key) )
			{
				preData.add(key);
				return "?";
			}
			
			// With the default setting "error", or any value other than null or nullString, a
			// missing key throws. The fallback text is inlined and adds nothing to preData, so the
			// placeholder count stays in line.
			String defaultInput = BaseConfig.getInstance().get("db.cdq.tactics.defaultInput", "error");
			
			if ( defaultInput.equalsIgnoreCase("null" ) )
			{
				return "NULL";
			}
			else if ( defaultInput.equalsIgnoreCase("nullString" ) )
			{
				return "''";
			}
			else
			{
				throw new FrameException("TACTICS 처리 오류: 입력값이 부족합니다 [" + key + "]");
			}

	}
	
	public ATO fetchPreData()
	{
		return preData;
	}

	public String fetch(String key)
	{
		return input.get(key);
	}
	
	public double fetchNumber(String key)
	{
		return DoubleMaker.make( input.get(key) );
	}

	public boolean isEmpty(String key) {

		String target = input.get(key);
		// Both null and "" count as empty, and isContain returns the exact opposite.
		if ( target == null || target.equals("") ) return true;

		return false;		 
	}

	public boolean isContain(String key) {

		if(isEmpty(key)) return false;
		
		return true;		 
	}
	
	public String printArray(String key) throws FrameException {
        	Object target = input.getObject(key);
        	StringBuffer returnValue = new StringBuffer();
	        	
        	if(target instanceof ATO){
        		ATO params = (ATO)target;  
			for(int i = 0; i < params.size(); i++) {
				returnValue.append("'");
				returnValue.append(InjectionChecker.getCheckedParam(params.get(i)));
				returnValue.append("'");
				// The separator is skipped after the last element, so ["a","b"] gives 'a','b' when
				// the checker leaves both values unchanged, and an empty ATO gives an empty
				// string.
				if (i < params.size()-1) returnValue.append(",");
			}
	        		return returnValue.toString();
        	}
        	else
        	{
        		throw new FrameException("TACTICS 처리 오류: printArray 함수는 대상 KEY [" + key + "] 유형이 ATO 타입 객체여야합니다.");
        	}
	}	
	
}
