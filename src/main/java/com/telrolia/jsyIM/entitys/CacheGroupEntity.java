package com.telrolia.jsyIM.entitys;

/**
 * Departments as the contacts sync loads them (table CacheGroupEntity, key id); copied into
 * GroupEntity by INSERT ... SELECT *, so the columns are those of GroupEntity in the same order.
 * Field names are the column names and the JSON keys the sync reads with Gson.
 * Same columns and members as GroupEntity.
 */
public class CacheGroupEntity extends GroupEntity {
}
