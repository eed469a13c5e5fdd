package com.cybezo.framework.dataObtainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs several obtainers for one page: those added with addObtainer start together, one added
 * with addObtainerAfter starts when its predecessor has finished. Each obtainer reports with
 * onObtainerFinished; when all have, onMultiObtainerFinish is called.
 */
public abstract class MultiObtainer {
    public static final int STATUS_FINISHED = 0;

    /** Each obtainer with its predecessor (null: none). */
    private final Map<ObtainerRegisterable, ObtainerRegisterable> obtainers = new LinkedHashMap<>();
    private final Set<ObtainerRegisterable> finished = new HashSet<>();
    private boolean fromLibrary;
    private boolean useNetwork;

    public void addObtainer(ObtainerRegisterable obtainer) {
        obtainers.put(obtainer, null);
    }

    public void addObtainerAfter(ObtainerRegisterable obtainer, ObtainerRegisterable predecessor) {
        obtainers.put(obtainer, predecessor);
    }

    public void obtain(boolean fromLibrary, boolean useNetwork) {
        this.fromLibrary = fromLibrary;
        this.useNetwork = useNetwork;
        finished.clear();
        startAfter(null);
    }

    public void onObtainerFinished(ObtainerRegisterable obtainer) {
        if (!obtainers.containsKey(obtainer) || !finished.add(obtainer)) {
            return;
        }
        startAfter(obtainer);
        if (finished.size() == obtainers.size()) {
            onMultiObtainerFinish(STATUS_FINISHED, useNetwork);
        }
    }

    private void startAfter(ObtainerRegisterable predecessor) {
        List<ObtainerRegisterable> next = new ArrayList<>();
        for (Map.Entry<ObtainerRegisterable, ObtainerRegisterable> entry : obtainers.entrySet()) {
            if (entry.getValue() == predecessor) {
                next.add(entry.getKey());
            }
        }
        for (ObtainerRegisterable obtainer : next) {
            obtainer.refreshData(fromLibrary, useNetwork);
        }
    }

    public abstract void onMultiObtainerFinish(int status, boolean refresh);
}
