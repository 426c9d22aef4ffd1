package com.example.Command.repository;

import com.example.Command.bean.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存从 command.xml 解析出的指令列表，全局唯一。
 */
public class CommandRepository {
    private static CommandRepository instance;
    private List<Command> commands = new ArrayList<>();

    private CommandRepository() {
    }

    public static synchronized CommandRepository getInstance() {
        if (instance == null) {
            instance = new CommandRepository();
        }
        return instance;
    }

    /**
     * 返回保存的列表本身，调用者对它的修改(排序、清空)会保留
     */
    public List<Command> getCommands() {
        return commands;
    }

    /**
     * 用新解析的指令替换原有列表
     */
    public void setCommands(List<Command> commands) {
        this.commands = commands == null ? new ArrayList<Command>() : commands;
    }

    public void clear() {
        commands = new ArrayList<>();
    }
}
