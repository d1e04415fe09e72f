/*
 * Saves device records and alarm events as XML by building a DOM document in memory and writing it
 * out through a Transformer. Each save method makes a root element with one child per list item
 * and one text element per field through add, then calls write. write makes the parent folder when
 * needed and overwrites the file. Any exception, from building the document to writing the file,
 * is printed and turned into false.
 */
package com.BravoZo.utils;

import com.BravoZo.entity.MessageInfo;
import com.BravoZo.entity.PlayNode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the local XML files that ReadXML reads back.
 */
public class SaveRecord
{
	public static boolean saveRecordXml(String path, List<PlayNode> nodes)
	{
		try
		{
			Document dom = newDocument();
			// The root and field element names are the file format; renaming any of them changes
			// what a reader finds.
			Element root = (Element) dom.appendChild(dom.createElement("Records"));
			for (PlayNode node : nodes)
			{
				Element record = (Element) root.appendChild(dom.createElement("Record"));
				add(record, "Address", node.getAddress());
				add(record, "Port", String.valueOf(node.getPort()));
				add(record, "ShowName", node.getNodeName());
				add(record, "UserName", node.getUserName());
				add(record, "Password", node.getPasswrod());
				add(record, "Affiliation", node.getAffiliation());
				add(record, "MaxChannel", String.valueOf(node.getMaxChannel()));
				// Written as "true" or "false", and numbers in decimal, via String.valueOf.
				add(record, "Favorite", String.valueOf(node.isFavorite()));
				add(record, "Audio", String.valueOf(node.getCurrentAudio()));
			}
			return write(dom, path);
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static boolean saveEventXml(String path, List<MessageInfo> events)
	{
		try
		{
			Document dom = newDocument();
			Element root = (Element) dom.appendChild(dom.createElement("Events"));
			for (MessageInfo info : events)
			{
				Element event = (Element) root.appendChild(dom.createElement("Event"));
				add(event, "Name", info.getName());
				add(event, "Type", String.valueOf(info.getType()));
				add(event, "Message", info.getMessage());
				add(event, "Time", String.valueOf(info.getTime()));
				// The tag is spelled Channle, and the reader has to use that exact name.
				add(event, "Channle", String.valueOf(info.getChannel()));
			}
			return write(dom, path);
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private static Document newDocument() throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	private static void add(Element parent, String name, String value)
	{
		Element child = parent.getOwnerDocument().createElement(name);
		// A null field becomes an empty element rather than failing, so a node with a null name
		// still saves.
		child.setTextContent(value == null ? "" : value);
		parent.appendChild(child);
	}

	private static boolean write(Document dom, String path) throws Exception
	{
		File file = new File(path);
		File folder = file.getAbsoluteFile().getParentFile();
		// A parent folder that is missing and cannot be made gives false before any file is
		// opened.
		if (folder != null && !folder.isDirectory() && !folder.mkdirs())
		{
			return false;
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Opening the stream cuts any earlier file to zero length. A failed transform therefore
		// leaves the file partly written, and the exception reaches the caller's catch.
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			transformer.transform(new DOMSource(dom), new StreamResult(out));
		} finally
		{
			// Closed in finally so the file handle is released even when transform throws.
			out.close();
		}
		return true;
	}
}
