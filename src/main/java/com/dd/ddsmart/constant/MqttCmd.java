/*
 * Holds the integer command codes for MQTT messages, grouped by thousands as the header describes,
 * plus 8xxx and 9xxx codes that fall outside that list. Interface fields are implicitly public
 * static final, so each value is a compile-time constant inlined into its callers. Several names
 * share one number, such as 1001, 1003, 1004 and 1008, so a receiver that sees only the number
 * cannot tell those names apart.
 */
package com.dd.ddsmart.constant;

/**
 * Mqtt命令号段
 * <p/>
 * 1xxx：wifi设备
 * 2xxx：zigbee设备
 * 3xxx：网关
 * 4xxx: 本地服务点
 */
public interface MqttCmd {
    /**
     * 设备状态
     */
    int DEV_PARAM_CHANGED = 2004;

    /**
     * 刷新zigbee设备列表
     */
    int SINGLE_DEV_CHANGED = 2002;

    /**
     * 转换zigbee设备状态
     */
    int SET_DEV = 2003;

    /**
     * 开关2
     */
    int SWITCH_DEV = 2001;

    /**
     * wifi设备上线
     */
    int WIFIDEV_ONLINE = 1001;

    /**
     * wifi设备下线
     */
    int WIFIDEV_OFFLINE = 1003;

    /**
     * 修改wifi状态
     */
    int WIFIDEV_SET_STATE = 1004;

    /**
     * 获取wifi设备状态
     */
    int WIFIDEV_GET_STATE = 1008;

    /**
     * 添加情景模式
     */
    int ADD_SCENE = 2005;

    /**
     * 执行情景模式
     */
    int EXECUTE_SCENE = 2006;

    /**
     * 删除情景模式
     */
    int DELETE_SCENE = 2007;

    /**
     * 编辑情景模式
     */
    int EDIT_SCENE = 2008;

    /**
     * 添加定时器
     */
    int ADD_TIMER = 2009;

    /**
     * 删除定时器
     */
    int DELETE_TIMER = 2010;

    /**
     * 获取联动
     */
    int GET_LINKAGE = 1008;

    /**
     * 添加联动
     */
    int ADD_LINKAGE = 2011;

    /**
     * 删除联动
     */
    int DELETE_LINKAGE = 2012;

    /**
     * 删除添加子设备命令
     */
    int ADD_DEV_SERVER = 2013;
    /**
     * 2014 pairs with ADD_DEV_SERVER's 2013, under the same doc comment.
     */
    int DELETE_DEV_SERVER = 2014;

    /**
     * 设置按键功能
     */
    int SET_KEY_4_BUTTON = 2015;


    /**
     * 刷列表id(sqlite刷新)
     */
    int REFRESH_SQLITE = 9999;

    /**
     * 9006 sits with the 9xxx family codes below, which run from 9003 to 9008.
     */
    int ONLINE_NEW = 9006;

    /**
     * 1001 equals WIFIDEV_ONLINE, so the two cannot both be case labels in one switch, because
     * Java rejects duplicate constant labels.
     */
    int GW_STATUS = 1001;
    /**
     * 上传网关固件版本号
     */
    int UPDATE_GW = 1004;
    /**
     * 网关离线通知
     */
    int GW_OFFLINE = 1003;

    /**
     * 1004 is also the value of WIFIDEV_SET_STATE and UPDATE_GW.
     */
    int SET_WIFI_DEVICE = 1004;

    /**
     * 刷新局域网设备
     */
    int ALL_DEV_SIMPLE = 1005;
    /**
     * 获取情景模式
     */
    int GET_SCENE = 1006;
    /**
     * 获取定时器
     */
    int GET_TIMER = 1007;

    /**
     * 1009 is not shared with any other code here.
     */
    int OPEN_GATEWAY = 1009;
    /**
     * 清空设备步长、拉长、定时器因为定时器是通过固件的数组存储，不存储在数据库中
     */
    int CLEAR_S_L_T = 4004;
    /**
     * 编辑定时器
     */
    int EDIT_TIMER = 2018;
    /**
     * 智云开头设备
     */
    int ZYKT_DEVICE = 2021;

    /**
     * 红外发码
     */
    int IR_CMD = 1012;
    /**
     * 红外学习
     */
    int IR_CMD_LEARN = 1013;
    /**
     * 新的红外学习
     */
    int NEW_IR_CMD_LEARN = 1015;
    /**
     * 匹配
     */
    int NEW_IR_CMD_MATCH = 1014;

    /**
     * 设备详情
     */
    int DEVICE_DETAIL = 2022;

    /**
     * 门铃配置
     */
    int BALL_LIGHT = 2020;

    /**
     * 获取四键开关按键功能
     */
    int GET_KEY_4_BUTTON = 2017;

    /**
     * 8000 opens the 8xxx block, together with the music codes 8001 and 8002.
     */
    int QR_LOGIN = 8000;

    /**
     * 获取音乐列表
     */
    int GET_MUSIC_LIST = 8001;

    /**
     * 操作音乐
     */
    int OPERATE_MUSIC = 8002;

    /**
     * 局域网搜索
     */
    int LAN_SCAN = 3004;

    /**
     * 网关升级
     */
    int IR_UPDATE = 3002;

    /**
     * 删除网关
     */
    int DELETE_GATEWAY = 3001;

    /**
     * 家庭详情
     * 设置管理员、取消管理员
     */
    int SET_ADMIN = 9008;

    /**
     * 直接加入家庭
     */
    int INVITE_FAMILY = 9003;
    /**
     * 解散家庭
     */
    int REMOVE_FAMILY = 9004;
    /**
     * 退出家庭
     */
    int QUIT_FAMILY = 9005;
}
