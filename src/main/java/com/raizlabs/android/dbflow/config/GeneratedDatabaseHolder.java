package com.raizlabs.android.dbflow.config;

/**
 * The app's database holder, in the form DBFlow generates it: FlowManager.init loads this class
 * by name. It registers the dateBase7 definition and its eight tables; the tables need no type
 * converters.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        // The definition is created only for its effect on this holder; no reference to it is
        // kept.
        new AppDateBasedateBase7_Database(this);
    }
}
