/*
 * Reads an XML file by path with a pull parser, turning each LTCase element into an LTCase with
 * the texts of its id and name children. The text of any CaseName element is kept in a field, and
 * getCaseName runs a parse only while that field is still null.
 */
package com.landicorp.xml;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class LTCaseTest {
    private final static String TAG="landi_tag_andcomlib_LTCaseTest";
    String fileName=null;
    private String caseName=null;

    public LTCaseTest(String filePath){
        this.fileName=filePath;
    }

    public List<LTCase> parse()throws Exception{
        InputStream is=new FileInputStream(fileName);
        List<LTCase> testCaseList=null;
        LTCase ltCase=null;
        XmlPullParser parser=Xml.newPullParser();
        parser.setInput(is,"UTF-8");
        int evtType=parser.getEventType();
        testCaseList= new ArrayList<LTCase>();
        while(evtType!=XmlPullParser.END_DOCUMENT){
            switch (evtType){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag=parser.getName();
                    // A start tag opens a new case. id and name count only while one is open, and
                    // nextText moves past their end tags.
                    if(tag.equals("LTCase")){
                        ltCase=new LTCase();
                    }
                    if(tag.equals("id")&&ltCase!=null){
                        ltCase.setId(parser.nextText());
                    }
                    if(tag.equals("name")&&ltCase!=null){
                        ltCase.setName(parser.nextText());
                    }
                    // Read anywhere in the file; if there are several, the last one wins.
                    if(tag.equals("CaseName")){
                       caseName=parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The case joins the list only at its own end tag, e.g.
                    // <LTCase><id>1</id><name>a</name></LTCase> yields one case with id 1 and name
                    // a.
                    if(parser.getName().equals("LTCase")&&ltCase!=null){
                        testCaseList.add(ltCase);
                        ltCase=null;
                    }
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                default:
                    break;
            }
            evtType=parser.next();
        }
        return testCaseList;
    }

    /**
     * When the file has no CaseName, every call parses again; a failed parse is printed and null
     * is returned.
     */
    public String getCaseName(){
        if(caseName==null){
            try {
                parse();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return caseName;
    }
}
