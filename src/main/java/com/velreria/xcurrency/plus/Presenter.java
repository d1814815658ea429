/*
 * The lifecycle pair that BaseLayout calls: start when the presenter is set, stop on destroy.
 */
package com.velreria.xcurrency.plus;

public interface Presenter {

  void start();

  void stop();
}
