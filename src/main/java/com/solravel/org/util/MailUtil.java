/*
 * Sends one plain-text email through an SMTP server with authentication, optionally with one file
 * attached. The host, sender address, login user and password are held as fields, set either by
 * the four-argument constructor or by the setters. They must be filled before sendmail is called,
 * since the no-argument constructor leaves them as empty strings. sendmail builds the message,
 * connects using those fields, and prints any failure instead of passing it on.
 */
package com.solravel.org.util;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailUtil {
	/**
	 * Demo entry point: builds a sender from fixed values and sends one message with no
	 * attachment.
	 */
	public static void main(String args[]) throws Exception
	{
		MailUtil mail = new MailUtil("smtp.163.com","sender@mail.example","sender","YOUR_PASSWORD");
		mail.sendmail("recipient@mail.example","标题","内容", null);
	}
	public String getSendUser() {
		return sendUser;
	}
	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}
	public String getSentAddr() {
		return sentAddr;
	}
	public void setSentAddr(String sentAddr) {
		this.sentAddr = sentAddr;
	}
	public String getSentHost() {
		return sentHost;
	}
	public void setSentHost(String sentHost) {
		this.sentHost = sentHost;
	}
	public String getSentPass() {
		return sentPass;
	}
	public void setSentPass(String sentPass) {
		this.sentPass = sentPass;
	}
	private String sentHost = "";
	private String sentAddr = "";
	private String sendUser = "";
	private String sentPass = "";
	
	public MailUtil(String sentHost, String sentAddr,String sendUser,String sentPass) {
		super();
		this.sentHost = sentHost;
		this.sentAddr = sentAddr;
		this.sendUser = sendUser;
		this.sentPass = sentPass;
	}
	public MailUtil() {
		super();
	}
	/**
	 * Returns nothing and throws nothing: any exception from parsing addresses, reading the file,
	 * connecting or sending is caught and only printed to standard error, so callers can't tell
	 * whether the mail went out.
	 */
	public void sendmail(String addr,String topic, String content,String fileName)
	{
	    try
	    {
	    	Properties props = new Properties();
	    	props.put("mail.smtp.host",sentHost);//设置smtp服务器
	    	props.put("mail.smtp.auth","true");//设置安全验证
	    	// No authenticator is given to the session; the credentials are supplied later to
	    	// transport.connect, which is why mail.smtp.auth is set to true.
	    	Session s = Session.getInstance(props);
	    	s.setDebug(false);
	    	MimeMessage message = new MimeMessage(s);//邮件消息对象
	    	//邮件发送贴处人地址
	    	InternetAddress from = new InternetAddress(sentAddr);
	    	message.setFrom(from);//设置发件人地址
	    	InternetAddress to = new InternetAddress(addr);
	    	message.setRecipient(Message.RecipientType.TO,to);//设置收件人地址
	    	message.setSubject(topic);//设置主题
	    	message.setText(content);
	    	message.setSentDate(new Date());
	    	// With an attachment, the text becomes the first body part, and setContent replaces
	    	// the earlier setText body with the two-part multipart.
	    	if(fileName!=null && !fileName.equals(""))
	    	{
		    	MimeBodyPart messageBodyPart = new MimeBodyPart();
		        messageBodyPart.setText(content);
		  
		        // Create a multi-part to combine the parts
		        Multipart multipart = new MimeMultipart();
		        multipart.addBodyPart(messageBodyPart);

		        messageBodyPart = new MimeBodyPart();
		        DataSource source = new FileDataSource(fileName);
		        messageBodyPart.setDataHandler(new DataHandler(source));
		        messageBodyPart.setFileName(fileName.substring(fileName.lastIndexOf("\\")+1));
		        multipart.addBodyPart(messageBodyPart);
		        //add multipart
		        message.setContent(multipart);
	    	}
	    	message.saveChanges();
	    	//定义传送协议
	    	Transport transport = s.getTransport("smtp");
	    	transport.connect(sentHost,sendUser,sentPass);
	    	//发送邮件
	    	try {
	    		transport.sendMessage(message,message.getAllRecipients());
	    	} finally {
	    		// close runs in finally, so the connection is released even when sending throws.
	    		transport.close();
	    	}
	    	}
	    catch(Exception e)
	    {
	    	System.err.println(e.toString());
	    }
	}
}
