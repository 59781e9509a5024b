/*
 * Reads and writes per-test-case parameter tables stored in dom4j XML documents. A document has a
 * root element whose children each carry an attribute naming a case, and each case element's
 * children hold parameter names as tags and values as text. The In variants load the document as a
 * class-path resource, while readXmlOut and writeXml load it from a file path; both write methods
 * save to fileName as a file path. readXml* copy a case's children into a map, getTestConfig turns
 * such a map into an instance of the class named by caseName, and writeXml* merge a map into the
 * case element before saving.
 */
package com.landicorp.xml;

import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/*************************************************************
 * 说明:读取xml解析类
 *************************************************************/
public class XmlRead {
	private static final String TAG = "landi_tag_andcomlib_"+XmlRead.class.getSimpleName();

	// Keeps the parser from loading external entities
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		// Every entity resolves to empty input, so an external entity reference expands to
		// nothing.
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * @function:写入测试配置文件对应的配置表
	 * @param fileName：写入的配置表文件名；
	 * @param rootElementName：根节点名
	 * @param attribute:属性名字 
	 * @param caseName：对应的测试用例名字
	 * @param map:启动测试用例的参数配置表
	 */
	public void writeXmlIn(String fileName, String rootElementName,String attribute, String caseName, LinkedHashMap<String, Object> map){
		Log.i(TAG, "writeXml#"+"fileName:" + fileName
				+ ";rootElementName:" + rootElementName + ";attribute:"
				+ attribute + ";caseName:" + caseName);
		// The document is read as a class-path resource, but writeXmlToFile saves it to fileName
		// on the file system, so the two locations can differ. A document that fails to parse is
		// replaced by a new one holding only the root.
		Document document = getDocumentIn(fileName);
		if(document == null){
			document = createXml(rootElementName);
		}
		
		boolean flag = false;
		Element rootElement = getRootElement(document);
		if(rootElement == null){
			rootElement = DocumentHelper.createElement(rootElementName);
			document.setRootElement(rootElement);
		}
		Element element=findElement(rootElement, attribute, caseName);
		if(element == null){
			// The case element reuses rootElementName as its tag, giving for example a CaseConfig
			// root holding CaseConfig children that carry a name attribute.
			element =rootElement.addElement(rootElementName);
			element.addAttribute(attribute, caseName);
			// flag marks a newly added case element, which makes writeXmlToFile pretty-print the
			// output.
			flag = true;
		}
		modifyElement(element, map);
		writeXmlToFile(fileName, document, flag);		
	}
	
	
	/**
	 * @function:写入测试配置文件对应的配置表
	 * @param fileName：写入的配置表文件名；
	 * @param rootElementName：根节点名
	 * @param attribute:属性名字 
	 * @param caseName：对应的测试用例名字
	 * @param map:启动测试用例的参数配置表
	 */
	public void writeXml(String fileName, String rootElementName,String attribute, String caseName, LinkedHashMap<String, Object> map){
		Log.i(TAG, "writeXml#"+"fileName:" + fileName
				+ ";rootElementName:" + rootElementName + ";attribute:"
				+ attribute + ";caseName:" + caseName);
		// This follows the same steps as writeXmlIn, but the existing document is read from
		// fileName on the file system, the same file it is written back to.
		Document document = getDocumentOut(fileName);
		if(document == null){
			document = createXml(rootElementName);
		}
		
		boolean flag = false;
		Element rootElement = getRootElement(document);
		if(rootElement == null){
			rootElement = DocumentHelper.createElement(rootElementName);
			document.setRootElement(rootElement);
		}
		Element element=findElement(rootElement, attribute, caseName);
		if(element == null){
			element =rootElement.addElement(rootElementName);
			element.addAttribute(attribute, caseName);
			flag = true;
		}
		modifyElement(element, map);
		writeXmlToFile(fileName, document, flag);
	}
	
