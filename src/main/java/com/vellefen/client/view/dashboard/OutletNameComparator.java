/*
 * Orders outlets by the natural order of their getNama values through compareValues, with null
 * names first.
 */
package com.vellefen.client.view.dashboard;

import com.vellefen.client.model.OutletModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OutletNameComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((OutletModel) a).getNama(), ((OutletModel) b).getNama());
    }
}
