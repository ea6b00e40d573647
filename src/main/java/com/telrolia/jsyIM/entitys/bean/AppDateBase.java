/*
 * Constants giving the app database's name and its schema version number.
 */
package com.telrolia.jsyIM.entitys.bean;

/**
 * 描述 配置数据库数据
 */
public class AppDateBase {
    public static final String DBNAME ="dateBase7";
    public static final int VERSION =15;
}
