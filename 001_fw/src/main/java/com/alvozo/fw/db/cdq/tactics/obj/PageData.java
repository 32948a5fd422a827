package com.alvozo.fw.db.cdq.tactics.obj;

import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.util.maker.StringMaker;

/**
 * <pre>
 *         TACTICS에서 모든 페이징과 관련된 카운트 정보를 담는 객체
 * </pre>
 * 
 *
 */
public class PageData 
{
    
    /**
     * -1 means not set, and toString prints it as it stands.
     */
    int pgTot = -1;
    int pgNum = -1;
    int pgSize = -1;
    int rowTot = -1;
    LTO result = null;

    
    /**
     * @return the pgNum
     */
    public int getPgNum()
    {
        return pgNum;
    }
    
    /**
     * @param pgNum the pgNum to set
     */
    public void setPgNum(int pgNum)
    {
        this.pgNum = pgNum;
    }
    
    /**
     * @return the pgSize
     */
    public int getPgSize()
    {
        return pgSize;
    }
    
    /**
     * @param pgSize the pgSize to set
     */
    public void setPgSize(int pgSize)
    {
        this.pgSize = pgSize;
    }
    
    /**
     * @return the pgTot
     */
    public int getPgTot()
    {
        return pgTot;
    }
    
    /**
     * @param pgTot the pgTot to set
     */
    public void setPgTot(int pgTot)
    {
        this.pgTot = pgTot;
    }
    
    /**
     * @return the rowTot
     */
    public int getRowTot()
    {
        return rowTot;
    }
    
    /**
     * @param rowTot the rowTot to set
     */
    public void setRowTot(int rowTot)
    {
        this.rowTot = rowTot;
    }
    


    /**
     * @return the result
     */
    public LTO getResult()
    {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(LTO result)
    {
        this.result = result;
    }

    @Override
    public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// The block starts on a new line so it stands apart in log output. The labels follow the
		// order pgNum, pgSize, pgTot, rowTot, and an unset result prints as null.
		sb.append("\n□□□ PageData □□□");

        // page information
		sb.append("\n▶ 페이지정보[NowPg, PgSize, PgTotal, RowTotal] = [");  
		sb.append(StringMaker.make(pgNum)); sb.append(",");
		sb.append(StringMaker.make(pgSize)); sb.append(",");
		sb.append(StringMaker.make(pgTot)); sb.append(",");
		sb.append(StringMaker.make(rowTot)); 
		sb.append("]");
		// Page Data
		sb.append("\n▶ 페이지데이타:");  sb.append(result);
		
		return sb.toString();
	}

}
