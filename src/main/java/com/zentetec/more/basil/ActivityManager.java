/*
 * Keeps one process-wide registry of open BaseActivity screens keyed by class name, reached
 * through the instance that getInstance creates on first use. Screens are added with putActivity.
 * They can then be looked up, dropped without finishing, finished one at a time, or all finished
 * at once, which leaves the registry empty.
 */
package com.zentetec.more.basil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * activity的管理类
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Map map=new HashMap();
	
	private ActivityManager(){
		
	}

	public static ActivityManager getInstance() {
		if(instance==null)
		  instance=new ActivityManager();
		return instance;
	}
	
	/**
	 * 将activity放入管理器
	 * @param clsName 类名
	 * @param activity 需要管理的activity
	 */
	public void putActivity(String clsName,BaseActivity activity){
		// An activity already stored under any key is not added again. A different activity put
		// under a name that is already taken replaces the old entry.
		if(!map.containsValue(activity))
	      map.put(clsName, activity);
	}
	
	/**
	 * 通过指定的类名获取对应的activity
	 * @param clsName 类型名
	 * @return 返回对应的activity对象
	 */
	public BaseActivity getActivity(String clsName){
		return (BaseActivity)map.get(clsName);
	}
	
	/**
	 * 移除指定的activity
	 * @param clsName 类型名
	 */
	public void removeActivity(String clsName){
		map.remove(clsName);
	}
	
	/**
	 * 销毁activity
	 * @param clsName 类名
	 */
	public void finishActivity(String clsName){
		if(map.get(clsName)!=null){
		  ((BaseActivity)map.get(clsName)).finish();
		  map.remove(clsName);
		}
	}
	
	/**
	 * 结束所有的activity
	 */
	public void finishAll(){
		Iterator iterator=map.keySet().iterator();
		while(iterator.hasNext()){
			((BaseActivity)map.get(iterator.next())).finish();
		}
		map.clear();
	}
	
	/**
	 * 返回已经存在的activity数目
	 * @return 返回已经存在的activity数目
	 */
	public int count(){
		return map.size();
	}
}
