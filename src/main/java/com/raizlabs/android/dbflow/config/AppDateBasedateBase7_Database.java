/*
 * Registers eight entity tables with a DBFlow holder and describes the SQLite database that stores
 * them. The constructor maps each entity class to this definition. It then fills the inherited
 * model list, table-name map and adapter map, so later lookups by class or by table name reach the
 * matching adapter. The getters fix the database name, schema version and feature flags.
 * createHelper builds the open helper from this definition and the inherited listener.
 */
package com.raizlabs.android.dbflow.config;

import com.telrolia.jsyIM.entitys.CacheGroupEntity;
import com.telrolia.jsyIM.entitys.CacheGroupEntity_Adapter;
import com.telrolia.jsyIM.entitys.CacheMemberEntity;
import com.telrolia.jsyIM.entitys.CacheMemberEntity_Adapter;
import com.telrolia.jsyIM.entitys.CachePersonEntity;
import com.telrolia.jsyIM.entitys.CachePersonEntity_Adapter;
import com.telrolia.jsyIM.entitys.CacheTribeEntity;
import com.telrolia.jsyIM.entitys.CacheTribeEntity_Adapter;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Adapter;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Adapter;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Adapter;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Adapter;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

/**
 * DBFlow definition of the dateBase7 database.
 */
public final  class AppDateBasedateBase7_Database extends BaseDatabaseDefinition {
  /**
   * Each entity goes through the same steps: holder registration, then model list, name map and
   * adapter map. A new table needs all four, or lookups for it by class or name will miss. Name
   * keys equal the class simple names, so the string "GroupEntity" resolves to GroupEntity.class.
   */
  public AppDateBasedateBase7_Database(DatabaseHolder holder) {
    holder.putDatabaseForTable(CacheTribeEntity.class, this);
    holder.putDatabaseForTable(CacheMemberEntity.class, this);
    holder.putDatabaseForTable(MemberEntity.class, this);
    holder.putDatabaseForTable(GroupEntity.class, this);
    holder.putDatabaseForTable(PersonEntity.class, this);
    holder.putDatabaseForTable(TribeEntity.class, this);
    holder.putDatabaseForTable(CachePersonEntity.class, this);
    holder.putDatabaseForTable(CacheGroupEntity.class, this);

    models.add(CacheTribeEntity.class);
    modelTableNames.put("CacheTribeEntity", CacheTribeEntity.class);
    modelAdapters.put(CacheTribeEntity.class, new CacheTribeEntity_Adapter(holder));

    models.add(CacheMemberEntity.class);
    modelTableNames.put("CacheMemberEntity", CacheMemberEntity.class);
    modelAdapters.put(CacheMemberEntity.class, new CacheMemberEntity_Adapter(holder));

    models.add(MemberEntity.class);
    modelTableNames.put("MemberEntity", MemberEntity.class);
    modelAdapters.put(MemberEntity.class, new MemberEntity_Adapter(holder));

    models.add(GroupEntity.class);
    modelTableNames.put("GroupEntity", GroupEntity.class);
    modelAdapters.put(GroupEntity.class, new GroupEntity_Adapter(holder));

    models.add(PersonEntity.class);
    modelTableNames.put("PersonEntity", PersonEntity.class);
    modelAdapters.put(PersonEntity.class, new PersonEntity_Adapter(holder));

    models.add(TribeEntity.class);
    modelTableNames.put("TribeEntity", TribeEntity.class);
    modelAdapters.put(TribeEntity.class, new TribeEntity_Adapter(holder));

    models.add(CachePersonEntity.class);
    modelTableNames.put("CachePersonEntity", CachePersonEntity.class);
    modelAdapters.put(CachePersonEntity.class, new CachePersonEntity_Adapter(holder));

    models.add(CacheGroupEntity.class);
    modelTableNames.put("CacheGroupEntity", CacheGroupEntity.class);
    modelAdapters.put(CacheGroupEntity.class, new CacheGroupEntity_Adapter(holder));
  }

  @Override
  public final String getDatabaseName() {
    return "dateBase7";
  }

  @Override
  public final int getDatabaseVersion() {
    // Schema version handed to the open helper. SQLite compares it with the version stored in an
    // existing file, so raising it from 15 to 16 makes the helper run its upgrade path.
    return 15;
  }

  /**
   * With this false, the helper does not turn on SQLite foreign-key enforcement for this
   * database's connections.
   */
  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  /**
   * False keeps the data in an on-disk file named dateBase7, so it survives process restarts.
   */
  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final OpenHelper createHelper() {
    return new FlowSQLiteOpenHelper(this, internalHelperListener);
  }
}
