/*
 * Holds the ten EQ band gains as ints. Each field's JSONField name maps it to its reply key,
 * because a key starting with a digit cannot be a Java identifier; fastjson reads and writes
 * through those names.
 */
package com.velredor.android.baapi.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** Gains of the ten EQ bands, 31 Hz to 16 kHz (GetMusicVolumeEq / SetMusicVolumeEq). */
public class MusicVolumeEq {
    @JSONField(name = "31BandValue")
    public int _$31BandValue;
    @JSONField(name = "62BandValue")
    public int _$62BandValue;
    @JSONField(name = "125BandValue")
    public int _$125BandValue;
    @JSONField(name = "250BandValue")
    public int _$250BandValue;
    @JSONField(name = "500BandValue")
    public int _$500BandValue;
    @JSONField(name = "1kBandValue")
    public int _$1kBandValue;
    @JSONField(name = "2kBandValue")
    public int _$2kBandValue;
    @JSONField(name = "4kBandValue")
    public int _$4kBandValue;
    @JSONField(name = "8kBandValue")
    public int _$8kBandValue;
    @JSONField(name = "16kBandValue")
    public int _$16kBandValue;
}
