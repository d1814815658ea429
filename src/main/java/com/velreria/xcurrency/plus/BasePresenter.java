/*
 * An empty abstract base; subclasses supply start and stop from Presenter.
 */
package com.velreria.xcurrency.plus;

public abstract class BasePresenter implements Presenter{

}