	private void writeXmlToFile(String fileName, Document document, boolean flag){
		Log.i(TAG, "writeXmlToFile#"+"fileName:" + fileName);
		// Pretty-printed output is used when FileCfg reports that the file does not exist or a
		// case element was just added; otherwise XMLWriter's default format is used. FileWriter
		// truncates, so the whole document replaces the file. IO errors are printed and not passed
		// to the caller.
		FileCfg fileCfg = new FileCfg();
		OutputFormat format = OutputFormat.createPrettyPrint();
		XMLWriter writer = null;
		try {
				if (fileCfg.isExists(fileName)) {
					if (flag) {
						writer = new XMLWriter(new FileWriter(fileName),format);
					} else {
						writer = new XMLWriter(new FileWriter(fileName));
					}
				} else {
					writer = new XMLWriter(new FileWriter(fileName),format);
				}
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
	 * @function:读取测试配置文件对应的配置表
	 * @param fileName：写入的配置表文件名；
	 * @param attribute:属性名字
	 * @param caseName：测试用例名字
	 * @param map:存储的返回的参数表格
	 * @return 找到xml文件的测试用例配置表，返回true；否则返回false。
	 */
	public boolean readXmlIn(String fileName, String attribute,
			String caseName, LinkedHashMap<String, Object> map) {
		// Returns true only when the document parses, has a root, and holds a child whose
		// attribute equals caseName. The map is then filled in place; otherwise nothing is added.
		boolean flag = false;
		Document document = getDocumentIn(fileName);
		if (document != null) {
			Element rootElement = getRootElement(document);
			if (rootElement != null) {
				Element element = findElement(rootElement, attribute, caseName);
				if (element != null) {
					flag = true;
					addElementToMap(element, map);
				}
			}
		}
		return flag;
		
	}
	/**
	 * @function:读取测试配置文件对应的配置表
	 * @param fileName：写入的配置表文件名；
	 * @param attribute:属性名字
	 * @param caseName：测试用例名字
	 * @param map:存储的返回的参数表格
	 * @return 找到xml文件的测试用例配置表，返回true；否则返回false。
	 */
	public boolean readXmlOut(String fileName, String attribute,
			String caseName, LinkedHashMap<String, Object> map) {
		// Works the same as readXmlIn, but the document is read from fileName on the file system.
		boolean flag = false;
		Document document = getDocumentOut(fileName);
		
		if (document != null) {
			Element rootElement = getRootElement(document);
			if (rootElement != null) {
				Element element = findElement(rootElement, attribute, caseName);
				if (element != null) {
					flag = true;
					addElementToMap(element, map);
				}
			}
		}
		return flag;
	}
	
	/**
	 * @function:获取对应测试用例的参数配置表
	 * @param caseName:测试用例名字
	 * @param map:存储的返回的参数表格
	 * @return
	 */
	public Object getTestConfig(String caseName, LinkedHashMap<String, Object> map) {
		// caseName is used as a fully qualified class name, and that class needs an accessible
		// no-argument constructor. Null is returned when the class is missing or cannot be
		// instantiated. Each map entry is then passed to setFiled as field name and value, exactly
		// as held in the map, such as the String texts that readXml* put there.
		Class cls = getTestConfigClass(caseName);
		if (cls == null) {
			return null;
		}
		Object testConfig = getTestConfigObject(cls);
		if (testConfig == null) {
			return null;
		}
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String fieldName = entry.getKey();
			Log.i(TAG, "##NAME##:" + fieldName + ";###VALUE###:" + entry.getValue());
			ClassUtils.setFiled(cls, testConfig, fieldName, entry.getValue());
		}
		
		return testConfig;
	}
	
	private Class getTestConfigClass(String caseName) {
		Class cls = null;
		try {
			cls = Class.forName(caseName);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();

		}
		return cls;
	}
	
	private Object getTestConfigObject(Class cls) {
		Object obj = null;
		try {
			obj = cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();

		} catch (IllegalAccessException e) {
			e.printStackTrace();

		}
		return obj;
	}

public Document getDocumentIn(String fileName){
		
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		// The file is looked up through the class loader, so fileName is a resource path, not a
		// file path. A parse failure returns null, and the write methods then create a new
		// document.
		InputStream is = XmlRead.class.getClassLoader().getResourceAsStream(fileName);
		Log.i(TAG, "getDocumentIn fileName:"+fileName);
		Document document = null;
		try {
			document = reader.read(is);
		} catch (DocumentException e) {
			e.printStackTrace();
			document = null;
		}
		return document;
	}
	
	public Document getDocumentOut(String fileName){
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Log.i(TAG, "getDocumentOut fileName:"+fileName);
		Document document = null;
		try {
			document = reader.read(new File(fileName));
		} catch (DocumentException e) {
			e.printStackTrace();
			document = null;
		}
		return document;
	}
	
	public Element getRootElement(Document document){
		Element element = document.getRootElement();
		Log.i(TAG, "root element:"+element.getName());
		return element;
	}
	
	public Element findElement(Element rootElement, String attribute,
			String caseName) {
		
		Log.i(TAG, "findElement findElement:" + attribute + ";caseName:"
				+ caseName);
		// Children are checked in document order, so if two children have an attribute equal to
		// caseName, the first is returned.
		for (Iterator iterator = rootElement.elementIterator(); iterator
				.hasNext();) {
			Element element = (Element) iterator.next();
			
			Attribute ageAttr = element.attribute(attribute);
			if(ageAttr == null){
				return null;
			}
			Log.i(TAG, "value:"+ageAttr.getValue()+" ;name:"+ageAttr.getName()+";text:"+ageAttr.getText());
			if (ageAttr.getValue().equals(caseName)) {
				return element;
			}
		}
		return null;
	}
	
	private void addElementToMap(Element element, LinkedHashMap<String, Object> map){
		
		for(Iterator ite = element.elementIterator();ite.hasNext();){
        	Element les1 = (Element) ite.next();
        	Log.i(TAG, "name:"+les1.getName()+"#text:"+les1.getText());
        	// Values are the element texts as Strings. With two children named timeout, the later
        	// one's text wins because put replaces the earlier value.
        	map.put(les1.getName(), les1.getText());
        }
	}
	
	private void modifyElement(Element element, LinkedHashMap<String, Object> map){
		
		Log.i(TAG, "modifyElement...");
        boolean isContain = false;
        // For each entry, the first child with the same tag gets the value's toString text;
        // otherwise a new child is appended in map order. Example: the map {count=5, loop=true} on
        // a case holding <count>1</count> gives <count>5</count> and a new <loop>true</loop>.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
			String name = entry.getKey().toString();
			Object value = entry.getValue();
			
			for(Iterator ite = element.elementIterator();ite.hasNext();){
				Element les1 = (Element) ite.next();
				if (les1.getName().equals(name)) {
					les1.setText(value.toString());
					isContain = true;
					break;
				}
				// isContain is reset on each non-matching child, so after the loop it is true only
				// if the break was taken.
				isContain = false;
			}
			if(!isContain){
				Element les2 = element.addElement(name);
				les2.setText(value.toString());
			}
		}
		
		
	}
	
	public Document createXml(String rootElementName){
		Log.i(TAG, "createXml. rootElementName:"+rootElementName);
		// Builds a document with only an empty root element; nothing is written to disk here.
		Document document = DocumentHelper.createDocument();
		Element rootElement = DocumentHelper.createElement(rootElementName);
		document.setRootElement(rootElement);
		return document;
	}
}
