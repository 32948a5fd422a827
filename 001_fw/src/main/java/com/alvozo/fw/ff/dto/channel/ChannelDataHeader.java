/*
 * Collects per-column descriptions for a channel in six ATO lists: names, types, sizes,
 * attributes, comments and infos. Each add method appends to one list in call order, so the values
 * at index i line up across lists only when callers add to every list in step. Nothing here checks
 * that.
 */
package com.alvozo.fw.ff.dto.channel;

import com.alvozo.fw.ff.dto.entity.ATO;

import java.io.Serializable;

public class ChannelDataHeader implements Serializable {

	private ATO names = new ATO();
	private ATO types = new ATO();
	private ATO sizes = new ATO();
	private ATO attributes = new ATO();
	private ATO comments = new ATO();
	private ATO infos = new ATO();
	
	
	public void addName(String name) {
		names.add(name);
	}
	
	public void addType(String type) {
		types.add(type);
	}
	
	public void addSize(String size) {
		sizes.add(size);
	}
	
	public void addAttribute(String attribute) {
		attributes.add(attribute);
	}
	
	public void addComments(String comment) {
		comments.add(comment);
	}
	
	/**
	 * Unlike the String adders, this stores any object through addObject. Reading a non-String
	 * info back with ATO.get, which casts to String, would throw, so use getObject instead.
	 */
	public void addInfo(Object info) {
		infos.addObject(info);
	}
	
	
	/**
	 * Getters return the held ATO itself, so changes made through it show up in this header.
	 */
	public ATO getNames() {
		return names;
	}
	public void setNames(ATO names) {
		this.names = names;
	}
	public ATO getTypes() {
		return types;
	}
	public void setTypes(ATO types) {
		this.types = types;
	}
	public ATO getSizes() {
		return sizes;
	}
	public void setSizes(ATO sizes) {
		this.sizes = sizes;
	}
	public ATO getAttributes() {
		return attributes;
	}
	public void setAttributes(ATO attributes) {
		this.attributes = attributes;
	}
	public ATO getComments() {
		return comments;
	}
	public void setComments(ATO comments) {
		this.comments = comments;
	}
	public ATO getInfos() {
		return infos;
	}
	public void setInfos(ATO infos) {
		this.infos = infos;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n[ChannelDataHeader :");
		
		sb.append("\nNames:" + names);
		sb.append("\nTypes:" + types);
		sb.append("\nSizes:" + sizes);
		sb.append("\nAttrs:" + attributes);
		
		sb.append("\nCmmts:" + comments);

		sb.append("\nInfos:" + infos);
		
		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * Counts names only. After three addName calls and two addType calls this returns 3.
	 */
	public int size() {
		return names.size();
	}
	
}
