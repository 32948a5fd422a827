package com.alvozo.fw.ff.util;

import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;

import java.math.BigDecimal;

import org.apache.commons.lang.math.NumberUtils;

/** 
 *  수치연산을 담당하는 유틸리티 클래스<br>
 */
public class CalUtil {

	/**
	 * Lets grouped input such as "1,234.5" parse as a BigDecimal.
	 */
	private static String removeComma(String target) {
		return StrUtil.removeChar(target, ',');
	}
	
// compare: 비교연산
	/**
	 * 두수의 크기를 비교한다.<br>
	 * public static boolean compare(String left, String operation, String right)<br>
	 * operation: 비교연산기호( > , >= , < , <= , == , != )  
	 * 
	 * @param left
	 * @param operation
	 * @param right
	 * @return
	 * @throws FrameException
	 */
	public static boolean compare(String left, String operation, String right)throws FrameException{

		// compareTo ignores scale, so "1.0" == "1" is true. Text that is not a number after comma
		// removal throws NumberFormatException before the operator is checked.
		BigDecimal bigLeft  = new BigDecimal(removeComma(left));
		BigDecimal bigRight = new BigDecimal(removeComma(right));
		
		if (operation.equals(">")){
			if (bigLeft.compareTo(bigRight) > 0) return true;
			return false;
		}else if(operation.equals(">=")){
			if (bigLeft.compareTo(bigRight) >= 0) return true;
			return false;
		}else if(operation.equals("<")){
			if (bigLeft.compareTo(bigRight) < 0) return true;
			return false;
		}else if(operation.equals("<=")){
			if (bigLeft.compareTo(bigRight) <= 0) return true;
			return false;
		}else if(operation.equals("==")){
			if (bigLeft.compareTo(bigRight) == 0) return true;
			return false;
		}else if(operation.equals("!=")){
			if (bigLeft.compareTo(bigRight) != 0) return true;
			return false;
		}else	throw new FrameException("연산기호는 >, >=, <, <=, ==, != 만 가능합니다.");
		
	}

// math:사칙연산	
	/**
	 * 두수의 사칙연산을 한다.<br>
	 * 나눗셈 결과는 소수점이하 3자리로 반올림한다.<br>
	 * public static String math(String left,char operation,String right)<br>
	 * operation: 연산기호( + , - , / , * )  
	 * 
	 * @param left
	 * @param operation
	 * @param right
	 * @return
	 * @throws FrameException
	 */
	public static String math(String left,char operation,String right)throws FrameException{
		
		BigDecimal bigLeft  = new BigDecimal(removeComma(left));
		BigDecimal bigRight = new BigDecimal(removeComma(right));
		BigDecimal bigResult = null;
		
		// Only division rounds (3 places, half up), so 10 / 3 gives "3.333". Other results keep
		// their natural scale, so "1.5" * "2.25" gives "3.375". A zero divisor throws
		// ArithmeticException.
		switch(operation){
			case '+':bigResult = bigLeft.add(bigRight);break;
			case '-':bigResult = bigLeft.subtract(bigRight);break;
			case '*':bigResult = bigLeft.multiply(bigRight);break;
			case '/':bigResult = bigLeft.divide(bigRight,3,BigDecimal.ROUND_HALF_UP);break;
			default:throw new FrameException("연산기호는 +, -, *, / 만 가능합니다.");
		}
		return bigResult.toPlainString();
	}
	
