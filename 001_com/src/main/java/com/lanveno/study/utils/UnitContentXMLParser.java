/*
 * Reads a GBK-encoded lesson-content XML file with JDOM into a BookLessonEntity. The root's name
 * attribute becomes its name. Each direct child of the root becomes a LessonContentEntity with its
 * name, path and type attributes, in document order, and deeper elements are not read. On an
 * exception the trace is printed and the partly filled entity is returned.
 */
package com.lanveno.study.utils;

import android.util.Log;

import com.lanveno.study.entity.BookLessonEntity;
import com.lanveno.study.entity.LessonContentEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 课程内容文件解析器
 */
public class UnitContentXMLParser {


	/**
	 * 获取课程内容
	 * @param path 课程内容文件路径
	 * @return BookLessonEntity 包含课程内容信息实体类
	 */
	@SuppressWarnings("unchecked")
	public static BookLessonEntity getUnitContent(String path){
		BookLessonEntity lesEnt = new BookLessonEntity();
		// The builder does not validate the document against a DTD.
		SAXBuilder build = new SAXBuilder(false);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(path));
			// Given a Reader, the builder sees text already decoded as GBK, whatever the XML
			// declaration says.
			InputStreamReader isr = new InputStreamReader(fis,"GBK");
			Document doc = null;
			doc = build.build(isr);
			Element root = doc.getRootElement();
			lesEnt.setName(root.getAttributeValue("name"));
			List<Element> list_contents = root.getChildren();
			List<LessonContentEntity> list_content = new ArrayList<LessonContentEntity>();
			for (Iterator<Element> iterator = list_contents.iterator(); iterator
					.hasNext();) {
				LessonContentEntity content_ent = new LessonContentEntity();
				Element element = iterator.next();
				content_ent.setName(element.getAttributeValue("name"));
				content_ent.setPath(element.getAttributeValue("path"));
				content_ent.setType(element.getAttributeValue("type"));
				Log.v("Contents", content_ent.getName());
				list_content.add(content_ent);
			}
			// The list is attached only after every child is read, so a failure mid-loop leaves
			// the unit content unset.
			lesEnt.setUnitContent(list_content);
			return lesEnt;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception; the entity may carry a name but no content list.
		return lesEnt; 
	}
}
