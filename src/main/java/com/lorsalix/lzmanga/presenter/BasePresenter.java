/*
 * Holds a view from attachView until detachView sets it to null; the view is stored before the
 * onViewAttached hook runs.
 */
package com.lorsalix.lzmanga.presenter;

import com.lorsalix.lzmanga.view.BaseView;

public abstract class BasePresenter<T extends BaseView> {

    protected T view;

    public void attachView(T view){
        this.view = view;
        onViewAttached();
    }

    protected void onViewAttached() {}

    public void detachView(){
        view = null;
    }
}
