package com.telrolia.jsyIM.network;

/**
 * 状态值
 */
public class STATUEntity {

    //正常处理
    public static final String JSON_SUCCESS = "success";
    //异常处理
    public static final String JSON_ERROR = "error";

}
