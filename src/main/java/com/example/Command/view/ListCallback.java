/*
 * Callback that is handed a loaded list and then told loading has finished.
 */
package com.example.Command.view;

import java.util.List;

public interface ListCallback {

    public void showList(List list);

    void onLoadFinished();
}
