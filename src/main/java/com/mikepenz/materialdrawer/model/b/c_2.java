package com.mikepenz.materialdrawer.model.b;

/**
 * A single boolean query. This is the type that FactoryPools.f.d() returns.
 */
public abstract interface c_2<T>
{
  public abstract boolean a();
}
