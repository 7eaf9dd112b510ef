/*
 * Reads the plug_help XML resource into a list of HelpBean by walking the parser events in order.
 * An item start tag creates a bean, title and message children fill it, and the item end tag adds
 * it to the list. Any exception stops parsing early and returns the items finished so far; the
 * parser is closed in both cases.
 */
package com.briroza.findplug.tool.help;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.mobi.tool.RTool;

import java.util.ArrayList;
import java.util.List;

public class HelpManager {
	public static List<HelpBean> getHelpItems(Context context) {
		List<HelpBean> lists = new ArrayList<HelpBean>();
		String text = null;
		// 通过xmlPrase解析xml
		XmlResourceParser xmlParser = context.getResources().getXml(RTool.xml(context, "plug_help"));
		    // Created up front so that a title or message outside any item has a bean to go into;
		    // the first item start tag replaces it.
		    HelpBean helpBean = new HelpBean();
		try {
			// 判断是否到XMl文件底部
			while (xmlParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				// getName is null for non-tag events; comparing with the literal first keeps that
				// from throwing.
				String tag = xmlParser.getName();
				switch (xmlParser.getEventType()) {
				// 只有开始标记是item时才去实例化HelpBean对象
				case XmlResourceParser.START_TAG:
					if ("item".equals(tag)) {
						helpBean = new HelpBean();
					} else if ("title".equals(tag)) {
						// nextText leaves the parser on the title's end tag, and the next() at the
						// bottom steps past it.
						text = xmlParser.nextText();
						helpBean.setTitle(text);
					} else if ("message".equals(tag)) {
						// Trims the message and turns each run of whitespace into one newline; for
						// example "  a  b\n c " becomes "a\nb\nc".
						text = xmlParser.nextText().trim().replaceAll("\\s+", "\n");
						helpBean.setWebUri(text);
					}
					break;
				case XmlResourceParser.END_TAG:
					// 遇到结束</item>时才把对应的对象添加到集合中
					if ("item".equals(tag)) {
						lists.add(helpBean);
					}
					break;
				default:
					break;
				}
				// 进入下一个元素并触发相应事件
				xmlParser.next();
			}
		} catch (Exception e) {
		}
		xmlParser.close();
		return lists;
	}
}