	/**
	 * 두수의 사칙연산을 한다.<br>
	 * 결과는 소수점이하 scale자리로 반올림한다.<br>
	 * public static String math(String left,char operation,String right,int scale)<br>
	 * operation: 연산기호( + , - , / , * )
	 * 
	 * @param left
	 * @param operation
	 * @param right
	 * @param scale
	 * @return
	 * @throws FrameException
	 */
	public static String math(String left,char operation,String right,int scale)throws FrameException{
		BigDecimal bigLeft  = new BigDecimal(removeComma(left));
		BigDecimal bigRight = new BigDecimal(removeComma(right));
		BigDecimal bigResult = null;
		
		switch(operation){
			case '+':bigResult = bigLeft.add(bigRight);break;
			case '-':bigResult = bigLeft.subtract(bigRight);break;
			case '*':bigResult = bigLeft.multiply(bigRight);break;
			case '/':bigResult = bigLeft.divide(bigRight,scale,BigDecimal.ROUND_HALF_UP);break;
			default:throw new FrameException("연산기호는 +, -, *, / 만 가능합니다.");
		}
		// The scale applies to every operator, not just division, so "1.005" + "0" with scale 2
		// gives "1.01".
		bigResult = bigResult.setScale(scale,BigDecimal.ROUND_HALF_UP);
		return bigResult.toPlainString();
		
	}

	/**
	 * 두수의 나눗셈을 한다.<br>
	 * public static String divide(String left,String right,int scale,int round)<br>
	 * 소수점이하는 scale 자리로<br>
	 * round는 라운딩방법( BigDecimal.ROUND_XXX : 절사 또는 반올림 등 )   
	 * 
	 * @param left
	 * @param right
	 * @param scale
	 * @param round
	 * @return
	 * @throws FrameException
	 */
	public static String divide(String left,String right,int scale,int round)throws FrameException{
		
		BigDecimal bigLeft  = new BigDecimal(removeComma(left));
		BigDecimal bigRight = new BigDecimal(removeComma(right));
		BigDecimal bigResult;
		// round is one of the BigDecimal.ROUND_ constants. A zero right throws
		// ArithmeticException.
		bigResult = bigLeft.divide(bigRight,scale,round);
		return bigResult.toPlainString();
	}

// abs
	/**
	 * 절대값으로 부호를 제거한 값을 반환한다.<br>
	 * public static String abs(String target)<br>
	 * 
	 * @param target
	 * @return
	 * @throws FrameException
	 */
	public static String abs(String target)throws FrameException{
		// Works on the text, not the value: one leading sign is dropped and the rest is kept as
		// written, so "-0012" gives "0012". Commas are not removed here, so "1,000" fails the
		// check and throws.
		if(NumberUtils.isNumber(target)){
			if(target.charAt(0) == '-'){
				return target.substring(1);
			}else if(target.charAt(0) == '+'){
				return target.substring(1);
			}else{
				return target;
			}
		}else{
			throw new FrameException("대상 문자열이 숫자형 데이타가 아닙니다.");
		}
		
	}

// 집계
	/**
	 * 리스트에서 특정 컬럼의 최대값을 구한다.<br>
	 * public static String max(LTO tLto, String sCol)<br>
	 * 
	 * @param tLto
	 * @param sCol
	 * @return
	 */
	public static String max(LTO tLto, String sCol){
		// An empty list returns "0".
		BigDecimal maxResult = new BigDecimal("0");
		BigDecimal tmp = null;
		int size = tLto.size();
		MTO mto = null;
		if(size > 0){
			// Starting from the first row rather than from 0 keeps an all-negative column correct.
			mto = tLto.get(0);
			maxResult = new BigDecimal(removeComma(mto.get(sCol)));
			for(int i = 1;i < size;i++){
				mto = tLto.get(i);
				tmp = new BigDecimal(removeComma(mto.get(sCol)));
				if(maxResult.compareTo(tmp) < 0){
					maxResult = tmp;
				}
			}
		}
		return maxResult.toPlainString();
	}

	/**
	 * 리스트에서 특정 컬럼의 최소값을 구한다.<br>
	 * public static String min(LTO tLto, String sCol)<br>
	 * 
	 * @param tLto
	 * @param sCol
	 * @return
	 */
	public static String min(LTO tLto, String sCol){
		BigDecimal maxResult = new BigDecimal("0");
		BigDecimal tmp = null;
		int size = tLto.size();
		MTO mto = null;
		if(size > 0){
			// Starting from the first row rather than from 0 keeps an all-positive column correct.
			mto = tLto.get(0);
			maxResult = new BigDecimal(removeComma(mto.get(sCol)));
			for(int i = 1;i < size;i++){
				mto = tLto.get(i);
				tmp = new BigDecimal(removeComma(mto.get(sCol)));
				if(maxResult.compareTo(tmp) > 0){
					maxResult = tmp;
				}
			}
		}
		return maxResult.toPlainString();
	}

