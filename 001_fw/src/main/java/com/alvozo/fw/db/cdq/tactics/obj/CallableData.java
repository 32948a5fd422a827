/*
 * Extends InputData with the description of a stored procedure call: its input parameters, its
 * output results and the names of its result sets. setParam and setResult store each position,
 * which must be at least 1, as "TYPE|name" under the position's decimal text. Each accepts only a
 * fixed set of type names and throws FrameException for any other, and setResult additionally
 * accepts CUSTOM. setResultSet appends names in the order it is called. The getters return the
 * field objects themselves rather than copies.
 */
package com.alvozo.fw.db.cdq.tactics.obj;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;

/**
 * <pre>
 *         TACTICS 중 프로시저 호출시 SIN, SOUT, ROUT 정보를 담는 객체
 * </pre>
 * 
 */

public class CallableData extends InputData {

	private MTO params = null;
	private MTO results = null;
	private ATO resultSets = null;
	private String procedure = null;
	
	public CallableData(MTO input) {
		// The superclass replaces a null input with an empty MTO, and all three containers here
		// start out empty.
		super(input);
		params = new MTO();
		results = new MTO();
		resultSets = new ATO();		
		
	}

	public String  setProcedure(String procedure) {
		this.procedure = procedure;
		return this.procedure;
	}

	public void setParam(int order, String type, String paramName) throws FrameException {	
		// Position 1 is the lowest value accepted, and 0 or any negative number throws.
		if(order < 1) throw new FrameException("SP 처리시 Param의 대상 지정번호는 1보다 커야합니다");

		// For example, order 3 with type "STRING" and name "userId" is stored under the key "3" as
		// "STRING|userId".
		String	idx	= Integer.toString(order);
		
		// The types are matched case-sensitively with equals, so "string" is rejected, and a null
		// type throws NullPointerException before any check is made.
		if(type.equals("INTEGER")) params.put(idx, type + "|" + paramName);
		else if(type.equals("LONG")) params.put(idx, type + "|" + paramName);
		else if(type.equals("FLOAT")) params.put(idx, type + "|" + paramName);
		else if(type.equals("DOUBLE")) params.put(idx, type + "|" + paramName);
		else if(type.equals("STRING")) params.put(idx, type + "|" + paramName);
		else if(type.equals("CLOB")) params.put(idx, type + "|" + paramName);
		else if(type.equals("BLOB")) params.put(idx, type + "|" + paramName);
		else if(type.equals("DATE")) params.put(idx, type + "|" + paramName);
		else throw new FrameException("SP 처리시 Param의 형 지정이 잘못되었습니다.");			
	}

	public void setResult(int order, String type, String resultName) throws FrameException {

		if(order < 1) throw new FrameException("SP 처리시 Param의 대상 지정번호는 1보다 커야합니다");

		String	idx	= Integer.toString(order);

		// The same list as setParam, plus CUSTOM, which is accepted only for results.
		if(type.equals("INTEGER")) results.put(idx, type + "|" + resultName);
		else if(type.equals("LONG")) results.put(idx, type + "|" + resultName);
		else if(type.equals("FLOAT")) results.put(idx, type + "|" + resultName);
		else if(type.equals("DOUBLE")) results.put(idx, type + "|" + resultName);
		else if(type.equals("STRING")) results.put(idx, type + "|" + resultName);
		else if(type.equals("CLOB")) results.put(idx, type + "|" + resultName);
		else if(type.equals("BLOB")) results.put(idx, type + "|" + resultName);
		else if(type.equals("DATE")) results.put(idx, type + "|" + resultName);
		else if(type.equals("CUSTOM")) results.put(idx, type + "|" + resultName);
		else throw new FrameException("SP 처리시 Param의 형 지정이 잘못되었습니다.");			
	}	

	public void setResultSet(String resultSetName) throws FrameException {
		resultSets.add(resultSetName);
	}

	public MTO getParam() {return params;}
	public MTO getResult() {return results;}
	public ATO getResultSet() {return resultSets;}
}
