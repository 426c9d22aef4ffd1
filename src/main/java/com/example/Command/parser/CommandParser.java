package com.example.Command.parser;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.example.Command.bean.Command;
import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;
import com.example.Command.data.DataManager;
import com.example.Command.repository.CommandRepository;
import com.example.Command.util.PathUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析 command.xml：
 * <pre>
 * &lt;commands&gt;
 *     &lt;content id="1" name="发送方式" inputType="radio" viewType="" value="1" content="立即发送" pwdFlag="0"&gt;
 *         &lt;item id="1" name="立即发送" value="1" viewType=""/&gt;
 *     &lt;/content&gt;
 *     &lt;command id="3" name="断油电" icon="cmd_icon" type="3" parentId="0" sort="1" remark="说明" contents="0,1,2"/&gt;
 * &lt;/commands&gt;
 * </pre>
 * 指令放入 CommandRepository，参数定义放入 DataManager。name、content、remark 可以是字符串资源名，
 * 能找到资源时换成资源文字。
 */
public class CommandParser {
    private static final String TAG_COMMAND = "command";
    private static final String TAG_CONTENT = "content";
    private static final String TAG_ITEM = "item";

    public void parse(Resources resources, Context context, InputStream is) throws Exception {
        if (is == null) {
            throw new IOException("command.xml not found");
        }
        List<Command> commands = new ArrayList<>();
        DataManager dataManager = DataManager.getInstance();
        dataManager.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            CommandContent content = null;
            List<ValueCommand> options = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_COMMAND.equals(tag)) {
                        Command command = new Command();
                        command.setId(intAttr(parser, "id", 0));
                        command.setName(text(resources, context, parser.getAttributeValue(null, "name")));
                        command.setIcon(parser.getAttributeValue(null, "icon"));
                        command.setType(intAttr(parser, "type", command.getId()));
                        command.setParentId(intAttr(parser, "parentId", 0));
                        command.setSort(intAttr(parser, "sort", 0));
                        command.setRemark(text(resources, context, parser.getAttributeValue(null, "remark")));
                        commands.add(command);
                        dataManager.putCommandContents(command.getId(),
                                parseIds(parser.getAttributeValue(null, "contents")));
                    } else if (TAG_CONTENT.equals(tag)) {
                        content = new CommandContent();
                        content.setId(intAttr(parser, "id", 0));
                        content.setType(intAttr(parser, "type", 0));
                        content.setName(text(resources, context, parser.getAttributeValue(null, "name")));
                        content.setInputType(attr(parser, "inputType", "text"));
                        content.setViewType(attr(parser, "viewType", ""));
                        content.setValue(attr(parser, "value", ""));
                        content.setContent(text(resources, context, attr(parser, "content", "")));
                        content.setPwdFlag(intAttr(parser, "pwdFlag", 0));
                        options = new ArrayList<>();
                    } else if (TAG_ITEM.equals(tag) && options != null) {
                        ValueCommand option = new ValueCommand();
                        option.setId(intAttr(parser, "id", options.size() + 1));
                        option.setNameResKey(text(resources, context, parser.getAttributeValue(null, "name")));
                        option.setValue(attr(parser, "value", ""));
                        option.setViewType(attr(parser, "viewType", ""));
                        options.add(option);
                    }
                } else if (event == XmlPullParser.END_TAG && TAG_CONTENT.equals(parser.getName())) {
                    if (content != null) {
                        dataManager.putContent(content, options);
                    }
                    content = null;
                    options = null;
                }
                event = parser.next();
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        CommandRepository.getInstance().setCommands(commands);
    }

    private static String attr(XmlPullParser parser, String name, String defaultValue) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? defaultValue : value;
    }

    private static int intAttr(XmlPullParser parser, String name, int defaultValue) {
        String value = parser.getAttributeValue(null, name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "0,1,2" 转成 id 列表，跳过不是数字的项
     */
    private static List<Integer> parseIds(String ids) {
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return list;
        }
        for (String id : ids.split(",")) {
            try {
                list.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 资源名换成文字：先查传入的 resources，再查指令资源包，都没有时原样返回
     */
    private static String text(Resources resources, Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        String name = key.startsWith("@string/") ? key.substring("@string/".length()) : key;
        if (!PathUtil.isResourceName(name)) {
            // 数字、中文等不是资源名(getIdentifier 会把数字当作 id)
            return key;
        }
        if (resources != null && context != null) {
            try {
                int id = resources.getIdentifier(name, "string", context.getPackageName());
                if (id != 0) {
                    return resources.getString(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context == null ? name : PathUtil.getInstance().getString(context, name);
    }
}
