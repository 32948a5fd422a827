package com.alvozo.fw.ff.util.mod;

import com.alvozo.fw.ff.util.maker.CharMaker;

/**
 * CRUD 캐릭터 변환 유틸
 *
 */
public class CrudConverter {

	/**
	 * 메뉴 액션으로 들오온 명령중 CRUD 명령을 분별
	 * crud 명령이 없으면 R 로 입력 
	 * @param crud C/R/U/D 문자열 
	 * @return crud CRUD 값 
	 */
	public static char make(String crud) {
		// 'R' is passed as the fallback character, so a missing command is read as R.
		return make(CharMaker.make(crud, 'R'));
	}
	
	public static char make(char crud) {
		switch(Character.toUpperCase(crud)) {
		case 'D':
			return 'D';
		case 'U':
			return 'U';
		// 'I' counts as a create, the same as 'C'; any other character becomes 'R'.
		case 'I':
		case 'C':
			return 'C';
		case 'R':
		default : 
			return 'R';
		}
	}
}
