/*
 * Holds one radio category's id, name, type and image. toString returns only the name, so printing
 * the object shows the category name.
 */
package com.velredor.android.baapi.bean.fm;

public class Category {
	
	
	/**
	 

 "categories": [
                {
                    "id": 1,
                    "name": "资讯",
                    "type": 1,
                    "img": "http://imgcdn.ximalaya.com/photos/common5/29cd/61749573/2492f230038849f0ac6737d63a3ab297_big.jpg"
                },
                

                
	 */

	
	
	@Override
	public String toString() {
		return name;
	}
	
	public int id;
	public String name;
	public int type;
	public String img;
	
}
