/*
 * Holds the data that a request and its result share. That is a system MTO, a master MTO for
 * single key/value pairs, three more MTOs used as keyed collections of MTO, ATO and LTO objects,
 * and an optional DataStructure. The put/get methods without a type suffix read and write the
 * master only. putMTO, putATO and putLTO store objects under a key in the matching collection, and
 * the Nexter and size methods walk those collections. toString and getSizeInfo render every part
 * for logging, visiting keys in sorted order.
 */
package com.alvozo.fw.ff.dto.impl;

import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.DataStructure;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.Serializable;

/**
 * <pre>
 *     Title: Implement Common DTO
 *  Describe: CommonDTO 구현 클래스
 * </pre>
 */
public class ImplCommonDTO implements CommonDTO, Serializable {
	private MTO system = null;
	private MTO master = null;
	private MTO mtoSet = null;
	private MTO atoSet = null;
	private MTO ltoSet = null;
	/**
	 * Left null by the constructor and stays null until setDataStructure is called.
	 */
	private DataStructure dataStructure = null; 
	
	public ImplCommonDTO() {
		system = new MTO();
		master = new MTO();
		mtoSet = new MTO();
		atoSet = new MTO();
		ltoSet = new MTO();
	}
	
	/**
	 * 다른 CommonDTO가 가진 System, Master, MTO/ATO/LTO 집합 객체를 그대로 참조하도록 설정하는 기능
	 * @param source
	 */
	public void setCommonDTO(CommonDTO source) {
		// Assigns references, so afterwards both DTOs share the same five MTOs and a put on one
		// shows in the other. The data structure is not taken over, and a null source throws
		// NullPointerException.
		this.system = source.getSystem();
		this.master = source.getMaster();
		this.mtoSet = source.getMtoSet();
		this.atoSet = source.getAtoSet();
		this.ltoSet = source.getLtoSet();		
	}
	
	public MTO getMaster() {
		return master;
	}
	
	public void setMaster(MTO master) {
		this.master = master;
	}
	
	/**
	 * 현재 MTO객체에 병합하는 기능
	 * @param master
	 */
	public void mergeMaster(MTO master) {
		// Merges into the current master in place instead of replacing it, so a master shared
		// through setCommonDTO receives the merged entries too.
		this.master.merge(master);
	}
	
	public MTO getSystem() {
		return system;
	}
	
	public void setSystem(MTO system) {
		this.system = system;
	}
	
	public void mergeSystem(MTO system) {
		this.system.merge(system);
	}
	
	public void putMTO(String key, MTO mto) {
		mtoSet.putObject(key, mto);
	}
	
	public MTO getMTO(String key) {
		// The cast throws ClassCastException if something other than an MTO sits under the key,
		// for example after setMtoSet or a direct put into getMtoSet.
		return (MTO)mtoSet.getObject(key);
	}
	
	public void putATO(String key, ATO ato) {
		atoSet.putObject(key, ato);
	}
	
	public ATO getATO(String key) {
		return (ATO)atoSet.getObject(key);
	}
	
	/**
	 * ATO객체를 strict하게 가져오려고 할때, 마스터의 동일한 키 하나만 가진 경우 ATO 객체를 
	 * 만들어서 반환해주는 기능을 담당
	 * @param key
	 * @return
	 */
	public ATO findATO(String key) {
		ATO ato = null;
		// Prefers an ATO stored under the key. Otherwise, if the master holds a value for that
		// key, it wraps that value in a new one-element ATO; for example, master id=7 and no ATO
		// "id" give an ATO holding "7". The built ATO is not stored, so each call builds a new
		// one.
		if((ato = getATO(key))!=null) {
			return ato;
		} else {
			String value = null;
			if((value = this.get(key))!=null) {
				ato = new ATO();
				ato.add(value);
				return ato;
			}
		}
		// Reached only when neither an ATO nor a master value exists for the key.
		return null;
	}
	
	public void putLTO(String key, LTO lto) {
		ltoSet.putObject(key, lto);
	}
	
	public LTO getLTO(String key) {
		return (LTO)ltoSet.getObject(key);

	}
	
	public Nexter getNexterMTO() {
		return mtoSet.getNexter();
	}
	
	public Nexter getNexterATO() {
		return atoSet.getNexter();
	}	

	public Nexter getNexterLTO() {
		return ltoSet.getNexter();
	}	
	
	public Nexter getSortedNexterMTO() {
		return mtoSet.getSortedNexter();
	}
	
	public Nexter getSortedNexterATO() {
		return atoSet.getSortedNexter();
	}	

	public Nexter getSortedNexterLTO() {
		return ltoSet.getSortedNexter();
	}	
	
	public int getSizeMTO() {
		return mtoSet.size();
	}
	
	public int getSizeATO() {
		return atoSet.size();
	}	
	
	public int getSizeLTO() {
		return ltoSet.size();
	}
	
	///// 마스터 입출력 메소드 영역

	public void put(String key, String value) {
		master.put(key, value);
	}
	
