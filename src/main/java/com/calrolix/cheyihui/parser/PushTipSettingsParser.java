/*
 * Turns a push-reminder settings XML stream into a list of PushTipSettings, keeping only the
 * entries that are enabled and that apply to the device type given at construction. parse walks
 * the pull-parser events once: a PushTipSetting start tag opens a new entry, known child tags fill
 * its string fields from their text, and the matching end tag decides whether the entry is added.
 * The device type is fixed per instance, so one parser can be reused for several streams with the
 * same filter.
 */
package com.calrolix.cheyihui.parser;

import android.util.Xml;

import com.calrolix.cheyihui.entity.PushTipSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*解析 推送提醒设置xml*/
public class PushTipSettingsParser {
    /**
     * Compared against each entry's isOBD text when its closing tag is reached.
     */
    private String deviceType;

    /*构造 传入设备型号*/
    public PushTipSettingsParser(String deviceType) {
        this.deviceType = deviceType;
    }

    /*根据输入流 解析返回集合*/
    public List<PushTipSettings> parse(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // The stream is read as UTF-8.
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        List<PushTipSettings> mPushTipSettingsList = null;
        PushTipSettings mPushTipSetting = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    //初始化List
                    mPushTipSettingsList = new ArrayList<PushTipSettings>();
                    break;
                case XmlPullParser.START_TAG:
                    // The first attribute is taken by position, not by name, so the id must be the
                    // first attribute written on the element.
                    if (parser.getName().equals("PushTipSetting")) {
                        mPushTipSetting = new PushTipSettings();
                        //第一个属性作为id
                        mPushTipSetting.pushTipSettingId = parser.getAttributeValue(0);
                    } else if (mPushTipSetting != null) {
                        if (parser.getName().equals("imgResKey")) {
                            // Advancing one event moves onto the element's text so getText returns
                            // its content; the loop's own next() then steps on to the closing tag.
                            eventType = parser.next();
                            mPushTipSetting.imgResKey = parser.getText();
                        } else if (parser.getName().equals("explain")) {
                            eventType = parser.next();
                            mPushTipSetting.explain = parser.getText();
                        } else if (parser.getName().equals("cie_value")) {
                            eventType = parser.next();
                            mPushTipSetting.cie_value = parser.getText();
                        } else if (parser.getName().equals("pushType")) {
                            eventType = parser.next();
                            mPushTipSetting.pushType = parser.getText();
                        } else if (parser.getName().equals("isOBD")) {
                            eventType = parser.next();
                            mPushTipSetting.isOBD = parser.getText();
                        } else if (parser.getName().equals("isUse")) {
                            eventType = parser.next();
                            mPushTipSetting.isUse = parser.getText();
                        } else if (parser.getName().equals("getSwitch")) {
                            eventType = parser.next();
                            mPushTipSetting.getSwitch = parser.getText();
                        } else if (parser.getName().equals("setSwitch")) {
                            eventType = parser.next();
                            mPushTipSetting.setSwitch = parser.getText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("PushTipSetting")) {
                        //配置项可用 并且设备类型匹配或isOBD为"2"时 添加
                        if (mPushTipSetting.isUse.equals("1")) {
                            if (deviceType.equals(mPushTipSetting.isOBD) || mPushTipSetting.isOBD.equals("2")) {
                                mPushTipSettingsList.add(mPushTipSetting);
                            }

                        }
                        //将mPushTipSetting对象销毁
                        mPushTipSetting = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Kept entries appear in document order.
        return mPushTipSettingsList;
    }
}
