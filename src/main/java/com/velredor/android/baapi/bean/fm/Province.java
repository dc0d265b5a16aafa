/*
 * Holds one province's display name and integer code, as in the sample provinces list.
 */
package com.velredor.android.baapi.bean.fm;

/**
 * 
"provinces": [
                {
                    "provinceName": "安徽",
                    "provinceCode": 34
                },

 * */
public class Province {

	public String provinceName;
	public int provinceCode;
	
}
