/*
 * Keeps two per-user lists of room records in PreferenceHelper, one for rooms the user left and
 * one for rooms where the user was muted, and reports how long each still applies. Saves skip a
 * record whose room and user already appear, removes drop the first match, and the distance
 * methods delete an expired record as they read it. getInstance() creates the single instance on
 * first call.
 */
package com.base.live;

import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 离开房间与禁言记录管理
 */
public class LiveStatuManager {

	/** 离开房间半小时 再进去就算第一次进房间 */
	private final static long OUT_TIME = 1000 * 60 * 30;
	private static LiveStatuManager instance;
	private LiveStatuManager(){
		
	}
	
	public static LiveStatuManager getInstance() {
		if (instance == null) {
			instance = new LiveStatuManager();
		}
		return instance;
	}
	
	/**
	 * An existing record for the same room and user is kept unchanged, including its outBeginTime,
	 * and nothing is written.
	 */
	public void saveOutRoom(OutBean outBean){
		List<OutBean> beans = getAllOutRoom();
		if(beans == null){
			beans = new ArrayList<OutBean>();
		}
		boolean add = true;
		for (int i = 0; i < beans.size(); i++) {
			if(outBean.roomId.equals(beans.get(i).roomId) && outBean.userId.equals(beans.get(i).userId)){
				add = false;
				break;
			}
		}
		if(add){
			beans.add(outBean);
			PreferenceHelper.getInstance().setObject("out_of_room_key", beans);
		}
	}
	
	public void removeOutRoom(String roomId, String userId){
		List<OutBean> beans = getAllOutRoom();
		if(beans == null){
			return;
		}
		OutBean removeBean = null;
		for (int i = 0; i < beans.size(); i++) {
			if(roomId.equals(beans.get(i).roomId) && userId.equals(beans.get(i).userId)){
				removeBean = beans.get(i);
				break;
			}
		}
		if(removeBean != null){
			beans.remove(removeBean);
			PreferenceHelper.getInstance().setObject("out_of_room_key", beans);
		}
	}
	
	/**
	 * @return 离开房间的秒数，超过半小时或没有记录时为0
	 */
	public int distanceHasAuthEnterRoom(String roomId) {
		// Example: left 10 minutes ago returns 600; left 31 minutes ago removes the record and
		// returns 0.
		int distanceHasAuthEnterSecond = 0;
		if(roomId == null){
			return distanceHasAuthEnterSecond;
		}
		List<OutBean> beans = getAllOutRoom();
		if(beans == null){
			return distanceHasAuthEnterSecond;
		}
		// With no logged-in user, only records stored with an empty userId match.
		String userId = "";
		if (UserManager.getInstance().getUserInfo() != null) {
			userId = UserManager.getInstance().getUserInfo().id;
		}
		long currentTime = System.currentTimeMillis();
		for (int i = 0; i < beans.size(); i++) {
			OutBean outBean = beans.get(i);
			if(roomId.equals(outBean.roomId) && userId.equals(outBean.userId)){
				if (currentTime - outBean.outBeginTime > OUT_TIME) { // 如果离开房间超过半小时，就认为是第一次进入房间
					removeOutRoom(roomId, userId);
				} else {
					distanceHasAuthEnterSecond = (int) ((currentTime - outBean.outBeginTime)/1000);
				}
				break;
			}
		}
		return distanceHasAuthEnterSecond;
	}
	/**
	 * 得到所有退出过的房间列表
	 * @return
	 */
	public List<OutBean> getAllOutRoom(){
		return (List<OutBean>)PreferenceHelper.getInstance().getObject("out_of_room_key", List.class);
	}
	
	
	
	/**
	 * 得到所有禁言过的房间列表
	 * @return
	 */
	public List<OutBean> getAllShutUpRoom(){
		return (List<OutBean>)PreferenceHelper.getInstance().getObject("shut_up_room_key", List.class);
	}
	
	public void saveShutUpRoom(OutBean outBean){
		List<OutBean> beans = getAllShutUpRoom();
		if(beans == null){
			beans = new ArrayList<OutBean>();
		}
		boolean add = true;
		for (int i = 0; i < beans.size(); i++) {
			if(outBean.roomId.equals(beans.get(i).roomId) && outBean.userId.equals(beans.get(i).userId)){
				add = false;
				break;
			}
		}
		if(add){
			beans.add(outBean);
			PreferenceHelper.getInstance().setObject("shut_up_room_key", beans);
		}
	}
	
	public void removeShutUpRoom(String roomId, String userId){
		List<OutBean> beans = getAllShutUpRoom();
		if(beans == null){
			return;
		}
		OutBean removeBean = null;
		for (int i = 0; i < beans.size(); i++) {
			if(roomId.equals(beans.get(i).roomId) && userId.equals(beans.get(i).userId)){
				removeBean = beans.get(i);
				break;
			}
		}
		if(removeBean != null){
			beans.remove(removeBean);
			PreferenceHelper.getInstance().setObject("shut_up_room_key", beans);
		}
	}
	
	/**
	 * @return 禁言时长（分钟），禁言已结束或没有记录时为0
	 */
	public int distanceHasAuthShutUpRoom(String roomId) {
		int distanceHasAuthShutUpMinute = 0;
		List<OutBean> beans = getAllShutUpRoom();
		if(beans == null){
			return distanceHasAuthShutUpMinute;
		}
		String userId = "";
		if (UserManager.getInstance().getUserInfo() != null) {
			userId = UserManager.getInstance().getUserInfo().id;
		}
		long currentTime = System.currentTimeMillis();
		for (int i = 0; i < beans.size(); i++) {
			OutBean shutBean = beans.get(i);
			if(roomId.equals(shutBean.roomId) && userId.equals(shutBean.userId)){
				// distanceTime is in seconds. For a 300 s mute still in effect this returns 5, the
				// total length rather than the time remaining.
				if(currentTime - shutBean.outBeginTime > shutBean.distanceTime * 1000L){
					removeShutUpRoom(roomId, userId);
				}else{
					distanceHasAuthShutUpMinute = shutBean.distanceTime/60;
				}
				break;
			}
		}
		return distanceHasAuthShutUpMinute;
	}
	
	/***
	 * 禁言未结束时返回禁言总时长 单位为分钟
	 * @param beginTime 禁言开始时间
	 * @param shutUpTime 禁言总时长（秒）
	 * @return
	 */
	public int  getShutupResidueTime(long beginTime , int shutUpTime){
		int resideTime = 0;
		if(beginTime>0){
			//已经被禁言
			long currentTime = System.currentTimeMillis();
			// Integer division: 90 s gives 1 and 30 s gives 0 even while the mute is active.
			if(currentTime - beginTime <=shutUpTime* 1000L){
				resideTime = shutUpTime/60; 
			}
		}
		return resideTime;
	}

}
