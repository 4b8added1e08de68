package com.symevia.yys.module.base;

/**
 * Holds the model a presenter asks and the screen it answers.
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {

    protected M mModel;

    private V mView;

    public BasePresenter(M model, V view) {
        this.mModel = model;
        // The screen is held for as long as the presenter lives.
        this.mView = view;
    }

    public V getView() {
        return mView;
    }
}
