/*
 * Plugin activity base that registers itself with the shared ActivityStack on creation, then calls
 * initData, and has the stack finish it on exit.
 */
package com.example.Command;

import android.os.Bundle;

import com.calrolix.dynamicload.DLBaseActivityPluginAct;
import com.calrolix.ffb.baseacitylib.ActivityStack;

public abstract class DLBaseAct extends DLBaseActivityPluginAct {

    /**
     * Set in onPluginCreate, so onExit depends on creation having run first.
     */
    public ActivityStack activityStack;

    @Override
    public void onPluginCreate(Bundle bundle) {

        //拿到管理活动的栈
        activityStack = ActivityStack.getInstance();
        //记录活动
        activityStack.pushActivity(this);
        //初始化数据
        initData();
    }

    @Override
    public void onExit() {
        activityStack.finishActivity(this);
    }


}
