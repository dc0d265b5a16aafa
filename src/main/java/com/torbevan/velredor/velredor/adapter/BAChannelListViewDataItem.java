/*
 * Holds one row of a sectioned channel list. The row has a type fixed at construction (ITEM or
 * SECTION), two position fields, and a host room list holder and a host room info holder set
 * through accessors. Nothing here ties the type to which holder is filled, so callers decide what
 * each row carries.
 */
package com.torbevan.velredor.velredor.adapter;

import com.torbevan.velredor.velredor.dataholder.BAHostRoomInfoDataHolder;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;

public class BAChannelListViewDataItem {
	
	public BAChannelListViewDataItem(int type)
	{
		super();
		this.type = type;
	}
	
	public final int type;
	
	public static final int ITEM = 0;
    public static final int SECTION = 1;
    
    /**
     * These positions are public and never set here, so they stay 0 until the caller assigns them.
     */
    public int sectionPosition;
    public int listPosition;
    
    private BAHostRoomListDataHolder hostRoomListDataHolder;
    private BAHostRoomInfoDataHolder hostRoomInfoDataHolder;
    
    public void setHostRoomListDataHolder(BAHostRoomListDataHolder hostRoomListDataHolder)
    {
    	this.hostRoomListDataHolder = hostRoomListDataHolder;
    }
    
    public BAHostRoomListDataHolder getHostRoomListDataHolder()
    {
    	return hostRoomListDataHolder;
    }
    
    public void setHostRoomInfoDataHolder(BAHostRoomInfoDataHolder hostRoomInfoItem)
    {
    	this.hostRoomInfoDataHolder = hostRoomInfoItem;
    }
    
    public BAHostRoomInfoDataHolder getHostRoomInfoDataHolder()
    {
    	return hostRoomInfoDataHolder;
    }

}
