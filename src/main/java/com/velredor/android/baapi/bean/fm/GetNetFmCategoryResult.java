package com.velredor.android.baapi.bean.fm;

import java.util.List;

public class GetNetFmCategoryResult {
	
	/**
	 * This matches the older layout. In the newer layout, categories hold grouped items, which do
	 * not fit List<Category>.
	 */
	public List<FM> localRadios;
	public List<FM> topRadios;
	public List<Category> categories;
	

/**
 


"localRadios": [
                {

                },

            "topRadios": [
                {

                }
            
],
 "categories": [
                 {

                 }
                 
	

 新版

"localRadios": [
{

},

"topRadios": [
 {

 }
 
],
"categories": [
{
  "Category": "Radio",
  "items":[{
   {

   }
   
 }]
},
{
  "Category": "Language",
  "items":[{
   {

   }
   
 }]
},
{
  "Category": "Theme",
  "items":[{
   {

   }
   
 }]
}
*/

	
	
}
