package com.velredor.android.baapi.bean.update;

/**
 * One update entry; size is a string even though the sample shows a number.
 */
public class SystemInfo {
    public String version;
    public String updateInfo;
    public String size;
    /**
     * 
     * "list": [{ "version": "S2.BA20160115.03.25.30", "updateInfo":
     * "1. 增加车辆信息界面\n" + "2. 增加或修改指令\n" + "3. 增加或修改默认资源\n" + "4. 修复第三方导航导航切换音源不生效的bug\n" +
     * "5. 修改音源切换动画跳帧bug\n" + "6. 修复开关屏动画执行过程中点击屏幕闪退问题\n" + "7. 修复锁屏时间传递消息问题", "size":
     * 50000000 }, { "version": "S2.BA20160115.03.05.18", "updateInfo":
     * "1. 修复倒车状态退出时播放器播放状态丢失bug\n" + "2. 修复第三方导航说报警\n" + "3. 增加车辆信息界面\n" +
     * "4. 修复开启EQ闪屏bug\n" + "5. 修改电台搜索功能\n" + "6. 修复本地视频播放状态未更新问题", "size": 50000000 }],
     */
}
