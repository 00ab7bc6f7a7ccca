/*
 * Orders outlets by total rating highest first by comparing b before a: ratings 3, 5, 4 sort to 5,
 * 4, 3, and null sorts last.
 */
package com.vellefen.client.view.dashboard;

import com.vellefen.client.model.OutletModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OutletRatingDescendingComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((OutletModel) b).getTotal_rating(), ((OutletModel) a).getTotal_rating());
    }
}
