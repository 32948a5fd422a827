package com.alvozo.fw.ff.util.finder;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.util.maker.IntMaker;

import java.util.ArrayList;

public class MtoMtoFinder {

	// 안쪽의 MTO 의 컬럼중 특정 컬럼을 기준으로 안쪽 MTO 을 소팅하고,
	// 각 안쪽 MTO 의 key 를 컬럼값을 컬럼값 순서대로 나열한 ATO 를 리턴.
	public static ATO sortKeyByInnerOrderKey(MTO mapTO, String orderKey, int ordkeySt){
		ArrayList arrayList = new ArrayList();
		
		// 저장된 object 의 갯수만큼 빈문자열(")을 arrayList 에 추가
		int sz = mapTO.size();
		for(int i=0; i<sz; i++){
			arrayList.add("");
		}
		
		Nexter nx = mapTO.getNexter();
		while(nx.hasNext() ){
			String o = nx.next();
			
			MTO mTo = (MTO)mapTO.getObject(o);
			int idx = IntMaker.make(mTo.get(orderKey)); // orderKey 값
			// Order values must run contiguously from ordkeySt, e.g. with ordkeySt 1, value 3 goes
			// to index 2. Unfilled slots stay "".
			arrayList.set(idx-ordkeySt, o);
		}
		
		return new ATO(arrayList);
	}

}
