package com.example.Command.bean;

import java.util.Comparator;

/**
 * 按 sort 升序排列指令，sort 相同时按 id 升序。
 */
public class CommandComparator implements Comparator<Command> {
    @Override
    public int compare(Command lhs, Command rhs) {
        if (lhs.getSort() != rhs.getSort()) {
            return lhs.getSort() < rhs.getSort() ? -1 : 1;
        }
        if (lhs.getId() != rhs.getId()) {
            return lhs.getId() < rhs.getId() ? -1 : 1;
        }
        return 0;
    }
}
