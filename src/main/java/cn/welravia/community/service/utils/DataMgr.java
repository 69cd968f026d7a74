/*
 * Lazily created single instance holding state shared between callers: two boolean refresh flags,
 * a File and an insertion-ordered String-to-String map, all read and written through plain getters
 * and setters.
 */
package cn.welravia.community.service.utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataMgr {
	
	private static DataMgr instance;
	
	private boolean isRefreshList;
	
	private  boolean gwlz_refesh = false;
	
	private File mqrz_img;
	
	
	/**
	 * A LinkedHashMap iterates in insertion order. setDocLevels replaces this map object rather
	 * than copying entries into it.
	 */
	private Map<String,String> docLevels = new LinkedHashMap<String, String>();
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static DataMgr getInstance() {
		if(instance == null){
			instance = new DataMgr();
		}
		return instance;
	}

	public boolean isRefreshList() {
		return isRefreshList;
	}

	public void setRefreshList(boolean isRefreshList) {
		this.isRefreshList = isRefreshList;
	}

	public File getMqrz_img() {
		return mqrz_img;
	}

	public void setMqrz_img(File mqrz_img) {
		this.mqrz_img = mqrz_img;
	}

	public Map<String, String> getDocLevels() {
		return docLevels;
	}

	public void setDocLevels(Map<String, String> docLevels) {
		this.docLevels = docLevels;
	}

	public boolean isGwlz_refesh() {
		return gwlz_refesh;
	}

	public void setGwlz_refesh(boolean gwlz_refesh) {
		this.gwlz_refesh = gwlz_refesh;
	}
}
