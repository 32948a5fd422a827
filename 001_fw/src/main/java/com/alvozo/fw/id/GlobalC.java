package com.alvozo.fw.id;

/**
 * 공통적인 또는 전역적으로 사용되는 상수들을 정의
 */
public class GlobalC {
	
	/**
	 * These are key names, not values; the value is looked up under this string elsewhere.
	 */
	public static final String CNI_HOME = "CNI.HOME";
	public static final String CNI_FILE_DIR = "CNI.FILE.DIR";
		
	/**
	 * Compile-time constants are copied into callers, so a changed string reaches only classes
	 * recompiled against it.
	 */
	public static final String CNI_DOMAIN_JMX = "CNI.DOMAIN.JMX";
	
	/**
	 * Cause and effect objects are kept under these two fixed names; callers must use the
	 * constants, not retyped strings.
	 */
	public static final String CNI_SERVELT_CONTEXT_CAUSEDTO = "CNI.SERVELT.CONTEXT.CAUSEDTO";
	public static final String CNI_SERVELT_CONTEXT_EFFECTDTO = "CNI.SERVELT.CONTEXT.EFFECTDTO";
	
	/** (QRY보완)함수처리비율 키 - INPUT-LOG **/
	public static final String CNI_KEY_FMB_TM_INPUT_LOG ="INPUT-LOG";
	/** (QRY보완)함수처리비율 키 - SKIP **/
	public static final String CNI_KEY_FMB_TM_SKIP ="SKIP";	
	/** (QRY보완)함수처리비율 키 - TM-PRE **/
	public static final String CNI_KEY_FMB_TM_PRE ="TM-PRE";	
	/** (QRY보완)함수처리비율 키 - TM-POST **/
	public static final String CNI_KEY_FMB_TM_POST ="TM-POST";
	
	/** (QRY보완)연산처리 키 - SECOND-COMMAND **/
	public static final String CNI_KEY_FMB_OP_SECOND_COMMAND ="SECOND-COMMAND";
	/** (QRY보완)연산처리 키 - CHAINED **/
	public static final String CNI_KEY_FMB_OP_CHAINED ="CHAINED";
	/** (QRY보완)연산처리 키 - CHAINED-TX **/
	public static final String CNI_KEY_FMB_OP_CHAINED_TX ="CHAINED-TX";
	/** (QRY보완)연산처리 키 - BRANCH **/
	public static final String CNI_KEY_FMB_OP_BRANCH ="BRANCH";		
	/** (QRY보완)연산처리 키 - BRANCH-TX **/
	public static final String CNI_KEY_FMB_OP_BRANCH_TX ="BRANCH-TX";
	/** (QRY보완)연산처리 키 - BRANCH-TOKEN **/
	public static final String CNI_KEY_FMB_OP_BRANCH_TOKEN =" ";
}
