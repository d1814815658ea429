package com.mikepenz.materialdrawer.model.b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import b.a.a.g;

/**
 * A drawer item that also builds its own view from a context and a parent.
 */
public interface a_2<T, VH extends RecyclerView.d0> extends g<T, VH> {
    View a(Context context, ViewGroup parent);

    @Override
    void a(VH holder);

    @Override
    boolean a();

    int c();

    @Override
    boolean e();

    @Override
    boolean isEnabled();
}
