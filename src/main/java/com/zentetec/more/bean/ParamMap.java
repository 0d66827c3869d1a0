/*
 * Wraps a map so that it can travel in an Intent as a single Serializable extra. Every value must
 * itself be serializable, or serializing the extra fails.
 */
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 以Intent传递的开户参数集合
 */
public class ParamMap implements Serializable {
	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}
	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
