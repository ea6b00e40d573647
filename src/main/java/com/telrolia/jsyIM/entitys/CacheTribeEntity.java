package com.telrolia.jsyIM.entitys;

/**
 * Notice groups as the sync loads them (table CacheTribeEntity, key groupId); copied into
 * TribeEntity by INSERT ... SELECT *, so the columns are those of TribeEntity in the same order.
 * Field names are the column names and the JSON keys the sync reads with Gson.
 * Same columns and members as TribeEntity.
 */
public class CacheTribeEntity extends TribeEntity {
}
