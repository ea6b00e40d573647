package com.telrolia.jsyIM.network.entriy;

/**
 * json数据关键字
 */
public class JsonKey {

    //返回码
    public static final String JSON_STATU = "STATU";

    //返回的结果
    public static final String JSON_RESULT = "RESULT";

    //返回的错误描述
    public static final String JSON_MESSAGE = "MESSAGE";

    //手机端使用已绑定的手机号登录
    public static final String JSON_PHONE = "PHONE";


    //当前ID登录的用户名
    public static final String JSON_USERNAME = "USERNAME";

}
