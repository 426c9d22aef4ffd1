package com.example.Command.data;

import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存从 command.xml 解析出的参数定义：每个参数行、每个单选参数的可选项、每条指令用到的参数行。
 * 取出的都是副本，修改不影响保存的定义。
 */
public class DataManager {
    private static DataManager instance;

    /**
     * 参数行，按参数 id
     */
    private final Map<Integer, CommandContent> contents = new HashMap<>();
    /**
     * 可选项，按参数 id
     */
    private final Map<Integer, List<ValueCommand>> values = new HashMap<>();
    /**
     * 指令用到的参数 id，按指令 id，保持 xml 中的顺序
     */
    private final Map<Integer, List<Integer>> commandContents = new HashMap<>();

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public synchronized boolean isEmpty() {
        return contents.isEmpty() && commandContents.isEmpty();
    }

    public synchronized void clear() {
        contents.clear();
        values.clear();
        commandContents.clear();
    }

    public synchronized void putContent(CommandContent content, List<ValueCommand> options) {
        contents.put(content.getId(), content);
        values.put(content.getId(), options == null ? new ArrayList<ValueCommand>() : options);
    }

    public synchronized void putCommandContents(int commandId, List<Integer> contentIds) {
        commandContents.put(commandId, new ArrayList<>(contentIds));
    }

    /**
     * 参数行的副本，没有此 id 时返回 null
     */
    public synchronized CommandContent getContent(int contentId) {
        CommandContent content = contents.get(contentId);
        return content == null ? null : new CommandContent(content);
    }

    /**
     * 指令用到的参数 id，没有时为空列表
     */
    public synchronized List<Integer> getContentIds(int commandId) {
        List<Integer> ids = commandContents.get(commandId);
        return ids == null ? new ArrayList<Integer>() : new ArrayList<>(ids);
    }

    /**
     * 参数的可选项副本，没有时为空列表
     */
    public synchronized List<ValueCommand> getValues(int contentId) {
        List<ValueCommand> result = new ArrayList<>();
        List<ValueCommand> options = values.get(contentId);
        if (options != null) {
            for (ValueCommand option : options) {
                result.add(new ValueCommand(option));
            }
        }
        return result;
    }
}
