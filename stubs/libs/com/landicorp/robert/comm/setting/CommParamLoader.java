package com.landicorp.robert.comm.setting;

import com.landicorp.system.ProductInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for the card-reader maker's SDK parameter loader (not shipped with the tree). Reads and
 * writes the XML that GetConfigAdapter writes: {@code <params><KEY class="..."><phone
 * manufacturer=".." model=".."><Wave type="int">..</Wave>...</phone></KEY></params>}. A load takes
 * the phone entry of this model, else the first one; each tag fills the field of the same name.
 */
public class CommParamLoader<T> {
    private final String key;

    public CommParamLoader(String key) {
        this.key = key;
    }

    public T LoadFromFileSystem(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return load(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** name is a class-path resource, e.g. com/landicorp/robert/comm/setting/M15CommParams.xml. */
    public T LoadFromResource(String name) {
        try (InputStream in = CommParamLoader.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : load(in);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean SaveToFileSystem(String path, T param) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<params><")
                .append(key).append(" class=\"").append(param.getClass().getName()).append("\">\r\n <phone");
        if (ProductInfo.getBrand() != null && !ProductInfo.getBrand().equals("")) {
            sb.append(" manufacturer=\"").append(ProductInfo.getBrand()).append('"');
        }
        sb.append(" model=\"").append(ProductInfo.getModel()).append("\">\r\n");
        try {
            for (Field f : param.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                String tag = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
                sb.append("  <").append(tag).append(" type=\"").append(f.getType().getSimpleName()).append("\">")
                        .append(f.get(param)).append("</").append(tag).append(">\r\n");
            }
            sb.append(" </phone>\r\n</").append(key).append("></params>");
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(sb.toString().getBytes("UTF-8"));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private T load(InputStream in) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        NodeList sections = doc.getElementsByTagName(key);
        if (sections.getLength() == 0) {
            return null;
        }
        Element section = (Element) sections.item(0);
        NodeList phones = section.getElementsByTagName("phone");
        if (phones.getLength() == 0) {
            return null;
        }
        Element phone = (Element) phones.item(0);
        for (int i = 0; i < phones.getLength(); i++) {
            if (((Element) phones.item(i)).getAttribute("model").equals(ProductInfo.getModel())) {
                phone = (Element) phones.item(i);
                break;
            }
        }
        Class<?> cls = Class.forName(section.getAttribute("class"));
        Object param = cls.getDeclaredConstructor().newInstance();
        for (Node n = phone.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String name = Character.toLowerCase(n.getNodeName().charAt(0)) + n.getNodeName().substring(1);
            Field f;
            try {
                f = cls.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                continue;
            }
            f.setAccessible(true);
            String v = n.getTextContent().trim();
            Class<?> t = f.getType();
            f.set(param, t == int.class ? Integer.valueOf(v) : t == short.class ? Short.valueOf(v)
                    : t == float.class ? Float.valueOf(v) : (Object) v);
        }
        return (T) param;
    }
}
