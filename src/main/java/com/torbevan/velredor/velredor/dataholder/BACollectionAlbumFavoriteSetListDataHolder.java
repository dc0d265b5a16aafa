/*
 * Flattens a favourites response into one mixed list of item holders. The constructor reads up to
 * ten arrays from the "arg" object of the response. It then walks eight of them in a fixed order,
 * wrapping each entry in a type-specific holder and appending it to albumList. Callers page
 * through that combined list with totalAlbumListCount and albumListObjectAtIndex. They must test
 * each element's type, because one list holds categories, song menus, singers, albums, radio
 * stations, news categories, local directories and story albums together. The story-telling rank
 * and anchor arrays are only exposed through their count methods.
 */
package com.torbevan.velredor.velredor.dataholder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACollectionAlbumFavoriteSetListDataHolder {
    /**
     * Requires the response to contain an "arg" object, because every optJSONObject("arg") result
     * is dereferenced without a check. Any of the ten arrays may still be null when its key is
     * absent or not an array.
     */
    public BACollectionAlbumFavoriteSetListDataHolder(JSONObject object){
        this.object = object;
        this.cloudCategorySetList = this.object.optJSONObject("arg").optJSONArray("cloudCategorySetList");
        this.storyTellingRankSetList = this.object.optJSONObject("arg").optJSONArray("storyTellingRankSetList");
        this.cloudDissSetList = this.object.optJSONObject("arg").optJSONArray("cloudDissSetList");
        this.newsCategorySetList = this.object.optJSONObject("arg").optJSONArray("newsCategorySetList");
        this.storyTellingAnchorSetList = this.object.optJSONObject("arg").optJSONArray("storyTellingAnchorSetList");
        this.localMusicDirSetList = this.object.optJSONObject("arg").optJSONArray("localMusicDirSetList");
        this.cloudSingerSetList = this.object.optJSONObject("arg").optJSONArray("cloudSingerSetList");
        this.storyTellingAlbumSetList = this.object.optJSONObject("arg").optJSONArray("storyTellingAlbumSetList");
        this.cloudAlbumSetList = this.object.optJSONObject("arg").optJSONArray("cloudAlbumSetList");
        this.cloudNetRadioSetList = this.object.optJSONObject("arg").optJSONArray("cloudNetRadioSetList");
        // The loop order fixes the index ranges in albumList. For example, with 2 categories, 1
        // song menu and 3 singers, indices 0–1 are category holders, index 2 is the song-menu
        // holder and indices 3–5 are singer holders. Reordering these loops changes which object a
        // given index returns.
        int i = 0;
        for(i = 0; i < cloudCategorySetListCount(); i++){
            this.albumList.add(detailInfoDataHolderAtPosition(i));
        }
        for(i = 0; i < cloudDissSetListCount(); i++){
            this.albumList.add(songMenuAlbumInfoDataHolderAtPosition(i));
        }
        for(i = 0; i < cloudSingerSetListCount(); i++){
            this.albumList.add(singerInfoDataHolderAtPosition(i));
        }
        for(i = 0; i < cloudAlbumSetListCount(); i++){
            this.albumList.add(cloudSourceAlbumInfoDataHolderAtPosition(i));
        }
        for(i = 0; i < cloudNetRadioSetListCount(); i++){
            this.albumList.add(radionStationInfoDataHolderAtPosition(i));
        }
        for(i = 0; i < newsCategorySetListCount(); i++){
            this.albumList.add(newsCenterCategoryInfoDataHolderAtPosition(i));
        }
        for(i = 0; i < localMusicDirSetListCount(); i++){
            this.albumList.add(localDirectoryNodeDataHolderAtPosition(i));
        }
        for(i = 0; i < storyTellingAlbumSetListCount(); i++){
            this.albumList.add(storyTellingAlbumInfoDataHolderAtPosition(i));
        }
    }
    public int totalAlbumListCount(){
        return this.albumList.size();
    }
    /**
     * ArrayList.get throws IndexOutOfBoundsException outside 0 to totalAlbumListCount()-1. The
     * element type depends on which range the index falls in.
     */
    public Object albumListObjectAtIndex(int index){
        return this.albumList.get(index);
    }
    /**
     * optJSONArray gives null for a missing key, so length() would throw a NullPointerException.
     * The empty catch turns that into a count of 0, and the constructor loops then skip that
     * array. Every other count method below follows the same pattern.
     */
    public int cloudCategorySetListCount(){
        int length = 0;
        try {
            length = this.cloudCategorySetList.length();
        }catch (Exception e){
        }
        return length;
    }
    /**
     * Only safe to call when the array is non-null, which the constructor guarantees by calling it
     * only while the index is below a nonzero count. optJSONObject returns null for a non-object
     * entry, and that null is passed straight to the holder.
     */
    public BACloudSourceCategoryDetailInfoDataHolder detailInfoDataHolderAtPosition(int index){
        JSONObject object = this.cloudCategorySetList.optJSONObject(index);
        return new BACloudSourceCategoryDetailInfoDataHolder(object);
    }
    public int cloudDissSetListCount(){
        int length = 0;
        try {
            length = this.cloudDissSetList.length();
        }catch (Exception e){
        }
        return length;
    }
    public BACloudSourceSongMenuAlbumInfoDataHolder songMenuAlbumInfoDataHolderAtPosition(int index){
        JSONObject object = this.cloudDissSetList.optJSONObject(index);
        return new BACloudSourceSongMenuAlbumInfoDataHolder(object);
    }
    public int cloudSingerSetListCount(){
        int length = 0;
        try {
            length = this.cloudSingerSetList.length();
        }catch (Exception e){
        }
        return length;
    }
    public BACloudSourceSingerInfoDataHolder singerInfoDataHolderAtPosition(int index){
        JSONObject object = this.cloudSingerSetList.optJSONObject(index);
        return new BACloudSourceSingerInfoDataHolder(object);
    }
    public int cloudAlbumSetListCount(){
        int length = 0;
        try {
            length = this.cloudAlbumSetList.length();
        }catch (Exception e){

        }
        return length;
    }
    public BACloudSourceAlbumInfoDataHolder cloudSourceAlbumInfoDataHolderAtPosition(int index){
        JSONObject object = this.cloudAlbumSetList.optJSONObject(index);
        return new BACloudSourceAlbumInfoDataHolder(object);
    }
    public int cloudNetRadioSetListCount(){
        int length = 0;
        try {
            length = this.cloudNetRadioSetList.length();
        }catch (Exception e){

        }
        return length;
    }
    public BACloudSourceRadionStationInfoDataHolder radionStationInfoDataHolderAtPosition(int index){
        JSONObject object = this.cloudNetRadioSetList.optJSONObject(index);
        return new BACloudSourceRadionStationInfoDataHolder(object);
    }
    public int newsCategorySetListCount(){
        int length = 0;
        try {
            length = this.newsCategorySetList.length();
        }catch (Exception e){

        }
        return length;
    }
    public BANewsCenterCategoryInfoDataHolder newsCenterCategoryInfoDataHolderAtPosition(int index){
        JSONObject object = this.newsCategorySetList.optJSONObject(index);
        return new BANewsCenterCategoryInfoDataHolder(object);
    }
    public int localMusicDirSetListCount(){
        int length = 0;
        try {
            length = this.localMusicDirSetList.length();
        }catch (Exception e){

        }
        return length;
    }
    public BALocalDirectoryNodeDataHolder localDirectoryNodeDataHolderAtPosition(int index){
        JSONObject object = this.localMusicDirSetList.optJSONObject(index);
        return new BALocalDirectoryNodeDataHolder(object);
    }
    public int storyTellingAlbumSetListCount(){
        int length = 0;
        try {
            length = this.storyTellingAlbumSetList.length();
        }catch (Exception e){

        }
        return length;
    }
    public BAStoryTellingAlbumInfoDataHolder storyTellingAlbumInfoDataHolderAtPosition(int index){
        JSONObject object = this.storyTellingAlbumSetList.optJSONObject(index);
        return new BAStoryTellingAlbumInfoDataHolder(object);
    }
    /**
     * This array and the anchor array below are read in the constructor but never added to
     * albumList. Only their sizes are available.
     */
    public int storyTellingRankSetListCount(){
        int length = 0;
        try {
            length = this.storyTellingRankSetList.length();
        }catch (Exception e){
        }
        return length;
    }
    public int storyTellingAnchorSetListCount(){
        int length = 0;
        try {
            length = this.storyTellingAnchorSetList.length();
        }catch (Exception e){

        }
        return length;
    }
    private JSONObject object;
    private JSONArray cloudCategorySetList;
    private JSONArray storyTellingRankSetList;
    private JSONArray cloudDissSetList;
    private JSONArray newsCategorySetList;
    private JSONArray storyTellingAnchorSetList;
    private JSONArray localMusicDirSetList;
    private JSONArray cloudSingerSetList;
    private JSONArray storyTellingAlbumSetList;
    private JSONArray cloudAlbumSetList;
    private JSONArray cloudNetRadioSetList;
    /**
     * Raw list mixing every holder type built in the constructor, in the loop order above. It is
     * filled once and never cleared.
     */
    private ArrayList albumList = new ArrayList();
}
