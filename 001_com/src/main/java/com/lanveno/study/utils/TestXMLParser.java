/*
 * Parses a GBK-encoded question XML file with JDOM into a list of QuestionEntity, one per
 * grandchild of the root (root, then group, then question). For each question it walks the child
 * parts and collects the question text, the answer and the description. Alongside these it gathers
 * distinct bmp and line values found under each kind of part. Afterwards it turns the text into
 * HTML: newlines become <br>, each image name is wrapped in an img tag and each line text in <u>.
 * Type "4" (fill-in) and type "3" (true/false) are read differently, and type "6" gets its
 * question spaces widened. On an exception the stack trace is printed and the questions finished
 * so far are returned.
 */
package com.lanveno.study.utils;

import android.util.Log;

import com.lanveno.study.entity.QuestionEntity;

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

public class TestXMLParser {

	/**
	 * 读取xml文件内容
	 * @param path XML文件路径
	 * @return List<QuestionEntity> 题目列表
	 */
	public static List<QuestionEntity> getTest(String path){

	    // 返回值
		List<QuestionEntity> list_ques = new ArrayList<QuestionEntity>();

		// The builder does not validate the document against a DTD.
		SAXBuilder builder = new SAXBuilder(false);
		FileInputStream fis = null;
		try {
			// 解析XML文件
			fis = new FileInputStream(new File(path));
			// Given a Reader, the builder sees text already decoded as GBK, whatever the XML
			// declaration says.
			InputStreamReader isr = new InputStreamReader(fis, "GBK");
			Document doc = null;
			doc = builder.build(isr);

			Element root = doc.getRootElement();

			// 从根标签里面取出所有分组标签列表
			List<Element> list_contents = root.getChildren();

			// 依次取出各分组
			for (Iterator<?> iterator = list_contents.iterator(); iterator.hasNext();) {
				Element question = (Element) iterator.next();

				// 从分组标签中取出题目列表
				List<Element> types = question.getChildren();
				
				// Every element under a group becomes one question, whatever its name; its type
				// attribute selects how its parts are read.
				for (Iterator it = types.iterator(); it.hasNext();) {
					// myQ and q_answer grow across all parts of this question, and content or
					// answer is reset to the whole accumulated text after each append.
					StringBuilder myQ = new StringBuilder();
					StringBuilder q_answer = new StringBuilder();
					QuestionEntity content_ent = new QuestionEntity();
					Element eType = (Element) it.next();
					// 从题目标签中取出题目类型，题目，答案，描述，并设置实体类
					List<Element> contents = eType.getChildren();// 获取题目子节点列表
					// These start empty, so a question without an answer part keeps an empty
					// answer, and one without a description gets the placeholder set below.
					String content = "";
					String description = "";
					String answer = "";

					// 将<line>标签的内容转为HTML标签，设置下划线
					List<String> l_img = new ArrayList<String>();// <bmp>标签图片名列表
					List<String> l_img_ans = new ArrayList<String>();// 答案内图片列表
					List<String> l_img_des = new ArrayList<String>();// 描述内图片列表
					List<String> l_line = new ArrayList<String>();// <line>内文本列表
					List<String> l_line_ans = new ArrayList<String>();// 答案内文本
					List<String> l_line_des = new ArrayList<String>();// 描述内文本

					// 从题目列表中取出内容，答案说明
					for (Iterator ite = contents.iterator(); ite.hasNext();) {
						Element e_content = (Element) ite.next();
						// The direct children of this part, searched for answer, qa, bmp and line
						// elements.
						List types_img_line = e_content.getChildren();
						/**
						 * 处理填空题
						 */

						if ("4".equals(eType.getAttributeValue("type"))) {
							if ("content".equals(e_content.getName())) {
								// 题目文本拼接，文本不经过分析，直接添加，加换行
								myQ.append(e_content.getValue() + "<br>");
								content = myQ.toString();
							}
							for (Iterator iti = types_img_line.iterator(); iti
									.hasNext();) {
								Element e_type_img_line = (Element) iti.next();
								if ("answer".equals(e_type_img_line.getName()
										.toLowerCase())
										|| "qa".equals(e_type_img_line
												.getName().toLowerCase())) {
									// The outer test ignores case but this one does not, so only
									// lowercase answer elements add text; qa elements add nothing.
									if ("answer".equals(e_type_img_line
											.getName())) {
										// 多空题答案文本拼接，文本不经过分析，直接添加，加空格
										q_answer.append(e_type_img_line
												.getValue() + "&nbsp;&nbsp;");
										// Each fill-in answer is followed by two non-breaking
										// spaces, e.g. answers A and B give
										// A&nbsp;&nbsp;B&nbsp;&nbsp;.
										answer = q_answer.toString();
									}
								} else {
									// 多空题题目文本拼接，文本不经过分析，直接添加，加换行
									myQ.append(e_type_img_line.getValue()
											+ "<br>");
									content = myQ.toString();
								}
							}
						} else {
							/* 题目内容处理开始 */
							if (!"answer".equals(e_content.getName()
									.toLowerCase())
									&& !"description".equals(e_content
											.getName().toLowerCase())) {
								// 普通题搜集题目文本，文本不经过分析，直接添加，加换行
								myQ.append(e_content.getValue() + "<br>");
								content = myQ.toString();
							}

							// The same name test again: for question parts, the bmp and line
							// children are collected, each value kept once in first-seen order.
							if (!"answer".equals(e_content.getName()
									.toLowerCase())
									&& !"description".equals(e_content
											.getName().toLowerCase())) {
								// 从题目文本标签列表中搜集<bmp>标签图片，<line>标签文本
								for (Iterator iti = types_img_line.iterator(); iti
										.hasNext();) {
									Element e_type_img_line = (Element) iti
											.next();
									// con marks a value already listed. The first value is added
									// before the scan, which then finds it and does not add it a
									// second time.
									boolean con = false;
									if ("bmp".equals(e_type_img_line.getName()
											.toLowerCase())) {
										// Example: bmp children a, b, a give l_img [a, b].
										if (l_img.size() == 0) {
											l_img.add(e_type_img_line
													.getValue());// 列表第一个元素直接添加
										}
										for (Iterator itr = l_img.iterator(); itr
												.hasNext();) {
											String img = (String) itr.next();
											if (img.equals(e_type_img_line
													.getValue())) {
												con = true;
												break;
											}
										}
										if (con == false) {
											l_img.add(e_type_img_line
													.getValue());
										}
										con = false;
									}
									if ("line".equals(e_type_img_line.getName()
											.toLowerCase())) {
										if (l_line.size() == 0) {
											l_line.add(e_type_img_line
													.getValue());// 列表第一个元素直接添加
										}
										for (Iterator itr = l_line.iterator(); itr
												.hasNext();) {
											String line = (String) itr.next();
											if (line.equals(e_type_img_line
													.getValue())) {
												con = true;
												break;
											}
										}
										if (con == false) {
											l_line.add(e_type_img_line
													.getValue());
										}
										con = false;
									}
								}
							}
							/* 题目内容处理结束 */
							/* 答案和描述处理开始 */
							else {
								// An answer part's whole text becomes the answer, replacing any
								// earlier answer part rather than adding to it.
								if ("answer".equals(e_content.getName()
										.toLowerCase())) {// 答案文本处理
									answer = e_content.getValue();// 普通题答案文本不经过分析，直接添加
									// For true/false questions, a text equal to false or true in
									// any case is shown as the Chinese word for wrong or right.
									// Other text stays as it is, and no images or underlines are
									// collected.
									if ("3".equals(eType
											.getAttributeValue("type"))) {// 判断题处理
										if ("false".equals(e_content.getValue()
												.toLowerCase())) {
											answer = "错误";
										} else if ("true".equals(e_content
												.getValue().toLowerCase())) {
											answer = "正确";
										}
									} else {// 非判断题答案文本处理
										// For other types, the answer part's bmp and line children
										// go to the answer lists, deduplicated as for the
										// question.
										for (Iterator ita = types_img_line
												.iterator(); ita.hasNext();) {
											Element ele_type_img_line = (Element) ita
													.next();
											boolean con = false;
											if ("bmp".equals(ele_type_img_line
													.getName().toLowerCase())) {
												if (l_img_ans.size() == 0) {
													l_img_ans
															.add(ele_type_img_line
																	.getValue());
												}
												for (Iterator itr = l_img_ans
														.iterator(); itr
														.hasNext();) {
													String img1 = (String) itr
															.next();
													if (img1.equals(ele_type_img_line
															.getValue())) {
														con = true;
														break;
													}
												}
												if (con == false) {
													l_img_ans
															.add(ele_type_img_line
																	.getValue());
												}
												con = false;
											}
											if ("line".equals(ele_type_img_line
													.getName().toLowerCase())) {
												if (l_line_ans.size() == 0) {
													l_line_ans
															.add(ele_type_img_line
																	.getValue());
												}
												for (Iterator itr = l_line_ans
														.iterator(); itr
														.hasNext();) {
													String line1 = (String) itr
															.next();
													if (line1
															.equals(ele_type_img_line
																	.getValue())) {
														con = true;
														break;
													}
												}
												if (con == false) {
													l_line_ans
															.add(ele_type_img_line
																	.getValue());
												}
												con = false;
											}
										}
									}
								} else if ("description".equals(e_content
										.getName().toLowerCase())) {
									// 描述文本处理
									description = e_content.getValue();// 描述文本不经过分析，直接添加
									// 从描述文本标签列表中搜集<bmp>标签图片，<line>标签文本
									for (Iterator ita = types_img_line
											.iterator(); ita.hasNext();) {
										// Like the answer, a later description part replaces the
										// earlier one's text; its bmp and line children go to the
										// description lists.
										Element ele_type_img_line = (Element) ita
												.next();
										boolean con = false;
										if ("bmp".equals(ele_type_img_line
												.getName().toLowerCase())) {
											if (l_img_des.size() == 0) {
												l_img_des
														.add(ele_type_img_line
																.getValue());
											}
											for (Iterator itr = l_img_des
													.iterator(); itr.hasNext();) {
												String img2 = (String) itr
														.next();
												if (img2.equals(ele_type_img_line
														.getValue())) {
													con = true;
													break;
												}
											}
											if (con == false) {
												l_img_des
														.add(ele_type_img_line
																.getValue());
											}
											con = false;
										}
										if ("line".equals(ele_type_img_line
												.getName().toLowerCase())) {
											if (l_line_des.size() == 0) {
												l_line_des
														.add(ele_type_img_line
																.getValue());
											}
											for (Iterator itr = l_line_des
													.iterator(); itr.hasNext();) {
												String line2 = (String) itr
														.next();
												if (line2
														.equals(ele_type_img_line
																.getValue())) {
													con = true;
													break;
												}
											}
											if (con == false) {
												l_line_des
														.add(ele_type_img_line
																.getValue());
											}
											con = false;
										}
									}
								}
								/* 答案和描述处理结束 */
							}
						}
					}

					// 所有文本加html标签，换行或空格，加图片，下划线

					content = content.replaceAll("\n", "<br>");
					// Spaces are widened before the img tags are inserted, because each tag
					// contains a space that this replacement would otherwise alter.
					if ("6".equals(eType.getAttributeValue("type"))) {//多空题题目空格转化
						content = content.replaceAll(" ", "&nbsp;&nbsp;");
					}
					// replace treats the name literally, not as a regex. Example: p1.bmp turns
					// every p1.bmp in the text into <img src="p1.bmp"/>.
					for (Iterator itr = l_img.iterator(); itr.hasNext();) {// 图片
						String img = (String) itr.next();
						content = content.replace(img, "<img src=\"" + img
								+ "\"/>");
					}
					for (Iterator itr = l_line.iterator(); itr.hasNext();) {// 下划线
						String line = (String) itr.next();
						// Every occurrence of a collected line text is wrapped, e.g. abc becomes
						// <u>abc</u>.
						content = content.replace(line, "<u>" + line + "</u>");
					}
					answer = answer.replaceAll("\n", "<br>");// <br>
					// Answer spaces are widened for every type, again before img tags are added.
					answer = answer.replaceAll(" ", "&nbsp;&nbsp;");//空格
					for (Iterator itr = l_img_ans.iterator(); itr.hasNext();) {// 图片
						String img1 = (String) itr.next();
						answer = answer.replace(img1, "<img src=\"" + img1
								+ "\"/>");
					}
					for (Iterator itr = l_line_ans.iterator(); itr.hasNext();) {// 下划线
						String line1 = (String) itr.next();
						answer = answer.replace(line1, "<u>" + line1 + "</u>");
					}
					// Description newlines become <br>, but its spaces are left as they are.
					description = description.replaceAll("\n", "<br>");// <br>
					for (Iterator itr = l_img_des.iterator(); itr.hasNext();) {// 图片
						String img2 = (String) itr.next();
						description = description.replace(img2, "<img src=\""
								+ img2 + "\"/>");
					}
					for (Iterator itr = l_line_des.iterator(); itr.hasNext();) {// 下划线
						String line2 = (String) itr.next();
						description = description.replace(line2, "<u>" + line2
								+ "</u>");
					}
					content_ent.setType(eType.getAttributeValue("type"));// 题型
					content_ent.setAnswer(answer);// 答案文本
					// An empty description is replaced with the placeholder text 无.
					if ("".equals(description)) {
                        content_ent.setDescription("无");
                    } else {
						content_ent.setDescription(description);// 描述文本
					}
					// Two trailing breaks are appended to the stored question text only, not to
					// the logged one.
					content_ent.setQuestion(content + "<br><br>");// 题目文本
					Log.v("question", content);
					Log.v("answer", answer);
					Log.v("description", description);
					list_ques.add(content_ent);
				}
			}
			return list_ques;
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
		// Reached only after an exception: the questions added before the failure are returned, so
		// a broken file gives a partial or empty list, not null.
		return list_ques;
	}
}
