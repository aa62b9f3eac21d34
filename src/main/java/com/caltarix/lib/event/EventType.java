/*
 * Enumerates the event kinds that EventBus keys its subscriptions by: register and registerScoped
 * add a listener under one constant, and dispatch or post notify only the listeners under that
 * same constant. The constants carry no fields, and their order fixes their ordinals, so inserting
 * one shifts the ordinals of all later constants.
 */
package com.caltarix.lib.event;

/**
 * Event type.
 */
public enum EventType {
    SHUT_DOWN(),// 关闭
    SCROLL_TASK(), // 滑动
    LOGIN_OK(),// 登陆成功
    DOWNLOAD_COMPLETED(),//下载完成
    DAILY_SIGN_LIST_RESULT(),
    INPUT_METHOD_CLOSED(),//输入法关闭
    INPUT_METHOD_OPENED(),//输入法打开
    ZB_TOOLS_CLASSIFY(),
    POST_BG_OK(),//上传背景成功
    POST_HEAD_OK(),//上传头像成功
    SELECT_HEAD_OK(),//选择头像成功
    UP_DATE_USER_INFO(),//更新
    UP_DATE_USER_GAME_INFO(),
    NICK_NAME_LEGAL(), // 昵称 合法
    CONTACT_ITEM(),
    ADD_CONTACT_SUCCESS(),
    SELECT_CHAT_USER(),
    WECHAT_ZHUAN_ZHANG_INFO(),
    WECHAT_REDPACK_MSG(),
    WECHAT_MSG_TIME(),
    WECHAT_VIC_MSG(),
    WECHAT_SETTING_USER(),
    TOPIC(),
    OP_CHANNEL(),
    SOCKET_MESSAGE(),
    CHAT_MESSAGE(),
    REMOVE_PROMPT(),
    USENAME_Change(),
    SEX(),
    Head(),
    coin(),
    TASK_NEW_ITEM(),
    TASK_EVERY_ITEM(),
    MY_FRAGMENT(),
    TASK_POINT(),
    SOCKETRESTART(),
    SEND_FLOWER_MES_SHARE,
    PUBLISH_ARTICAL_SUCCESS//发布文章成功
}
