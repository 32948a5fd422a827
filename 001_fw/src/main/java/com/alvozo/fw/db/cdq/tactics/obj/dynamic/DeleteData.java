package com.alvozo.fw.db.cdq.tactics.obj.dynamic;

import com.alvozo.fw.ff.dto.entity.MTO;

/**
 * Delete 동적 처리를 위한 (삭제시 where까지만 지원)
 * 
 * @see InsertData
 * 
 */
public class DeleteData extends WhereData {
    public DeleteData(MTO input) {
        super(input);
    }

    @Override
    public String printWhere() {
        if (where.length() == 0)
            throw new RuntimeException("DynamicTactics의 [수정/삭제] 시에는 최소 1개 이상의 조건이 확보되어야만 합니다.");
        return where.toString();
    }

}
