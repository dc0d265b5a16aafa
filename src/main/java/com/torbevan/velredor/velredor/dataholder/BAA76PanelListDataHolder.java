/*
 * Keeps an ordered list of panel holders built from the `controllerList` array of a message, and
 * serializes them back through each holder's `toJSONObject`, which leaves out `enable`. Enable
 * flags come from a separate array, matched to panels by case-insensitive id. Adding and removing
 * change only the holder list; the original array is used just in the constructor.
 */
package com.torbevan.velredor.velredor.dataholder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 面板列表模型
 *
 */
public class BAA76PanelListDataHolder {
    private JSONArray panelList = new JSONArray();
    private ArrayList<BAA76PanelInfoDataHolder> panelInfoDataHolders = new ArrayList<>();

    public BAA76PanelListDataHolder(JSONObject panelListInfo) {
        // The message must carry an array under `controllerList`; `optJSONArray` returns null
        // otherwise and the loop cannot run.
        this.panelList = panelListInfo.optJSONArray("controllerList");
        for (int i = 0; i < panelList.length(); i++) {
            // An entry that is not an object gives null here, and the holder constructor's catch
            // leaves that panel's fields as "".
            panelInfoDataHolders.add(new BAA76PanelInfoDataHolder(panelList.optJSONObject(i)));
        }
    }

    public int panelCount() {
        return panelInfoDataHolders.size();
    }

    public BAA76PanelInfoDataHolder panelInfoDataHolderAtIndex(int index) {
        return panelInfoDataHolders.get(index);
    }

    public void modifyPanelEnableState(JSONArray enablePanelList) {
        for (int i = 0; i < enablePanelList.length(); i++) {
            JSONObject enablePanel = enablePanelList.optJSONObject(i);
            BAA76PanelInfoDataHolder panelInfoDataHolder = isContainPanel(enablePanel.optString("id"));
            if (panelInfoDataHolder != null) {
                // A panel is enabled only when its `enable` text is exactly "1"; values such as
                // "true" or a missing key disable it. Panels absent from the array keep their
                // current flag.
                panelInfoDataHolder.modifyEnable(enablePanel.optString("enable").toLowerCase().equals("1"));

            }
        }
    }

    public boolean removePanelInfo(BAA76PanelInfoDataHolder panelInfoDataHolder) {
        // Matches by identity, because the holder class does not override `equals`.
        return panelInfoDataHolders.remove(panelInfoDataHolder);
    }

    public boolean addPanelInfo(BAA76PanelInfoDataHolder panelInfoDataHolder) {
        return panelInfoDataHolders.add(panelInfoDataHolder);
    }

    /**
     * Returns the first panel whose id equals the given id ignoring case, or null when none does.
     */
    private BAA76PanelInfoDataHolder isContainPanel(String panelID) {
        for (BAA76PanelInfoDataHolder panelInfoDataHolder : panelInfoDataHolders) {
            if (panelInfoDataHolder.panelID.toLowerCase().equals(panelID.toLowerCase())) {
                return panelInfoDataHolder;
            }
        }
        return null;

    }

    public JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        for (BAA76PanelInfoDataHolder panelInfoDataHolder : panelInfoDataHolders) {
            array.put(panelInfoDataHolder.toJSONObject());
        }
        return array;
    }
}
