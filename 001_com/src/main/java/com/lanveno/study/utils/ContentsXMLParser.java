/*
 * Reads a GBK-encoded catalog XML file with JDOM and builds a BookEntity. The root's name
 * attribute becomes the book name. Each root child becomes a ContentsParentEntity with name and
 * path, and each of that child's own children becomes a ContentsChildEntity. A parent with
 * children gets level 2 and a child list; one without gets level 1 and no list is set. On any
 * exception the stack trace is printed and the entity is returned with whatever was set before the
 * failure.
 */
package com.lanveno.study.utils;

import android.util.Log;

import com.lanveno.study.entity.BookEntity;
import com.lanveno.study.entity.ContentsChildEntity;
import com.lanveno.study.entity.ContentsParentEntity;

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
 * 目录文件解析器
 */
public class ContentsXMLParser {


	/**
	 * 获取目录信息
	 * @param path 目录文件路径
	 * @return BookEntity 包含目录信息实体类
	 */
	public static BookEntity getContents(String path){
		BookEntity conEnt = new BookEntity();
		// The builder does not validate the document against a DTD.
		SAXBuilder build = new SAXBuilder(false);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(path));
			// Because the builder gets a Reader, the bytes are always decoded as GBK, whatever
			// encoding the XML declaration names.
			InputStreamReader isr = new InputStreamReader(fis,"GBK");
			Document doc = null;
			doc = build.build(isr);
			Element root = doc.getRootElement();
			conEnt.setBookName(root.getAttributeValue("name"));
			Log.v("BookName",conEnt.getBookName());
			List<Element> list_contents = root.getChildren();
			List<ContentsParentEntity> list_content = new ArrayList<ContentsParentEntity>();
			for (Iterator iterator = list_contents.iterator(); iterator
					.hasNext();) {
				ContentsParentEntity content_ent = new ContentsParentEntity();
				Element element = (Element) iterator.next();
				content_ent.setName(element.getAttributeValue("name"));
				content_ent.setPath(element.getAttributeValue("path"));
				Log.v("Contents", content_ent.getName());
				List items = element.getChildren();
				// Only two levels are read; elements nested below a child entry are ignored.
				if (items.size() !=0){
					List<ContentsChildEntity> list_item = new ArrayList<ContentsChildEntity>();
					content_ent.setContentLev(2);
					for (Iterator it = items.iterator(); it
							.hasNext();) {
						ContentsChildEntity contentsItem = new ContentsChildEntity();
						Element eItem = (Element) it.next();
						contentsItem.setName(eItem.getAttributeValue("name"));
						contentsItem.setPath(eItem.getAttributeValue("path"));
						list_item.add(contentsItem);
					}
					content_ent.setList(list_item);
				}else {
					content_ent.setContentLev(1);
				}
				list_content.add(content_ent);
			}
			// The list is attached only after the whole loop, so a failure mid-loop leaves
			// contentInfo unset while bookName is already filled.
			conEnt.setContentInfo(list_content);
			return conEnt;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader wraps fis, so closing fis here releases the file on both the success and
			// the failure path.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return conEnt; 
	}
}
