/*
 * Serializes a list of Record objects to XML with Android's XmlSerializer. It writes a Records
 * root with one Record element per entry, each holding the same eight child tags ReadXML looks
 * for. The caller owns the writer, which is not closed here.
 */
package com.NorriZa.History;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class WriteXML {
	
	  /**
	   * Exceptions from the serializer or the writer propagate to the caller. A failure partway
	   * through the loop leaves a partial document already written.
	   */
	  static  public void Writeback(List<Record> records,OutputStreamWriter bw) throws IllegalArgumentException,IllegalStateException, IOException { 
		
			  XmlSerializer serialzer = Xml.newSerializer();  		   
			//设置输出流对象
			  serialzer.setOutput(bw);  
		//开始文档
			  serialzer.startDocument("UTF-8",true); 
			  //设置根节点
			  serialzer.startTag(null, "Records"); 

			  
			  //循环写入每条记录
             for(Record Re:records){
            	 serialzer.startTag(null, "Record"); 
							
           //将记录写入到 xml文档
		     serialzer.startTag("","Address");
		     // String.valueOf turns a null field into the literal text "null", which ReadXML would
		     // load back as "null" rather than as a default.
		     serialzer.text(String.valueOf(Re.getAd()));
		     serialzer.endTag("","Address");
		     
		     serialzer.startTag("","Port");
		     serialzer.text(String.valueOf(Re.getPt()));
		     serialzer.endTag("","Port");	     	     

		     serialzer.startTag("","ShowName");
		     serialzer.text(String.valueOf(Re.getSn()));
		     serialzer.endTag("","ShowName");		     
		     
		     serialzer.startTag("","UserName");
		     serialzer.text(String.valueOf(Re.getUn()));
		     serialzer.endTag("","UserName");		     

		     serialzer.startTag("","Password");
		     serialzer.text(String.valueOf(Re.getPw()));
		     serialzer.endTag("","Password");		     

		     serialzer.startTag("","MaxChannel");
		     serialzer.text(String.valueOf(Re.getMC()));
		     serialzer.endTag("","MaxChannel");		
		     
		     serialzer.startTag("","CurrentChannel");
		     serialzer.text(String.valueOf(Re.getCurrentC()));
		     serialzer.endTag("","CurrentChannel");		
		     
		     serialzer.startTag("","IsAutoID");
		     serialzer.text(String.valueOf(Re.getAutoid()));
		     serialzer.endTag("","IsAutoID");	
		     System.out.println("保存的时候 ；；；"+Re.getAutoid());
		     //完成标签
		     serialzer.endTag(null, "Record");
             }
		     serialzer.endTag(null, "Records");
	
			  //设置文档结束
			  serialzer.endDocument();

			        
		  }
}
