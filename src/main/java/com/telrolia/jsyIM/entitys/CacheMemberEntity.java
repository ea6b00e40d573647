package com.telrolia.jsyIM.entitys;

/**
 * Notice group members as the sync loads them (table CacheMemberEntity, auto-increment id);
 * copied into MemberEntity by INSERT ... SELECT *, so the columns are those of MemberEntity in
 * the same order. Field names are the column names and the JSON keys the sync reads with Gson.
 * Same columns and members as MemberEntity.
 */
public class CacheMemberEntity extends MemberEntity {
}
