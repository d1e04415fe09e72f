/*
 * Parses three XML layouts with DOM: Record elements into PlayNode objects, Event elements into
 * MessageInfo objects, and LocalConfig elements into one PTZ step value. Each parser hardens the
 * factory first, reads only the element children of each matched element, and closes the given
 * stream in finally, so callers must not reuse it. Missing, empty or unparsable fields fall back
 * to defaults instead of failing the whole read. A document that fails to parse yields an empty
 * list or 5.
 */
package com.BravoZo.utils;

import com.BravoZo.entity.MessageInfo;
import com.BravoZo.entity.PlayNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXML
{
	// 禁止DTD，避免解析外部实体；不支持该特性时至少不展开实体引用
	private static void disableExternalEntities(DocumentBuilderFactory factory)
	{
		try
		{
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e)
		{
			factory.setExpandEntityReferences(false);
		}
	}

	// 关闭输入流；关闭出错时忽略
	private static void close(FileInputStream inStream)
	{
		try
		{
			inStream.close();
		} catch (IOException e)
		{
		}
	}

	static public ArrayList<PlayNode> ReadoutXML(FileInputStream inStream)
	{
		ArrayList<PlayNode> records = new ArrayList<PlayNode>();

		try
		{
			// 取得DocumentBuilderFactory实例
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Set before newDocumentBuilder, since a builder takes the factory's settings when it
			// is created.
			disableExternalEntities(factory);
			// 从factory获取DocumentBuilder实例
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 解析输入流 得到Document实例
			Document dom = builder.parse(inStream);
			Element rootElement = dom.getDocumentElement();
			// getElementsByTagName searches every depth below the root in document order, so
			// nested Record elements count too; each match becomes one PlayNode even if it has no
			// known children.
			NodeList items = rootElement.getElementsByTagName("Record");
			for (int i = 0; i < items.getLength(); i++)
			{
				PlayNode record = new PlayNode();

				Element recordNode = (Element) items.item(i);
				NodeList childNodes = recordNode.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++)
				{
					Node node = childNodes.item(j);
					// Whitespace text between tags is skipped here; unknown tag names are ignored
					// and a repeated tag overwrites the earlier value.
					if (node.getNodeType() == Node.ELEMENT_NODE)
					{
						Element childNode = (Element) node;
						if ("Address".equals(childNode.getNodeName()))
						{
							try
							{
								// An empty element has no first child, so the NullPointerException
								// lands in the catch and stores the default; only the first child
								// node's value is read.
								record.setAddress(childNode.getFirstChild().getNodeValue());
							} catch (Exception e)
							{
								record.setAddress("");
							}
						} else if ("Port".equals(childNode.getNodeName()))
						{
							try
							{
								// Both empty and non-numeric text, such as abc, fall back to port
								// 0.
								record.setPort(Integer.parseInt(childNode.getFirstChild().getNodeValue()));
							} catch (Exception e)
							{
								record.setPort(0);
							}
						} else if ("ShowName".equals(childNode.getNodeName()))
						{
							try
							{
								record.setNodeName(childNode.getFirstChild().getNodeValue());
							} catch (Exception e)
							{
								record.setNodeName("");
							}
						} else if ("UserName".equals(childNode.getNodeName()))
						{
							try
							{
								record.setUserName(childNode.getFirstChild().getNodeValue());
							} catch (Exception e)
							{
								record.setUserName("");
							}
						} else if ("Password".equals(childNode.getNodeName()))
						{
							try
							{
								record.setPasswrod(childNode.getFirstChild().getNodeValue());
							} catch (Exception e)
							{
								record.setPasswrod("");
							}
						}
						else if ("Affiliation".equals(childNode.getNodeName()))
                        {
                            try
                            {
                                record.setAffiliation(childNode.getFirstChild().getNodeValue());
                            } catch (Exception e)
                            {
                                record.setAffiliation("");
                            }
                        }
						else if ("MaxChannel".equals(childNode.getNodeName()))
						{
							try
							{
							    System.out.println("childNode.getFirstChild().getNodeValue()"+childNode.getFirstChild().getNodeValue());
								// A missing or non-numeric MaxChannel becomes 16, unlike Port and
								// Audio, which default to 0.
								record.setMaxChannel(Integer.parseInt(childNode.getFirstChild().getNodeValue()));
							} catch (Exception e)
							{
								record.setMaxChannel(16);
							}
						} else if ("Favorite".equals(childNode.getNodeName()))
						{
							try
							{
								// parseBoolean does not throw: any text other than true, in any
								// letter case, gives false; the catch only covers an empty
								// element.
								record.setFavorite(Boolean.parseBoolean(childNode.getFirstChild().getNodeValue()));
							} catch (Exception e)
							{
								record.setFavorite(false);
							}
						} else if ("Audio".equals(childNode.getNodeName()))
						{
							try
							{
								record.setCurrentAudio(Integer.parseInt(childNode.getFirstChild().getNodeValue()));
							} catch (Exception e)
							{
								record.setCurrentAudio(0);
							}
						}
					}
				}
				records.add(record);
			}
			// On a parse error the records read so far are returned; the stream is closed either way.
		} catch (Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			close(inStream);
		}
		return records;
	}	
	
	//读本地事件
	public static ArrayList<MessageInfo> ReadoutEventXML(FileInputStream inStream)
	{
		ArrayList<MessageInfo> records = new ArrayList<MessageInfo>();

		try
		{
			// 取得DocumentBuilderFactory实例
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(factory);
			// 从factory获取DocumentBuilder实例
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 解析输入流 得到Document实例
			Document dom = builder.parse(inStream);
			Element rootElement = dom.getDocumentElement();
			// Same walk as ReadoutXML, but over Event elements.
			NodeList items = rootElement.getElementsByTagName("Event");
			for (int i = 0; i < items.getLength(); i++)
			{
				MessageInfo record = new MessageInfo();

				Element recordNode = (Element) items.item(i);
				NodeList childNodes = recordNode.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++)
				{
					Node node = childNodes.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE)
					{
						Element childNode = (Element) node;
						if ("Name".equals(childNode.getNodeName()))
						{
							try
							{
								record.setName(childNode.getFirstChild().getNodeValue());
							} catch (Exception e)
							{
								record.setName("");
							}
						} else if ("Type".equals(childNode.getNodeName()))
						{
							try
							{
								record.setType(Integer.parseInt(childNode.getFirstChild().getNodeValue()));
							} catch (Exception e)
							{
								// Type defaults to -1 rather than 0 when absent or not a number.
								record.setType(-1);
							}
						} else if ("Message".equals(childNode.getNodeName()))
						{
							try
							{
								record.setMessage(childNode.getFirstChild().getNodeValue());
							} catch (Exception e)
							{
								record.setMessage("");
							}
						} else if ("Time".equals(childNode.getNodeName()))
						{
							try
							{
								record.setTime(childNode.getFirstChild().getNodeValue());
							} catch (Exception e)
							{
								record.setTime("");
							}
						} else if ("Channle".equals(childNode.getNodeName()))
                        {
                            try
                            {
                                // The tag is matched as spelled, Channle, and its text is kept as
                                // a string.
                                record.setChannel(childNode.getFirstChild().getNodeValue());
                            } catch (Exception e)
                            {
                                record.setChannel("");
                            }
                        }
					}
				}
				records.add(record);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			close(inStream);
		}
		return records;
	}
	
	public static int ReadLocalConfig(FileInputStream inStream)
	{

		try
		{
		    // Starts at 5, so a file with no ptzStep element returns 5.
		    int ptzStep = 5;
			// 取得DocumentBuilderFactory实例
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(factory);
			// 从factory获取DocumentBuilder实例
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 解析输入流 得到Document实例
			Document dom = builder.parse(inStream);
			Element rootElement = dom.getDocumentElement();
			NodeList items = rootElement.getElementsByTagName("LocalConfig");
			// With several LocalConfig or ptzStep elements, the last valid value wins.
			for (int i = 0; i < items.getLength(); i++)
			{
				Element recordNode = (Element) items.item(i);
				NodeList childNodes = recordNode.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++)
				{
					Node node = childNodes.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE){
						Element childNode = (Element) node;
						if ("ptzStep".equals(childNode.getNodeName()))
						{
							try
							{
							    ptzStep = Integer.parseInt(childNode.getFirstChild().getNodeValue());
							} catch (Exception e){
							    // Any bad value returns 5 at once; the stream is closed in finally.
							    return 5;
							}
						}
					}
				}
			}
			// Returned before finally closes the stream; any parse failure goes to the empty catch
			// and ends at the final return of 5.
			return ptzStep;
		} catch (Exception ex)
		{			
		} finally
		{
			close(inStream);
		}
		
		return 5;
	}	
}
