package com.example.Command;

import java.util.List;

/**
 * 显示指令列表的界面
 */
public interface CommandActivity {

    /**
     * 显示加载好的指令，可能在非主线程调用
     */
    <T> void showCommands(List<T> commands);
}
