/*
 * Orders OutletModel objects by current distance, nearest first, through Kotlin's compareValues,
 * which puts null before any value.
 */
package com.vellefen.client.view.dashboard;

import com.vellefen.client.model.OutletModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OutletDistanceComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((OutletModel) a).getJarak_sekarang(), ((OutletModel) b).getJarak_sekarang());
    }
}
