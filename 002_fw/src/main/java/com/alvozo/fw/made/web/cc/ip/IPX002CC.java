/*
 * Maps a GAUCE protocol request into the input DTO. Plain parameters are copied first, then each
 * incoming dataset is routed by the first three letters of its name: master datasets become one
 * MTO, list datasets become an LTO of row MTOs, and file datasets become FileObject entries in the
 * master map. Datasets with other prefixes are ignored.
 */
package com.alvozo.fw.made.web.cc.ip;

import com.alvozo.fw.arch.smb.cc.WebControl;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.made.web.cc.common.gauce.CustomGauceHandler;
import com.alvozo.fw.web.data.file.FileObject;
import com.gauce.GauceDataColumn;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.gauce.http.GauceConnection;
import com.gauce.http.HttpGauceRequest;
import com.gauce.http.HttpGauceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IPX002CC extends WebControl // GAUCE
{
    
    public IPX002CC(Class target)
    {
        super( target );
    }

	@SuppressWarnings("unchecked")
	public void process(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
		try
		{
			Enumeration e = request.getParameterNames();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				// Only the first value of a multi-valued parameter is kept.
				String value = request.getParameterValues(key)[0];
				input.put(key, value);
			}
						
			GauceConnection conn = null;
			// The GauceConnection request attribute must be present; without it the request is
			// refused, though parameters are already copied.
			if((conn = (GauceConnection)request.getAttribute("GauceConnection")) == null)
				throw new ServiceException("GAUCE 프로토콜에 의한 요청이 아닙니다.");
			
			HttpGauceRequest hreq = conn.getHttpGauceRequest();
			HttpGauceResponse hres = conn.getHttpGauceResponse();
			hreq.getGauceInputStream();
			hres.getGauceOutputStream();
						
			debug(conn);
			
			ArrayList dsSet = null;
			// A null dataset list ends processing with only the parameters mapped.
			if((dsSet = CustomGauceHandler.getInDataSetList(hreq)) == null)
			{
			    return;
			}

			GauceDataSet ds = null;
			String datasetNm = null;
			for(int dsInt=0; dsInt<dsSet.size(); dsInt++)
			{
				ds = (GauceDataSet)dsSet.get(dsInt);
				// Names shorter than four characters are skipped, so a dataset called just "mds"
				// is ignored, while "mdsUser" has prefix "mds" and is stored under the full name
				// "mdsUser".
				if((datasetNm = ds.getName()) == null || datasetNm.length() < 4) continue;
								
				// Read DataSet Type(The first three letters)
				String datasetType = datasetNm.substring(0,3);
				// Check whether it is related to Master-Tranaction set or List-Transaction Set
				if(datasetType.equals("mds")) // Read The MTO Set
				{
					GauceDataColumn[] cols= ds.getDataColumns();
					GauceDataRow[] rows = ds.getDataRows();
					// Only the first row is read into the MTO, with its CRUD state taken from that
					// row's job type; an empty dataset is skipped.
					if(rows.length <= 0 ) continue;
					
					MTO mto = new MTO();
					mto.setState(CustomGauceHandler.getCrudType(rows[0].getJobType()));
					Object value = null;
					for(int i = 0; i < cols.length; i++){
						// Null column values stay null; others are stored as strings via
						// StrUtil.objToStr.
						if ((value = rows[0].getColumnValue(ds.indexOfColumn(cols[i].getColName()))) == null)
						{
							mto.put(cols[i].getColName(), null);
						}
						else
							mto.put(cols[i].getColName(), StrUtil.objToStr(value));
					}
					input.putMTO(datasetNm, mto);
				}
				else if(datasetType.equals("lds")) // Read The LTO Sets
				{
					GauceDataColumn[] cols= ds.getDataColumns();
					GauceDataRow[] rows = ds.getDataRows();
					// Each row becomes its own MTO with its own CRUD state, so rows with different
					// job types keep them separately inside one LTO; an empty dataset is skipped.
					if(rows.length <= 0 ) continue;
							
					LTO lto = new LTO();
					MTO row = null;
					for( int i = 0; i < rows.length; i++){
						row = new MTO();
						row.setState(CustomGauceHandler.getCrudType(rows[i].getJobType()));
						Object val = null;
						String key = null;
						for(int j = 0; j < cols.length; j++){
							key = cols[j].getColName();
							if ((val = rows[i].getColumnValue(ds.indexOfColumn(cols[j].getColName()))) == null)
							{
								row.put(key, null);
							}
							else
							    row.put(key, StrUtil.objToStr(val));
						}
						lto.add(row);
					}
					input.putLTO(datasetNm, lto);
				}
				else if(datasetType.equals("fds"))
				{
				    GauceDataColumn[] cols= ds.getDataColumns();
					GauceDataRow[] rows = ds.getDataRows();
					
					debug(ds.getName());
					debug(cols.length+"");
					debug(rows.length+"");
					
					// Column positions are looked up once by fixed names and reused for every row;
					// each row yields a FileObject stored in the master under the row's FILE_KEY
					// value, so rows sharing a key leave only the last one.
					int colKey = ds.indexOfColumn("FILE_KEY");
					int colSize = ds.indexOfColumn("FILE_SIZE");
					int colName = ds.indexOfColumn("FILE_NAME");
					int colUrl = ds.indexOfColumn("FILE_URL");
					
					debug(colKey + "," + colName + ","+ colUrl + ",");
					
					FileObject fileObj = null;
					for(int i = 0; i < rows.length; i++)
					{
					    String key = rows[i].getString(colKey);
					    String fileName = rows[i].getString(colName);					    
					    InputStream inputStream = rows[i].getInputStream(colUrl);
					    long size = rows[i].getLong(colSize);
					    
					    fileObj = new FileObject();
					    fileObj.setFilename(fileName);
					    fileObj.setInputStream(inputStream);
					    fileObj.setSize(size);
					    
						input.getMaster().putObject(key, fileObj);
					}
				}
			}
		}
		catch(IOException ie)
		{
			// An IOException is printed and then reported to the caller as a ServiceException,
			// so partially mapped input is not used as if the request succeeded.
			ie.printStackTrace();
			throw new ServiceException(ie.toString());
		}
	}
}
