// Stand-in for DBFlow 3.0's ProcessModelInfo: the models a process-model transaction works on.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProcessModelInfo<T extends Model> {
    final List<T> models = new ArrayList<>();

    private ProcessModelInfo() {
    }

    public static <T extends Model> ProcessModelInfo<T> withModels(Collection<T> models) {
        ProcessModelInfo<T> info = new ProcessModelInfo<>();
        info.models.addAll(models);
        return info;
    }
}
