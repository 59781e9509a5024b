/*
 * Creates case configuration XML laid out the way XmlRead expects when its attribute is name and
 * its root is CaseConfig. createTestConfig writes a file holding only an empty CaseConfig root.
 * addTestConfig appends one CaseConfig child named after a case, with one child element per entry
 * of the map ClassUtils.getClassToMap returns for a configuration object. addTestConfig only
 * changes the given element, so the caller must write the document out afterwards.
 */
package com.landicorp.xml;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XmlWrite {

	Document document = DocumentHelper.createDocument();

	/**
	 * @function 创建配置文件
	 */
	public void createTestConfig(String fileName) {
		// Indents with four spaces and puts each element on a new line.
		OutputFormat format = new OutputFormat("    ", true);
		XMLWriter writer = null;
		try {
			// FileWriter truncates, so an existing file is replaced by one holding only the empty
			// root.
			writer = new XMLWriter(new FileWriter(fileName), format);
			Document document = DocumentHelper.createDocument();
			Element rootElement = DocumentHelper.createElement("CaseConfig");
			document.setRootElement(rootElement);
			writer.write(document);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	
	/**
	 * @function 添加一个测试用例的配置
	 * @param rootElement
	 * @param caseName
	 * @param testConfig
	 */
	public void addTestConfig(Element rootElement, String caseName, Object testConfig){
		Element caseElement = rootElement.addElement("CaseConfig");
		caseElement.addAttribute("name", caseName);
		LinkedHashMap<String,Object> map = ClassUtils.getClassToMap(testConfig);
		for(Map.Entry<String, Object> entry : map.entrySet()){
			String name = entry.getKey().toString();
			Object value = entry.getValue();
			
			Element fieldElement = caseElement.addElement(name);
			// Each value is stored as its toString text, so a Boolean true is saved as "true" and
			// readXml* later return it as that String.
			fieldElement.setText(value.toString());
		}
		
	}

	private void test() {

		Document document = DocumentHelper.createDocument();
		Element rootElement = DocumentHelper.createElement("student");
		document.setRootElement(rootElement);

		Element rootElemen3 = DocumentHelper.createElement("student");
		// document is replaced by one rooted at rootElemen3, so the student root created above is
		// never written.
		document = DocumentHelper.createDocument(rootElemen3);
		rootElemen3.addAttribute("name", "zhangsan");

		Element rootElement1 = rootElemen3.addElement("hello");
		Element rootElement2 = rootElemen3.addElement("world");

		rootElement1.setText("hello Text");
		rootElement2.setText("world text");

		OutputFormat format = new OutputFormat("    ", true);
		XMLWriter writer = null;
		try {
			// The same document is written to student.xml and student2.xml in the working
			// directory.
			writer = new XMLWriter(new FileOutputStream("student.xml"), format);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			writer.write(document);
		} catch (IOException e) {
			e.printStackTrace();
		}

		XMLWriter writer2 = null;
		try {
			writer2 = new XMLWriter(new FileWriter("student2.xml"), format);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			writer2.write(document);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			writer2.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
