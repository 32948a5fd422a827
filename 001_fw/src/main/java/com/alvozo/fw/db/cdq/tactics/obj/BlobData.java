package com.alvozo.fw.db.cdq.tactics.obj;

import java.io.InputStream;

/**
 * <pre>
 *         TACTICS에서 사용할 BLOB 데이터를 담는 객체
 * </pre>
 * 
 */
public class BlobData
{
	InputStream inputStream = null; 
	int size = 0;
	
	/**
	 * @param inputStream
	 */
	public BlobData(InputStream inputStream)
	{
		super();
		this.inputStream = inputStream;
		// -1 marks a stream whose length is not known.
		this.size = -1;
	}

	public BlobData(InputStream inputStream, int size)
	{
		super();
		this.inputStream = inputStream;
		this.size = size;
	}

	/**
	 * @return the inputStream
	 */
	public InputStream getInputStream()
	{
		return inputStream;
	}

	/**
	 * @param inputStream
	 *            the inputStream to set
	 */
	public void setInputStream(InputStream inputStream)
	{
		this.inputStream = inputStream;
	}

	/**
	 * @return the size
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(int size)
	{
		this.size = size;
	}
	
    @Override
    public String toString()
	{
		// Fixed text, so logging a BLOB parameter never touches the stream.
		return "[TACTICS-BLOB-STREAM]";
	}	

}
