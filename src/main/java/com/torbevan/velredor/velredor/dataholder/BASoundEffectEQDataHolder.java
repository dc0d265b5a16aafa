/*
 * Holds one equaliser setting as ten integer band fields plus bass and treble, and converts
 * between those fields and a JSON shape with an "eqType" string and a nested "musicVolumeEq"
 * object keyed "31BandValue" through "16kBandValue". The JSON constructor fills the band fields
 * from that shape, and toJSONObject rebuilds the same shape from the current fields. The public eq
 * object is never refreshed from the fields, so edits to the fields appear only in toJSONObject
 * output.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BASoundEffectEQDataHolder {
    /**
     * Default type. The JSON constructor overwrites it with "eqType", which becomes an empty
     * string when that key is absent.
     */
    public String eqType                = "UserDefine";
    public int bandValue31              = 0;
    public int bandValue62              = 0;
    public int bandValue125             = 0;
    public int bandValue250             = 0;
    public int bandValue500             = 0;
    public int bandValue1K              = 0;
    public int bandValue2K              = 0;
    public int bandValue4K              = 0;
    public int bandValue8K              = 0;
    public int bandValue16K             = 0;

    /**
     * Only the two-string constructor sets these; the JSON constructor and toJSONObject neither
     * read nor write them.
     */
    public int bassValue                = 0;
    public int trebleValue              = 0;

    public JSONObject eq;
    public BASoundEffectEQDataHolder(){
        super();

        eq = new JSONObject();
        try{
            eq.put("eqType",eqType);
            eq.put("musicVolumeEq",new JSONObject());
            eq.optJSONObject("musicVolumeEq").put("31BandValue",0);
            eq.optJSONObject("musicVolumeEq").put("62BandValue",0);
            eq.optJSONObject("musicVolumeEq").put("125BandValue",0);
            eq.optJSONObject("musicVolumeEq").put("250BandValue",0);
            eq.optJSONObject("musicVolumeEq").put("500BandValue",0);
            eq.optJSONObject("musicVolumeEq").put("1kBandValue",0);
            eq.optJSONObject("musicVolumeEq").put("2kBandValue",0);
            eq.optJSONObject("musicVolumeEq").put("4kBandValue",0);
            eq.optJSONObject("musicVolumeEq").put("8kBandValue",0);
            eq.optJSONObject("musicVolumeEq").put("16kBandValue",0);

        }catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Leaves eq null and every band at 0. Parsing stops at the first failure: with ("x", "5") the
     * bass parse throws and trebleValue stays 0.
     */
    public BASoundEffectEQDataHolder(String _bassValue,String _trebleValue){
        super();
        try{

            bassValue = Integer.parseInt(_bassValue);
            trebleValue = Integer.parseInt(_trebleValue);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Stores the caller's object itself, not a copy. Band keys that are absent read as 0. A
     * missing "musicVolumeEq" makes the chained calls throw NullPointerException.
     */
    public BASoundEffectEQDataHolder(JSONObject _eq){
        super();
        this.eq = _eq;


        eqType = eq.optString("eqType");
        bandValue31 = eq.optJSONObject("musicVolumeEq").optInt("31BandValue");
        bandValue62 = eq.optJSONObject("musicVolumeEq").optInt("62BandValue");
        bandValue125 = eq.optJSONObject("musicVolumeEq").optInt("125BandValue");
        bandValue250 = eq.optJSONObject("musicVolumeEq").optInt("250BandValue");
        bandValue500 = eq.optJSONObject("musicVolumeEq").optInt("500BandValue");
        bandValue1K  = eq.optJSONObject("musicVolumeEq").optInt("1kBandValue");
        bandValue2K  = eq.optJSONObject("musicVolumeEq").optInt("2kBandValue");
        bandValue4K  = eq.optJSONObject("musicVolumeEq").optInt("4kBandValue");
        bandValue8K  = eq.optJSONObject("musicVolumeEq").optInt("8kBandValue");
        bandValue16K = eq.optJSONObject("musicVolumeEq").optInt("16kBandValue");

    }

    /**
     * The local eq shadows the field. The output omits bass and treble.
     */
    public JSONObject toJSONObject(){
        JSONObject object = new JSONObject();
        JSONObject eq = new JSONObject();
        try{
            object.put("eqType",eqType);

            eq.put("31BandValue", bandValue31);
            eq.put("62BandValue",bandValue62);
            eq.put("125BandValue",bandValue125);
            eq.put("250BandValue",bandValue250);
            eq.put("500BandValue",bandValue500);
            eq.put("1kBandValue",bandValue1K);
            eq.put("2kBandValue",bandValue2K);
            eq.put("4kBandValue",bandValue4K);
            eq.put("8kBandValue",bandValue8K);
            eq.put("16kBandValue", bandValue16K);

            object.put("musicVolumeEq",eq);

        }catch (Exception e){
            e.printStackTrace();
        }

        return object;
    }
}
