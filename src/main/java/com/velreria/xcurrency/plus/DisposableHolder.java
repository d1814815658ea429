/*
 * Pairs one RxJava Disposable with a CompositeDisposable. addSubscription registers the task,
 * clearSubscriptions disposes everything registered, and release clears and then drops both
 * references.
 */
package com.velreria.xcurrency.plus;

public abstract class DisposableHolder {

  protected io.reactivex.disposables.Disposable task;
  protected io.reactivex.disposables.CompositeDisposable subscriptions;

  public DisposableHolder(io.reactivex.disposables.Disposable task){
    this.task = task;
    subscriptions = new io.reactivex.disposables.CompositeDisposable();
  }

  public boolean clearSubscriptions(){
    if( subscriptions != null ){
      // This disposes every registered item and leaves the set usable for later adds.
      subscriptions.clear();
      return true;
    }
    return false;
  }

  public void release(){
    clearSubscriptions();
    this.task = null;
    this.subscriptions = null;
  }

  public boolean addSubscription(){
    // After release, task is null, so this returns false before the nulled set is used.
    if( task == null )
      return false;
    subscriptions.add(task);
    return true;
  }
}
