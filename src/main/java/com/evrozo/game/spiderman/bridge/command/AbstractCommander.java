/*
 * Base for commands arriving from JavaScript: parse turns one JSON message into the matching
 * subclass and fills its fields, and each subclass does its work in execute. Lombok's @Data
 * generates the getters and setters that subclasses and the manager call; senderId and timestamp
 * also have explicit setters. reply sends data straight back to JS under the command's sender id.
 */
package com.evrozo.game.spiderman.bridge.command;

import com.evrozo.game.spiderman.bridge.NativeComManager;
import com.evrozo.game.spiderman.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public abstract class AbstractCommander {
    // 设备信息
    final static String CMD_GET_DEVICE_INFO = "command_get_device_info";
    // 微信登录
    final static String CMD_TRY_WECHAT_LOGIN = "COMMAND_TRY_WECHAT_LOGIN";
    // 微信分享
    final static String CMD_WECHAT_SHARE = "WECHAT_SHARE";
    // 读取缓存
    final static String CMD_RELOAD_CACHE = "RELOAD_CACHE";
    // 保存缓存
    final static String CMD_SAVE_CACHE = "SAVE_CACHE";
    // 保存图片
    final static String CMD_SAVE_IMAGE_BASE64 = "SAVE_IMAGE_BASE64";
    // 设置剪切板
    final static String CMD_SET_CLIP_BOARD = "SET_CLIP_BOARD";
    // 取剪切板
    final static String CMD_GET_CLIP_BOARD = "GET_CLIP_BOARD";
    // 打开url
    final static String CMD_OPEN_URL = "OPEN_URL";
    // 记录自定义事件到友盟
    final static String CMD_REPORT_ANALYTICS = "ReportAnalytics";
    // 显示气泡
    final static String CMD_SHOW_TOAST = "ShowToast";
    // 进入游戏
    final static String CMD_REQUEST_ENTER_GAME = "RequestEnterGame";
    // 广告
    final static String CMD_SHOW_BANNER = "SHOW_BANNER";
    /**
     * These names must match the strings JS sends exactly, including case, because create switches
     * on them.
     */
    final static String CMD_SHOW_REWARD_VIDEO = "SHOW_REWARD_VIDEO";

    protected int senderId;
    protected String command;
    protected Map data;
    /**
     * Stays 0 when the message has no timestamp key.
     */
    protected long timestamp;
    /**
     * Stays -1 when the message has no timeout key.
     */
    protected int timeout = -1;


    public static AbstractCommander parse(String json) {
        HashMap map = JsonUtils.parseMap(json);
        // command and senderId are required: command picks the subclass through create and
        // senderId is parsed as an int, while data, timestamp and timeout are set only when
        // present and otherwise keep null, 0 and -1.
        AbstractCommander commander = create(map.get("command").toString());
        // Unknown names stop here, before senderId is read.
        if (commander == null) {
            return null;
        }
        commander.setSenderId(Integer.parseInt(map.get("senderId").toString()));
        commander.setCommand(map.get("command").toString());
        if (map.containsKey("data")) {
            // The cast expects the parsed data value to be a Map.
            commander.setData((Map) map.get("data"));
        }
        if (map.containsKey("timestamp")) {
            commander.setTimestamp(Long.parseLong(map.get("timestamp").toString()));
        }
        if (map.containsKey("timeout")) {
            commander.setTimeout(Integer.parseInt(map.get("timeout").toString()));
        }
        return commander;
    }


    /**
     * Maps a wire name to a new subclass instance, so each message gets a fresh object and no
     * state carries over between commands; any name not listed gives null.
     */
    private static AbstractCommander create(String command) {
        switch (command) {
            case CMD_GET_DEVICE_INFO:
                return new DeviceInfoCommander();
            case CMD_TRY_WECHAT_LOGIN:
                return new WechatLoginCommander();
            case CMD_WECHAT_SHARE:
                return new WechatShareCommander();
            case CMD_RELOAD_CACHE:
                return new ReloadCacheCommander();
            case CMD_SAVE_CACHE:
                return new SaveCacheCommander();
            case CMD_SAVE_IMAGE_BASE64:
                return new SaveImageCommander();
            case CMD_SET_CLIP_BOARD:
                return new SetClipboardCommander();
            case CMD_GET_CLIP_BOARD:
                return new GetClipboardCommander();
            case CMD_OPEN_URL:
                return new OpenUrlCommander();
            case CMD_REPORT_ANALYTICS:
                return new AnalyticsCommander();
            case CMD_SHOW_TOAST:
                return new ToastCommander();
            case CMD_REQUEST_ENTER_GAME:
                return new EnterGameCommander();
            case CMD_SHOW_BANNER:
                return new ShowBannerCommander();
            case CMD_SHOW_REWARD_VIDEO:
                return new ShowRewardVideoCommander();
        }
        return null;
    }

    public abstract void execute();

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sends straight to JS without removing this command from the manager's maps; resolveCommand
     * does both.
     */
    public void reply(Map data) {
        NativeComManager.getInstance().sendToJS(this.getSenderId(), data);
    }
}
