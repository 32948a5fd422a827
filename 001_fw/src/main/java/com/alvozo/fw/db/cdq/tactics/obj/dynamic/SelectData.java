package com.alvozo.fw.db.cdq.tactics.obj.dynamic;

import com.alvozo.fw.ff.dto.entity.MTO;

/**
 * Select 동적 처리를 위한
 * 
 * @see InsertData
 * @see UpdateData
 * 
 */
public class SelectData extends WhereData {
	public SelectData(MTO input) {
		super(input);
	}

}
