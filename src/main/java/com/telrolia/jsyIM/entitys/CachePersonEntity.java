package com.telrolia.jsyIM.entitys;

/**
 * People as the contacts sync loads them (table CachePersonEntity, auto-increment id); copied
 * into PersonEntity by INSERT ... SELECT *, so the columns are those of PersonEntity in the same
 * order. Field names are the column names and the JSON keys the sync reads with Gson.
 * Same columns and members as PersonEntity.
 */
public class CachePersonEntity extends PersonEntity {
}
