/*
 * Callback that receives a result of any type, or a list.
 */
package com.example.Command.view;

import java.util.List;

public interface ResultCallback {

    public <T> void onResult(T result);

    public void showList(List list);
}
