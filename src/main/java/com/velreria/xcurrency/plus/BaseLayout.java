/*
 * A base ConstraintLayout for screen views that ties together view binding and a presenter's
 * lifecycle. Once it is inflated from XML, it binds its annotated child views with ButterKnife.
 * Setting a presenter starts that presenter at once. destroy stops the presenter and unbinds the
 * views, and it skips either step if that step never happened. show and hide always change
 * visibility and clickability together.
 */
package com.velreria.xcurrency.plus;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseLayout extends ConstraintLayout implements ViewContract {

  private BasePresenter presenter;
  private Unbinder unbinder;

  public BaseLayout(Context context) {
    this(context, null);
  }

  public BaseLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void destroy(){
    if( presenter != null )
      presenter.stop();
    if( unbinder != null )
      unbinder.unbind();
  }

  public void hide() {
    setVisibility(View.GONE);
    setClickable(false);
  }

  public void bindViews() {
    unbinder = ButterKnife.bind(this, this);
  }

  public void show() {
    setVisibility(View.VISIBLE);
    setClickable(true);
  }

  @Override
  protected void onFinishInflate() {
    // Binding comes after super, so the inflated children exist. A layout built in code never gets
    // this call and must call bindViews itself.
    super.onFinishInflate();
    bindViews();
  }

  public void setPresenter(BasePresenter presenter){
    this.presenter = presenter;
    // Start runs on every call, so the presenter must be ready when it is set. Later, destroy
    // stops only the latest presenter.
    presenter.start();
  }
}
