package com.synero.module.library.base;

/**
 * Page actions shared by BaseWiseActivity and BaseFragment: back, refresh and load the next page.
 */
public interface IView {

    void viewBack();

    void viewRefresh();

    void viewLoadMore();
}