	public void put(String key, int value) {
		master.put(key, value);
	}
	
	public void put(String key, long value) {
		master.put(key, value);
	}	
	
	public void put(String key, char value) {
		master.put(key, value);
	}	

	public void put(String key, boolean value) {
		master.put(key, value);
	}	
	
	public String get(String key) {
		return master.get(key);
	}
	
	public String getDefault(String key, String defaultStr) {
		return StringMaker.make(this.get(key), defaultStr);
	}

	public String getDefault(String key) {
		return StringMaker.make(this.get(key));
	}

	public void putObject(String key, Object value) {
		master.putObject(key, value);
	}
	
	public Object getObject(String key) {
		return master.getObject(key);
	}
	
	public void remove(String key) {
		master.remove(key);
	}
	
	/**
	 * 데이터 구조 정의 분석 객체를 반환 하는 기능
	 * @return
	 */
	public DataStructure getDataStructure() {
		return dataStructure;
	}
	
	/**
	 * 데이터 구조 정의 분석객체를 설정해주는 기능
	 * @param dataStructure
	 */
	public void setDataStructure(DataStructure dataStructure) {
		this.dataStructure = dataStructure;
	}	
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n□□□ CommonDTO □□□");
		sb.append("\n▶ System 변수 내역:");
		sb.append(this.system.toString());
		sb.append("\n▶ Master 변수 내역:");
		sb.append(this.master.toString());
		sb.append("\n▶ MTO 데이타 내역:");
		Nexter nx = mtoSet.getSortedNexter();
		// Counts only keys whose object is non-null, so numbering runs 1, 2, 3 without gaps even
		// if a key maps to null.
		int cnt = 1;
		while(nx.hasNext()) {
			String key = nx.next();
			MTO mto = null;
			if((mto=(MTO)mtoSet.getObject(key))!=null) {
				sb.append("\n[").append(cnt).append("] [").append(key).append("]");
				sb.append(mto.toString());
				cnt++;
			}
		}

		sb.append("\n▶ ATO 데이타 내역:");
		// Same pass as the MTO section, reusing nx and cnt for the ATO collection and restarting
		// the count at 1.
		nx = atoSet.getSortedNexter();
		cnt = 1;
		while(nx.hasNext()) {
			String key = nx.next();
			ATO ato = null;
			if((ato=(ATO)atoSet.getObject(key))!=null) {
				sb.append("\n[").append(cnt).append("] [").append(key).append("]");
				sb.append(ato.toString());
				cnt++;
			}
		}
		
		sb.append("\n▶ LTO 데이타 내역:");
		nx = ltoSet.getSortedNexter();
		cnt = 1;
		while(nx.hasNext()) {
			String key = nx.next();
			LTO lto = null;
			if((lto=(LTO)ltoSet.getObject(key))!=null) {
				sb.append("\n[").append(cnt).append("] [").append(key).append("]");
				sb.append(lto.toString());
				cnt++;
			}
		}		
		return sb.toString();		
	}
	
	public String getSizeInfo() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n□□□ CommonDTO □□□");
		sb.append("\n▶ System : "+ this.system.size());
		sb.append("\n▶ Master : "+ this.master.size());
		sb.append("\n▶ MTO Set : "+mtoSet.size()+" [");
		Nexter nx = mtoSet.getSortedNexter();
		while(nx.hasNext()) {
			String key = nx.next();
			MTO mto = null;
			if((mto=(MTO)mtoSet.getObject(key))!=null) {				
				// Each entry is written as key:size followed by ", ", so the list closes with a
				// trailing separator, for example "[a:2, b:0, ]".
				sb.append(key).append(":").append(mto.size()).append(", ");				
			}
		}
		sb.append("]");
		sb.append("\n▶ ATO Set : "+atoSet.size()+" [");
		nx = atoSet.getSortedNexter();
		while(nx.hasNext()) {
			String key = nx.next();
			ATO ato = null;
			if((ato=(ATO)atoSet.getObject(key))!=null) {				
				sb.append(key).append(":").append(ato.size()).append(", ");		
			}
		}
		
		sb.append("]");
		sb.append("\n▶ LTO Set : "+ltoSet.size()+" [");
		nx = ltoSet.getSortedNexter();
		while(nx.hasNext()) {
			String key = nx.next();
			LTO lto = null;
			if((lto=(LTO)ltoSet.getObject(key))!=null) {				
				sb.append(key).append(":").append(lto.size()).append(", ");		
			}
		}		
		sb.append("]");
		
		return sb.toString();
	}	

	public MTO getMtoSet() {
		return mtoSet;
	}

	public void setMtoSet(MTO mtoSet) {
		this.mtoSet = mtoSet;
	}

	public MTO getAtoSet() {
		return atoSet;
	}

	public void setAtoSet(MTO atoSet) {
		this.atoSet = atoSet;
	}

	public MTO getLtoSet() {
		return ltoSet;
	}

	public void setLtoSet(MTO ltoSet) {
		this.ltoSet = ltoSet;
	}	
}
