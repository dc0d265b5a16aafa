/*
 * Pairs a home with its room list, the reply data for queryRoomListByHomeId.
 */
package com.velredor.banet.bean;

import java.util.List;

public class HomeRoomListPair {

	public Home home;
	public List<Room> roomList;
}
