/*
 * Parses an XML stream into a list of Record objects using a DOM parser. Each Record element's
 * child elements are matched by tag name to a Record setter. An empty element makes
 * getFirstChild() return null, and the resulting exception is caught per field so that field gets
 * a fallback value instead. Any parse or I/O failure is printed, not thrown, so the caller always
 * gets a list, possibly empty or partial. The tag names match those WriteXML writes, so saved
 * files read back field by field.
 */
package com.NorriZa.History;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXML {
	static public List<Record> ReadoutXML(FileInputStream inStream)
	{
		
		List<Record> list = new ArrayList<Record>();
		
		 try {  
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
		        //禁止DOCTYPE声明，不支持时忽略
		        try {
		        	// Forbids DOCTYPE declarations; if the parser does not support this feature,
		        	// the exception is ignored and parsing continues with DOCTYPE allowed.
		        	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		        } catch (ParserConfigurationException e) {
		        }
		        DocumentBuilder builder = factory.newDocumentBuilder();  
		        Document dom = builder.parse(inStream);  
		        
		        Element root = dom.getDocumentElement();  
		        
		//获取参数的列表       
		        NodeList items = root.getElementsByTagName("Record");  
		        // getElementsByTagName matches Record elements at any depth, in document order,
		        // not only direct children of the root.
		        for (int i = 0; i < items.getLength(); i++) {  
		            // A fresh Record keeps its constructor defaults for any tag that is absent.
		            // For example, a missing MaxChannel stays "4" and a missing Port stays "0".
		            Record rd= new Record();
		            Element recordNode = (Element) items.item(i);  
		            NodeList childNodes = recordNode.getChildNodes();  
		            
		            for (int j = 0; j < childNodes.getLength(); j++) {  
		                Node childNode = childNodes.item(j);  
		                // Skips the whitespace text nodes between tags.
		                if (childNode.getNodeType() == Node.ELEMENT_NODE) {  
		                    if ("Address".equals(childNode.getNodeName())) {  
		                    	// For an empty element such as <Address/>, getFirstChild() is
		                    	// null, and the NullPointerException lands in the catch below.
		                    	try
		                    	{ rd.setAd(childNode.getFirstChild().getNodeValue());  //获取IP地址

		                    	}catch (Exception e) {
		                    		rd.setAd("");
								}
		                    } else if ("Port".equals(childNode.getNodeName())) {  
		                    	try
		                    	{ rd.setPt(childNode.getFirstChild().getNodeValue());    //获取端口号

		                    	}catch (Exception e) {
		                    		rd.setPt("");
								}
		                    } else if ("ShowName".equals(childNode.getNodeName())) {  
		                    	try
		                    	{ rd.setSn(childNode.getFirstChild().getNodeValue());   //获取显示名称

		                    	}catch (Exception e) {
		                    		rd.setSn("");
								}
		                    }else if ("UserName".equals(childNode.getNodeName())) {  
		                    	try
		                    	{ rd.setUn(childNode.getFirstChild().getNodeValue());   //获取用户名
		                    	}catch(Exception e) {
		                    		rd.setUn("");
		                    	}
		                    }else if ("Password".equals(childNode.getNodeName())) {  
		                    	try
		                    	{ rd.setPw(childNode.getFirstChild().getNodeValue());   //获取密码
		                    	}catch(Exception e) {
		                    		rd.setPw("");
		                    	}
		                    }else if ("MaxChannel".equals(childNode.getNodeName())) {	//最大通道号
		                    	try
		                    	{ rd.setMC(childNode.getFirstChild().getNodeValue());
		                    	}catch(Exception e) {
		                    		// An empty MaxChannel element gives "16", while an absent one
		                    		// keeps the constructor's "4", so the two cases differ.
		                    		rd.setMC("16");
		                    	}
		                    }else if ("CurrentChannel".equals(childNode.getNodeName())) {  //当前通道号
		                    	try
		                    	{ rd.setCurrentC(childNode.getFirstChild().getNodeValue());
		                    	}catch(Exception e) {
		                    		rd.setCurrentC("0");
		                    	}
		                    }else if ("IsAutoID".equals(childNode.getNodeName())) {  //是否获取ID
		                    	try
		                    	{ rd.setAutoId(childNode.getFirstChild().getNodeValue());
		                    	}catch(Exception e) {
		                    		rd.setAutoId("0");
		                    	}
		                    }
		                }  
		            }  
		            // Added even when no known child tags were found, so each Record element
		            // yields exactly one list entry.
		            list.add(rd);  
		        }  
		        // The stream is closed here only when parsing finishes; after an exception,
		        // closing it is left to the caller.
		        inStream.close();  	
		    } catch (Exception e) {  
		        // Entries added before a failure stay in the returned list.
		        e.printStackTrace();  
		    }  
		 return list;
	}	
}
