/*
 * Generic callback that carries a result, a failure message, and show and hide signals.
 */
package com.alviria.common.base;

public interface ResultCallback<T> {

  void setPresenter(T result);

  void onFailure(String message);

  void onShow();

  void onHide();

}
