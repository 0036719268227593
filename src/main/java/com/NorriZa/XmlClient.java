/*
 * Sends binary requests to a server on port 15888 of the given host and returns the XML body of
 * the reply. Each message, outgoing or incoming, is a 16-byte header of four big-endian ints
 * followed by a UTF-8 XML body: version 201, command code, body length and a reserved word.
 * Account requests use command 1044 and device-ID requests use 1042, and both go through
 * requestData. That method polls the socket and returns CONNECT_FAIL on any exception.
 */
package com.NorriZa;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class XmlClient {
	public static final String GET_DATA_FAIL="-1"; //获取数据失败
	public static final String CONNECT_FAIL="-2"; //连接服务器失败
	private static final int SLEEP_TIME=300;   //线程休眠的时间，单位毫秒
	/**
	 * Counts only idle polls, so silence can last at most 20 × 300 ms = 6 s before reading stops.
	 */
	private static final int CONNECT_TIMES=20;  //获取服务器数据时最多的休眠次数
	private String host;  //服务器的主机名
	
	public XmlClient(String host)
	{
		this.host=host;
	}
	
	//返回指令的头信息
	private byte[] getHead(int xmlLength,int command)
	{
		byte[] version=intToBytes(201);  //201表示版本号
		byte[] cmd=intToBytes(command);
		byte[] len=intToBytes(xmlLength);
		byte[] reserve=new byte[4];      //保留数值
		// Layout is bytes 0–3 version, 4–7 command, 8–11 body length and 12–15 zero. For example,
		// a 100-byte body sets bytes 8–11 to 00 00 00 64.
		byte[] head=new byte[16];   //总共16个字节
		System.arraycopy(version, 0, head, 0, 4);
		System.arraycopy(cmd, 0, head, 4, 4);
		System.arraycopy(len, 0, head, 8, 4);
		System.arraycopy(reserve,0,head,12,4);
		return head;
	}
	
	//转义xml中的特殊字符
	private String escapeXml(String value)
	{
		if(value==null)
		{
			return null;
		}
		// "&" is replaced first so the entities added by later replacements are not escaped again;
		// "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
				.replace("\"","&quot;").replace("'","&apos;");
	}
	
	//通过设备的ID返回设备对应的xml字符串
	private String getDeviceXml(String deviceId)
	{
		String xml="<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		xml+="<DeviceMessage>";
		// A null deviceId makes escapeXml return null, and the concatenation writes the text
		// "null".
		xml+="<DeviceID>"+escapeXml(deviceId)+"</DeviceID>";
		xml+="</DeviceMessage>";
		return xml;
	}
	
	private String getAccountXml(String user,String password)
	{
		String xml="<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		xml+="<DeviceMessage>";
		xml+="<UserName>"+escapeXml(user)+"</UserName>";
		xml+="<Password>"+escapeXml(password)+"</Password>";
		xml+="</DeviceMessage>";
		return xml;
	}
	
	public byte[] getAccountRequest(String user,String password)
	{
		String xml=getAccountXml(user, password);
		byte[] data=null;
		try {
			data=xml.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The length is the UTF-8 byte count, which exceeds the character count when multi-byte
		// characters are present.
		byte[] head=getHead(data.length,1044); //1044表示账号密码请求
		byte[] request=new byte[data.length+head.length];
		System.arraycopy(head, 0, request, 0, head.length);
		System.arraycopy(data, 0, request, head.length, data.length);
		return request;
	}
	
	//通过设备的ID号返回请求字节流
	public byte[] getDeviceRequest(String deviceId)
	{
		String xml=getDeviceXml(deviceId);
		byte[] data=null;
		try {
			data=xml.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] head=getHead(data.length,1042); //1042表示是ID请求
		byte[] request=new byte[data.length+head.length];
		System.arraycopy(head, 0, request, 0, head.length);
		System.arraycopy(data, 0, request, head.length, data.length);
		return request;
	}
	
	public String getXml(String userName,String password)
	{
		byte[] command=getAccountRequest(userName, password);
		return requestData(command);
	}
	
	public String getXml(String deviceId)
	{
		byte[] command=getDeviceRequest(deviceId);
		return requestData(command);
	}
	
	//通过请求指令请求服务器数据
	public String requestData(byte[] command)
	{
		Socket socket=null;
		OutputStream out=null;
		InputStream in=null;
				try {
					// A new connection is opened per request. The 10 s timeout is set after
					// connecting, so it governs reads only.
					socket=new Socket(host,15888);
					socket.setSoTimeout(10000);
					out=socket.getOutputStream();
					out.write(command);	
					byte[] buffer=new byte[8196];
					int len=-1;
					in=socket.getInputStream();
					DataInputStream dis=new DataInputStream(in);
					boolean hasLen=false;
					int xmlLen=-1;
					ByteArrayOutputStream bao=new ByteArrayOutputStream();
					//只有休眠时才计数
					for(int i=0;i<CONNECT_TIMES;)
					{
						if(dis.available()>0)
						{
							len = dis.read(buffer);
							bao.write(buffer,0,len);
							// Copies everything received so far to test the header and the total
							// length.
							byte[] temp=bao.toByteArray();
							if(temp.length>=16&&!hasLen)
							{
								// A reply whose reserved bytes are all zero stops reading with
								// xmlLen still -1. The String construction below then throws, and
								// CONNECT_FAIL is returned.
								if(temp[12]==0&&temp[13]==0&&temp[14]==0&&temp[15]==0)
								{
									System.out.println("获取的数据无效");
									break;
								}
								byte[] lenByte=new byte[4];
								System.arraycopy(temp,8,lenByte,0,4);
								xmlLen=bytesToInt(lenByte);
								hasLen=true;
		                       }
							if(hasLen)
							{
								// Requires an exact match. For example, xmlLen 300 stops at 316
								// bytes, while any extra bytes keep the loop polling until the
								// idle count runs out.
								if(temp.length==xmlLen+16)
								{
									break;
								}
							}
						}
						else
						{
							Thread.sleep(SLEEP_TIME);
							System.out.println("第"+i+"休眠"+SLEEP_TIME);
							i++;
						}
					}	
					// Decodes the body after the 16-byte header with the platform default charset.
					// If nothing arrived or the body is short, the offsets are out of range and
					// CONNECT_FAIL results.
					String xml=new String(bao.toByteArray(),16,xmlLen);
					System.out.println("服务器获取数据：\n"+xml);
					return xml;
				} catch (Exception e) {
					System.out.println("发送出错");
					e.printStackTrace();
					return CONNECT_FAIL;
				}
				finally{
					// Closing the socket also closes its streams, so the two closes that follow
					// have nothing left to release.
					if(socket!=null)
					{
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(out!=null)
					{
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(in!=null)
					{
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
	}
	
	private byte[] intToBytes(int value)
	{
		byte[] bytes=new byte[4];
		// Big-endian order, most significant byte first; for example, 201 gives 00 00 00 C9.
		bytes[3]=(byte) (value&0xff);
		bytes[2]=(byte) ((value&0xff00)>>8);
		bytes[1]=(byte) ((value&0xff0000)>>16);
		bytes[0]=(byte) ((value&0xff000000)>>24);
		return bytes;
	}
	
	private int bytesToInt(byte[] bytes)
	{
		// Reverses intToBytes. The & 0xff masks stop sign extension, so the byte C9 contributes
		// 201, not -55.
		return (bytes[0]&0xff)<<24 | (bytes[1]&0xff)<<16 | (bytes[2]&0xff)<<8 | bytes[3]&0xff;
	}
}