	/**
	 * 리스트에서 특정 컬럼값들의 총합을 구한다.<br>
	 * public static String sum(LTO tLto, String sCol)<br>
	 * 
	 * @param tLto
	 * @param sCol
	 * @return
	 */
	public static String sum(LTO tLto, String sCol){
		// An empty list returns "0".
		BigDecimal bigResult = new BigDecimal("0");
		int size = tLto.size();
		MTO mto = null;
		for(int i=0;i < size;i++){
			mto = tLto.get(i);
			bigResult = bigResult.add(new BigDecimal(removeComma(mto.get(sCol))));
		}
		return bigResult.toPlainString();
	}
	
	/**
	 * 리스트에서 특정 컬럼값들의 평균값을 구한다.<br>
	 * public static String avg(LTO tLto, String sCol)<br>
	 * 
	 * @param tLto
	 * @param sCol
	 * @return
	 */
	public static String avg(LTO tLto, String sCol){
		BigDecimal bigResult = new BigDecimal("0");
		int size = tLto.size();
		MTO mto = null;
		for(int i=0;i < size;i++){
			mto = tLto.get(i);
			bigResult = bigResult.add(new BigDecimal(removeComma(mto.get(sCol))));
		}
		// Rounds to two places, half up, so 1, 2, 2 gives 5/3 = "1.67". An empty list divides by
		// zero and throws ArithmeticException.
		bigResult = bigResult.divide(new BigDecimal(String.valueOf(size)),2,BigDecimal.ROUND_HALF_UP);
		return bigResult.toPlainString();
	}
	
	/**
	 * 리스트에서 특정 컬럼값들의 분산값을 구한다.<br>
	 * public static String var(LTO tLto, String sCol)<br>
	 * 
	 * @param tLto
	 * @param sCol
	 * @return
	 */
	public static String var(LTO tLto, String sCol){
		// The mean is already rounded to two places, so deviations are taken from that rounded
		// value.
		BigDecimal avg = new BigDecimal(CalUtil.avg(tLto, sCol));
		BigDecimal tmp = null;
		BigDecimal ss = new BigDecimal("0");
		BigDecimal var = null;
		int size = tLto.size();
		MTO mto = null;
		for(int i=0;i < size;i++){
			mto = tLto.get(i);
			tmp = new BigDecimal(removeComma(mto.get(sCol)));
			tmp = tmp.subtract(avg);
			tmp = tmp.multiply(tmp);
			ss  = ss.add(tmp); 
		}
		// Sample variance with n - 1: 1, 2, 3 gives mean 2.00 and squares summing to 2, and 2/2 =
		// "1.00". A single row divides by zero and throws ArithmeticException.
		tmp = new BigDecimal(String.valueOf(size-1));
		var = ss.divide(tmp,2,BigDecimal.ROUND_HALF_UP);
		return var.toPlainString();
		
	}
	
	/**
	 * 리스트에서 특정 컬럼값들의 표준편차값을 구한다.<br>
	 * public static String std(LTO tLto, String sCol)<br>
	 * 
	 * @param tLto
	 * @param sCol
	 * @return
	 */
	public static String std(LTO tLto, String sCol){
		BigDecimal var = new BigDecimal(CalUtil.var(tLto, sCol));
		BigDecimal std;
		// The root is taken in double precision and then rounded to two places, so "2.00" gives
		// "1.41".
		std = new BigDecimal(Math.sqrt(var.doubleValue()));
		std = std.setScale(2,BigDecimal.ROUND_HALF_UP);
		return std.toPlainString();
	}
	
}
